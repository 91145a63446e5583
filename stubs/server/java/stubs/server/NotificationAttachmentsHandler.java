// Stand-in for the help-desk server: the attachments of one notification of a request, which the
// forward and resend screens read beside the notification itself.
//   GET /requests/{id}/notifications/{nid}/attachments   {"attachments", list_info}: the notification's
//       own "attachments" as it was posted, each resolved to its stored file (AttachmentsHandler's
//       "attachments" collection) where its id or file_id names one
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class NotificationAttachmentsHandler implements ModuleHandler {

    private final Store store;

    public NotificationAttachmentsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/requests/{id}/notifications/{nid}/attachments", call -> {
            JsonObject n = new ReplyForwardHandler(store).notification(call);
            List<JsonObject> rows = new ArrayList<>();
            if (n.has("attachments") && n.get("attachments").isJsonArray()) {
                for (JsonElement e : n.getAsJsonArray("attachments")) {
                    if (!e.isJsonObject()) continue;
                    JsonObject a = e.getAsJsonObject();
                    String id = Json.string(a, "file_id", Json.string(a, "id", null));
                    JsonObject stored = id == null ? null : store.get(call.portalId(), AttachmentsHandler.ATTACHMENTS, id);
                    rows.add(stored != null ? Json.publicObject(stored) : a);
                }
            }
            call.sendPage(AttachmentsHandler.ATTACHMENTS, rows, 100);
        });
    }
}
