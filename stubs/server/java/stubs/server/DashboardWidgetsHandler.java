// Stand-in for the help-desk server: the portal's dashboards and the widgets each holds, from the
// "dashboards" and "dashboard_widgets" collections (DashboardHandler seeds them; a widget's
// "_dashboard" names its dashboard). DashboardHandler serves each widget's data.
//   GET /dashboards                        {dashboards:[{id, name, display_name, description, created_by}], list_info}
//   GET /dashboards/{did}/widgets          {widgets:[{id, name, display_name, description, created_by}], list_info};
//                                          404 for a dashboard the portal does not have
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

public final class DashboardWidgetsHandler implements ModuleHandler {

    private final Store store;

    public DashboardWidgetsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String api = "/app/{portal}/api/v3";
        router.route("GET", api + "/dashboards", this::dashboards);
        router.route("GET", api + "/dashboards/{did}/widgets", this::widgets);
    }

    private void dashboards(Call call) throws IOException {
        JsonObject user = call.user();
        send(call, "dashboards", store.list(call.portalId(), DashboardHandler.DASHBOARDS), user);
    }

    private void widgets(Call call) throws IOException {
        String portalId = call.portalId();
        JsonObject user = call.user();
        String dashboardId = call.var("did");
        if (store.get(portalId, DashboardHandler.DASHBOARDS, dashboardId) == null) {
            throw ApiError.notFound("Dashboard " + dashboardId);
        }
        send(call, "widgets", store.find(portalId, DashboardHandler.WIDGETS,
                w -> dashboardId.equals(Json.string(w, "_dashboard", null))), user);
    }

    /** The rows as the app reads them: their public keys, created by the signed-in user when they name no creator. */
    private static void send(Call call, String key, List<JsonObject> rows, JsonObject user) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject item = Json.publicObject(row);
            if (!item.has("created_by")) {
                item.add("created_by", Json.obj("id", user.get("id").getAsString(), "name", Json.string(user, "name", "")));
            }
            out.add(item);
        }
        JsonObject body = Json.v3(key, out);
        body.add("list_info", Json.obj("has_more_rows", false, "row_count", out.size(), "start_index", 1));
        call.send(body);
    }
}
