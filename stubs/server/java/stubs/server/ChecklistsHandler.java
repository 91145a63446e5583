// Stand-in for the help-desk server: checklists of a request. Checklist templates are portal
// configuration (seeded with the portal, "checklist_templates"); associating a template copies it,
// with its items, into the request's checklists ("request_checklists"), whose items the app then
// fills in, includes or excludes. Shapes as requests/model/RequestChecklist*Response read them:
// "status" a flag, each item's "item" {id, name, field_type (a name)}, and each item sent with its
// "checklist" (id, name).
//   GET    /requests/{id}/checklists                     {"checklists"}
//   POST   /requests/{id}/checklists                     input_data.checklists[].checklist_template.id
//   DELETE /requests/{id}/checklists?ids
//   GET    /requests/{id}/checklists/_links, /checklistitems/_links
//   GET    /requests/{id}/checklists/summary?ids         verified / not verified counts
//   GET    /requests/{id}/checklists/checklist_template[/{tid}]
//   GET    /requests/{id}/checklists/checklistitems/_allowed_values_for_fields   radio-button options by item id
//   GET    /requests/{id}/checklists/{cid}               {"checklist"} with its checklistitems
//   PUT    /requests/{id}/checklists/{cid}/checklistitems/{iid}            input_data.checklist_item
//   PUT    /requests/{id}/checklists/{cid}/checklistitems/{iid}/{include|exclude}
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

public final class ChecklistsHandler implements ModuleHandler {

    static final String TEMPLATES = "checklist_templates";
    static final String CHECKLISTS = "request_checklists";

    private final Store store;

    public ChecklistsHandler(Store store) {
        this.store = store;
    }

    static void seed(Store store, String portalId) {
        template(store, portalId, "New joiner setup", "Accounts and equipment for a new employee",
                new String[][]{{"Create the mail account", "Decision Box"}, {"Laptop asset tag", "Single Line"},
                        {"Badge issued", "Decision Box"}});
        template(store, portalId, "Laptop repair", "Checks before a laptop goes back to its user",
                new String[][]{{"Backup taken", "Decision Box"}, {"Fault found", "Multi Line"}});
    }

    private static void template(Store store, String portalId, String name, String description, String[][] items) {
        JsonArray list = new JsonArray();
        for (String[] i : items) {
            String id = store.newId();
            list.add(Json.obj("id", id, "item", Json.obj("id", id, "name", i[0], "field_type", i[1])));
        }
        store.create(portalId, TEMPLATES, Json.obj("name", name, "description", description,
                "status", true, "checklistitems", list));
    }

    @Override
    public void register(Router router) {
        String base = "/app/{portal}/api/v3/requests/{id}/checklists";
        router.route("GET", base, this::list);
        router.route("POST", base, this::associate);
        router.route("DELETE", base, this::delete);
        router.route("GET", base + "/_links", this::links);
        router.route("GET", base + "/checklistitems/_links", this::links);
        router.route("GET", base + "/checklistitems/_allowed_values_for_fields", this::allowedValues);
        router.route("GET", base + "/summary", this::summary);
        router.route("GET", base + "/checklist_template", this::templates);
        router.route("GET", base + "/checklist_template/{tid}", this::template);
        router.route("GET", base + "/{cid}", call -> call.send(Json.v3("checklist", withRefs(checklist(call)))));
        router.route("PUT", base + "/{cid}/checklistitems/{iid}", this::updateItem);
        router.route("PUT", base + "/{cid}/checklistitems/{iid}/{operation}", this::includeExclude);
    }

    private JsonObject request(Call call) {
        call.user();
        JsonObject r = store.get(call.portalId(), RequestsHandler.REQUESTS, call.var("id"));
        if (r == null) throw ApiError.notFound("Request " + call.var("id"));
        return r;
    }

