// Stand-in for the help-desk server: the assets module. Product types live in "asset_product_types"
// (asset/model/AssetProductTypeHierarchyResponse.ProductType's shape; each has api_plural_name, the
// path segment of its assets, and extension.name, the key a single asset is answered under), the
// asset states in "asset_states", assets in "assets" (AssetDetailResponse.Asset's shape) and their
// acknowledgements in "asset_acknowledgements". The app adds assets only from scanned barcodes, so a test
// or a shell session also adds them with add(...) and asks a user to acknowledge one with requestAcknowledgement(...).
//   GET /assets/_product_type_hierarchy         the product types, children under their parent
//   GET /assets, /{type}                        list (input_data.list_info; filter_by.id an AssetViews view) -> {assets | {type}, list_info}
//   POST /assets/_scan_barcodes                adds one asset per scanned barcode (input_data.{type plural}; the
//                                               barcode also fills the barcode_mapping_field's field)
//   GET /assets/_my_assets                      the caller's assets (asset.user)
//   GET /assets/{id}, /{type}/{id}              {"asset"} resp. {extension name}
//   PUT /{type}/{id}, /{type}?ids               merges input_data's asset object; a new state goes to
//                                               asset_state_history (?ids: 400 with the per-id statuses when one failed)
//   GET /{type}/{id}/_links, /{type}/{id}/state_history (newest first)
//   GET /{type}/_metainfo, /{type}/{id}/_metainfo, /{type}/_templates (the fields the stand-in keeps)
//   GET /{type}/{id}/_allowed_transitions       one transition to each other state
//   GET /acknowledgements/{id}/_form | _details; PUT /acknowledgements/{id}/_submit
//   PUT /assets/_remind_acknowledgement?ids     asset ids (or acknowledgement ids) still pending
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AssetsHandler implements ModuleHandler {

    static final String PRODUCT_TYPES = "asset_product_types";
    static final String STATES = "asset_states";
    static final String ASSETS = "assets";
    static final String ACKS = "asset_acknowledgements";
    static final String STATE_HISTORY = "asset_state_history";

    private final Store store;

    public AssetsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String v3 = "/app/{portal}/api/v3";
        router.route("GET", v3 + "/assets/_product_type_hierarchy", this::productTypes);
        router.route("GET", v3 + "/assets/_my_assets", this::myAssets);
        router.route("PUT", v3 + "/assets/_remind_acknowledgement", this::remind);
        router.route("POST", v3 + "/assets/_scan_barcodes", this::scanBarcodes);
        router.route("GET", v3 + "/{type}", this::list);
        router.route("GET", v3 + "/{type}/{id}", this::one);
        router.route("PUT", v3 + "/{type}/{id}", this::edit);
        router.route("PUT", v3 + "/{type}", this::bulkEdit);
        router.route("GET", v3 + "/{type}/{id}/_allowed_transitions", this::transitions);
        router.route("GET", v3 + "/{type}/{id}/_links", this::links);
        router.route("GET", v3 + "/{type}/{id}/state_history", this::stateHistory);
        router.route("GET", v3 + "/{type}/_metainfo", this::metaInfo);
        router.route("GET", v3 + "/{type}/{id}/_metainfo", this::metaInfo);
        router.route("GET", v3 + "/{type}/_templates", this::templates);
        router.route("GET", v3 + "/acknowledgements/{id}/_form", call -> acknowledgement(call, "form"));
        router.route("GET", v3 + "/acknowledgements/{id}/_details", call -> acknowledgement(call, "details"));
        router.route("PUT", v3 + "/acknowledgements/{id}/_submit", this::submit);
    }

    /** The product types and asset states every portal starts with. */
    static void seed(Store store, String portalId) {
        JsonObject root = productType(store, portalId, "All Assets", "assets", "asset", null);
        String rootId = root.get("id").getAsString();
        productType(store, portalId, "Workstation", "asset_workstations", "asset_workstation", rootId);
        productType(store, portalId, "Mobile Device", "asset_mobiles", "asset_mobile", rootId);
        productType(store, portalId, "Printer", "asset_printers", "asset_printer", rootId);
        // Internal names as the app compares them (EditAssetViewModel: "In Use", "Disposed", "Expired").
        String[][] states = {{"In Use", "In Use"}, {"In Store", "In Store"}, {"In Repair", "In Repair"},
                {"Expired", "Expired"}, {"Disposed", "Disposed"}};
        for (String[] s : states) {
            store.create(portalId, STATES, Json.obj("name", s[0], "internal_name", s[1], "display_name", s[0]));
        }
    }

    static JsonObject productType(Store store, String portalId, String name, String plural, String singular, String parentId) {
        String pluralName = name.endsWith("s") ? name : name + "s";
        JsonObject extension = Json.obj("name", singular, "api_plural_name", plural, "display_name", name,
                "display_name_plural", pluralName);
        return store.create(portalId, PRODUCT_TYPES, Json.obj("name", name, "display_name", name,
                "display_name_plural", pluralName, "api_plural_name", plural, "type", Json.obj("name", "Asset"),
                "category", Json.obj("name", "IT", "display_name", "IT"), "extension", extension,
                "mandatory", parentId == null, "_parent", parentId));
    }

    /** Adds an asset of the product type whose api_plural_name is given, in the named state; returns its record. */
    public static JsonObject add(Store store, String portalId, String name, String productTypePlural, String stateName) {
        JsonObject type = null;
        for (JsonObject t : store.list(portalId, PRODUCT_TYPES)) {
            if (productTypePlural.equals(Json.string(t, "api_plural_name", null))) type = t;
        }
        if (type == null) throw new IllegalArgumentException("No product type " + productTypePlural);
        JsonObject state = stateNamed(store, portalId, stateName);
        JsonObject now = RequestsHandler.now();
        return store.create(portalId, ASSETS, Json.obj("name", name, "asset_tag", name,
                "product_type", typeRef(type), "product", product(store, portalId, type), "state", state,
                "created_time", now, "last_updated_time", now));
    }

    /** The type's generic product ("<type> Generic" in "asset_products"), added on first use. */
    static JsonObject product(Store store, String portalId, JsonObject type) {
        String name = Json.string(type, "display_name", "") + " Generic";
        JsonObject p = null;
        for (JsonObject each : store.list(portalId, "asset_products")) {
            if (name.equals(Json.string(each, "name", null))) p = each;
        }
        if (p == null) p = store.create(portalId, "asset_products", Json.obj("name", name, "product_type", typeRef(type)));
        return Json.obj("id", p.get("id").getAsString(), "name", name);
    }

    /** Asks the asset's user (or the given user) to acknowledge it; returns the acknowledgement record. */
    public static JsonObject requestAcknowledgement(Store store, String portalId, String assetId, JsonObject user) {
        JsonObject asset = store.get(portalId, ASSETS, assetId);
        if (asset == null) throw new IllegalArgumentException("No asset " + assetId);
        JsonObject owner = user != null ? user : Json.object(asset, "user");
        String id = store.newId();
        long number = store.list(portalId, ACKS).size() + 1;
        JsonObject ack = store.create(portalId, ACKS, Json.obj("id", id, "_asset", assetId,
                "status", ackStatus("pending"), "acknowledgement_id", Json.obj("value", Long.toString(number),
                        "display_value", "ACK-" + number),
                "user", owner == null ? null : Json.obj("id", Json.string(owner, "id", null), "name", Json.string(owner, "name", null)),
                "form_content", "I confirm that I have received the assets listed below.",
                "acceptance_text", "Received", "denial_text", "Not received", "received_on", null,
                "responded_on", null, "reminded_on", null, "comments", null));
        syncAsset(store, portalId, ack);
        return ack;
    }

    private static JsonObject ackStatus(String internal) {
        String name = "pending".equals(internal) ? "Pending" : "received".equals(internal) ? "Received" : "Not Received";
        return Json.obj("id", internal, "name", name, "internal_name", internal);
    }

    /** Writes the acknowledgement's state into its asset's "acknowledgement" field. */
    private static void syncAsset(Store store, String portalId, JsonObject ack) {
        String id = ack.get("id").getAsString();
        store.update(portalId, ASSETS, Json.string(ack, "_asset", ""), Json.obj("acknowledgement", Json.obj("id", id,
                "acknowledgement", Json.obj("id", id, "name", Json.string(Json.object(ack, "acknowledgement_id"), "display_value", "")),
                "acknowledgement_id", ack.get("acknowledgement_id"), "status", ack.get("status"),
                "responded_on", ack.get("responded_on"), "reminded_on", ack.get("reminded_on"))));
    }

    private static JsonObject typeRef(JsonObject type) {
        JsonObject ref = Json.obj("id", type.get("id").getAsString(), "name", Json.string(type, "name", ""),
                "display_name", Json.string(type, "display_name", ""), "api_plural_name", Json.string(type, "api_plural_name", ""));
        // The asset's own product type carries its extension: the edit form sends the asset under extension.name.
        if (type.has("extension")) ref.add("extension", type.get("extension"));
        return ref;
    }

    static JsonObject stateNamed(Store store, String portalId, String name) {
        for (JsonObject s : store.list(portalId, STATES)) {
            if (s.get("id").getAsString().equals(name) || name.equalsIgnoreCase(Json.string(s, "name", ""))
                    || name.equalsIgnoreCase(Json.string(s, "internal_name", ""))) {
                return Json.obj("id", s.get("id").getAsString(), "name", Json.string(s, "name", ""),
                        "internal_name", Json.string(s, "internal_name", ""), "display_name", Json.string(s, "name", ""));
            }
        }
        throw new ApiError(400, 4001, "No asset state " + name);
    }

    // ---- product types ---------------------------------------------------------------------

    private void productTypes(Call call) throws IOException {
        call.user();
        List<JsonObject> all = store.list(call.portalId(), PRODUCT_TYPES);
        List<JsonObject> roots = new ArrayList<>();
        for (JsonObject t : all) if (Json.string(t, "_parent", null) == null) roots.add(withChildren(t, all));
        JsonObject body = Json.v3("product_type_hierarchy", Json.publicArray(roots));
        body.add("response_status", Json.arr(Json.successStatus()));
        body.add("list_info", Json.obj("has_more_rows", false, "row_count", roots.size()));
        call.send(body);
    }

    private static JsonObject withChildren(JsonObject type, List<JsonObject> all) {
        JsonArray children = new JsonArray();
        for (JsonObject t : all) {
            if (type.get("id").getAsString().equals(Json.string(t, "_parent", null))) children.add(withChildren(t, all));
        }
        JsonObject copy = type.deepCopy();
        copy.add("children", children);
        return copy;
    }

    /** The product type whose api_plural_name is the path's {type}; 404 for any other segment. */
    private JsonObject type(Call call) {
        call.user();
        String plural = call.var("type");
        for (JsonObject t : store.list(call.portalId(), PRODUCT_TYPES)) {
            if (plural.equals(Json.string(t, "api_plural_name", null))) return t;
        }
        throw ApiError.notFound("Path " + call.path);
    }

    /** The type's id and the ids of all types under it. */
    private List<String> typeIds(Call call, JsonObject type) {
        List<String> ids = new ArrayList<>();
        ids.add(type.get("id").getAsString());
        List<JsonObject> all = store.list(call.portalId(), PRODUCT_TYPES);
        for (int i = 0; i < ids.size(); i++) {
            for (JsonObject t : all) if (ids.get(i).equals(Json.string(t, "_parent", null))) ids.add(t.get("id").getAsString());
        }
        return ids;
    }

    // ---- assets ----------------------------------------------------------------------------

    private void list(Call call) throws IOException {
        JsonObject type = type(call);
        List<String> ids = typeIds(call, type);
        List<JsonObject> rows = store.find(call.portalId(), ASSETS,
                a -> ids.contains(Json.string(Json.object(a, "product_type"), "id", ""))
                        && AssetViews.inView(store, call.portalId(), Json.object(call.listInfo(), "filter_by"), a));
        call.sendPage(Json.string(type, "api_plural_name", ASSETS), rows, 50);
    }

    private void myAssets(Call call) throws IOException {
        String me = call.user().get("id").getAsString();
        call.sendPage(ASSETS, store.find(call.portalId(), ASSETS, a -> me.equals(Json.string(Json.object(a, "user"), "id", null))), 50);
    }

    /** The asset of the path, of the path's type (or a type under it). */
    private JsonObject asset(Call call, JsonObject type) {
        JsonObject a = store.get(call.portalId(), ASSETS, call.var("id"));
        if (a == null || !typeIds(call, type).contains(Json.string(Json.object(a, "product_type"), "id", ""))) {
            throw ApiError.notFound("Asset " + call.var("id"));
        }
        return a;
    }

    private void one(Call call) throws IOException {
        JsonObject type = type(call);
        JsonObject a = asset(call, type);
        call.send(Json.v3(singular(call, a, type), Json.publicObject(a)));
    }

    /** The key a single asset is answered under: its own product type's extension name ("asset" under /assets). */
    private String singular(Call call, JsonObject asset, JsonObject pathType) {
        if ("assets".equals(call.var("type"))) return "asset";
        JsonObject own = store.get(call.portalId(), PRODUCT_TYPES, Json.string(Json.object(asset, "product_type"), "id", ""));
        return Json.string(Json.object(own != null ? own : pathType, "extension"), "name", "asset");
    }

    /** The asset object of input_data: under "asset", the type's extension name or its only key. */
    private static JsonObject patchOf(Call call) {
        JsonObject input = call.inputData();
        JsonObject patch = Json.object(input, "asset");
        if (patch == null) {
            for (Map.Entry<String, JsonElement> en : input.entrySet()) {
                if (en.getValue().isJsonObject()) patch = en.getValue().getAsJsonObject();
            }
        }
        if (patch == null) throw ApiError.badRequest("input_data holds no asset");
        return patch.deepCopy();
    }

    /** Merges the patch; a state given by id or name is resolved, and a change of state is written to state_history. */
    private JsonObject apply(Call call, JsonObject asset, JsonObject patch) {
        String portalId = call.portalId();
        patch.remove("product_type");
        patch.remove("acknowledgement");
        JsonObject state = Json.object(patch, "state");
        if (state != null) {
            String key = Json.string(state, "id", Json.string(state, "name", Json.string(state, "internal_name", "")));
            JsonObject newState = stateNamed(store, portalId, key);
            patch.add("state", newState);
            String oldId = Json.string(Json.object(asset, "state"), "id", null);
            if (!newState.get("id").getAsString().equals(oldId)) {
                JsonObject user = call.user();
                JsonObject now = RequestsHandler.now();
                String assetId = asset.get("id").getAsString();
                for (JsonObject open : store.find(portalId, STATE_HISTORY, h -> assetId.equals(Json.string(h, "_asset", null))
                        && !h.has("state_end_time"))) {
                    store.update(portalId, STATE_HISTORY, open.get("id").getAsString(), Json.obj("state_end_time", now));
                }
                store.create(portalId, STATE_HISTORY, Json.obj("_asset", assetId,
                        "asset", Json.obj("id", assetId, "name", Json.string(asset, "name", "")),
                        "previous_state", asset.get("state"), "current_state", newState,
                        "comments", Json.string(patch, "state_history_comments", null), "time", now, "state_start_time", now,
                        "assigned_to", patch.has("user") ? patch.get("user") : asset.get("user"),
                        "performed_by", Json.obj("id", user.get("id").getAsString(), "name", Json.string(user, "name", ""),
                                "email_id", Json.string(user, "email_id", ""))));
            }
        }
        AssetUserSiteHandler.applyRetainedSite(store, portalId, asset, patch);
        patch.add("last_updated_time", RequestsHandler.now());
        return store.update(portalId, ASSETS, asset.get("id").getAsString(), patch);
    }

    /** Adds one asset per entry of input_data.{plural of product_type}, each with the shared product, site and location. */
    private void scanBarcodes(Call call) throws IOException {
        JsonObject user = call.user();
        String portalId = call.portalId();
        JsonObject input = call.inputData();
        String typeId = Json.string(Json.object(input, "product_type"), "id", "");
        JsonObject type = store.get(portalId, PRODUCT_TYPES, typeId);
        if (type == null) throw new ApiError(400, 4001, "product_type is required");
        JsonElement entries = input.get(Json.string(type, "api_plural_name", ASSETS));
        if (entries == null || !entries.isJsonArray() || entries.getAsJsonArray().size() == 0) {
            throw new ApiError(400, 4012, "No assets to add");
        }
        JsonObject product = store.get(portalId, AssetAddHandler.PRODUCTS, Json.string(Json.object(input, "product"), "id", ""));
        if (product == null) throw new ApiError(400, 4001, "product is required");
        JsonArray statuses = new JsonArray();
        for (JsonElement e : entries.getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            if (Json.string(a, "name", "").trim().isEmpty()) {
                statuses.add(Json.failedStatus(4012, "Name is a mandatory field"));
                continue;
            }
            JsonObject stateRef = Json.object(a, "state");
            JsonObject state = stateNamed(store, portalId, stateRef == null ? "In Store"
                    : Json.string(stateRef, "id", Json.string(stateRef, "name", "In Store")));
            JsonObject now = RequestsHandler.now();
            a.add("product_type", typeRef(type));
            a.add("product", Json.obj("id", product.get("id").getAsString(), "name", Json.string(product, "name", "")));
            if (!a.has("site") && input.has("site")) a.add("site", input.get("site"));
            if (!a.has("location")) a.addProperty("location", Json.string(input, "location", ""));
            a.add("state", state);
            a.add("created_time", now);
            a.add("last_updated_time", now);
            a.add("created_by", Json.obj("id", user.get("id").getAsString(), "name", Json.string(user, "name", "")));
            AssetAddHandler.applyMapping(store, portalId, input, a);
            JsonObject created = store.create(portalId, ASSETS, a);
            JsonObject status = Json.successStatus();
            status.addProperty("id", created.get("id").getAsString());
            statuses.add(status);
        }
        JsonObject body = new JsonObject();
        body.add("response_status", statuses);
        call.send(body);
    }

    private void edit(Call call) throws IOException {
        JsonObject type = type(call);
        JsonObject updated = apply(call, asset(call, type), patchOf(call));
        call.send(Json.v3("asset", Json.publicObject(updated)));
    }

    private void bulkEdit(Call call) throws IOException {
        JsonObject type = type(call);
        JsonObject patch = patchOf(call);
        JsonArray statuses = new JsonArray();
        boolean anyFailed = false;
        for (String id : call.ids()) {
            JsonObject a = store.get(call.portalId(), ASSETS, id);
            JsonObject status;
            if (a == null || !typeIds(call, type).contains(Json.string(Json.object(a, "product_type"), "id", ""))) {
                status = Json.failedStatus(4007, "Asset " + id + " not found");
                anyFailed = true;
            } else {
                apply(call, a, patch.deepCopy());
                status = Json.successStatus();
            }
            status.addProperty("id", id);
            statuses.add(status);
        }
        JsonObject body = new JsonObject();
        body.add("response_status", statuses);
        // Some ids not updated: the per-id statuses come with a failure code (the app lists them).
        call.send(anyFailed ? 400 : 200, body);
    }

    private void transitions(Call call) throws IOException {
        JsonObject a = asset(call, type(call));
        String current = Json.string(Json.object(a, "state"), "id", null);
        JsonArray out = new JsonArray();
        for (JsonObject s : store.list(call.portalId(), STATES)) {
            String id = s.get("id").getAsString();
            if (id.equals(current)) continue;
            JsonObject state = stateNamed(store, call.portalId(), id);
            out.add(Json.obj("id", id, "name", "Move to " + Json.string(s, "name", ""), "mandatory_fields", new JsonArray(),
                    "to_stage", Json.obj("id", id, "name", Json.string(s, "name", ""), "state", state)));
        }
        call.send(Json.v3("transitions", out));
    }

    private void links(Call call) throws IOException {
        asset(call, type(call));
        call.send(Json.v3("_links", Json.obj("links", Json.arr(Json.obj("name", "edit", "method", "put", "href", call.path.replace("/_links", ""),
                "non_editable_fields", new JsonArray())))));
    }

    private void stateHistory(Call call) throws IOException {
        String id = asset(call, type(call)).get("id").getAsString();
        List<JsonObject> rows = store.find(call.portalId(), STATE_HISTORY, h -> id.equals(Json.string(h, "_asset", null)));
        java.util.Collections.reverse(rows);
        call.sendPage("state_history", rows, 25);
    }

    /** The asset fields the stand-in keeps: key, display name, type. */
    private static final String[][] FIELDS = {{"name", "Name", "string"}, {"asset_tag", "Asset Tag", "string"},
            {"serial_number", "Serial Number", "string"}, {"barcode", "Barcode", "string"},
            {"product_type", "Product Type", "product_type"}, {"product", "Product", "lookup"}, {"state", "Asset State", "asset_state"},
            {"user", "User", "user"}, {"department", "Department", "department"}, {"site", "Site", "site"},
            {"location", "Location", "string"}, {"created_time", "Created Time", "datetime"},
            {"last_updated_time", "Last Updated Time", "datetime"}};

    /** Fields the details name but the form leaves out: an asset's lifecycle and workflow, a computer's memory (group "memory"). */
    private static final String[][] NAMED = {{"lifecycle", "Lifecycle", "lookup"}, {"workflow", "Workflow", "lookup"}};
    private static final String[][] MEMORY = {{"physical_memory", "Physical Memory", "long"}, {"virtual_memory", "Virtual Memory", "long"}};

    private void metaInfo(Call call) throws IOException {
        JsonObject type = type(call);
        if (call.var("id") != null) asset(call, type);
        JsonObject fields = new JsonObject();
        for (String[] f : FIELDS) {
            fields.add(f[0], Json.obj("name", f[0], "display_name", f[1], "type", f[2],
                    "mandatory", f[0].equals("name") || f[0].equals("product_type")));
        }
        for (String[] f : NAMED) fields.add(f[0], Json.obj("name", f[0], "display_name", f[1], "type", f[2], "mandatory", false));
        JsonObject memory = new JsonObject();
        for (String[] f : MEMORY) memory.add(f[0], Json.obj("name", f[0], "display_name", f[1], "type", f[2], "mandatory", false));
        fields.add("memory", Json.obj("name", "memory", "display_name", "Memory", "fields", memory));
        // The product chooser lists the products of the picked type.
        Json.object(fields, "product").addProperty("href", "/products");
        // A product type's own fields describe it over the shared ones (AssetUserSiteHandler).
        JsonObject own = Json.object(type, "form_fields");
        if (own != null) for (Map.Entry<String, JsonElement> en : own.entrySet()) fields.add(en.getKey(), en.getValue());
        call.send(Json.v3("metainfo", Json.obj("fields", fields, "entity_name", Json.string(type, "name", ""))));
    }

    private void templates(Call call) throws IOException {
        JsonObject type = type(call);
        JsonArray fields = new JsonArray();
        int row = 0;
        for (String[] f : FIELDS) {
            if (f[0].endsWith("_time")) continue;
            fields.add(Json.obj("name", f[0], "mandatory", f[0].equals("name") || f[0].equals("product_type"),
                    "position", Json.obj("row", row++, "col", 0, "row_size", 1, "col_size", 1)));
        }
        JsonObject section = Json.obj("name", "General", "position", Json.obj("row", 0, "col", 0, "row_size", 1, "col_size", 1), "fields", fields, "collapsed_state", false,
                "field_align", "left", "is_predefined_section", true, "predefined_section_id", "general");
        JsonArray sections = Json.arr(section);
        if (type.has("form_sections")) sections.addAll(type.getAsJsonArray("form_sections"));
        JsonObject body = Json.v3("templates", Json.arr(Json.obj("id", type.get("id").getAsString(),
                "name", Json.string(type, "name", ""), "sections", sections)));
        body.add("response_status", Json.arr(Json.successStatus()));
        call.send(body);
    }

    // ---- acknowledgements ------------------------------------------------------------------

    private JsonObject ack(Call call) {
        call.user();
        JsonObject ack = store.get(call.portalId(), ACKS, call.var("id"));
        if (ack == null) throw ApiError.notFound("Acknowledgement " + call.var("id"));
        return ack;
    }

    private JsonObject ackAsset(Call call, JsonObject ack) {
        JsonObject asset = store.get(call.portalId(), ASSETS, Json.string(ack, "_asset", ""));
        String id = ack.get("id").getAsString();
        return Json.obj("id", id, "acknowledgement", Json.obj("id", id, "display_id", ack.get("acknowledgement_id"),
                        "status", Json.obj("id", Json.string(Json.object(ack, "status"), "id", null)), "user", ack.get("user")),
                "acknowledgement_id", ack.get("acknowledgement_id"),
                "asset", asset == null ? null : Json.obj("id", asset.get("id").getAsString(), "name", Json.string(asset, "name", ""),
                        "site", asset.get("site"), "customer", asset.get("customer")),
                "comments", ack.get("comments"), "mode_of_acknowledgement", ack.get("mode_of_acknowledgement"),
                "received_on", ack.get("received_on"), "reminded_on", ack.get("reminded_on"),
                "responded_by", ack.get("responded_by"), "responded_on", ack.get("responded_on"), "status", ack.get("status"));
    }

    private void acknowledgement(Call call, String kind) throws IOException {
        JsonObject ack = ack(call);
        JsonArray assets = Json.arr(ackAsset(call, ack));
        JsonObject out = "form".equals(kind)
                ? Json.obj("id", ack.get("id").getAsString(), "status", ack.get("status"), "form_content", ack.get("form_content"),
                        "display_digital_sign", true, "digital_sign_mandatory", false,
                        "acceptance_text", ack.get("acceptance_text"), "denial_text", ack.get("denial_text"), "assets", assets)
                : Json.obj("form_content", ack.get("form_content"), "comments", ack.get("comments"),
                        "received_on", ack.get("received_on"), "responded_on", ack.get("responded_on"), "assets", assets);
        call.send(Json.v3(kind, out));
    }

    private void submit(Call call) throws IOException {
        JsonObject user = call.user();
        JsonObject ack = ack(call);
        if (!"pending".equals(Json.string(Json.object(ack, "status"), "internal_name", ""))) {
            throw new ApiError(400, 4001, "The acknowledgement has already been responded to");
        }
        JsonObject input = call.inputData();
        String status = Json.string(Json.object(input, "status"), "internal_name", "");
        if (!status.equals("received") && !status.equals("not_received")) {
            throw new ApiError(400, 4012, "status must be received or not_received");
        }
        JsonObject patch = Json.obj("status", ackStatus(status), "comments", Json.string(input, "comments", null),
                "mode_of_acknowledgement", Json.object(input, "mode_of_acknowledgement"), "responded_on", RequestsHandler.now(),
                "responded_by", Json.obj("id", user.get("id").getAsString(), "name", Json.string(user, "name", "")));
        String received = Json.string(Json.object(input, "received_on"), "value", null);
        if (status.equals("received")) patch.add("received_on", received != null ? RequestsHandler.time(received) : RequestsHandler.now());
        if (input.has("digital_signature")) patch.add("digital_signature", input.get("digital_signature"));
        syncAsset(store, call.portalId(), store.update(call.portalId(), ACKS, ack.get("id").getAsString(), patch));
        call.sendDone();
    }

    private void remind(Call call) throws IOException {
        call.user();
        String portalId = call.portalId();
        int reminded = 0;
        for (String id : call.ids()) {
            for (JsonObject ack : store.find(portalId, ACKS, k -> id.equals(Json.string(k, "_asset", null)) || id.equals(k.get("id").getAsString()))) {
                if (!"pending".equals(Json.string(Json.object(ack, "status"), "internal_name", ""))) continue;
                syncAsset(store, portalId, store.update(portalId, ACKS, ack.get("id").getAsString(), Json.obj("reminded_on", RequestsHandler.now())));
                reminded++;
            }
        }
        if (reminded == 0) throw new ApiError(400, 4001, "No pending acknowledgement among the given assets");
        call.sendDone();
    }
}
