// Stand-in for the help-desk server: what the add-request form loads with its template. The pick
// lists live in the portal's collections ("priorities", "impacts", "urgencies", "levels", "modes",
// "request_types", seeded by Seed.seedReqb; statuses as RequestsHandler keeps them; service
// categories as TemplatesHandler keeps them); the priority matrix ("priority_matrices") maps an
// impact and urgency to a priority.
//   GET /requests/_allowed_values_for_fields   {"allowed_values": {status, priority, impact, urgency, level, mode,
//                                              request_type, service_category, udf_fields, onhold_scheduler}}
//   GET /priority_matrices                     list (input_data.list_info) -> {priority_matrices, list_info}
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

public final class AddRequestFormHandler implements ModuleHandler {

    static final String[] LISTS = {"priorities", "impacts", "urgencies", "levels", "modes", "request_types"};
    static final String MATRICES = "priority_matrices";

    private final Store store;

    public AddRequestFormHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/requests/_allowed_values_for_fields", this::allowedValues);
        router.route("GET", "/app/{portal}/api/v3/priority_matrices",
                call -> call.sendPage(MATRICES, store.list(call.portalId(), MATRICES), 100));
    }

    private JsonArray list(String portalId, String name) {
        return Json.publicArray(store.list(portalId, name));
    }

    void allowedValues(Call call) throws IOException {
        call.user();
        String portalId = call.portalId();
        JsonArray statuses = new JsonArray();
        for (String s : new String[]{"Open", "On Hold", "Resolved", "Closed"}) statuses.add(RequestsHandler.status(s));
        JsonObject values = new JsonObject();
        values.add("status", statuses);
        values.add("priority", list(portalId, "priorities"));
        values.add("impact", list(portalId, "impacts"));
        values.add("urgency", list(portalId, "urgencies"));
        values.add("level", list(portalId, "levels"));
        values.add("mode", list(portalId, "modes"));
        values.add("request_type", list(portalId, "request_types"));
        values.add("service_category", list(portalId, TemplatesHandler.CATEGORIES));
        values.add("udf_fields", new JsonObject());
        values.add("onhold_scheduler", Json.obj("change_to_status", statuses));
        call.send(Json.v3("allowed_values", values));
    }
}
