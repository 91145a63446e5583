// Stand-in for the help-desk server: one technician of the portal, as the request list's filter
// sheet reads it for its "my groups" section (RequestFiltersApiHandler -> TechnicianResponse).
//   GET /technicians/{id}   {"technician": {id, name, email_id, groups: [{id, name}]}}: the groups
//                           ("groups" collection, members under "technicians") that hold the user
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

public final class TechnicianHandler implements ModuleHandler {

    private final Store store;

    public TechnicianHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/technicians/{id}", this::technician);
    }

    private void technician(Call call) throws IOException {
        call.user();
        String portalId = call.portalId();
        String id = call.var("id");
        JsonObject user = store.get(portalId, "users", id);
        if (user == null || !Json.bool(user, "is_technician", false)) throw ApiError.notFound("Technician " + id);
        JsonArray groups = new JsonArray();
        for (JsonObject g : store.list(portalId, ShareHandler.GROUPS)) {
            JsonArray members = g.getAsJsonArray("technicians");
            if (members != null && members.contains(new JsonPrimitive(id))) {
                groups.add(Json.obj("id", g.get("id").getAsString(), "name", Json.string(g, "name", ""), "deleted", false));
            }
        }
        JsonObject technician = Json.obj("id", id, "name", Json.string(user, "name", ""),
                "email_id", Json.string(user, "email_id", ""));
        technician.add("groups", groups);
        call.send(Json.v3("technician", technician));
    }
}
