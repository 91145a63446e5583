// Stand-in for the help-desk server: one incoming call as the handlers see it: path variables,
// query and form parameters, the input_data JSON (query string for GET/DELETE, form field for
// POST/PUT; the /api/json calls use the upper-case INPUT_DATA), the signed-in account and the
// portal named in the path. It also writes the JSON answer.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Call {

    public final HttpExchange exchange;
    public final String method;
    public final String path;
    public final Map<String, String> pathVars;
    public final Map<String, String> query;
    public final Map<String, String> form;
    public final String body;
    /** The body's bytes as sent (multipart uploads carry binary files). */
    public final byte[] rawBody;
    private final Store store;
    private String account;
    private boolean answered;

    Call(HttpExchange exchange, Map<String, String> pathVars, Store store) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        this.path = exchange.getRequestURI().getRawPath();
        this.pathVars = pathVars;
        this.store = store;
        this.query = parseParams(exchange.getRequestURI().getRawQuery());
        this.rawBody = exchange.getRequestBody().readAllBytes();
        this.body = new String(rawBody, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        this.form = type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")
                ? parseParams(body) : new HashMap<>();
    }

    public String var(String name) {
        return pathVars.get(name);
    }

    /** A query parameter, else a form field. */
    public String param(String name) {
        String v = query.get(name);
        return v != null ? v : form.get(name);
    }

    /** The input_data JSON of the call (empty object when none was sent). */
    public JsonObject inputData() {
        String raw = param("input_data");
        if (raw == null) raw = param("INPUT_DATA");
        if (raw == null && body != null && body.trim().startsWith("{")) raw = body;
        return Json.parseObject(raw);
    }

    /** input_data.list_info, or null. */
    public JsonObject listInfo() {
        return Json.object(inputData(), "list_info");
    }

    /** The e-mail of the account whose token came with the call (set by the router). */
    public String account() {
        return account;
    }

    void setAccount(String account) {
        this.account = account;
    }

    /** The portal named by the {portal} path variable; 404 when there is none of that name. */
    public JsonObject portal() {
        String name = var("portal");
        JsonObject p = name == null ? null : store.portal(name);
        if (p == null) throw ApiError.notFound("Portal " + name);
        return p;
    }

    public String portalId() {
        return portal().get("id").getAsString();
    }

    /** The signed-in account's user record in the call's portal; 401 when it is not a member. */
    public JsonObject user() {
        JsonObject u = store.user(portalId(), account);
        if (u == null) throw new ApiError(401, 4001, "User is not a member of this portal");
        return u;
    }

    public void send(JsonObject body) throws IOException {
        send(200, body);
    }

    public void send(int status, JsonObject body) throws IOException {
        if (answered) return;
        answered = true;
        byte[] bytes = Json.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One page of rows under key, with its list_info (input_data.list_info: paging, search, sort); listed: fields kept whatever fields_required names. */
    public void sendPage(String key, List<JsonObject> rows, int defaultRowCount, String... listed) throws IOException {
        ListQuery.Page page = ListQuery.apply(rows, listInfo(), defaultRowCount, listed);
        JsonObject body = Json.v3(key, Json.publicArray(page.rows));
        body.add("list_info", page.listInfo());
        send(body);
    }

    /** An answer that holds only a success response_status. */
    public void sendDone() throws IOException {
        JsonObject body = new JsonObject();
        body.add("response_status", Json.successStatus());
        send(body);
    }

    /** The ?ids= of a bulk call (a,b or ["a","b"]); 400 when none is given. */
    public List<String> ids() {
        String raw = param("ids");
        if (raw == null || raw.trim().isEmpty()) throw ApiError.badRequest("ids is required");
        List<String> ids = new ArrayList<>();
        for (String id : raw.replace("[", "").replace("]", "").replace("\"", "").split(",")) ids.add(id.trim());
        return ids;
    }

    boolean answered() {
        return answered;
    }

    /** For a handler that wrote the answer itself (e.g. a file's bytes). */
    void markAnswered() {
        answered = true;
    }

    static Map<String, String> parseParams(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }
}
