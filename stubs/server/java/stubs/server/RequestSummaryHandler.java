// Stand-in for the help-desk server: a request's summary, counted from what the store holds for it
// (notes, attachments, tasks and worklogs kept under _module "requests" and _item the request id).
//   GET /requests/{id}/summary   {"request_summary": {..._count, total_worklog_timespent {hours, minutes, value (ms)},
//                                total_worklog_cost (the worklogs' total charges)}} as RequestSummaryResponse reads it
//   GET /requests/{id}/_links    {"_links": {id, links}}: the actions RequestsHandler and RequestActionsHandler serve for it (approval_levels while open or once it has any)
package stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

public final class RequestSummaryHandler implements ModuleHandler {

    private final Store store;

    public RequestSummaryHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/requests/{id}/summary", this::summary);
        router.route("GET", "/app/{portal}/api/v3/requests/{id}/_links", this::links);
    }

    private void summary(Call call) throws IOException {
        String me = call.user().get("id").getAsString();
        String portalId = call.portalId();
        String id = call.var("id");
        if (store.get(portalId, RequestsHandler.REQUESTS, id) == null) throw ApiError.notFound("Request " + id);
        List<JsonObject> timers = of(portalId, WorklogTimersHandler.TIMERS, id);
        boolean myTimer = timers.stream().anyMatch(t -> me.equals(Json.string(Json.object(t, "owner"), "id", null)));
        List<JsonObject> tasks = of(portalId, TasksHandler.TASKS, id);
        int completed = 0;
        for (JsonObject t : tasks) {
            String status = Json.string(Json.object(t, "status"), "name", "");
            if (status.equals("Closed") || status.equals("Completed") || status.equals("Resolved")) completed++;
        }
        int notes = of(portalId, ConversationsHandler.NOTES, id).size();
        List<JsonObject> worklogs = of(portalId, WorklogsHandler.WORKLOGS, id);
        long minutes = 0;
        double cost = 0;
        for (JsonObject w : worklogs) {
            JsonObject spent = Json.object(w, "time_spent");
            if (spent != null) minutes += WorklogsHandler.parse(spent.get("hours")) * 60 + WorklogsHandler.parse(spent.get("minutes"));
            cost += WorklogsHandler.amount(Json.string(Json.object(w, "total_charge"), "value", ""));
        }
        // The approval, draft, linked-request, my-task, purchase-order, reminder, reply and
        // unreplied counts are fixed at zero here, whatever the store holds for the request,
        // whereas the server reports the request's actual counts.
        JsonObject summary = Json.obj("id", id,
                "approval_completed_count", 0, "approval_pending_count", 0,
                "attachment_count", of(portalId, AttachmentsHandler.ATTACHMENTS, id).size(),
                "conversation_count", notes, "note_count", notes, "draft_count", 0, "link_request_count", 0,
                "task_completed_count", completed, "task_pending_count", tasks.size() - completed,
                "my_task_completed_count", 0, "my_task_pending_count", 0, "my_timer_enabled", myTimer,
                "purchase_order_count", 0, "reminder_count", 0, "requester_reply_count", 0,
                "technician_reply_count", 0, "unreplied_count", 0,
                "worklog_count", worklogs.size(), "worklog_timer_count", timers.size(),
                "total_worklog_timespent", Json.obj("hours", Long.toString(minutes / 60), "minutes", Long.toString(minutes % 60),
                        "value", Long.toString(minutes * 60_000)),
                "total_worklog_cost", cost);
        call.send(Json.v3("request_summary", summary));
    }

    private List<JsonObject> of(String portalId, String collection, String requestId) {
        return store.find(portalId, collection, r -> RequestsHandler.REQUESTS.equals(Json.string(r, "_module", null))
                && requestId.equals(Json.string(r, "_item", null)));
    }

    private void links(Call call) throws IOException {
        call.user();
        String id = call.var("id");
        JsonObject r = store.get(call.portalId(), RequestsHandler.REQUESTS, id);
        if (r == null) throw ApiError.notFound("Request " + id);
        String href = "/api/v3/requests/" + id;
        boolean closed = "Closed".equals(Json.string(Json.object(r, "status"), "name", ""));
        com.google.gson.JsonArray links = Json.arr(
                Json.obj("name", "edit", "method", "put", "href", href),
                Json.obj("name", "delete", "method", "delete", "href", href),
                Json.obj("name", "assign", "method", "put", "href", href + "/_assign"),
                Json.obj("name", "pickup", "method", "put", "href", href + "/_pickup"),
                Json.obj("name", closed ? "reopen" : "close", "method", "put", "href", href + (closed ? "/_reopen" : "/_close")),
                Json.obj("name", "move", "method", "post", "href", "/api/v3/moves"),
                Json.obj("name", "history", "method", "get", "href", href + "/_history"),
                Json.obj("name", "associate_tags", "method", "put", "href", href + "/_associate_tags"));
        boolean following = RequestActionsHandler.follows(r, call.user().get("id").getAsString());
        links.add(following ? Json.obj("name", "unfollow", "method", "delete", "href", href + "/follows/_unfollow")
                : Json.obj("name", "follow", "method", "post", "href", href + "/follows/_follow"));
        // An open request can be sent for approval, and one sent for approval offers its levels.
        if (!closed || !store.find(call.portalId(), ApprovalsHandler.LEVELS, l -> RequestsHandler.REQUESTS.equals(Json.string(l, "_module", null))
                && id.equals(Json.string(l, "_parent", null))).isEmpty()) {
            links.add(Json.obj("name", "approval_levels", "method", "get", "href", href + "/approval_levels"));
        }
        // The request's modules (the detail's modules sheet shows a row for each GET link; history and approval levels above).
        for (String module : new String[]{"worklogs", "conversations", "checklists", "resolutions", "tasks"})
            links.add(Json.obj("name", module, "method", "get", "href", href + "/" + module));
        links.add(Json.obj("name", "self", "method", "get", "href", href));
        // The request itself may be changed (PUT /requests/{id}) as its edit link says: the properties screen's edit button.
        links.add(Json.obj("name", "self", "method", "put", "href", href));
        links.add(Json.obj("name", "worklogs", "method", "post", "href", href + "/worklogs"));
        links.add(Json.obj("name", "uploads", "method", "post", "href", href + "/_uploads"));
        links.add(Json.obj("name", "reply_all", "method", "post", "href", href + "/notifications"));
        call.send(Json.v3("_links", Json.obj("id", id, "links", links)));
    }
}
