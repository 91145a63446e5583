// Stand-in for the help-desk server: the request list's bulk and quick actions that RequestsHandler does
// not serve (the list's selection menu in DashboardActivity calls them through RequestActionsViewModel;
// a row's status chooser and its comment dialog read the statuses and closure codes).
//   GET    /requests/status                     the request statuses -> {"status":[...], list_info}
//   GET    /requests/closure_code               the portal's closure codes ("request_closure_codes")
//   GET    /requests/customer                   the customers a request can be moved to (MSP portal's
//                                               customers not deleted; list_info search) -> {"customers"}
//   DELETE /requests/_move_to_trash?ids=a,b     each request goes to the trash (is_trashed), one
//                                               response_status a request (RequestBulkDeleteResponse)
//   PUT    /requests/{id}/_merge_requests       input_data.merge_requests [{id}]: those requests are
//                                               merged into {id} (they leave the store; the parent's
//                                               history records each) -> {"response_status"{id, messages}}
//   PUT    /requests/_change_customer?ids=a,b   input_data.change_customer {customer {id}, department {id}}:
//                                               each request gets that customer (and department)
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class RequestListActionsHandler implements ModuleHandler {

    static final String CLOSURE_CODES = "request_closure_codes";

    private final Store store;
    private final RequestsHandler requests;

    public RequestListActionsHandler(Store store) {
        this.store = store;
        this.requests = new RequestsHandler(store);
    }

    @Override
    public void register(Router router) {
        String base = "/app/{portal}/api/v3/requests";
        router.route("DELETE", base + "/_move_to_trash", call -> requests.bulk(call, r -> Json.obj("is_trashed", true)));
        router.route("PUT", base + "/_change_customer", call -> requests.bulk(call, r -> changeCustomer(call)));
        router.route("PUT", base + "/{id}/_merge_requests", this::merge);
        router.route("GET", base + "/status", call -> {
            call.user();
            List<JsonObject> statuses = new ArrayList<>();
            for (String name : new String[]{"Open", "On Hold", "Resolved", "Closed", "Canceled"}) statuses.add(RequestsHandler.status(name));
            call.sendPage("status", statuses, 100);
        });
        router.route("GET", base + "/customer", call -> {
            call.user();
            call.sendPage("customers", store.find(call.portalId(), "customers",
                    c -> c.get("deleted_time") == null || c.get("deleted_time").isJsonNull()), 50);
        });
        router.route("GET", base + "/closure_code", call -> {
            call.user();
            call.sendPage("closure_code", store.list(call.portalId(), CLOSURE_CODES), 100);
        });
    }

    private JsonObject changeCustomer(Call call) {
        JsonObject change = Json.object(call.inputData(), "change_customer");
        JsonObject customer = Json.object(change, "customer");
        if (customer == null) throw ApiError.badRequest("input_data.change_customer.customer is required");
        JsonObject c = store.get(call.portalId(), "customers", Json.string(customer, "id", ""));
        if (c == null) throw ApiError.notFound("Customer " + Json.string(customer, "id", ""));
        JsonObject patch = Json.obj("customer", Json.obj("id", c.get("id").getAsString(), "name", Json.string(c, "name", "")),
                "last_updated_time", RequestsHandler.now());
        JsonElement department = change.get("department");
        if (department != null) patch.add("department", department);
        return patch;
    }

    private void merge(Call call) throws IOException {
        String portalId = call.portalId();
        JsonObject user = call.user();
        String parentId = call.var("id");
        if (store.get(portalId, RequestsHandler.REQUESTS, parentId) == null) throw ApiError.notFound("Request " + parentId);
        JsonElement children = call.inputData().get("merge_requests");
        if (children == null || !children.isJsonArray() || children.getAsJsonArray().isEmpty()) {
            throw ApiError.badRequest("input_data.merge_requests is required");
        }
        for (JsonElement child : children.getAsJsonArray()) {
            String id = Json.string(child.getAsJsonObject(), "id", "");
            if (id.equals(parentId) || store.get(portalId, RequestsHandler.REQUESTS, id) == null) {
                throw ApiError.badRequest("Request " + id + " cannot be merged");
            }
        }
        for (JsonElement child : children.getAsJsonArray()) {
            String id = child.getAsJsonObject().get("id").getAsString();
            store.delete(portalId, RequestsHandler.REQUESTS, id);
            HistoryHandler.record(store, portalId, RequestsHandler.REQUESTS, parentId, user, "merge", null, Json.obj("merged_request", id));
        }
        JsonObject status = Json.successStatus();
        status.addProperty("id", parentId);
        status.add("messages", Json.arr(Json.obj("status_code", 2000, "type", "success", "message", "Requests merged successfully")));
        JsonObject body = new JsonObject();
        body.add("response_status", status);
        call.send(body);
    }
}
