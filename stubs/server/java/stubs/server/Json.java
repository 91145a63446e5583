// Stand-in for the help-desk server: small JSON helpers shared by the handlers (response_status,
// list_info, reading dotted field paths, hiding the store's internal "_" keys).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;

/**
 * Builds and reads the Gson trees the handlers send. v3 bodies carry a success response_status
 * with code 2000, and failed statuses repeat their code inside a one-item messages array.
 * parseObject turns blank input into an empty object and anything else that is not a JSON object
 * into a bad request. string, integer, bool and object return the fallback or null when a key is
 * missing or of another kind. path walks dotted keys and, on reaching an array, reads the rest of
 * the path from each object item. publicView copies a tree without "_" keys, and merge recurses
 * only where both sides hold objects.
 */
public final class Json {

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private Json() {
    }

    /** {"status_code":2000,"status":"success"} as the v3 models read it. */
    public static JsonObject successStatus() {
        JsonObject status = new JsonObject();
        status.addProperty("status_code", 2000);
        status.addProperty("status", "success");
        return status;
    }

    public static JsonObject failedStatus(int statusCode, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("status_code", statusCode);
        status.addProperty("status", "failed");
        JsonArray messages = new JsonArray();
        JsonObject m = new JsonObject();
        m.addProperty("status_code", statusCode);
        m.addProperty("type", "failed");
        m.addProperty("message", message);
        messages.add(m);
        status.add("messages", messages);
        return status;
    }

    /** A v3 answer: the given key/value plus response_status. */
    public static JsonObject v3(String key, JsonElement value) {
        JsonObject body = new JsonObject();
        body.add(key, value);
        body.add("response_status", successStatus());
        return body;
    }

    public static JsonObject parseObject(String text) {
        if (text == null || text.isBlank()) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) {
                throw ApiError.badRequest("input_data is not a JSON object");
            }
            return e.getAsJsonObject();
        } catch (RuntimeException ex) {
            if (ex instanceof ApiError) throw ex;
            throw ApiError.badRequest("input_data is not valid JSON");
        }
    }

    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.add((String) keyValues[i], toElement(keyValues[i + 1]));
        }
        return o;
    }

    public static JsonArray arr(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) a.add(toElement(v));
        return a;
    }

    public static JsonElement toElement(Object v) {
        if (v == null) return com.google.gson.JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List || v instanceof Map) return GSON.toJsonTree(v);
        return new JsonPrimitive(v.toString());
    }

    /** Reads "a.b.c" from an object; null when any step is missing. A step into a list reads the rest from each item (a list of their values). */
    public static JsonElement path(JsonObject o, String dotted) {
        JsonElement cur = o;
        String[] parts = dotted.split("\\.");
        for (int i = 0; i < parts.length; i++) {
            if (cur != null && cur.isJsonArray()) {
                String rest = String.join(".", java.util.Arrays.copyOfRange(parts, i, parts.length));
                JsonArray values = new JsonArray();
                for (JsonElement x : cur.getAsJsonArray()) if (x.isJsonObject() && path(x.getAsJsonObject(), rest) != null) values.add(path(x.getAsJsonObject(), rest));
                return values;
            }
            if (cur == null || !cur.isJsonObject()) return null;
            cur = cur.getAsJsonObject().get(parts[i]);
        }
        return cur == null || cur.isJsonNull() ? null : cur;
    }

    public static String string(JsonObject o, String key, String fallback) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : fallback;
    }

    public static int integer(JsonObject o, String key, int fallback) {
        JsonElement e = o == null ? null : o.get(key);
        try {
            return e != null && e.isJsonPrimitive() ? e.getAsInt() : fallback;
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    public static boolean bool(JsonObject o, String key, boolean fallback) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsBoolean() : fallback;
    }

    public static JsonObject object(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** A copy without the store's internal keys (those starting with "_"), at any depth. */
    public static JsonElement publicView(JsonElement e) {
        if (e == null) return null;
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (!en.getKey().startsWith("_")) out.add(en.getKey(), publicView(en.getValue()));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(publicView(x));
            return out;
        }
        return e;
    }

    public static JsonObject publicObject(JsonObject o) {
        return (JsonObject) publicView(o);
    }

    public static JsonArray publicArray(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(publicView(r));
        return a;
    }

    /** Merges patch into target: objects merge key by key, anything else replaces. */
    public static void merge(JsonObject target, JsonObject patch) {
        for (Map.Entry<String, JsonElement> en : patch.entrySet()) {
            JsonElement old = target.get(en.getKey());
            if (old != null && old.isJsonObject() && en.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), en.getValue().getAsJsonObject());
            } else {
                target.add(en.getKey(), en.getValue().deepCopy());
            }
        }
    }
}
