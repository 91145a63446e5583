// Stand-in for the help-desk server: what the add-asset form reads besides the asset module itself. The
// barcode mapping fields (which asset field a scanned barcode fills) live in "barcode_mapping_fields"
// (Seed.seedAsset), products in "asset_products" (AssetsHandler.product adds a type's generic one).
//   GET  /barcode_mapping_fields     list (input_data.list_info) -> {barcode_mapping_fields, list_info}
//   GET  /products                   list (input_data.list_info: search_criteria on product_type/name; the form's
//                                    site/department/account criteria do not apply to products) -> {products}
//   GET  /products/_metainfo         the product fields the add-product form offers
//   POST /products                   adds input_data.product (name and product_type.id required) -> {product}
//   GET  /{type}/_lifecycle_details  the published lifecycle of input_data.product_type ("asset_lifecycles"), else null
//   GET  /{type}/_workflow_details   the workflow of input_data.product_type ("asset_workflows", one for every type)
//   GET  /{type}/state, /{type}/site  the options of an asset's state and site fields -> {state | site, list_info}
//   GET  /{type}/_allowed_transitions  a new asset's transitions in the workflow or lifecycle input_data.id names:
//                                    one to each of its stages, with the fields that stage requires
package stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;

public final class AssetAddHandler implements ModuleHandler {

    static final String MAPPING_FIELDS = "barcode_mapping_fields";
    static final String PRODUCTS = "asset_products";
    static final String LIFECYCLES = "asset_lifecycles";
    static final String WORKFLOWS = "asset_workflows";

    private final Store store;

