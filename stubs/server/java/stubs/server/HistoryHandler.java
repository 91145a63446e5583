// Stand-in for the help-desk server: the history of a request or change. The handlers that change
// an item call record(...) with the operation (add, edit, move_to_trash, note_add, ...) and the
// fields it changed; GET /{module}/{id}/_history lists the entries newest first.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class HistoryHandler implements ModuleHandler {

    static final String HISTORY = "history";

    private final Store store;

    public HistoryHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/{module}/{id}/_history", this::list);
    }

    /** Records an operation on an item; diff holds the fields of patch whose value differs in before. */
    static void record(Store store, String portalId, String module, String itemId, JsonObject user, String operation,
                       JsonObject before, JsonObject patch) {
        JsonArray diff = new JsonArray();
        if (patch != null) {
            for (Map.Entry<String, JsonElement> e : patch.entrySet()) {
                if (e.getKey().startsWith("_") || e.getKey().equals("last_updated_time")) continue;
                JsonElement old = before == null ? null : before.get(e.getKey());
                if (e.getValue().equals(old)) continue;
                diff.add(Json.obj("field", e.getKey(), "field_key", e.getKey(),
                        "previous_value", old == null ? JsonNull.INSTANCE : old, "current_value", e.getValue()));
            }
        }
        String name = Json.string(user, "name", "");
        store.create(portalId, HISTORY, Json.obj("_module", module, "_item", itemId, "operation", operation,
                "by", Json.obj("id", Long.parseLong(user.get("id").getAsString()), "name", name,
                        "first_name", Json.string(user, "first_name", ""), "last_name", Json.string(user, "last_name", ""),
                        "photo_url", Json.string(user, "photo_url", "")),
                "description", null, "diff", diff,
                "time", RequestsHandler.now()));
    }

    private void list(Call call) throws IOException {
        call.user();
        String module = call.var("module"), id = call.var("id");
        if (store.get(call.portalId(), module, id) == null) throw ApiError.notFound(module + " " + id);
        List<JsonObject> rows = store.find(call.portalId(), HISTORY,
                h -> module.equals(Json.string(h, "_module", null)) && id.equals(Json.string(h, "_item", null)));
        rows.sort((a, b) -> Long.compare(Long.parseLong(b.get("id").getAsString()), Long.parseLong(a.get("id").getAsString())));
        call.sendPage(HISTORY, rows, 50);
    }
}
