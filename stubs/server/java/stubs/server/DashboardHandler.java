// Stand-in for the help-desk server: the dashboard's widgets, computed from the requests, tasks and
// approvals the other handlers store. A portal starts with one dashboard ("dashboards", named Requests) holding the
// SLA-violated requests widget ("dashboard_widgets", _dashboard its dashboard) and with the task
// module's pending tasks view in RequestsHandler's "list_view_filters".
//   GET /requests/_total_count_for_filters   the request views' counts {total_count_for_filters:
//                                            [{id (the view's internal name), name, internal_name, count}]}
//   GET /requests/summary?ids                {summary:[{id, pending_clarification_count}]}: the request's
//                                            approvals in status Pending Clarification; one response_status an id
//   GET /dashboards/{did}/widgets/{wid}/_widget_data   {widget: {widgetId, widgetName, title, type,
//                                            chart_series, entity_path, dataSet:[{label, value}]}}:
//                                            open requests past their first-response / resolution due time
// Served elsewhere and used by the dashboard: /requests/_total_count (RequestsHandler), /tasks and
// /tasks/_total_count (TasksHandler, which keeps to the pending tasks view), /list_view_filters.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.function.Predicate;

public final class DashboardHandler implements ModuleHandler {

    static final String DASHBOARDS = "dashboards";
    static final String WIDGETS = "dashboard_widgets";
    static final String PENDING_TASKS_VIEW = "sdp.tasks.globle.PendingTasks";
    static final String SLA_VIOLATED = "SLAViolatedRequests";

    private final Store store;

    public DashboardHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String api = "/app/{portal}/api/v3";
        router.route("GET", api + "/requests/_total_count_for_filters", this::filterCounts);
        router.route("GET", api + "/requests/summary", this::summary);
        router.route("GET", api + "/dashboards/{did}/widgets/{wid}/_widget_data", this::widgetData);
    }

    /** What every portal starts with: the help-desk dashboard with its SLA widget, the pending tasks view. */
    static void seed(Store store, String portalId) {
        JsonObject dashboard = store.create(portalId, DASHBOARDS, Json.obj("name", "Requests",
                "display_name", "Help Desk", "description", "Requests needing attention"));
        store.create(portalId, WIDGETS, Json.obj("name", SLA_VIOLATED, "display_name", "SLA Violated Requests",
                "description", "Open requests past their due time", "_dashboard", dashboard.get("id").getAsString()));
        store.create(portalId, RequestsHandler.VIEWS, Json.obj("name", PENDING_TASKS_VIEW, "internal_name", PENDING_TASKS_VIEW,
                "is_public", true, "for_requester", false, "view_type", "list",
                "filter_module", Json.obj("name", "task", "api_plural_name", TasksHandler.TASKS)));
    }

    /** The SLA-violated widget of a portal: {"id", "name", "display_name", "_dashboard"} (for tests). */
    public static JsonObject slaViolatedWidget(Store store, String portalId) {
        List<JsonObject> found = store.find(portalId, WIDGETS, w -> SLA_VIOLATED.equals(Json.string(w, "name", null)));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Whether a list_info.filter_by names the pending tasks view (by id or name). */
    static boolean isPendingTasksView(Store store, String portalId, JsonObject filterBy) {
        String id = Json.string(filterBy, "id", null);
        JsonObject view = id == null ? null : store.get(portalId, RequestsHandler.VIEWS, id);
        String name = view != null ? Json.string(view, "internal_name", null) : Json.string(filterBy, "name", null);
        return PENDING_TASKS_VIEW.equals(name);
    }

    private void filterCounts(Call call) throws IOException {
        String portalId = call.portalId();
        String me = call.user().get("id").getAsString();
        List<JsonObject> requests = store.list(portalId, RequestsHandler.REQUESTS);
        JsonArray counts = new JsonArray();
        for (JsonObject view : store.list(portalId, RequestsHandler.VIEWS)) {
            if (!"request".equals(Json.string(Json.object(view, "filter_module"), "name", null))) continue;
            String internal = Json.string(view, "internal_name", "");
            long count = requests.stream().filter(r -> RequestsHandler.inView(r, internal, me, false)).count();
            counts.add(Json.obj("id", internal.isEmpty() ? view.get("id").getAsString() : internal,
                    "name", Json.string(view, "name", ""), "internal_name", internal, "count", count));
        }
        call.send(Json.v3("total_count_for_filters", counts));
    }

    private void summary(Call call) throws IOException {
        String portalId = call.portalId();
        call.user();
        JsonArray statuses = new JsonArray();
        JsonArray summary = new JsonArray();
        for (String id : call.ids()) {
            JsonObject status;
            if (store.get(portalId, RequestsHandler.REQUESTS, id) == null) {
                status = Json.failedStatus(4007, "Request not found");
            } else {
                status = Json.successStatus();
                int pending = store.find(portalId, "approvals", a -> RequestsHandler.REQUESTS.equals(Json.string(a, "_module", null))
                        && id.equals(Json.string(a, "_parent", null))
                        && "Pending Clarification".equals(Json.string(Json.object(a, "status"), "name", ""))).size();
                summary.add(Json.obj("id", id, "pending_clarification_count", pending));
            }
            status.addProperty("id", id);
            statuses.add(status);
        }
        JsonObject body = new JsonObject();
        body.add("response_status", statuses);
        body.add("summary", summary);
        call.send(body);
    }

    private void widgetData(Call call) throws IOException {
        String portalId = call.portalId();
        call.user();
        JsonObject widget = store.get(portalId, WIDGETS, call.var("wid"));
        if (widget == null || !call.var("did").equals(Json.string(widget, "_dashboard", null))) {
            throw ApiError.notFound("Widget " + call.var("wid"));
        }
        long now = System.currentTimeMillis();
        List<JsonObject> open = store.find(portalId, RequestsHandler.REQUESTS, r -> RequestsHandler.inView(r,
                "sdp.requests.viewrequest.openrequests", "", false));
        JsonArray dataSet = new JsonArray();
        dataSet.add(violated("Response Time Violated", open,
                r -> Json.bool(r, "is_first_response_overdue", false)
                        || (Json.path(r, "responded_time") == null && past(r, "first_response_due_by_time", now))));
        dataSet.add(violated("Resolution Time Violated", open,
                r -> Json.bool(r, "is_overdue", false) || past(r, "due_by_time", now)));
        call.send(Json.v3("widget", Json.obj("widgetId", Long.parseLong(widget.get("id").getAsString()),
                "widgetName", Json.string(widget, "name", ""), "title", Json.string(widget, "display_name", ""),
                "type", "pie", "chart_series", "single", "entity_path", RequestsHandler.REQUESTS, "dataSet", dataSet)));
    }

    /** One slice: its label and the count of open requests that match. */
    private static JsonObject violated(String label, List<JsonObject> open, Predicate<JsonObject> test) {
        return Json.obj("label", label, "value", Long.toString(open.stream().filter(test).count()));
    }

    private static boolean past(JsonObject r, String key, long now) {
        String value = Json.string(Json.object(r, key), "value", null);
        try {
            return value != null && Long.parseLong(value) < now;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
