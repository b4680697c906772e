// Stands in for the backend's web site under `web_url` (…/web/): the partner-visits page and the
// survey report pages the app shows in WebViews (with the editVisit.html / editNote.html links
// and the changeNote(id, note) script they rely on), the implementation survey page (requests
// modified.html on a change and posts to saved.html), the terms, privacy and web-app pages, the
// recipe cards (recipecards/{name}), and
// the `insideapp/...` PDF exports. Reads and changes the state kept by Backend.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static server.Backend.arr;
import static server.Backend.obj;
import static server.Backend.s;

/**
 * Serves the HTML and PDF pages under /web/. handle logs the URI, splits the raw path and decodes
 * each segment, reads the form body, and calls page while holding backend.db; a RuntimeException
 * becomes a 500 page. The report pages check the email and password headers, keep the visits or
 * surveys whose date in seconds lies between from and to, and return either a Pdf.table or an HTML
 * table. In that table, each row's last cell and its Edit link carry the row id, and the
 * changeNote script uses that id to rewrite the note in place. The survey page requires the
 * teacher to be in the partner's granted list and shows one select per question. A POST to
 * saved.html appends the answers to surveys. A survey's score sums each answer's position in
 * surveyScale and shows it as a percentage of the highest possible total.
 */
class WebPages implements HttpHandler {
    private final Backend backend;

    WebPages(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            backend.accessLog.add(ex.getRequestURI().toString());
            String[] p = ex.getRequestURI().getRawPath().substring("/web/".length()).split("/");
            for (int i = 0; i < p.length; i++) p[i] = Backend.decode(p[i]);
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (backend.db) {
                page(ex, p, form);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            html(ex, 500, "Error", "<p>" + esc(String.valueOf(e)) + "</p>");
        } finally {
            ex.close();
        }
    }

    private void page(HttpExchange ex, String[] p, String form) throws IOException {
        switch (p[0]) {
            case "tou.html":
                html(ex, 200, "Terms of use", "<p>PAX Partners is offered to partners who support teachers using the PAX Good Behavior Game.</p>"
                        + "<p>You may view and record the classroom data of the teachers who granted you access, only to support them.</p>"
                        + "<p>Do not share student codes, names or notes outside the school team.</p>");
                return;
            case "privacy.html":
                html(ex, 200, "Privacy policy", "<p>We keep the data you and your teachers enter: accounts, classes, games, notes and visits.</p>"
                        + "<p>Guardians receive only the notes sent to them. Data is kept until the yearly wipe date of your state.</p>");
                return;
            case "":
                html(ex, 200, "PAX web app", "<p>This account works in the PAX web app. Open it on a computer and sign in with your e-mail and password.</p>");
                return;
            case "recipecards":
                JsonObject card = p.length == 2 ? obj(backend.db, "recipeCards").getAsJsonObject(p[1]) : null;
                if (card == null) break;
                StringBuilder steps = new StringBuilder("<p>" + esc(s(card, "what")) + "</p><ol>");
                for (JsonElement step : arr(card, "steps")) steps.append("<li>").append(esc(step.getAsString())).append("</li>");
                html(ex, 200, s(card, "title"), steps.append("</ol>").toString());
                return;
            case "partnersvisits":
            case "condensed":
            case "completedataset":
                if (p.length == 3) { report(ex, p[0], Long.parseLong(p[1]), Long.parseLong(p[2]), false); return; }
                break;
            case "insideapp":
                if (p.length == 5) { report(ex, p[1], Long.parseLong(p[2]), Long.parseLong(p[3]), true); return; }
                break;
            case "survey":
                if (p.length == 4) { survey(ex, p[1], p[2], p[3], form); return; }
                break;
        }
        html(ex, 404, "Not found", "<p>There is no such page.</p>");
    }

    // ---------------------------------------------------------------- visits and survey reports

