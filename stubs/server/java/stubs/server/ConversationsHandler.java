// Stand-in for the help-desk server: what is said on a request or change. Notes and the
// notifications (replies, forwards) the app posts live in the portal's "notes" and "notifications"
// collections, each tied to its module ("requests", "changes") and item id.
//   POST   /requests/{id}/notes              adds input_data.request_note -> {"request_note"}
//   PUT    /requests/{id}/notes/{nid}        edits it
//   GET    /{module}/{id}/notes/{nid}        {"note"}; .../_links -> edit/delete links
//   DELETE /requests/{id}/notes/{nid}, /changes/{id}/notes/{nid}
//   POST   /{module}/{id}/notifications      adds input_data.notification
//   GET    /{module}/{id}/conversations      notes ("NOTES") and notifications (their type: REQREPLY, REQFORWARD, ...), newest first
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ConversationsHandler implements ModuleHandler {

    static final String NOTES = "notes";
    static final String NOTIFICATIONS = "notifications";

    private final Store store;

    public ConversationsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String item = "/app/{portal}/api/v3/{module}/{id}";
        router.route("POST", "/app/{portal}/api/v3/requests/{id}/notes", this::addNote);
        router.route("PUT", "/app/{portal}/api/v3/requests/{id}/notes/{nid}", this::editNote);
        router.route("GET", item + "/notes/{nid}", call -> call.send(Json.v3("note", Json.publicObject(note(call)))));
        router.route("GET", item + "/notes/{nid}/_links", this::noteLinks);
        router.route("DELETE", "/app/{portal}/api/v3/requests/{id}/notes/{nid}", this::deleteNote);
        router.route("DELETE", "/app/{portal}/api/v3/changes/{id}/notes/{nid}", this::deleteNote);
        router.route("POST", item + "/notifications", this::addNotification);
        router.route("GET", item + "/conversations", this::conversations);
    }

    /** The request or change the call names; 404 when there is none. */
    private JsonObject owner(Call call, String module) {
        JsonObject o = store.get(call.portalId(), module, call.var("id"));
        if (o == null) throw ApiError.notFound(module + " " + call.var("id"));
        return o;
    }

    private static JsonObject userRef(JsonObject user) {
        return Json.obj("id", user.get("id").getAsString(), "name", Json.string(user, "name", ""),
                "email_id", Json.string(user, "email_id", ""), "is_technician", Json.bool(user, "is_technician", false),
                "photo_url", Json.string(user, "photo_url", ""));
    }

    private void addNote(Call call) throws IOException {
        JsonObject user = call.user();
        JsonObject request = owner(call, RequestsHandler.REQUESTS);
        JsonObject input = Json.object(call.inputData(), "request_note");
        if (input == null || Json.string(input, "description", "").trim().isEmpty()) {
            throw new ApiError(400, 4012, "Description is a mandatory field");
        }
        JsonObject note = input.deepCopy();
        note.add("created_by", userRef(user));
        note.add("created_time", RequestsHandler.now());
        note.add("request", Json.obj("id", request.get("id").getAsString(),
                "display_id", Json.string(request, "display_id", ""), "subject", Json.string(request, "subject", "")));
        note.addProperty("_module", RequestsHandler.REQUESTS);
        note.addProperty("_item", request.get("id").getAsString());
        JsonObject created = store.create(call.portalId(), NOTES, note);
        store.update(call.portalId(), RequestsHandler.REQUESTS, request.get("id").getAsString(), Json.obj("has_notes", true));
        HistoryHandler.record(store, call.portalId(), RequestsHandler.REQUESTS, request.get("id").getAsString(), user, "note_add",
                null, Json.obj("note", Json.string(note, "description", "")));
        call.send(Json.v3("request_note", Json.publicObject(created)));
    }

    private JsonObject note(Call call) {
        call.user();
        JsonObject n = store.get(call.portalId(), NOTES, call.var("nid"));
        String module = call.var("module") != null ? call.var("module") : RequestsHandler.REQUESTS;
        if (n == null || !call.var("id").equals(Json.string(n, "_item", null))
                || !module.equals(Json.string(n, "_module", null))) {
            throw ApiError.notFound("Note " + call.var("nid"));
        }
        return n;
    }

    private void editNote(Call call) throws IOException {
        JsonObject n = note(call);
        JsonObject patch = Json.object(call.inputData(), "request_note");
        if (patch == null) throw ApiError.badRequest("input_data.request_note is required");
        JsonObject updated = store.update(call.portalId(), NOTES, n.get("id").getAsString(), patch.deepCopy());
        call.send(Json.v3("request_note", Json.publicObject(updated)));
    }

    private void noteLinks(Call call) throws IOException {
        JsonObject n = note(call);
        boolean own = call.user().get("id").getAsString().equals(Json.string(Json.object(n, "created_by"), "id", null));
        JsonArray links = new JsonArray();
        if (own) {
            links.add(Json.obj("name", "edit", "method", "put", "href", ""));
            links.add(Json.obj("name", "delete", "method", "delete", "href", ""));
        }
        JsonObject body = Json.obj("id", n.get("id").getAsString());
        body.add("links", links);
        call.send(Json.v3("_links", body));
    }

    private void deleteNote(Call call) throws IOException {
        String module = call.path.contains("/changes/") ? "changes" : RequestsHandler.REQUESTS;
        call.user();
        JsonObject n = store.get(call.portalId(), NOTES, call.var("nid"));
        if (n == null || !call.var("id").equals(Json.string(n, "_item", null)) || !module.equals(Json.string(n, "_module", null))) {
            throw ApiError.notFound("Note " + call.var("nid"));
        }
        store.delete(call.portalId(), NOTES, n.get("id").getAsString());
        JsonObject status = Json.successStatus();
        status.add("messages", Json.arr(Json.obj("status_code", 2000, "type", "success", "message", "Note deleted")));
        JsonObject body = new JsonObject();
        body.add("response_status", status);
        call.send(body);
    }

    private void addNotification(Call call) throws IOException {
        JsonObject user = call.user();
        String module = call.var("module");
        owner(call, module);
        JsonObject input = Json.object(call.inputData(), "notification");
        if (input == null) throw ApiError.badRequest("input_data.notification is required");
        JsonObject record = input.deepCopy();
        record.add("created_by", userRef(user));
        record.add("created_time", RequestsHandler.now());
        record.addProperty("_module", module);
        record.addProperty("_item", call.var("id"));
        JsonObject created = store.create(call.portalId(), NOTIFICATIONS, record);
        HistoryHandler.record(store, call.portalId(), module, call.var("id"), user, "notification_add",
                null, Json.obj("subject", Json.string(record, "subject", "")));
        call.send(Json.v3("notification", Json.publicObject(created)));
    }

    private void conversations(Call call) throws IOException {
        call.user();
        String module = call.var("module");
        owner(call, module);
        String item = call.var("id");
        List<JsonObject> rows = new ArrayList<>();
        for (String kind : new String[]{NOTES, NOTIFICATIONS}) {
            for (JsonObject r : store.find(call.portalId(), kind,
                    x -> module.equals(Json.string(x, "_module", null)) && item.equals(Json.string(x, "_item", null)))) {
                JsonObject c = Json.obj("id", r.get("id").getAsString(), "type", kind.equals(NOTES) ? "NOTES" : Json.string(r, "type", "CONVERSATION"),
                        "created_by", r.get("created_by"), "created_time", r.get("created_time"),
                        "show_to_requester", Json.bool(r, "show_to_requester", Json.bool(r, "is_public", false)),
                        "number_of_attachments", 0);
                if (r.has("subject")) c.add("subject", r.get("subject"));
                if (r.has("description")) c.add("description", r.get("description"));
                rows.add(c);
            }
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(Json.string(Json.object(b, "created_time"), "value", "0")),
                Long.parseLong(Json.string(Json.object(a, "created_time"), "value", "0"))));
        call.sendPage("conversations", rows, 100);
    }
}
