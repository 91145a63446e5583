// Stand-in for the help-desk server: file uploads (multipart/form-data, the file in a part with a
// filename) and the attachments of an item of any module whose records live in the store under the
// module's plural name (requests, changes ...). Files live in the portal's "attachments" collection
// with their bytes (internal "_data", base64) and, once attached, "_module"/"_item".
//   POST   /requests/_uploads, /tasks/_uploads,
//          /acknowledgements/_images (signatures)      uploads only -> {"files":[...], response_status:[...]}
//   POST   /{module}/{item}/_uploads                  uploads; attached to the item when the
//                                                     add_to_attachments part is "true"
//   GET    /{module}/{item}/attachments               {"attachments", list_info}
//   GET    /{module}/{item}/attachments/{aid}/_download   the file's bytes (content_url; module
//                                                     "uploads" for files not attached)
//   DELETE /{module}/{item}/attachments/{aid}
// Handlers with their own attachment routes (announcements) keep them.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AttachmentsHandler implements ModuleHandler {

    static final String ATTACHMENTS = "attachments";

    private final Store store;

    public AttachmentsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String v3 = "/app/{portal}/api/v3";
        router.route("POST", v3 + "/requests/_uploads", this::upload);
        router.route("POST", v3 + "/tasks/_uploads", this::upload);
        router.route("POST", v3 + "/acknowledgements/_images", this::upload);
        router.route("POST", v3 + "/{module}/{item}/_uploads", this::upload);
        router.route("GET", v3 + "/{module}/{item}/attachments", this::list);
        router.route("GET", v3 + "/{module}/{item}/attachments/{aid}/_download", this::download);
        router.route("DELETE", v3 + "/{module}/{item}/attachments/{aid}", this::delete);
    }

    /** One part of a multipart body. */
    private static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] data;
    }

    private JsonObject item(Call call) {
        String portalId = call.portalId();
        call.user();
        JsonObject item = store.get(portalId, call.var("module"), call.var("item"));
        // An asset's attachments are under its product type's plural name (asset_workstations ...).
        for (JsonObject t : store.list(portalId, AssetsHandler.PRODUCT_TYPES)) {
            if (item == null && call.var("module").equals(Json.string(t, "api_plural_name", null))) item = store.get(portalId, AssetsHandler.ASSETS, call.var("item"));
        }
        if (item == null) throw ApiError.notFound(call.var("module") + " " + call.var("item"));
        return item;
    }

    private void upload(Call call) throws IOException {
        String portalId = call.portalId();
        call.user();
        boolean attach = false;
        if (call.var("item") != null) item(call);
        List<Part> parts = parse(call);
        List<Part> files = new ArrayList<>();
        for (Part p : parts) {
            if (p.fileName != null) files.add(p);
            else if (p.name.equals("add_to_attachments")) {
                attach = call.var("item") != null && "true".equalsIgnoreCase(new String(p.data, StandardCharsets.UTF_8).trim());
            }
        }
        if (files.isEmpty()) throw ApiError.badRequest("No file was uploaded");
        JsonArray out = new JsonArray();
        JsonArray statuses = new JsonArray();
        for (Part f : files) {
            JsonObject record = Json.obj("name", f.fileName, "content_type", f.contentType == null ? "application/octet-stream" : f.contentType,
                    "size", Integer.toString(f.data.length), "_data", Base64.getEncoder().encodeToString(f.data));
            if (attach) {
                // The entity's own module name (request, change ...), which a request's list filters on.
                record.addProperty("module", call.var("module").replaceAll("s$", ""));
                record.addProperty("_module", call.var("module"));
                record.addProperty("_item", call.var("item"));
            }
            JsonObject saved = store.create(portalId, ATTACHMENTS, record);
            String id = saved.get("id").getAsString();
            String owner = attach ? call.var("module") + "/" + call.var("item") : "uploads/" + id;
            saved = store.update(portalId, ATTACHMENTS, id, Json.obj("file_id", id,
                    "content_url", "/app/" + call.var("portal") + "/api/v3/" + owner + "/attachments/" + id + "/_download"));
            out.add(Json.publicObject(saved));
            statuses.add(Json.successStatus());
        }
        if (attach) store.update(portalId, call.var("module"), call.var("item"), Json.obj("has_attachments", true));
        JsonObject body = new JsonObject();
        body.add("files", out);
        body.add("response_status", statuses);
        call.send(body);
    }

    private List<JsonObject> attached(Call call) {
        item(call);
        return store.find(call.portalId(), ATTACHMENTS, a -> call.var("module").equals(Json.string(a, "_module", null))
                && call.var("item").equals(Json.string(a, "_item", null)));
    }

    private void list(Call call) throws IOException {
        call.sendPage(ATTACHMENTS, attached(call), 100);
    }

    private JsonObject attachment(Call call) {
        for (JsonObject a : attached(call)) {
            if (a.get("id").getAsString().equals(call.var("aid"))) return a;
        }
        throw ApiError.notFound("Attachment " + call.var("aid"));
    }

    private void download(Call call) throws IOException {
        JsonObject a;
        if (call.var("module").equals("uploads")) {
            call.user();
            a = store.get(call.portalId(), ATTACHMENTS, call.var("aid"));
            if (a == null || a.has("_item")) throw ApiError.notFound("Attachment " + call.var("aid"));
        } else {
            a = attachment(call);
        }
        byte[] data = Base64.getDecoder().decode(Json.string(a, "_data", ""));
        call.exchange.getResponseHeaders().set("Content-Type", Json.string(a, "content_type", "application/octet-stream"));
        call.exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + Json.string(a, "name", "file") + "\"");
        call.exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        try (OutputStream out = call.exchange.getResponseBody()) {
            out.write(data);
        }
        call.markAnswered();
    }

    private void delete(Call call) throws IOException {
        JsonObject a = attachment(call);
        String portalId = call.portalId();
        store.delete(portalId, ATTACHMENTS, a.get("id").getAsString());
        if (attached(call).isEmpty()) store.update(portalId, call.var("module"), call.var("item"), Json.obj("has_attachments", false));
        call.sendDone();
    }

    /** The parts of a multipart/form-data body, read from its raw bytes. */
    private static List<Part> parse(Call call) {
        String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            throw ApiError.badRequest("A multipart/form-data body is required");
        }
        String boundary = null;
        for (String p : type.split(";")) {
            String t = p.trim();
            if (t.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = t.substring(9).replace("\"", "");
        }
        if (boundary == null) throw ApiError.badRequest("The multipart body names no boundary");
        byte[] body = call.rawBody;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLine(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next) break;
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line : new String(body, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            int dataEnd = next - 2; // the CRLF before the delimiter
            Part part = new Part();
            String disposition = headers.getOrDefault("content-disposition", "");
            part.name = attribute(disposition, "name");
            part.fileName = attribute(disposition, "filename");
            part.contentType = headers.get("content-type");
            int dataStart = headersEnd + 4;
            part.data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            if (part.name != null) parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String attribute(String header, String key) {
        for (String p : header.split(";")) {
            String t = p.trim();
            int eq = t.indexOf('=');
            if (eq > 0 && t.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = t.substring(eq + 1).trim();
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int skipLine(byte[] b, int from) {
        for (int i = from; i + 1 < b.length; i++) {
            if (b[i] == '\r' && b[i + 1] == '\n') return i + 2;
        }
        return b.length;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i + what.length <= b.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