    /** The account is the one of the request's "email" and "password" headers. */
    private void report(HttpExchange ex, String kind, long from, long to, boolean pdf) throws IOException {
        String email = ex.getRequestHeaders().getFirst("email");
        JsonObject me = backend.auth(email, ex.getRequestHeaders().getFirst("password"));
        if (me == null) { html(ex, 403, "Not allowed", "<p>The e-mail or password is not correct.</p>"); return; }
        boolean partner = "partners".equals(s(me, "app"));
        String[] headers;
        List<String[]> rows = new ArrayList<>();
        List<String> links = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        String title;
        if (kind.equals("partnersvisits")) {
            title = "Visits";
            headers = new String[]{"Date", "Teacher", "Class", "Minutes", "Purpose", "Notes"};
            for (JsonElement e : arr(backend.db, "visits")) {
                JsonObject v = e.getAsJsonObject();
                JsonObject owner = backend.classOwner(s(v, "ClassGUID"));
                boolean mine = partner ? s(v, "partner").equalsIgnoreCase(email) : owner == me;
                if (!mine || v.get("Date").getAsLong() < from || v.get("Date").getAsLong() > to) continue;
                rows.add(new String[]{day(v.get("Date").getAsLong()), owner == null ? "" : s(obj(owner, "teacher"), "Name"), className(owner, s(v, "ClassGUID")),
                        String.valueOf(v.get("Duration").getAsLong() / 60), s(v, "Purpose"), s(v, "Notes")});
                links.add("editVisit.html?id=" + v.get("id").getAsInt() + "&ClassGUID=" + enc(s(v, "ClassGUID")) + "&Date=" + v.get("Date").getAsLong()
                        + "&Duration=" + v.get("Duration").getAsLong() + "&Purpose=" + enc(s(v, "Purpose")) + "&Notes=" + enc(s(v, "Notes")));
                ids.add(s(v, "id"));
            }
        } else {
            boolean complete = kind.equals("completedataset");
            title = complete ? "Implementation surveys: complete data set" : "Implementation surveys";
            JsonArray questions = arr(backend.db, "surveyQuestions");
            List<String> h = new ArrayList<>(List.of("Date", partner ? "Teacher" : "Partner"));
            if (complete) for (JsonElement q : questions) h.add(q.getAsString());
            else h.add("Score");
            h.add("Notes");
            headers = h.toArray(new String[0]);
            int top = arr(backend.db, "surveyScale").size() - 1;
            for (JsonElement e : arr(backend.db, "surveys")) {
                JsonObject sv = e.getAsJsonObject();
                if (!s(sv, partner ? "partner" : "teacher").equalsIgnoreCase(email) || sv.get("date").getAsLong() < from || sv.get("date").getAsLong() > to) continue;
                JsonObject other = backend.account(s(sv, partner ? "teacher" : "partner"));
                List<String> row = new ArrayList<>(List.of(day(sv.get("date").getAsLong()), other == null ? "" : s(obj(other, "teacher"), "Name")));
                int score = 0;
                for (JsonElement a : arr(sv, "answers")) {
                    if (complete) row.add(a.getAsString());
                    for (int i = 0; i <= top; i++) if (arr(backend.db, "surveyScale").get(i).getAsString().equals(a.getAsString())) score += i;
                }
                if (!complete) row.add(Math.round(100.0 * score / Math.max(1, top * arr(sv, "answers").size())) + "%");
                row.add(s(sv, "Notes"));
                rows.add(row.toArray(new String[0]));
                links.add("editNote.html?SurveyID=" + enc(s(sv, "SurveyID")) + "&Notes=" + enc(s(sv, "Notes")));
                ids.add(s(sv, "SurveyID"));
            }
        }
        String period = day(from) + " to " + day(to);
        if (pdf) {
            Backend.send(ex, 200, "application/pdf", Pdf.table(title + ", " + period, headers, rows, "For " + s(obj(me, "teacher"), "Name")));
            return;
        }
        StringBuilder body = new StringBuilder("<p>" + esc(period) + "</p>");
        if (rows.isEmpty()) body.append("<p>Nothing in this period.</p>");
        else {
            body.append("<table><tr>");
            for (String h : headers) body.append("<th>").append(esc(h)).append("</th>");
            body.append("<th></th></tr>");
            for (int i = 0; i < rows.size(); i++) {
                body.append("<tr>");
                String[] row = rows.get(i);
                for (int c = 0; c < row.length; c++)
                    body.append(c == row.length - 1 ? "<td id=\"note-" + esc(ids.get(i)) + "\">" : "<td>").append(esc(row[c])).append("</td>");
                body.append("<td><a id=\"edit-").append(esc(ids.get(i))).append("\" href=\"").append(esc(links.get(i))).append("\">Edit</a></td></tr>");
            }
            body.append("</table>");
        }
        body.append("<script>function changeNote(id, note) {"
                + " document.getElementById('note-' + id).textContent = note;"
                + " var a = document.getElementById('edit-' + id);"
                + " a.href = a.href.replace(/Notes=[^&]*/, 'Notes=' + encodeURIComponent(note)); }</script>");
        html(ex, 200, title, body.toString());
    }