    private List<JsonObject> ofRequest(Call call) {
        String id = request(call).get("id").getAsString();
        return store.find(call.portalId(), CHECKLISTS, c -> id.equals(Json.string(c, "_request", null)));
    }

    /** A checklist without its items, as the list shows it. */
    private static JsonObject head(JsonObject c) {
        JsonObject h = Json.publicObject(c);
        h.remove("checklistitems");
        return h;
    }

    /** A checklist with its items, each naming the checklist it belongs to. */
    private static JsonObject withRefs(JsonObject c) {
        JsonObject full = Json.publicObject(c);
        for (JsonElement i : full.getAsJsonArray("checklistitems")) i.getAsJsonObject().add("checklist", ref(c));
        return full;
    }

    private static JsonObject ref(JsonObject c) {
        return Json.obj("id", c.get("id").getAsString(), "name", Json.string(c, "name", ""),
                "status", Json.bool(c, "status", true), "checklistitems", new JsonArray());
    }

    private void list(Call call) throws IOException {
        List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonObject c : ofRequest(call)) rows.add(head(c));
        call.sendPage("checklists", rows, 75);
    }

    private void associate(Call call) throws IOException {
        JsonObject user = call.user();
        String requestId = request(call).get("id").getAsString();
        JsonElement wanted = call.inputData().get("checklists");
        if (wanted == null || !wanted.isJsonArray() || wanted.getAsJsonArray().isEmpty()) {
            throw new ApiError(400, 4012, "Choose at least one checklist");
        }
        JsonArray statuses = new JsonArray();
        for (JsonElement w : wanted.getAsJsonArray()) {
            String templateId = Json.string(Json.object(w.getAsJsonObject(), "checklist_template"), "id", null);
            JsonObject t = templateId == null ? null : store.get(call.portalId(), TEMPLATES, templateId);
            if (t == null) {
                statuses.add(Json.failedStatus(4007, "Checklist template " + templateId + " not found"));
                continue;
            }
            JsonArray items = new JsonArray();
            for (JsonElement i : t.getAsJsonArray("checklistitems")) {
                JsonObject item = i.getAsJsonObject().deepCopy();
                item.addProperty("id", store.newId());
                item.addProperty("is_enabled", true);
                item.addProperty("is_completed", false);
                item.add("cl_value", null);
                items.add(item);
            }
            JsonObject created = store.create(call.portalId(), CHECKLISTS, Json.obj("name", Json.string(t, "name", ""),
                    "description", Json.string(t, "description", ""), "status", true,
                    "created_by", Json.obj("id", user.get("id").getAsString(), "name", Json.string(user, "name", "")),
                    "created_time", RequestsHandler.now(),
                    "checklistitems", items, "_request", requestId));
            JsonObject ok = Json.successStatus();
            ok.addProperty("id", created.get("id").getAsString());
            statuses.add(ok);
        }
        JsonObject body = new JsonObject();
        body.add("response_status", statuses);
        call.send(body);
    }

    private void delete(Call call) throws IOException {
        List<JsonObject> own = ofRequest(call);
        for (String id : call.ids()) {
            if (own.stream().noneMatch(c -> id.equals(c.get("id").getAsString()))) throw ApiError.notFound("Checklist " + id);
            store.delete(call.portalId(), CHECKLISTS, id);
        }
        JsonObject body = new JsonObject();
        body.add("response_status", Json.arr(Json.successStatus()));
        call.send(body);
    }

    private void links(Call call) throws IOException {
        request(call);
        JsonArray links = new JsonArray();
        if (Json.bool(call.user(), "is_technician", false)) {
            for (String[] l : new String[][]{{"get", "checklists"}, {"post", "add"}, {"put", "edit"}, {"delete", "delete"}}) {
                links.add(Json.obj("name", l[1], "method", l[0], "href", ""));
            }
        }
        call.send(Json.v3("_links", links));
    }

    private void summary(Call call) throws IOException {
        JsonArray rows = new JsonArray();
        String ids = call.param("ids");
        for (JsonObject c : ofRequest(call)) {
            if (ids != null && !ids.contains(c.get("id").getAsString())) continue;
            int verified = 0, open = 0;
            for (JsonElement i : c.getAsJsonArray("checklistitems")) {
                if (!Json.bool(i.getAsJsonObject(), "is_enabled", true)) continue;
                if (Json.bool(i.getAsJsonObject(), "is_completed", false)) verified++; else open++;
            }
            rows.add(Json.obj("id", c.get("id").getAsString(), "checklistitem_verified_count", verified,
                    "checklistitem_not_verified_count", open));
        }
        call.send(Json.v3("summary", rows));
    }

    private void templates(Call call) throws IOException {
        request(call);
        List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonObject t : store.list(call.portalId(), TEMPLATES)) rows.add(head(t));
        call.sendPage("checklist_template", rows, 50);
    }

    /** Options of the radio-button items of the request's checklists (the seeded templates have none). */
    private void allowedValues(Call call) throws IOException {
        JsonObject byItem = new JsonObject();
        for (JsonObject c : ofRequest(call)) {
            for (JsonElement i : c.getAsJsonArray("checklistitems")) {
                JsonObject item = Json.object(i.getAsJsonObject(), "item");
                JsonElement options = item == null ? null : item.get("allowed_values");
                if (options != null) byItem.add(Json.string(item, "id", ""), options);
            }
        }
        call.send(Json.obj("allowed_values", Json.obj("item", byItem)));
    }

    private void template(Call call) throws IOException {
        request(call);
        JsonObject t = store.get(call.portalId(), TEMPLATES, call.var("tid"));
        if (t == null) throw ApiError.notFound("Checklist template " + call.var("tid"));
        call.send(Json.v3("checklist_template", Json.publicObject(t)));
    }

    private JsonObject checklist(Call call) {
        String cid = call.var("cid");
        for (JsonObject c : ofRequest(call)) if (cid.equals(c.get("id").getAsString())) return c;
        throw ApiError.notFound("Checklist " + cid);
    }

    /** Applies a change to one item and stores the checklist; returns the changed item. */
    private JsonObject changeItem(Call call, JsonObject patch) {
        JsonObject c = checklist(call);
        JsonArray items = c.getAsJsonArray("checklistitems");
        JsonObject changed = null;
        for (JsonElement i : items) {
            if (call.var("iid").equals(Json.string(i.getAsJsonObject(), "id", null))) {
                changed = i.getAsJsonObject();
                Json.merge(changed, patch);
            }
        }
        if (changed == null) throw ApiError.notFound("Checklist item " + call.var("iid"));
        JsonObject user = call.user();
        changed.add("updated_by", Json.obj("id", user.get("id").getAsString(), "name", Json.string(user, "name", "")));
        changed.add("updated_on", RequestsHandler.now());
        store.update(call.portalId(), CHECKLISTS, c.get("id").getAsString(), Json.obj("checklistitems", items));
        return changed;
    }

    private void updateItem(Call call) throws IOException {
        JsonObject input = Json.object(call.inputData(), "checklist_item");
        if (input == null) throw ApiError.badRequest("input_data.checklist_item is required");
        JsonObject patch = new JsonObject();
        if (input.has("cl_value")) patch.add("cl_value", input.get("cl_value"));
        if (input.has("is_completed")) patch.add("is_completed", input.get("is_completed"));
        JsonObject item = changeItem(call, patch).deepCopy();
        item.add("checklist", ref(checklist(call)));
        call.send(Json.v3("checklist_item", item));
    }

    private void includeExclude(Call call) throws IOException {
        String op = call.var("operation");
        if (!op.equals("include") && !op.equals("exclude")) throw ApiError.badRequest("Unknown operation " + op);
        changeItem(call, Json.obj("is_enabled", op.equals("include")));
        call.sendDone();
    }
}
