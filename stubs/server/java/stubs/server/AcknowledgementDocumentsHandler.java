// Stand-in for the help-desk server: the documents of answered asset acknowledgements (AssetsHandler's
// "asset_acknowledgements"). One acknowledgement comes as a one-page PDF of its form and answer; several
// come as a zip of those PDFs. Pending acknowledgements have no document yet (400).
//   GET /acknowledgements/_download?ids=a,b
package stubs.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class AcknowledgementDocumentsHandler implements ModuleHandler {

    private final Store store;

    public AcknowledgementDocumentsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/acknowledgements/_download", this::download);
    }

    private void download(Call call) throws IOException {
        call.user();
        List<JsonObject> acks = new ArrayList<>();
        // Every id is looked up and checked before anything is written, so one unknown or
        // still-pending id fails the whole request and no partial PDF or zip is ever sent.
        for (String id : call.ids()) {
            JsonObject ack = store.get(call.portalId(), AssetsHandler.ACKS, id);
            if (ack == null) throw ApiError.notFound("Acknowledgement " + id);
            // A missing status or internal_name reads as "", so only an explicit "pending" blocks
            // the download.
            if ("pending".equals(Json.string(Json.object(ack, "status"), "internal_name", ""))) {
                throw ApiError.badRequest("Acknowledgement " + id + " is still pending");
            }
            acks.add(ack);
        }
        byte[] data;
        String type;
        // Exactly one acknowledgement is answered as a bare PDF; any other count, zero included,
        // becomes a zip with one entry per acknowledgement.
        if (acks.size() == 1) {
            data = pdf(call.portalId(), acks.get(0));
            type = "application/pdf";
        } else {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (JsonObject ack : acks) {
                    out.putNextEntry(new ZipEntry(number(ack) + ".pdf"));
                    out.write(pdf(call.portalId(), ack));
                    out.closeEntry();
                }
            }
            // The bytes are taken only after try-with-resources has closed the ZipOutputStream,
            // because closing writes the zip's central directory.
            data = zip.toByteArray();
            type = "application/zip";
        }
        call.exchange.getResponseHeaders().set("Content-Type", type);
        call.exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = call.exchange.getResponseBody()) {
            out.write(data);
        }
        call.markAnswered();
    }

    private static String number(JsonObject ack) {
        // The file name and heading use acknowledgement_id's display_value, falling back to the
        // record's own "id" when that is absent.
        return Json.string(Json.object(ack, "acknowledgement_id"), "display_value", ack.get("id").getAsString());
    }

    /** A one-page PDF with the acknowledgement's number, asset, user, form text and answer. */
    private byte[] pdf(String portalId, JsonObject ack) {
        JsonObject asset = store.get(portalId, AssetsHandler.ASSETS, Json.string(ack, "_asset", ""));
        // Only a "received" status shows acceptance_text; every other answered status shows
        // denial_text, each with its own default.
        String answer = "received".equals(Json.string(Json.object(ack, "status"), "internal_name", ""))
                ? Json.string(ack, "acceptance_text", "Received") : Json.string(ack, "denial_text", "Not received");
        String[] lines = {"Asset acknowledgement " + number(ack), "Asset: " + Json.string(asset, "name", ""),
                "User: " + Json.string(Json.object(ack, "user"), "name", ""), Json.string(ack, "form_content", ""),
                "Answer: " + answer, "Comments: " + Json.string(ack, "comments", "")};
        // Helvetica 12 pt starts at x 50, y 780 on the A4 page, and each T* moves 16 points down,
        // so the six lines run from 780 to 700.
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL");
        for (String line : lines) {
            // Backslashes are escaped first; doing it after the parentheses would double the
            // backslashes just added before them.
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        text.append(" ET");
        // Objects are numbered by position from 1, which the "2 0 R", "3 0 R", "4 0 R" and "5 0 R"
        // references rely on; /Length counts chars, equal to bytes under ISO-8859-1.
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            // Offsets are char positions in the builder, and they are byte offsets only because
            // the final encoding writes one byte per char.
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        // The table holds one more entry than there are objects, since entry 0 is the fixed free
        // head of the free list.
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        // Each entry is padded to 10 digits to keep the fixed 20-byte xref line the format
        // requires.
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
