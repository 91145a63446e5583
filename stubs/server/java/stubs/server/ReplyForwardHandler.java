// Stand-in for the help-desk server: what the reply, forward and resend screens and the conversation
// list read of a request's notifications (kept by ConversationsHandler in "notifications"), and the
// portal's reply templates ("reply_templates", seeded by Seed.seedReqb).
//   GET    /reply_templates                                   list (input_data.list_info) -> {reply_templates, list_info}
//   GET    /requests/{id}/notifications/_get_notification_content
//          input_data {type: reply|reply_all, template: {id}} -> {"notification"}: the reply drafted from the
//          request (subject, requester as To, E-mail(s) To Notify as Cc on reply all) and the template's content
//   GET    /requests/{id}/notifications/{nid}/_get_notification_content   the notification to forward or resend;
//          with input_data type reply|reply_all the reply to it (sender as To; reply all: its other recipients as Cc)
//   GET    /{module}/{id}/notifications/{nid}                {"notification"} with the attachments it was posted with; .../_links -> its actions
//   DELETE /{module}/{id}/notifications/{nid}
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

public final class ReplyForwardHandler implements ModuleHandler {

    static final String TEMPLATES = "reply_templates";

    private final Store store;

    public ReplyForwardHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String item = "/app/{portal}/api/v3/{module}/{id}/notifications/{nid}";
        router.route("GET", "/app/{portal}/api/v3/reply_templates",
                call -> call.sendPage(TEMPLATES, store.list(call.portalId(), TEMPLATES), 10));
        router.route("GET", "/app/{portal}/api/v3/requests/{id}/notifications/_get_notification_content", this::reply);
        router.route("GET", "/app/{portal}/api/v3/requests/{id}/notifications/{nid}/_get_notification_content",
                this::notificationContent);
        router.route("GET", item, call -> call.send(Json.v3("notification", detail(call, notification(call)))));
        router.route("GET", item + "/_links", this::links);
        router.route("DELETE", item, this::delete);
    }

    private JsonObject request(Call call) {
        call.user();
        JsonObject r = store.get(call.portalId(), RequestsHandler.REQUESTS, call.var("id"));
        if (r == null) throw ApiError.notFound("Request " + call.var("id"));
        return r;
    }

    JsonObject notification(Call call) {
        call.user();
        String module = call.var("module") != null ? call.var("module") : RequestsHandler.REQUESTS;
        JsonObject n = store.get(call.portalId(), ConversationsHandler.NOTIFICATIONS, call.var("nid"));
        if (n == null || !call.var("id").equals(Json.string(n, "_item", null)) || !module.equals(Json.string(n, "_module", null))) {
            throw ApiError.notFound("Notification " + call.var("nid"));
        }
        return n;
    }

    /** The reply the request's requester gets: its subject, the template's text above the request's description. */
    private void reply(Call call) throws IOException {
        JsonObject request = request(call);
        JsonObject input = call.inputData();
        boolean replyAll = "reply_all".equals(Json.string(input, "type", "reply"));
        String templateId = Json.string(Json.object(input, "template"), "id", null);
        JsonObject template = templateId == null ? null : store.get(call.portalId(), TEMPLATES, templateId);
        if (templateId != null && template == null) throw ApiError.notFound("Reply template " + templateId);
        JsonArray to = new JsonArray();
        String requester = Json.string(Json.object(request, "requester"), "email_id", "");
        if (!requester.isEmpty()) to.add(requester);
        JsonArray cc = new JsonArray();
        if (replyAll) {
            for (String mail : Json.string(request, "email_ids_to_notify", "").split(",")) {
                if (!mail.isBlank()) cc.add(mail.trim());
            }
        }
        JsonObject user = call.user();
        String text = template == null ? "" : Json.string(template, "content", "");
        JsonObject n = Json.obj(
                "id", template == null ? request.get("id").getAsString() : templateId,
                "name", template == null ? "" : Json.string(template, "name", ""),
                "is_default", template != null && Json.bool(template, "is_default", false),
                "inactive", false,
                "subject", "Re: [Request ID :##" + Json.string(request, "display_id", "") + "##] : " + Json.string(request, "subject", ""),
                "content", text + "<br><blockquote>" + Json.string(request, "description", "") + "</blockquote>",
                "from", Json.obj("sender_email_id", Json.string(user, "email_id", ""), "sender_name", Json.string(user, "name", "")),
                "has_attachments", false, "attachments", new JsonArray(), "is_public", true);
        n.add("to", to);
        n.add("cc", cc);
        n.add("bcc", new JsonArray());
        call.send(Json.v3("notification", n));
    }

    /**
     * input_data {type: reply|reply_all, template}: the reply to this notification (to its sender, or to its
     * recipients when the user sent it; reply all copies its other recipients); otherwise (forward, resend) the
     * notification as it was sent.
     */
    private void notificationContent(Call call) throws IOException {
        JsonObject n = notification(call);
        JsonObject input = call.inputData();
        String type = Json.string(input, "type", "");
        if (!type.equals("reply") && !type.equals("reply_all")) {
            call.send(Json.v3("notification", content(n)));
            return;
        }
        JsonObject user = call.user();
        String me = Json.string(user, "email_id", "");
        JsonObject by = Json.object(n, "created_by");
        String sender = Json.string(by, "email_id", "");
        boolean own = user.get("id").getAsString().equals(Json.string(by, "id", null));
        JsonArray to = own || sender.isEmpty() ? list(n.get("to")) : Json.arr(sender);
        JsonArray cc = new JsonArray();
        if (type.equals("reply_all")) {
            JsonArray others = list(n.get("to")).deepCopy();
            others.addAll(list(n.get("cc")));
            for (JsonElement mail : others) {
                if (!to.contains(mail) && !cc.contains(mail) && !mail.getAsString().equalsIgnoreCase(me)) cc.add(mail);
            }
        }
        String templateId = Json.string(Json.object(input, "template"), "id", null);
        JsonObject template = templateId == null ? null : store.get(call.portalId(), TEMPLATES, templateId);
        String subject = Json.string(n, "subject", "");
        JsonObject c = content(n);
        c.addProperty("subject", subject.startsWith("Re:") ? subject : "Re: " + subject);
        c.addProperty("content", (template == null ? "" : Json.string(template, "content", "")) + "<br><blockquote>" + Json.string(n, "description", "") + "</blockquote>");
        c.add("to", to);
        c.add("cc", cc);
        c.add("bcc", new JsonArray());
        call.send(Json.v3("notification", c));
    }

    /** A sent notification as the forward and resend screens start from it. */
    private static JsonObject content(JsonObject n) {
        JsonObject c = Json.obj("id", n.get("id").getAsString(), "subject", Json.string(n, "subject", ""),
                "content", Json.string(n, "description", ""), "type", Json.string(n, "type", "CONVERSATION"),
                "has_attachments", false, "attachments", new JsonArray(), "is_public", Json.bool(n, "is_public", false),
                "from", Json.obj("sender_email_id", Json.string(Json.object(n, "created_by"), "email_id", ""),
                        "sender_name", Json.string(Json.object(n, "created_by"), "name", "")));
        for (String key : new String[]{"to", "cc", "bcc"}) c.add(key, list(n.get(key)));
        return c;
    }

    private JsonObject detail(Call call, JsonObject n) {
        JsonObject parent = store.get(call.portalId(), call.var("module"), call.var("id"));
        JsonArray attachments = list(n.get("attachments"));
        JsonObject d = Json.obj("id", n.get("id").getAsString(), "subject", Json.string(n, "subject", ""),
                "description", Json.string(n, "description", ""), "type", Json.string(n, "type", "CONVERSATION"),
                "is_public", Json.bool(n, "is_public", false), "has_attachments", attachments.size() > 0, "attachments", attachments,
                "messageid", n.get("id").getAsString(), "recipent", "", "time", n.get("created_time"),
                "sender", n.get("created_by"),
                "request", Json.obj("id", call.var("id"), "display_id", parent == null ? "" : Json.string(parent, "display_id", ""),
                        "subject", parent == null ? "" : Json.string(parent, "subject", Json.string(parent, "title", ""))));
        for (String key : new String[]{"to", "cc", "bcc"}) d.add(key, list(n.get(key)));
        return d;
    }

    /** Replies and forwards may be answered and passed on; what the user sent may be sent again and deleted. */
    private void links(Call call) throws IOException {
        JsonObject n = notification(call);
        boolean own = call.user().get("id").getAsString().equals(Json.string(Json.object(n, "created_by"), "id", null));
        JsonArray links = new JsonArray();
        for (String name : new String[]{"reply", "reply_all", "forward"}) links.add(Json.obj("name", name, "method", "post", "href", ""));
        if (own) {
            links.add(Json.obj("name", "resend", "method", "post", "href", ""));
            links.add(Json.obj("name", "delete", "method", "delete", "href", ""));
        }
        JsonObject body = Json.obj("id", n.get("id").getAsString());
        body.add("links", links);
        call.send(Json.v3("_links", body));
    }

    private void delete(Call call) throws IOException {
        JsonObject n = notification(call);
        store.delete(call.portalId(), ConversationsHandler.NOTIFICATIONS, n.get("id").getAsString());
        HistoryHandler.record(store, call.portalId(), call.var("module"), call.var("id"), call.user(), "notification_delete",
                Json.obj("subject", Json.string(n, "subject", "")), null);
        call.sendDone();
    }

    /** A recipient list as the app sends it: an array, or one comma-separated string. */
    private static JsonArray list(JsonElement e) {
        if (e == null || e.isJsonNull()) return new JsonArray();
        if (e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        for (String s : e.getAsString().split(",")) if (!s.isBlank()) a.add(s.trim());
        return a;
    }
}