    private static String className(JsonObject owner, String guid) {
        if (owner != null) for (JsonElement c : arr(obj(owner, "data"), "Classes"))
            if (s(c.getAsJsonObject(), "GUID").equals(guid)) return s(c.getAsJsonObject(), "Name");
        return "";
    }

    // ---------------------------------------------------------------- implementation survey

    private void survey(HttpExchange ex, String partnerEmail, String teacherEmail, String last, String form) throws IOException {
        JsonObject partner = backend.account(partnerEmail), teacher = backend.account(teacherEmail);
        boolean granted = false;
        if (partner != null) for (JsonElement g : arr(partner, "granted")) granted |= g.getAsString().equalsIgnoreCase(teacherEmail);
        if (!granted || teacher == null) {
            html(ex, 403, "Not allowed", "<p>This teacher has not granted you access.</p>");
            return;
        }
        JsonArray questions = arr(backend.db, "surveyQuestions"), scale = arr(backend.db, "surveyScale");
        String name = s(obj(teacher, "teacher"), "Name");
        if (last.equals("modified.html")) { Backend.send(ex, 204, "text/plain", new byte[0]); return; }
        if (last.equals("saved.html") && ex.getRequestMethod().equals("POST")) {
            JsonArray answers = new JsonArray();
            for (int i = 0; i < questions.size(); i++) answers.add(field(form, "q" + i));
            JsonObject sv = new JsonObject();
            sv.addProperty("SurveyID", "s" + backend.nextId());
            sv.addProperty("teacher", s(obj(teacher, "teacher"), "email"));
            sv.addProperty("partner", s(obj(partner, "teacher"), "email"));
            sv.addProperty("date", System.currentTimeMillis() / 1000);
            sv.add("answers", answers);
            sv.addProperty("Notes", field(form, "notes"));
            arr(backend.db, "surveys").add(sv);
            html(ex, 200, "Survey saved", "<p>The implementation survey for " + esc(name) + " was saved. Thank you.</p>");
            return;
        }
        StringBuilder body = new StringBuilder("<form method=\"post\" action=\"saved.html\"><p>Teacher: " + esc(name) + "</p>");
        for (int i = 0; i < questions.size(); i++) {
            body.append("<p><label>").append(esc(questions.get(i).getAsString())).append("<br><select name=\"q").append(i).append("\">");
            for (JsonElement o : scale) body.append("<option>").append(esc(o.getAsString())).append("</option>");
            body.append("</select></label></p>");
        }
        body.append("<p><label>Notes<br><textarea name=\"notes\"></textarea></label></p><p><button type=\"submit\">Save</button></p></form>"
                + "<script>document.querySelector('form').addEventListener('change', function () { fetch('modified.html'); });</script>");
        html(ex, 200, "Implementation survey", body.toString());
    }

    private static String field(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return "";
    }

    // ---------------------------------------------------------------- helpers

    private static void html(HttpExchange ex, int code, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title><style>body{font-family:sans-serif;margin:12px}table{border-collapse:collapse;width:100%}td,th{border:1px solid #ccc;padding:4px;text-align:left}</style>"
                + "</head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        Backend.send(ex, code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }
}
