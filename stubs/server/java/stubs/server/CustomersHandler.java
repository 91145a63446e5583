// Stand-in for the help-desk server: serves the customers of an MSP portal (the customer chooser):
//   GET /app/{portal}/api/v3/customers?input_data={"list_info":{start_index, row_count, sort_fields,
//       filter_by, fields_required, search_criteria}} -> {"customers":[...], "list_info":{...},
//       "response_status":{...}} (msp/CustomersListResponse);
//   GET /app/{portal}/api/v3/customers/{id} -> {"customer":{...}, "response_status":{...}}
//       (msp/CustomerDetailsResponse).
// filter_by "all" lists deleted customers too; any other filter only those not deleted.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

/**
 * Registers two GET routes that answer only for portals whose is_msp flag is true and otherwise
 * fail with a bad request; the list keeps customers without a deleted_time unless filter_by is
 * "all", then pages them through ListQuery with 50.
 */
public final class CustomersHandler implements ModuleHandler {

    private final Store store;

    public CustomersHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/customers", this::list);
        router.route("GET", "/app/{portal}/api/v3/customers/{id}", this::details);
    }

    private String mspPortalId(Call call) {
        JsonObject portal = call.portal();
        if (!Json.bool(portal, "is_msp", false)) throw ApiError.badRequest("The portal has no customers");
        call.user();
        return portal.get("id").getAsString();
    }

    private void list(Call call) throws IOException {
        String portalId = mspPortalId(call);
        JsonObject listInfo = call.listInfo();
        JsonElement filterBy = listInfo == null ? null : listInfo.get("filter_by");
        boolean all = filterBy != null && filterBy.isJsonPrimitive() && "all".equalsIgnoreCase(filterBy.getAsString());
        List<JsonObject> rows = store.find(portalId, "customers",
                c -> all || c.get("deleted_time") == null || c.get("deleted_time").isJsonNull());
        ListQuery.Page page = ListQuery.apply(rows, listInfo, 50);
        JsonObject body = new JsonObject();
        body.add("customers", page.publicRows());
        body.add("list_info", page.listInfo());
        body.add("response_status", Json.successStatus());
        call.send(body);
    }

    private void details(Call call) throws IOException {
        JsonObject c = store.get(mspPortalId(call), "customers", call.var("id"));
        if (c == null) throw ApiError.notFound("Customer " + call.var("id"));
        call.send(Json.v3("customer", Json.publicObject(c)));
    }
}
