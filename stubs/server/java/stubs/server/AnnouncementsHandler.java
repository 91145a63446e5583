// Stand-in for the help-desk server: announcements, which the app only reads. They live in the
// portal's "announcements" collection (AnnouncementDetailResponse.Announcement's shape); a fresh
// server holds none, so a test or a shell session adds them with add(...).
//   GET /announcements                       list (input_data.list_info paging) -> {announcements, list_info}
//   GET /announcements/{id}                  {"announcement"}
//   GET /announcements/{id}/attachments      {"attachments", list_info} of that announcement
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AnnouncementsHandler implements ModuleHandler {

    static final String ANNOUNCEMENTS = "announcements";

    private final Store store;

    public AnnouncementsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String base = "/app/{portal}/api/v3/announcements";
        router.route("GET", base, this::list);
        router.route("GET", base + "/{id}", call -> call.send(Json.v3("announcement", Json.publicObject(one(call)))));
        router.route("GET", base + "/{id}/attachments", this::attachments);
    }

    /** Adds an announcement by the portal's first user, shown from now on; returns its record. */
    public static JsonObject add(Store store, String portalId, String title, String description) {
        JsonObject by = store.list(portalId, "users").isEmpty() ? Json.obj("name", "Administrator")
                : Json.obj("id", store.list(portalId, "users").get(0).get("id").getAsString(),
                "name", Json.string(store.list(portalId, "users").get(0), "name", ""));
        JsonObject now = RequestsHandler.now();
        return store.create(portalId, ANNOUNCEMENTS, Json.obj("title", title, "description", description,
                "created_by", by, "created_date", now, "from_date", now, "is_deleted", false,
                "show_to_requester", true, "attachments", new JsonArray()));
    }

    private void list(Call call) throws IOException {
        call.user();
        List<JsonObject> rows = store.find(call.portalId(), ANNOUNCEMENTS, a -> !Json.bool(a, "is_deleted", false));
        call.sendPage(ANNOUNCEMENTS, rows, 20);
    }

    private JsonObject one(Call call) {
        call.user();
        JsonObject a = store.get(call.portalId(), ANNOUNCEMENTS, call.var("id"));
        if (a == null) throw ApiError.notFound("Announcement " + call.var("id"));
        return a;
    }

    private void attachments(Call call) throws IOException {
        JsonElement attached = one(call).get("attachments");
        List<JsonObject> rows = new ArrayList<>();
        if (attached != null && attached.isJsonArray()) {
            for (JsonElement e : attached.getAsJsonArray()) rows.add(e.getAsJsonObject());
        }
        call.sendPage("attachments", rows, 100);
    }
}
