// Stand-in for the help-desk server: the signed-in user's push notifications (the bell on the
// dashboard and the notification list). They live in the portal's "push_notifications" collection,
// each with _user (the id of the user it was sent to); a fresh server holds none, so a test or a
// shell session adds them with add(...).
//   GET    /push_notifications/summary            {push_notification_summary: {total_count, unread_count}} (as text)
//   GET    /push_notifications                    the user's, with input_data.list_info -> {push_notifications, list_info}
//   PUT    /push_notifications/_mark_as_read      marks all of the user's read
//   PUT    /push_notifications/{id}/_mark_as_read marks one read
//   DELETE /push_notifications/{id}               deletes one
//   DELETE /push_notifications/_delete_read       deletes the user's read ones
package stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

public final class NotificationsHandler implements ModuleHandler {

    static final String PUSH_NOTIFICATIONS = "push_notifications";

    private final Store store;

    public NotificationsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String base = "/app/{portal}/api/v3/push_notifications";
        router.route("GET", base + "/summary", this::summary);
        router.route("GET", base, call -> call.sendPage(PUSH_NOTIFICATIONS, mine(call), 100));
        router.route("PUT", base + "/_mark_as_read", call -> mine(call).forEach(n -> markRead(call, n)));
        router.route("PUT", base + "/{id}/_mark_as_read", call -> markRead(call, one(call)));
        router.route("DELETE", base + "/{id}", call -> store.delete(call.portalId(), PUSH_NOTIFICATIONS, one(call).get("id").getAsString()));
        router.route("DELETE", base + "/_delete_read", call -> mine(call).stream().filter(n -> Json.bool(n, "is_viewed", false))
                .forEach(n -> store.delete(call.portalId(), PUSH_NOTIFICATIONS, n.get("id").getAsString())));
    }

    /**
     * Adds an unread notification for the user of that account about an item of a module, named as the app
     * routes it ("Requests", "change", "task", "Announcement"); returns its record.
     */
    public static JsonObject add(Store store, String portalId, String account, String moduleName, String itemId, String description) {
        JsonObject to = store.user(portalId, account);
        return store.create(portalId, PUSH_NOTIFICATIONS, Json.obj("_user", to.get("id").getAsString(),
                "description", description, "is_viewed", false, "module_id", itemId, "module_name", moduleName,
                "notification_type", "notify_" + moduleName.toLowerCase(java.util.Locale.ROOT),
                "entity", Json.obj("id", itemId, "name", moduleName, "display_name", moduleName),
                "sent_time", RequestsHandler.now(),
                "user", Json.obj("id", to.get("id").getAsString(), "name", Json.string(to, "name", ""))));
    }

    private List<JsonObject> mine(Call call) {
        String me = call.user().get("id").getAsString();
        return store.find(call.portalId(), PUSH_NOTIFICATIONS, n -> me.equals(Json.string(n, "_user", null)));
    }

    private JsonObject one(Call call) {
        String me = call.user().get("id").getAsString();
        JsonObject n = store.get(call.portalId(), PUSH_NOTIFICATIONS, call.var("id"));
        if (n == null || !me.equals(Json.string(n, "_user", null))) throw ApiError.notFound("Notification " + call.var("id"));
        return n;
    }

    private void markRead(Call call, JsonObject n) {
        store.update(call.portalId(), PUSH_NOTIFICATIONS, n.get("id").getAsString(), Json.obj("is_viewed", true));
    }

    private void summary(Call call) throws IOException {
        List<JsonObject> mine = mine(call);
        long unread = mine.stream().filter(n -> !Json.bool(n, "is_viewed", false)).count();
        call.send(Json.v3("push_notification_summary", Json.obj("total_count", String.valueOf(mine.size()),
                "unread_count", String.valueOf(unread))));
    }
}