    public AssetAddHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String v3 = "/app/{portal}/api/v3";
        router.route("GET", v3 + "/barcode_mapping_fields",
                call -> call.sendPage(MAPPING_FIELDS, store.list(call.portalId(), MAPPING_FIELDS), 100));
        router.route("GET", v3 + "/products", this::products);
        router.route("GET", v3 + "/products/_metainfo", this::productMetaInfo);
        router.route("POST", v3 + "/products", this::addProduct);
        router.route("GET", v3 + "/{type}/_lifecycle_details", call -> flow(call, LIFECYCLES, "lifecycle_details"));
        router.route("GET", v3 + "/{type}/_workflow_details", call -> flow(call, WORKFLOWS, "workflow_details"));
        router.route("GET", v3 + "/{type}/_allowed_transitions", this::newAssetTransitions);
        router.route("GET", v3 + "/{type}/state", call -> call.sendPage("state", store.list(call.portalId(), AssetsHandler.STATES), 50));
        router.route("GET", v3 + "/{type}/site", call -> call.sendPage("site", store.list(call.portalId(), "sites"), 50));
    }

    /** Writes the scanned barcode of a new asset into the field the input's barcode_mapping_field names too. */
    static void applyMapping(Store store, String portalId, JsonObject input, JsonObject asset) {
        JsonObject mapping = store.get(portalId, MAPPING_FIELDS, Json.string(Json.object(input, "barcode_mapping_field"), "id", ""));
        String barcode = Json.string(asset, "barcode", null);
        if (mapping == null || barcode == null) return;
        switch (Json.string(mapping, "mapping_field", "")) {
            case "ASSETTAG": asset.addProperty("asset_tag", barcode); break;
            case "SERIALNO": asset.addProperty("serial_number", barcode); break;
            case "SERVICETAG": asset.add("computer_system", Json.obj("service_tag", barcode)); break;
            case "REFERENCENAME": asset.addProperty("name", barcode); break;
            case "BATCHNO": asset.addProperty("batch_number", barcode); break;
            default: break;
        }
    }

    /** The mapping fields every portal starts with. */
    static void seed(Store store, String portalId) {
        String[][] fields = {{"Asset Tag", "ASSETTAG"}, {"Serial Number", "SERIALNO"}, {"Service Tag", "SERVICETAG"},
                {"Name", "REFERENCENAME"}, {"Batch Number", "BATCHNO"}};
        for (String[] f : fields) store.create(portalId, MAPPING_FIELDS, Json.obj("name", f[0], "mapping_field", f[1]));
        // A new asset goes to store (its location then required) or straight into use.
        store.create(portalId, WORKFLOWS, Json.obj("name", "Asset Workflow", "inactive", false, "is_published", true,
                "_product_type", null, "stages", Json.arr(
                        Json.obj("state", "In Store", "mandatory_fields", Json.arr("location")),
                        Json.obj("state", "In Use", "mandatory_fields", Json.arr()))));
    }

    /** The flow (lifecycle or workflow) of input_data.product_type: one of that type, else one for every type. */
    private JsonObject flowOf(Call call, String collection) {
        String typeId = Json.string(Json.object(call.inputData(), "product_type"), "id", "");
        JsonObject any = null;
        for (JsonObject f : store.list(call.portalId(), collection)) {
            if (Json.bool(f, "inactive", false)) continue;
            String of = Json.string(f, "_product_type", null);
            if (typeId.equals(of)) return f;
            if (of == null && any == null) any = f;
        }
        return any;
    }

    private void flow(Call call, String collection, String key) throws IOException {
        call.user();
        JsonObject f = flowOf(call, collection);
        JsonObject body = new JsonObject();
        body.add(key, f == null ? null : Json.obj("id", f.get("id").getAsString(), "name", Json.string(f, "name", ""),
                "inactive", Json.bool(f, "inactive", false), "is_published", Json.bool(f, "is_published", true)));
        body.add("response_status", Json.successStatus());
        call.send(body);
    }

    private void newAssetTransitions(Call call) throws IOException {
        call.user();
        String id = Json.string(call.inputData(), "id", "");
        JsonObject f = store.get(call.portalId(), WORKFLOWS, id);
        if (f == null) f = store.get(call.portalId(), LIFECYCLES, id);
        if (f == null) throw ApiError.notFound("Workflow " + id);
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement e : f.getAsJsonArray("stages")) {
            JsonObject stage = e.getAsJsonObject();
            JsonObject state = AssetsHandler.stateNamed(store, call.portalId(), Json.string(stage, "state", ""));
            String stateId = state.get("id").getAsString();
            out.add(Json.obj("id", f.get("id").getAsString() + "-" + stateId, "name", "Add to " + Json.string(state, "name", ""),
                    "mandatory_fields", stage.get("mandatory_fields"),
                    "to_stage", Json.obj("id", stateId, "name", Json.string(state, "name", ""), "state", state)));
        }
        call.send(Json.v3("transitions", out));
    }

    /**
     * Products are shared by every site, department and account: of the form's criteria only those on the
     * product's own fields (product_type, name) narrow the list.
     */
    void products(Call call) throws IOException {
        call.user();
        JsonObject listInfo = call.listInfo() == null ? new JsonObject() : call.listInfo().deepCopy();
        com.google.gson.JsonElement criteria = listInfo.remove("search_criteria");
        com.google.gson.JsonArray own = new com.google.gson.JsonArray();
        if (criteria != null && criteria.isJsonArray()) {
            for (com.google.gson.JsonElement c : criteria.getAsJsonArray()) {
                String field = Json.string(c.getAsJsonObject(), "field", "");
                if (field.startsWith("product_type") || field.equals("name")) own.add(c);
            }
        } else if (criteria != null) {
            own.add(criteria);
        }
        if (own.size() > 0) listInfo.add("search_criteria", own);
        ListQuery.Page page = ListQuery.apply(store.list(call.portalId(), PRODUCTS), listInfo, 50);
        JsonObject body = Json.v3("products", Json.publicArray(page.rows));
        body.add("list_info", page.listInfo());
        call.send(body);
    }

    private void productMetaInfo(Call call) throws IOException {
        call.user();
        JsonObject fields = new JsonObject();
        String[][] keys = {{"name", "Name"}, {"part_no", "Part No"}, {"manufacturer", "Manufacturer"}, {"cost", "Cost"},
                {"product_type", "Product Type"}};
        for (String[] k : keys) {
            fields.add(k[0], Json.obj("name", k[0], "display_name", k[1],
                    "mandatory", k[0].equals("name") || k[0].equals("product_type")));
        }
        call.send(Json.v3("metainfo", Json.obj("entity", "product", "plural_name", "products", "fields", fields,
                "is_dynamic", false, "parents", Json.arr(), "relationship", false)));
    }

    private void addProduct(Call call) throws IOException {
        call.user();
        String portalId = call.portalId();
        JsonObject product = Json.object(call.inputData(), "product");
        String name = Json.string(product, "name", "").trim();
        if (name.isEmpty()) throw ApiError.badRequest("Name is a mandatory field");
        JsonObject type = store.get(portalId, AssetsHandler.PRODUCT_TYPES, Json.string(Json.object(product, "product_type"), "id", ""));
        if (type == null) throw ApiError.badRequest("product_type is required");
        for (JsonObject p : store.list(portalId, PRODUCTS)) {
            if (name.equalsIgnoreCase(Json.string(p, "name", ""))) throw ApiError.badRequest("A product named " + name + " exists");
        }
        JsonObject row = product.deepCopy();
        row.addProperty("name", name);
        row.add("product_type", Json.obj("id", type.get("id").getAsString(), "name", Json.string(type, "name", "")));
        call.send(Json.v3("product", Json.publicObject(store.create(portalId, PRODUCTS, row))));
    }
}
