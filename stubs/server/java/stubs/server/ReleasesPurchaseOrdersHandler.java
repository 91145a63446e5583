// Stand-in for the help-desk server: releases and purchase orders as an approval shows them. The app
// creates neither; a test or a shell session adds them with addRelease / addVendor / addPurchaseOrder
// (each sent for approval to the given approver e-mails through ApprovalsHandler) and sets the
// organisation with setOrganization.
//   GET /releases/_metainfo                      the release fields the detail screen labels
//   GET /releases/{id}                           {"release"}
//   GET /releases/{id}/template/{template_id}    {"release_template"} (one layout over the release fields)
//   GET /purchase_orders/_metainfo               the purchase order fields
//   GET /purchase_orders/template/{template_id}  {"purchase_template"}: header, vendor, billing, price sections
//   GET /purchase_orders/{id}                    {"purchase_order"} with its items and totals
//   GET /purchase_orders/_get_org_details        {"org_details"} as set by setOrganization
//   GET /purchase_orders/_get_address            {"vendor_address"} of input_data.vendor.id
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

/**
 * Serves releases and purchase orders read-only under /app/{portal}/api/v3, plus static helpers
 * that seed them into the Store, where each is registered for approval through
 * ApprovalsHandler.add. Every route first calls call.user(). The only template id accepted is "1";
 * any other gives not found. Metainfo fields all have display_type "Text". Currency is fixed to
 * one USD object. Display numbers are the module's record count plus one. In addPurchaseOrder,
 * items come as flat name, quantity, unit price triples, so one item of 2 at 5.5 gives amount
 * 11.0. Sub, total and net totals all equal that sum, with discount, taxes and shipping at zero.
 */
public final class ReleasesPurchaseOrdersHandler implements ModuleHandler {

    static final String RELEASES = "releases";
    static final String PURCHASE_ORDERS = "purchase_orders";
    static final String VENDORS = "vendors";
    static final String ORGANIZATION = "organization";
    private static final String TEMPLATE_ID = "1";

    private final Store store;

    public ReleasesPurchaseOrdersHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String api = "/app/{portal}/api/v3";
        router.route("GET", api + "/releases/_metainfo", call -> {
            call.user();
            call.send(Json.obj("metainfo", metaInfo("release", "Release", "title", "Title", "description", "Description",
                    "template", "Template", "workflow", "Workflow", "priority", "Priority", "scheduled_start_time", "Scheduled Start")));
        });
        router.route("GET", api + "/releases/{id}", call -> call.send(Json.v3("release", Json.publicObject(find(call, RELEASES)))));
        router.route("GET", api + "/releases/{id}/template/{template}", call -> {
            find(call, RELEASES);
            template(call);
            JsonArray fields = Json.arr(Json.obj("name", "description"), Json.obj("name", "priority"), Json.obj("name", "scheduled_start_time"));
            call.send(Json.v3("release_template", Json.obj("id", TEMPLATE_ID, "name", "Default Release", "inactive", false,
                    "is_default", true, "is_emergency", false,
                    "workflow", Json.obj("id", "1", "name", "Release Workflow", "allowed_stages_config", "all", "validated", true),
                    "layouts", Json.arr(Json.obj("id", "1", "is_role_layout", false,
                            "sections", Json.arr(Json.obj("name", "Release Details", "fields", fields)))))));
        });
        router.route("GET", api + "/purchase_orders/_metainfo", call -> {
            call.user();
            call.send(Json.obj("metainfo", metaInfo("purchase_order", "Purchase Order", "name", "PO Name", "owner", "Owner",
                    "terms", "Terms", "sub_total", "Sub Total", "total_price", "Total Price")));
        });
        router.route("GET", api + "/purchase_orders/template/{template}", call -> {
            call.user();
            template(call);
            call.send(Json.v3("purchase_template", Json.obj("id", TEMPLATE_ID, "name", "Default PO",
                    "layouts", Json.arr(Json.obj("id", "1", "sections", Json.arr(
                            section("Header", "header", "name", "terms"),
                            section("Vendor Details", "vendor", "vendor"),
                            section("Billing", "billing", "bill_address"),
                            section("Price", "price", "sub_total", "total_price")))))));
        });
        router.route("GET", api + "/purchase_orders/{id}", call -> call.send(Json.v3("purchase_order", Json.publicObject(find(call, PURCHASE_ORDERS)))));
        router.route("GET", api + "/purchase_orders/_get_org_details", call -> {
            call.user();
            JsonObject org = store.document(call.portalId(), ORGANIZATION);
            if (org == null) throw ApiError.notFound("organisation details");
            call.send(Json.v3("org_details", org));
        });
        router.route("GET", api + "/purchase_orders/_get_address", call -> {
            call.user();
            String vendorId = Json.string(Json.object(call.inputData(), "vendor"), "id", null);
            if (vendorId == null) throw ApiError.badRequest("input_data.vendor.id is required");
            JsonObject vendor = store.get(call.portalId(), VENDORS, vendorId);
            if (vendor == null) throw ApiError.notFound("vendor " + vendorId);
            call.send(Json.v3("vendor_address", Json.obj("address", Json.string(vendor, "address", null),
                    "landline", Json.string(vendor, "landline", null), "fax", Json.string(vendor, "fax", null),
                    "first_name", Json.string(vendor, "first_name", null))));
        });
    }

    private JsonObject find(Call call, String module) {
        call.user();
        JsonObject o = store.get(call.portalId(), module, call.var("id"));
        if (o == null) throw ApiError.notFound(module + " " + call.var("id"));
        return o;
    }

    private static void template(Call call) {
        if (!TEMPLATE_ID.equals(call.var("template"))) throw ApiError.notFound("template " + call.var("template"));
    }

    /** A metainfo whose fields are the given key/label pairs. */
    private static JsonObject metaInfo(String entity, String name, String... keyLabels) {
        JsonObject fields = new JsonObject();
        for (int i = 0; i < keyLabels.length; i += 2) {
            fields.add(keyLabels[i], Json.obj("name", keyLabels[i], "display_name", keyLabels[i + 1], "display_type", "Text"));
        }
        return Json.obj("display_key", entity, "display_name", name, "entity", entity, "plural_name", name + "s",
                "is_dynamic", false, "relationship", false, "fields", fields);
    }

    private static JsonObject section(String name, String type, String... fieldNames) {
        JsonArray fields = new JsonArray();
        for (String f : fieldNames) fields.add(Json.obj("name", f, "is_hidden", false));
        return Json.obj("name", name, "section_type", type, "fields", fields);
    }

    private static JsonObject ref(JsonObject user) {
        return Json.obj("id", user.get("id").getAsString(), "name", Json.string(user, "name", ""),
                "is_vip_user", false, "is_technician", Json.bool(user, "is_technician", false));
    }

    /** Sets the portal's organisation as purchase orders show it. */
    public static void setOrganization(Store store, String portalId, String name, String address) {
        store.putDocument(portalId, ORGANIZATION, Json.obj("name", name, "address", address, "location", address,
                "logo_url", "", "currency", Json.obj("id", "1", "code", "USD", "name", "US Dollar", "symbol", "$", "exchange_rate", "1")));
    }

    public static JsonObject addVendor(Store store, String portalId, String name, String address, String landline, String contact) {
        return store.create(portalId, VENDORS, Json.obj("name", name, "description", "", "address", address,
                "landline", landline, "fax", null, "first_name", contact));
    }

    /** A release requested by [requester], sent for approval to [approverEmails]; returns the release. */
    public static JsonObject addRelease(Store store, String portalId, String title, String description, JsonObject requester,
                                        List<String> approverEmails) {
        int number = store.list(portalId, RELEASES).size() + 1;
        JsonObject now = RequestsHandler.now();
        JsonObject release = store.create(portalId, RELEASES, Json.obj("title", title, "description", description,
                "template", Json.obj("id", TEMPLATE_ID, "name", "Default Release"),
                "workflow", Json.obj("id", "1", "name", "Release Workflow", "validated", true),
                "emergency", false, "stage", Json.obj("id", "1", "name", "Submission", "internal_name", "submission"),
                "status", Json.obj("id", "1", "name", "Requested", "internal_name", "requested", "in_progress", true),
                "release_requester", ref(requester), "display_id", Json.obj("value", String.valueOf(number), "display_value", "RL-" + number),
                "created_time", now, "priority", Json.obj("id", "1", "name", "High")));
        String id = release.get("id").getAsString();
        ApprovalsHandler.add(store, portalId, RELEASES, id, "release", Json.obj("id", id, "title", title,
                "display_id", "RL-" + number, "created_time", now, "emergency", false, "is_stage_crossed", false,
                "release_requester", ref(requester)), requester, approverEmails);
        return release;
    }

    /**
     * A purchase order from [vendor] requested by [requester] with items given as name, quantity, unit price
     * (its totals are their sums), sent for approval to [approverEmails]; returns the order.
     */
    public static JsonObject addPurchaseOrder(Store store, String portalId, String name, JsonObject vendor, String shipAddress,
                                              JsonObject requester, List<String> approverEmails, Object... items) {
        int number = store.list(portalId, PURCHASE_ORDERS).size() + 1;
        JsonObject currency = Json.obj("id", "1", "code", "USD", "name", "US Dollar", "symbol", "$", "exchange_rate", "1");
        JsonArray rows = new JsonArray();
        double total = 0;
        for (int i = 0; i < items.length; i += 3) {
            double amount = ((Number) items[i + 1]).doubleValue() * ((Number) items[i + 2]).doubleValue();
            total += amount;
            rows.add(Json.obj("id", String.valueOf(i / 3 + 1), "name", items[i], "ordered_quantity", items[i + 1].toString(),
                    "price", items[i + 2].toString(), "amount", String.valueOf(amount), "tax_rate", "0"));
        }
        JsonObject now = RequestsHandler.now();
        JsonObject order = store.create(portalId, PURCHASE_ORDERS, Json.obj("name", name, "custom_id", "PO-" + number,
                "status", Json.obj("id", "1", "name", "Pending Approval"), "created_date", now,
                "requested_by", ref(requester), "owner", ref(requester), "sites", new JsonArray(),
                "vendor", Json.obj("id", vendor.get("id").getAsString(), "name", Json.string(vendor, "name", ""),
                        "description", "", "currency", currency),
                "template", Json.obj("id", TEMPLATE_ID), "currency", currency, "items", rows,
                "ship_address", shipAddress, "bill_address", null, "terms", "", "place", "", "udf_fields", new JsonObject(),
                "itemwise_costcenter", false, "itemwise_glcode", false,
                "sub_total", money(total), "total_price", money(total), "net_total", money(total), "discount", money(0),
                "sales_tax", money(0), "additional_tax", money(0), "shipping_price", money(0), "price_adjustment", money(0)));
        String id = order.get("id").getAsString();
        ApprovalsHandler.add(store, portalId, PURCHASE_ORDERS, id, "purchase_order", Json.obj("id", id, "name", name,
                "display_id", String.valueOf(number), "created", now, "requested_by", ref(requester)), requester, approverEmails);
        return order;
    }

    private static JsonElement money(double value) {
        return Json.obj("currency_symbol", "$", "display_value", String.format("$%.2f", value), "value", value,
                "secondary_currency", Json.obj("currency_symbol", "$", "display_value", value, "value", value));
    }
}
