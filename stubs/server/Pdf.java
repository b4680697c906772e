// Stands in for the backend's PDF generator: the PDFs of service/getreport, service/getcodes and
// the web `insideapp/...` exports, built with OpenPDF from each request's data.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

/**
 * Builds PDF bytes in memory with OpenPDF. table lays out a titled grid (landscape A4 when there
 * are more than four columns), or prints a "Nothing in this period." line when rows is empty, then
 * adds the note if it is not blank. report titles the page from REPORTS, falling back to "Report "
 * plus the number, then passes the JSON to write. write walks it recursively: nested arrays and
 * objects are indented four spaces per level, array items are numbered from #1, and a missing or
 * null value prints as a dash.
 */
final class Pdf {
    private static final Map<Integer, String> REPORTS = Map.of(0, "Scoreboard", 1, "Thermometer", 2, "Game data",
            203, "Spleem count", 204, "Spleem count (target)");

    private Pdf() {
    }

    /** A titled table, one row per entry, with an optional closing note. */
    static byte[] table(String title, String[] headers, List<String[]> rows, String note) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document(headers.length > 4 ? PageSize.A4.rotate() : PageSize.A4);
        PdfWriter.getInstance(doc, out);
        doc.open();
        doc.add(new Paragraph(title, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 16)));
        doc.add(new Paragraph(" "));
        PdfPTable table = new PdfPTable(headers.length);
        table.setWidthPercentage(100);
        Font bold = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10), plain = FontFactory.getFont(FontFactory.HELVETICA, 10);
        for (String h : headers) table.addCell(new Paragraph(h, bold));
        for (String[] row : rows) for (String cell : row) table.addCell(new Paragraph(cell, plain));
        if (rows.isEmpty()) {
            doc.add(new Paragraph("Nothing in this period.", plain));
        } else {
            doc.add(table);
        }
        if (!note.isEmpty()) doc.add(new Paragraph(note, plain));
        doc.close();
        return out.toByteArray();
    }

    /** A report of the app's report model (scoreboard, thermometer, game data, spleem counts), its fields written out in order. */
    static byte[] report(int type, JsonElement data, String user) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document(PageSize.A4);
        PdfWriter.getInstance(doc, out);
        doc.open();
        doc.add(new Paragraph(REPORTS.getOrDefault(type, "Report " + type), FontFactory.getFont(FontFactory.HELVETICA_BOLD, 16)));
        if (user != null) doc.add(new Paragraph("For " + user.replace("&&", " / "), FontFactory.getFont(FontFactory.HELVETICA, 9)));
        doc.add(new Paragraph(" "));
        write(doc, "", data, 0);
        doc.close();
        return out.toByteArray();
    }

    private static void write(Document doc, String name, JsonElement e, int depth) {
        String indent = "    ".repeat(depth);
        if (e == null || e.isJsonNull()) {
            doc.add(new Paragraph(indent + name + ": -", FontFactory.getFont(FontFactory.HELVETICA, 10)));
        } else if (e.isJsonPrimitive()) {
            doc.add(new Paragraph(indent + (name.isEmpty() ? "" : name + ": ") + e.getAsString(), FontFactory.getFont(FontFactory.HELVETICA, 10)));
        } else if (e.isJsonArray()) {
            if (!name.isEmpty()) doc.add(new Paragraph(indent + name + " (" + e.getAsJsonArray().size() + ")", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10)));
            int i = 1;
            for (JsonElement item : e.getAsJsonArray()) write(doc, "#" + i++, item, depth + 1);
        } else {
            if (!name.isEmpty()) doc.add(new Paragraph(indent + name, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10)));
            JsonObject o = e.getAsJsonObject();
            for (String k : o.keySet()) write(doc, k, o.get(k), name.isEmpty() ? depth : depth + 1);
        }
    }
}
