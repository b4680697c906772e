// Stands in for the app's REST backend: every `service/...` endpoint that
// com.synerio.android.gbg.Requests.ApiRequests calls, plus the
// song file host behind `presigned_url` and Cloudinary's upload API
// (POST /v1_1/{cloud_name}/{resource_type}/upload, files served back under /files/).
// State lives in memory, seeded from stubs/seed.json; JSON keys are the app's model field names.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Backend implements HttpHandler {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Set<String> STATUS_ROUTES = Set.of("v2/getappdata", "getprizesandtags", "submitprize", "v2/savetransactions", "getteachers",
            "saveappdata", "v2/savesurveynote", "getteachersforvisits", "getcode", "setpermissiongranted", "getappdatagames", "pushnotifications");
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    final JsonObject db;
    final String base;
    /** Mails the server "sent" (password reminders, prize submissions), newest last. */
    public final List<JsonObject> outbox = new ArrayList<>();
    /** The address (path and query) of each request received, as an access log keeps it, newest last. */
    public final List<String> accessLog = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Set<String> codes = new HashSet<>();
    private final Random random = new Random();

    Backend(JsonObject seed, String base) {
        this.db = seed;
        this.base = base;
        long now = System.currentTimeMillis();
        for (JsonElement a : arr(db, "accounts")) {
            JsonObject acc = a.getAsJsonObject();
            for (JsonElement g : arr(acc, "games")) ago(g.getAsJsonObject(), "DatePlayed", now, 1);
            for (JsonElement p : arr(acc, "pushnotifications")) ago(p.getAsJsonObject(), "queued_at", now, 1000);
            for (JsonElement c : arr(acc, "conversations"))
                for (JsonElement m : arr(c.getAsJsonObject(), "messages")) ago(m.getAsJsonObject(), "date", now, 1);
            for (JsonElement c : arr(obj(acc, "data"), "Classes"))
                for (JsonElement st : arr(c.getAsJsonObject(), "Students")) codes.add(s(st.getAsJsonObject(), "Code"));
        }
        for (JsonElement v : arr(db, "visits")) ago(v.getAsJsonObject(), "Date", now, 1000);
        for (JsonElement v : arr(db, "surveys")) ago(v.getAsJsonObject(), "date", now, 1000);
        codes.addAll(obj(db, "guardians").keySet());
    }

    /** Turns a seed's "DaysAgo" into the date field, in ms (unit 1) or seconds (unit 1000). */
    private static void ago(JsonObject o, String field, long now, int unit) {
        if (o.has("DaysAgo")) o.addProperty(field, (now - o.remove("DaysAgo").getAsLong() * 86400000L) / unit);
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            accessLog.add(ex.getRequestURI().toString());
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/songs/")) {
                song(ex, decode(path.substring(7)));
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", files.get(path.substring(7)));
            } else if (path.startsWith("/v1_1/") && path.endsWith("/upload") && ex.getRequestMethod().equals("POST")) {
                upload(ex);
            } else if (path.startsWith("/service/")) {
                String[] p = path.substring(9).split("/");
                for (int i = 0; i < p.length; i++) p[i] = decode(p[i]);
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                synchronized (db) {
                    service(ex, ex.getRequestMethod(), p, body);
                }
            } else {
                json(ex, 404, error("Not found"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** Percent-decoding of one path segment; '+' stays a plus. */
    static String decode(String segment) {
        return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject msg(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", message);
        return o;
    }

    private static JsonObject status(String status, String message) {
        JsonObject o = msg(message);
        o.addProperty("status", status);
        return o;
    }

    private static boolean is(String[] p, String... pattern) {
        if (p.length != pattern.length) return false;
        for (int i = 0; i < p.length; i++) if (!pattern[i].equals("*") && !pattern[i].equals(p[i])) return false;
        return true;
    }

    // ---------------------------------------------------------------- endpoints

    private void service(HttpExchange ex, String method, String[] p, JsonObject b) throws IOException {
        String route = method + " " + String.join("/", p);
        JsonObject me = ex.getRequestHeaders().containsKey("email") ? auth(ex.getRequestHeaders().getFirst("email"), ex.getRequestHeaders().getFirst("password"))
                : auth(s(b, "email"), s(b, "password"));

        if (route.equals("POST v2/login")) { json(ex, 200, login(s(b, "email"), s(b, "password"))); return; }
        if (route.equals("POST v2/resetpassword")) { json(ex, 200, resetPassword(s(b, "email"))); return; }
        if (route.equals("POST getreport")) {
            send(ex, 200, "application/pdf", Pdf.report(b.get("reportType").getAsInt(), b.get("jsonData"), ex.getRequestHeaders().getFirst("MAPP-User-ID")));
            return;
        }
        if (me == null) {
            if (STATUS_ROUTES.contains(p[0]) || p.length > 1 && STATUS_ROUTES.contains(p[0] + "/" + p[1]))
                json(ex, 200, status("LogInIncorrect", "The e-mail or password is not correct."));
            else json(ex, 401, error("The e-mail or password is not correct."));
            return;
        }
        if (is(p, "pushnotifications") && method.equals("GET")) {
            JsonObject r = status("LogInOK", "");
            r.add("pushnotifications", arr(me, "pushnotifications"));
            json(ex, 200, r);
            return;
        }
        JsonObject t = obj(me, "teacher");
        JsonObject r;
        switch (route.replaceAll("/-?\\d+(?=/|$)", "/#")) {
            case "POST accepttou":
                t.addProperty("tou_accepted", 1);
                r = status("LogInOK", "Thank you for accepting the terms of use.");
                break;
            case "POST v2/getappdata":
                if (!s(b, "appGuid").isEmpty()) me.addProperty("lastAppGUID", s(b, "appGuid"));
                r = status("LogInOK", "");
                JsonObject appData = new JsonObject();
                JsonObject paxisData = obj(me, "data").deepCopy();
                paxisData.add("Classes", classesOf(me));
                paxisData.add("Teacher", t.deepCopy());
                appData.add("PaxisData", paxisData);
                JsonObject games = new JsonObject();
                games.add("Games", arr(me, "games").deepCopy());
                appData.add("PaxisGame", games);
                r.add("JsonAppData", appData);
                r.add("state", obj(db, "state"));
                r.add("ClassesVisions", arr(me, "visions"));
                r.addProperty("LastAppGUID", s(me, "lastAppGUID"));
                break;
            case "GET getappdatagames":
                r = status("LogInOK", "");
                r.add("games", arr(me, "games"));
                break;
            case "POST saveappdata": {
                JsonObject data = obj(b, "paxisData");
                JsonObject mine = obj(me, "data");
                Set<String> kept = new HashSet<>();
                for (JsonElement c : arr(data, "Classes")) kept.add(putClass(me, c.getAsJsonObject()));
                for (java.util.Iterator<JsonElement> it = arr(mine, "Classes").iterator(); it.hasNext(); )
                    if (!kept.contains(s(it.next().getAsJsonObject(), "GUID"))) it.remove();
                for (String k : new String[]{"PrizesBlackList", "PrizesFavoriteList", "Songs"}) mine.add(k, arr(data, k));
                JsonObject sent = obj(data, "Teacher");
                for (String k : sent.keySet())
                    if (!List.of("email", "password", "isPartner", "tou_accepted", "schools").contains(k)) t.add(k, sent.get(k));
                me.add("games", arr(obj(b, "paxisGames"), "Games"));
                me.addProperty("lastAppGUID", s(b, "appGuid"));
                r = status("DataSaved", "Your data was saved.");
                break;
            }
            case "POST v2/savetransactions":
                for (JsonElement e : arr(b, "transactions")) transaction(me, e.getAsJsonObject());
                r = status("DataSaved", "Your changes were saved.");
                break;
            case "POST getprizesandtags": {
                r = status("LogInOK", "");
                JsonArray prizes = new JsonArray();
                for (JsonElement e : arr(db, "prizes"))
                    if (e.getAsJsonObject().get("Approved").getAsInt() == 1 || s(e.getAsJsonObject(), "email").equalsIgnoreCase(s(t, "email"))) prizes.add(e);
                r.add("prizes", prizes);
                r.add("tags", arr(db, "tags"));
                break;
            }
            case "POST submitprize": {
                JsonObject prize = obj(b, "prize");
                if (s(prize, "Name").isBlank() || s(prize, "Directions").isBlank()) {
                    r = status("ValidationFail", "A prize needs a name and directions.");
                    break;
                }
                prize.addProperty("PrizeID", String.valueOf(nextId()));
                prize.addProperty("Approved", 0);
                prize.addProperty("email", s(t, "email"));
                arr(db, "prizes").add(prize);
                mail(s(db, "supportMail"), "New prize: " + s(prize, "Name"), s(t, "Name") + " suggests: " + s(prize, "Directions"));
                r = status("MailSent", "Thank you! Your prize \"" + s(prize, "Name") + "\" was sent for review.");
                break;
            }
            case "POST getteachers":
                r = status("LogInOK", "");
                r.add("granted", grants(arr(me, "granted")));
                r.add("notgranted", grants(arr(me, "notgranted")));
                break;
            case "POST setpermissiongranted": {
                JsonArray pool = new JsonArray();
                pool.addAll(arr(me, "granted"));
                pool.addAll(arr(me, "notgranted"));
                JsonArray granted = new JsonArray(), notGranted = new JsonArray();
                for (JsonElement e : pool) (arr(b, "permissions").contains(e) ? granted : notGranted).add(e);
                me.add("granted", granted);
                me.add("notgranted", notGranted);
                r = status("LogInOK", "Permissions saved.");
                break;
            }
            case "POST getteachersforvisits": {
                r = status("LogInOK", "");
                JsonArray list = new JsonArray();
                for (JsonElement e : arr(me, "granted")) {
                    JsonObject acc = account(e.getAsString());
                    if (acc == null) continue;
                    JsonObject tv = new JsonObject();
                    tv.addProperty("Name", s(obj(acc, "teacher"), "Name"));
                    tv.addProperty("email", e.getAsString());
                    JsonArray classes = new JsonArray();
                    for (JsonElement c : arr(obj(acc, "data"), "Classes")) {
                        JsonObject cv = new JsonObject();
                        cv.addProperty("ClassGUID", s(c.getAsJsonObject(), "GUID"));
                        cv.addProperty("Name", s(c.getAsJsonObject(), "Name"));
                        classes.add(cv);
                    }
                    tv.add("Classes", classes);
                    list.add(tv);
                }
                r.add("teachers", list);
                r.add("purposes", arr(db, "purposes"));
                break;
            }
            case "POST partnersvisits":
            case "PUT partnersvisits/#":
            case "DELETE partnersvisits/#": {
                JsonObject visit = method.equals("POST") ? new JsonObject() : visit(me, Integer.parseInt(p[1]));
                if (visit == null) { json(ex, 404, error("No such visit.")); return; }
                if (method.equals("DELETE")) {
                    arr(db, "visits").remove(visit);
                    r = status("DataSaved", "The visit was deleted.");
                    break;
                }
                JsonObject v = obj(b, "visit");
                if (classOwner(s(v, "ClassGUID")) == null) { json(ex, 400, error("No such class.")); return; }
                for (String k : new String[]{"ClassGUID", "Date", "Duration", "Purpose", "Notes"}) visit.add(k, v.has(k) ? v.get(k) : JsonNull.INSTANCE);
                if (method.equals("POST")) {
                    visit.addProperty("id", nextId());
                    visit.addProperty("partner", s(t, "email"));
                    arr(db, "visits").add(visit);
                }
                r = status("DataSaved", "The visit was saved.");
                break;
            }
            case "POST getcode": {
                String code;
                do {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < 6; i++) sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
                    code = sb.toString();
                } while (!codes.add(code));
                r = status("CodeGenerated", "");
                r.addProperty("Code", code);
                break;
            }
            case "POST getcodes": {
                List<String[]> rows = new ArrayList<>();
                for (JsonElement c : arr(b, "ids")) {
                    JsonObject st = student(me, c.getAsString());
                    rows.add(new String[]{st == null ? "" : s(st, "StudentName") + " " + s(st, "StudentLastName"), c.getAsString()});
                }
                send(ex, 200, "application/pdf", Pdf.table("Student codes: " + s(b, "type"), new String[]{"Student", "Code"}, rows,
                        "Parents use the code to join the class's Tootle Notes."));
                return;
            }
            case "POST v2/savesurveynote": {
                JsonObject survey = null;
                for (JsonElement e : arr(db, "surveys"))
                    if (s(e.getAsJsonObject(), "SurveyID").equals(s(b, "urlSlug")) && s(e.getAsJsonObject(), "teacher").equalsIgnoreCase(s(t, "email"))) survey = e.getAsJsonObject();
                if (survey == null) { r = status("ValidationFail", "No such survey."); break; }
                survey.addProperty("Notes", s(b, "notes"));
                r = status("DataSaved", "The note was saved.");
                break;
            }
            case "GET v2/conversationstemplates":
                json(ex, 200, templates(me));
                return;
            case "POST v2/conversationstemplates":
            case "PUT v2/conversationstemplates/#":
            case "DELETE v2/conversationstemplates/#": {
                JsonObject all = templates(me);
                JsonObject tpl = null;
                if (!method.equals("POST")) {
                    for (String loc : all.keySet())
                        for (JsonElement e : arr(all, loc))
                            if (e.getAsJsonObject().get("id").getAsInt() == Integer.parseInt(p[2])) tpl = e.getAsJsonObject();
                    if (tpl == null) { json(ex, 404, error("No such template.")); return; }
                    for (String loc : all.keySet()) arr(all, loc).remove(tpl);
                }
                if (!method.equals("DELETE")) {
                    if (tpl == null) { tpl = new JsonObject(); tpl.addProperty("id", nextId()); }
                    tpl.addProperty("Template", s(b, "Template"));
                    tpl.addProperty("Category", s(b, "Category"));
                    arr(all, s(b, "locale").isEmpty() ? "en" : s(b, "locale")).add(tpl);
                }
                r = msg(method.equals("DELETE") ? "The template was deleted." : "The template was saved.");
                r.add("ConversationsTemplates", all);
                break;
            }
            case "GET conversations": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : arr(me, "conversations")) rows.add(conversationRow(e.getAsJsonObject()));
                rows.sort((x, y) -> Long.compare(y.getAsJsonObject("last_message").getAsJsonObject("message").get("date").getAsLong(),
                        x.getAsJsonObject("last_message").getAsJsonObject("message").get("date").getAsLong()));
                JsonArray list = new JsonArray();
                rows.forEach(list::add);
                json(ex, 200, list);
                return;
            }
            case "POST conversations": {
                JsonObject conversation = newConversation(me, b);
                if (conversation == null) { json(ex, 400, error("No guardian is linked to the chosen students.")); return; }
                r = new JsonObject();
                r.addProperty("id", conversation.get("id").getAsInt());
                r.addProperty("Message", "The note was sent.");
                break;
            }
            case "POST v2/conversations/#":
            case "POST conversations/#/info":
            case "DELETE conversations/#": {
                JsonObject c = conversation(me, Integer.parseInt(p[0].equals("v2") ? p[2] : p[1]));
                if (c == null) { json(ex, 404, error("No such conversation.")); return; }
                if (p[0].equals("v2")) { json(ex, 200, thread(c)); return; }
                if (method.equals("DELETE")) {
                    arr(me, "conversations").remove(c);
                    r = msg("The conversation was deleted.");
                    break;
                }
                r = new JsonObject();
                r.addProperty("className", s(c, "className"));
                JsonArray recipients = new JsonArray();
                for (JsonElement e : arr(c, "recipients")) {
                    JsonObject rr = new JsonObject();
                    rr.addProperty("guardianName", s(e.getAsJsonObject(), "guardianName"));
                    rr.addProperty("studentName", s(e.getAsJsonObject(), "studentName"));
                    recipients.add(rr);
                }
                r.add("recipients", recipients);
                break;
            }
            case "POST message": {
                JsonObject c = conversation(me, b.get("conversationId").getAsInt());
                if (c == null) { json(ex, 404, error("No such conversation.")); return; }
                JsonObject m = new JsonObject();
                m.addProperty("id", nextId());
                int parent = b.has("inResponseOf") ? b.get("inResponseOf").getAsInt() : 0;
                m.addProperty("parent", message(c, parent) != null ? parent : arr(c, "messages").get(0).getAsJsonObject().get("id").getAsInt());
                m.add("guardian", JsonNull.INSTANCE);
                m.addProperty("text", s(b, "message"));
                m.addProperty("date", System.currentTimeMillis());
                m.add("urls", arr(b, "urls"));
                m.addProperty("read", true);
                arr(c, "messages").add(m);
                r = new JsonObject();
                r.addProperty("id", m.get("id").getAsInt());
                r.addProperty("Message", "The message was sent.");
                break;
            }
            case "PUT messageread": {
                JsonObject c = conversation(me, b.get("conversationId").getAsInt());
                if (c == null) { json(ex, 404, error("No such conversation.")); return; }
                for (JsonElement e : arr(c, "messages")) e.getAsJsonObject().addProperty("read", true);
                r = msg("The conversation was read.");
                break;
            }
            case "GET unreadcount": {
                int unread = 0;
                for (JsonElement e : arr(me, "conversations")) unread += unread(e.getAsJsonObject());
                r = new JsonObject();
                r.addProperty("unread_count", unread);
                break;
            }
            default:
                if (p[0].equals("vision")) { r = vision(me, method, p, b); if (r != null) break; json(ex, 404, error("No such vision.")); return; }
                if (p[0].equals("songs")) { songs(ex, method, p); return; }
                if (is(p, "teacherssameschool", "*", "*") && method.equals("GET")) {
                    JsonObject owner = classOwner(p[2]);
                    JsonArray shares = owner == null ? new JsonArray() : arr(obj(owner, "shares"), p[2]);
                    JsonArray list = new JsonArray();
                    for (JsonElement a : arr(db, "accounts")) {
                        JsonObject other = obj(a.getAsJsonObject(), "teacher");
                        if (a == me || a == owner || !"teacher".equals(s(a.getAsJsonObject(), "app"))) continue;
                        boolean sameSchool = false;
                        for (JsonElement sc : arr(other, "schools")) sameSchool |= s(sc.getAsJsonObject(), "SchoolID").equals(p[1]);
                        if (!sameSchool) continue;
                        JsonObject ts = new JsonObject();
                        ts.addProperty("name", s(other, "Name"));
                        ts.addProperty("email", s(other, "email"));
                        ts.addProperty("shared", shares.contains(other.get("email")));
                        list.add(ts);
                    }
                    json(ex, 200, list);
                    return;
                }
                if (is(p, "shareclass", "*") && method.equals("POST")) {
                    if (!ownsClass(me, p[1])) { json(ex, 404, error("No such class.")); return; }
                    obj(me, "shares").add(p[1], arr(b, "emails"));
                    r = msg("The class was shared.");
                    break;
                }
                json(ex, 404, error("No such endpoint: " + route));
                return;
        }
        json(ex, 200, r);
    }

    // ---------------------------------------------------------------- accounts

    JsonObject account(String email) {
        for (JsonElement a : arr(db, "accounts"))
            if (s(obj(a.getAsJsonObject(), "teacher"), "email").equalsIgnoreCase(email)) return a.getAsJsonObject();
        return null;
    }

    /** The account with these credentials, or null. */
    JsonObject auth(String email, String password) {
        JsonObject a = email == null ? null : account(email);
        return a != null && s(obj(a, "teacher"), "password").equals(password) ? a : null;
    }

    private JsonObject login(String email, String password) {
        JsonObject a = account(email);
        if (a == null) return status("UserNotPresent", "There is no account for " + email + ". Please check the e-mail address.");
        JsonObject t = obj(a, "teacher");
        if (!s(t, "password").equals(password)) return status("LogInIncorrect", "The password is not correct.");
        if (a.has("active") && !a.get("active").getAsBoolean()) return status("TeacherNotActive", "Your account is no longer active. Please contact support.");
        boolean schoolActive = false;
        for (JsonElement sc : arr(t, "schools")) schoolActive |= !arr(db, "schoolsNotActive").contains(sc.getAsJsonObject().get("SchoolID"));
        if (!schoolActive) return status("SchoolNotActive", "Your school is no longer active. Please contact support.");
        if (s(a, "app").equals("teacher")) return status("WrongApp", "This account is a teacher's account. Please use the PAX teacher app.");
        if (s(a, "app").equals("web")) return status("WrongAppWeb", "This account works in the web app only.");
        JsonObject school = arr(t, "schools").get(0).getAsJsonObject();
        JsonObject r = status("LogInOK", "Hello " + s(t, "FirstName") + ", please confirm that you work with " + s(school, "SchoolName") + ".");
        r.addProperty("MailTo", s(db, "supportMail"));
        r.addProperty("MailSubject", "Not my school: " + s(t, "email"));
        r.addProperty("MailBody", "I am " + s(t, "Name") + " (" + s(t, "email") + "). My school is not " + s(school, "SchoolName") + ". My school is: ");
        r.add("teacher", t);
        r.addProperty("LastAppGUID", s(a, "lastAppGUID"));
        return r;
    }

    private JsonObject resetPassword(String email) {
        JsonObject a = account(email);
        if (a == null) return status("UserNotPresent", "There is no account for " + email + ".");
        mail(email, "Your password", "Your password is " + s(obj(a, "teacher"), "password"));
        return status("MailSent", "We sent your password to " + email + ".");
    }

    private void mail(String to, String subject, String body) {
        JsonObject m = new JsonObject();
        m.addProperty("to", to);
        m.addProperty("subject", subject);
        m.addProperty("body", body);
        outbox.add(m);
    }

    private JsonArray grants(JsonArray emails) {
        JsonArray list = new JsonArray();
        for (JsonElement e : emails) {
            JsonObject acc = account(e.getAsString());
            if (acc == null) continue;
            JsonObject t = obj(acc, "teacher");
            JsonObject g = new JsonObject();
            for (String k : new String[]{"Name", "FirstName", "LastName", "email", "password"}) g.addProperty(k, s(t, k));
            g.addProperty("SchoolName", arr(t, "schools").size() == 0 ? "" : s(arr(t, "schools").get(0).getAsJsonObject(), "SchoolName"));
            list.add(g);
        }
        return list;
    }

    // ---------------------------------------------------------------- classes, games, shares

    /** The account's own classes, then the classes others share with it, guardians filled in by code. */
    JsonArray classesOf(JsonObject acc) {
        JsonArray list = new JsonArray();
        for (JsonElement c : arr(obj(acc, "data"), "Classes")) list.add(withGuardians(c.getAsJsonObject().deepCopy()));
        String email = s(obj(acc, "teacher"), "email");
        for (JsonElement a : arr(db, "accounts")) {
            if (a == acc) continue;
            JsonObject shares = obj(a.getAsJsonObject(), "shares");
            for (JsonElement c : arr(obj(a.getAsJsonObject(), "data"), "Classes")) {
                JsonObject cls = c.getAsJsonObject();
                if (!arr(shares, s(cls, "GUID")).contains(new com.google.gson.JsonPrimitive(email))) continue;
                JsonObject copy = withGuardians(cls.deepCopy());
                copy.addProperty("isShared", true);
                copy.addProperty("sharedBy", s(obj(a.getAsJsonObject(), "teacher"), "Name"));
                list.add(copy);
            }
        }
        return list;
    }

    private JsonObject withGuardians(JsonObject cls) {
        for (JsonElement st : arr(cls, "Students")) {
            JsonArray g = arr(obj(db, "guardians"), s(st.getAsJsonObject(), "Code"));
            st.getAsJsonObject().add("Guardians", g.deepCopy());
        }
        return cls;
    }

    JsonObject classOwner(String guid) {
        for (JsonElement a : arr(db, "accounts"))
            if (ownsClass(a.getAsJsonObject(), guid)) return a.getAsJsonObject();
        return null;
    }

    private boolean hasClass(JsonObject acc, String guid) {
        for (JsonElement c : classesOf(acc)) if (s(c.getAsJsonObject(), "GUID").equals(guid)) return true;
        return false;
    }

    private static boolean ownsClass(JsonObject acc, String guid) {
        for (JsonElement c : arr(obj(acc, "data"), "Classes")) if (s(c.getAsJsonObject(), "GUID").equals(guid)) return true;
        return false;
    }

    /** Saves a class sent by acc: in its owner's list when another teacher shares it with acc, else in acc's. */
    private String putClass(JsonObject acc, JsonObject cls) {
        String guid = s(cls, "GUID");
        JsonObject owner = classOwner(guid);
        if (owner == null || !arr(obj(owner, "shares"), guid).contains(obj(acc, "teacher").get("email"))) owner = acc;
        else {
            cls.addProperty("isShared", false);
            cls.addProperty("sharedBy", "");
        }
        for (JsonElement st : arr(cls, "Students")) {
            st.getAsJsonObject().remove("Guardians");
            codes.add(s(st.getAsJsonObject(), "Code"));
        }
        upsert(arr(obj(owner, "data"), "Classes"), "GUID", cls);
        return guid;
    }

    private static void upsert(JsonArray list, String key, JsonObject item) {
        for (int i = 0; i < list.size(); i++)
            if (s(list.get(i).getAsJsonObject(), key).equals(s(item, key))) { list.set(i, item); return; }
        list.add(item);
    }

    private static void removeBy(JsonArray list, String key, String value) {
        for (java.util.Iterator<JsonElement> it = list.iterator(); it.hasNext(); )
            if (s(it.next().getAsJsonObject(), key).equals(value)) it.remove();
    }

    private void transaction(JsonObject acc, JsonObject tr) {
        String object = s(tr, "object"), op = s(tr, "operation"), guid = s(tr, "guid");
        JsonElement data = tr.get("data");
        switch (object) {
            case "Class":
                if (op.equals("Delete")) { removeBy(arr(obj(acc, "data"), "Classes"), "GUID", guid); obj(acc, "shares").remove(guid); }
                else putClass(acc, data.getAsJsonObject());
                break;
            case "Game":
                if (op.equals("Delete")) removeBy(arr(acc, "games"), "GUID", guid);
                else upsert(arr(acc, "games"), "GUID", data.getAsJsonObject());
                break;
            case "PrizesBlackList":
            case "PrizesFavoriteList":
                obj(acc, "data").add(object, data.getAsJsonArray());
                break;
            case "SongPlayed":
                played(data.getAsInt());
                break;
        }
    }

    private JsonObject student(JsonObject acc, String code) {
        for (JsonElement c : classesOf(acc))
            for (JsonElement st : arr(c.getAsJsonObject(), "Students"))
                if (s(st.getAsJsonObject(), "Code").equals(code)) return st.getAsJsonObject();
        return null;
    }

    private JsonObject visit(JsonObject partner, int id) {
        for (JsonElement v : arr(db, "visits"))
            if (v.getAsJsonObject().get("id").getAsInt() == id && s(v.getAsJsonObject(), "partner").equalsIgnoreCase(s(obj(partner, "teacher"), "email")))
                return v.getAsJsonObject();
        return null;
    }

    // ---------------------------------------------------------------- templates, visions

    private JsonObject templates(JsonObject acc) {
        if (!acc.has("templates")) {
            JsonObject all = obj(db, "templates").deepCopy();
            for (String loc : all.keySet()) for (JsonElement e : arr(all, loc)) e.getAsJsonObject().addProperty("id", nextId());
            acc.add("templates", all);
        }
        JsonObject all = obj(acc, "templates");
        arr(all, "en");
        arr(all, "es");
        return all;
    }

    private JsonObject vision(JsonObject acc, String method, String[] p, JsonObject b) {
        JsonArray classes = arr(acc, "visions");
        JsonObject v = p.length > 1 ? findVision(classes, Integer.parseInt(p[1])) : null;
        JsonObject behavior = null;
        if (p.length > 2 && v != null) for (JsonElement e : arr(v, "behaviors")) if (e.getAsJsonObject().get("id").getAsInt() == Integer.parseInt(p[2])) behavior = e.getAsJsonObject();
        if (p.length > 1 && v == null || p.length > 2 && behavior == null) return null;
        JsonObject r = new JsonObject();
        if (p.length == 1 && method.equals("POST")) {
            if (!hasClass(acc, s(b, "ClassGUID"))) return null;
            v = new JsonObject();
            v.addProperty("id", nextId());
            v.addProperty("Description", s(b, "Description"));
            v.add("behaviors", new JsonArray());
            JsonObject cv = null;
            for (JsonElement e : classes) if (s(e.getAsJsonObject(), "ClassGUID").equals(s(b, "ClassGUID"))) cv = e.getAsJsonObject();
            if (cv == null) { cv = new JsonObject(); cv.addProperty("ClassGUID", s(b, "ClassGUID")); cv.add("visions", new JsonArray()); classes.add(cv); }
            arr(cv, "visions").add(v);
            r.add("NewVision", v);
        } else if (p.length == 2 && method.equals("POST") || p.length == 3 && method.equals("PUT")) {
            if (behavior == null) { behavior = new JsonObject(); behavior.addProperty("id", nextId()); arr(v, "behaviors").add(behavior); }
            behavior.addProperty("Description", s(b, "Description"));
            behavior.addProperty("type", s(b, "type"));
            behavior.addProperty("category", s(b, "category"));
        } else if (p.length == 2 && method.equals("PUT")) {
            v.addProperty("Description", s(b, "Description"));
        } else if (p.length == 2 && method.equals("DELETE")) {
            for (JsonElement e : classes) arr(e.getAsJsonObject(), "visions").remove(v);
        } else if (p.length == 3 && method.equals("DELETE")) {
            arr(v, "behaviors").remove(behavior);
        } else return null;
        r.addProperty("Message", method.equals("DELETE") ? "Deleted." : "Saved.");
        r.add("ClassesVisions", classes);
        return r;
    }

    private static JsonObject findVision(JsonArray classes, int id) {
        for (JsonElement c : classes)
            for (JsonElement v : arr(c.getAsJsonObject(), "visions"))
                if (v.getAsJsonObject().get("id").getAsInt() == id) return v.getAsJsonObject();
        return null;
    }

    // ---------------------------------------------------------------- conversations

    private JsonObject conversation(JsonObject acc, int id) {
        for (JsonElement c : arr(acc, "conversations")) if (c.getAsJsonObject().get("id").getAsInt() == id) return c.getAsJsonObject();
        return null;
    }

    private static JsonObject message(JsonObject c, int id) {
        for (JsonElement m : arr(c, "messages")) if (m.getAsJsonObject().get("id").getAsInt() == id) return m.getAsJsonObject();
        return null;
    }

    private static int unread(JsonObject c) {
        int n = 0;
        for (JsonElement m : arr(c, "messages")) if (!m.getAsJsonObject().get("read").getAsBoolean()) n++;
        return n;
    }

    /** Resolves the recipients (whole classes, students, single guardians) and opens the conversation, or null when none. */
    private JsonObject newConversation(JsonObject acc, JsonObject b) {
        JsonArray recipients = new JsonArray();
        for (JsonElement c : classesOf(acc)) {
            JsonObject cls = c.getAsJsonObject();
            boolean whole = arr(b, "classGuids").contains(cls.get("GUID"));
            if (!whole && !s(cls, "Name").equals(s(b, "className"))) continue;
            for (JsonElement st : arr(cls, "Students")) {
                JsonObject student = st.getAsJsonObject();
                boolean picked = whole || arr(b, "studentCodes").contains(student.get("Code"));
                for (JsonElement g : arr(student, "Guardians")) {
                    JsonObject guardian = g.getAsJsonObject();
                    boolean single = false;
                    for (JsonElement gc : arr(b, "guardianCodes"))
                        single |= s(gc.getAsJsonObject(), "code").equals(s(student, "Code")) && s(gc.getAsJsonObject(), "email").equalsIgnoreCase(s(guardian, "email"));
                    if (!picked && !single) continue;
                    JsonObject rr = new JsonObject();
                    rr.addProperty("guardianName", s(guardian, "name"));
                    rr.addProperty("guardianEmail", s(guardian, "email"));
                    rr.addProperty("studentName", s(student, "StudentName") + " " + s(student, "StudentLastName"));
                    rr.addProperty("studentCode", s(student, "Code"));
                    recipients.add(rr);
                }
            }
        }
        if (recipients.size() == 0) return null;
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId());
        c.addProperty("subject", s(b, "message"));
        c.addProperty("className", s(b, "className"));
        c.add("recipients", recipients);
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId());
        m.addProperty("parent", 0);
        m.add("guardian", JsonNull.INSTANCE);
        m.addProperty("text", s(b, "message"));
        m.addProperty("date", System.currentTimeMillis());
        m.add("urls", arr(b, "urls"));
        m.addProperty("read", true);
        JsonArray messages = new JsonArray();
        messages.add(m);
        c.add("messages", messages);
        for (JsonElement r : recipients)
            mail(s(r.getAsJsonObject(), "guardianEmail"), "A note about " + s(r.getAsJsonObject(), "studentName"), s(b, "messageWithFooter"));
        arr(acc, "conversations").add(c);
        return c;
    }

    private static JsonObject messageOut(JsonObject m, int level) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.get("id").getAsInt());
        o.addProperty("level", level);
        o.add("guardian", m.get("guardian"));
        o.addProperty("text", s(m, "text"));
        o.addProperty("date", m.get("date").getAsLong());
        o.add("urls", arr(m, "urls"));
        o.addProperty("reply_allowed", level == 0 || !m.get("guardian").isJsonNull() ? 1 : 0);
        return o;
    }

    /** The messages of a conversation as a thread: each message followed by its replies, one level deeper. */
    private static JsonArray thread(JsonObject c) {
        JsonArray out = new JsonArray();
        addReplies(c, 0, 0, out);
        return out;
    }

    private static void addReplies(JsonObject c, int parent, int level, JsonArray out) {
        for (JsonElement e : arr(c, "messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("parent").getAsInt() != parent) continue;
            out.add(messageOut(m, level));
            addReplies(c, m.get("id").getAsInt(), level + 1, out);
        }
    }

    private static JsonObject conversationRow(JsonObject c) {
        JsonArray messages = arr(c, "messages");
        JsonObject last = messages.get(0).getAsJsonObject();
        for (JsonElement m : messages) if (m.getAsJsonObject().get("date").getAsLong() >= last.get("date").getAsLong()) last = m.getAsJsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("id", c.get("id").getAsInt());
        o.addProperty("subject", s(c, "subject"));
        o.addProperty("unreadCount", unread(c));
        o.addProperty("isFirstMessage", messages.size() == 1);
        JsonObject lm = new JsonObject();
        JsonObject guardian = last.get("guardian").isJsonNull() ? new JsonObject() : last.getAsJsonObject("guardian").deepCopy();
        if (!guardian.has("name")) { guardian.addProperty("name", ""); guardian.addProperty("email", ""); }
        lm.add("guardian", guardian);
        lm.add("message", messageOut(last, 0));
        o.add("last_message", lm);
        return o;
    }

    // ---------------------------------------------------------------- songs

    private void songs(HttpExchange ex, String method, String[] p) throws IOException {
        if (p.length == 1 && method.equals("GET")) { json(ex, 200, arr(db, "songs")); return; }
        JsonObject song = findSong(Integer.parseInt(p[1]));
        if (song == null) { json(ex, 404, error("No such song.")); return; }
        if (p.length == 2 && method.equals("GET")) {
            JsonObject o = song.deepCopy();
            o.remove("played");
            o.addProperty("presigned_url", base + "/songs/" + s(song, "filename"));
            json(ex, 200, o);
        } else if (p.length == 3 && p[2].equals("played") && method.equals("POST")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", song.get("id").getAsInt());
            o.addProperty("played", played(song.get("id").getAsInt()));
            json(ex, 200, o);
        } else json(ex, 404, error("No such endpoint."));
    }

    private JsonObject findSong(int id) {
        for (JsonElement e : arr(db, "songs")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private int played(int id) {
        JsonObject song = findSong(id);
        if (song == null) return 0;
        int n = song.has("played") ? song.get("played").getAsInt() + 1 : 1;
        song.addProperty("played", n);
        return n;
    }

    /** Serves a song's file: a short tone, its pitch set by the song's position, as a WAV. */
    private void song(HttpExchange ex, String filename) throws IOException {
        JsonObject song = null;
        synchronized (db) {
            for (JsonElement e : arr(db, "songs")) if (s(e.getAsJsonObject(), "filename").equals(filename)) song = e.getAsJsonObject();
        }
        if (song == null) { json(ex, 404, error("No such file.")); return; }
        int rate = 8000, n = rate * 2;
        double hz = 220 * Math.pow(2, song.get("position").getAsInt() / 12.0);
        ByteBuffer wav = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n * 2);
        for (int i = 0; i < n; i++) wav.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000 * Math.min(1, (n - i) / 800.0)));
        send(ex, 200, "audio/wav", wav.array());
    }

    // ---------------------------------------------------------------- Cloudinary upload

    /** Takes the multipart form Cloudinary's SDK posts, keeps the file and answers with where it is served. */
    private void upload(HttpExchange ex) throws IOException {
        // Reads no api_key, signature or upload_preset from the form, so any upload is taken,
        // whereas Cloudinary rejects an upload that is neither signed nor tied to an unsigned
        // preset.
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        String filename = "upload.jpg";
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(), at);
            int next = indexOf(body, boundary, at + boundary.length);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
            if (head.contains("name=\"file\"")) {
                file = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                int f = head.indexOf("filename=\"");
                if (f >= 0) filename = head.substring(f + 10, head.indexOf('"', f + 10));
            }
            at = next;
        }
        // The error body here is a bare message object, whereas Cloudinary wraps the message in an
        // error object; the status and the text match.
        if (file == null) { json(ex, 400, error("Missing required parameter - file")); return; }
        // The format comes from the sent filename alone, png or else jpg, whereas Cloudinary
        // detects it from the file's content.
        String format = filename.toLowerCase().endsWith(".png") ? "png" : "jpg";
        String publicId;
        synchronized (db) {
            // Ids are always note_ plus the next counter value, and any public_id or folder field
            // in the form is ignored, unlike Cloudinary, which honours those and otherwise
            // generates a random id.
            publicId = "note_" + nextId();
        }
        files.put(publicId + "." + format, file);
        String[] parts = ex.getRequestURI().getPath().split("/");
        JsonObject r = new JsonObject();
        r.addProperty("public_id", publicId);
        r.addProperty("version", System.currentTimeMillis() / 1000);
        // A resource type of auto is always answered as image here, even for audio or video,
        // whereas Cloudinary reports the type it detects, such as video or raw.
        r.addProperty("resource_type", parts[3].equals("auto") ? "image" : parts[3]);
        r.addProperty("format", format);
        r.addProperty("bytes", file.length);
        r.addProperty("original_filename", filename.replaceAll("\\.[^.]*$", ""));
        r.addProperty("url", base + "/files/" + publicId + "." + format);
        // Both addresses are identical here, whereas Cloudinary gives url over http and secure_url
        // over https.
        r.addProperty("secure_url", base + "/files/" + publicId + "." + format);
        // The answer carries fewer fields than Cloudinary's, which for an image also lists width,
        // height, created_at, etag and signature.
        json(ex, 200, r);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- JSON helpers

    int nextId() {
        int id = db.get("nextId").getAsInt();
        db.addProperty("nextId", id + 1);
        return id;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The array under key, created empty when absent. */
    static JsonArray arr(JsonObject o, String key) {
        if (o.get(key) == null || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    /** The object under key, created empty when absent. */
    static JsonObject obj(JsonObject o, String key) {
        if (o.get(key) == null || !o.get(key).isJsonObject()) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }
}
