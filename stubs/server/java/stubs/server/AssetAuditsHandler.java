// Stand-in for the help-desk server: asset audits. A technician audit ("technician_asset_audits",
// TechnicianAssetAuditsResponse.TechnicianFenteTro's shape) covers sites ("asset_audit_site_configurations",
// field _audit); each asset under audit is one row of "audited_assets" (fields _audit, _site_config and
// _audit_type, plus asset, asset_audit_state, audited_user, audited_time). A user (self) audit lives in
// "user_asset_audits"; its rows are "audited_assets" rows of _audit_type user_asset_audits, one per asset of
// the user. The states an asset can reach are "asset_audit_states" (pending_assets, audited_assets,
// missing_assets, out_of_scope_assets). Audits are planned by an administrator on the web, so a test or a
// shell session adds them with addAudit(...) and addSelfAudit(...).
//   GET /technician_asset_audits                                  list (input_data.list_info)
//   GET /technician_asset_audits/{id}                             {"technician_asset_audit"}
//   GET /technician_asset_audits/{id}/asset_audit_site_configurations[/{sc}]  sites, with their pending counts
//   GET .../{sc}/_links                                           the operations the caller may do on the site
//   PUT .../{sc}/_mark_as_audited                                 input_data.mark_as_audited: asset, asset_audit_state ...
//   PUT .../{sc}/asset_audit_technician_configurations/{tc}       the technician's part of the site (status completed)
//   GET .../{sc}/_search_asset                                    the site's assets of the audit matching list_info.filter_by
//   GET /technician_asset_audits/{id}/audited_assets[/_total_count]  rows by list_info.search_criteria
//   GET /technician_asset_audits/{id}/audited_assets/asset_audit_state | sub_state   the state options
//   GET /technician_asset_audits/newly_identified_asset/_metainfo; POST /technician_asset_audits/{id}/newly_identified_asset
//   GET /assets/_asset_audit_summary (has_pending_audit), /assets/_my_pending_asset_audits, /assets/{id}/_audit_info
//   GET /asset_audit_sub_states; PUT /user_asset_audits/{id}/_mark_as_audited
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

public final class AssetAuditsHandler implements ModuleHandler {

    static final String AUDITS = "technician_asset_audits";
    static final String USER_AUDITS = "user_asset_audits";
    static final String SITES = "asset_audit_site_configurations";
    static final String ROWS = "audited_assets";
    static final String STATES = "asset_audit_states";
    static final String SUB_STATES = "asset_audit_sub_states";

    private final Store store;

    public AssetAuditsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String v3 = "/app/{portal}/api/v3";
        String audit = v3 + "/technician_asset_audits/{audit}";
        String site = audit + "/asset_audit_site_configurations/{site}";
        router.route("GET", v3 + "/technician_asset_audits", this::audits);
        router.route("GET", audit, this::audit);
        router.route("GET", audit + "/asset_audit_site_configurations", this::sites);
        router.route("GET", site, this::site);
        router.route("GET", site + "/_links", this::links);
        router.route("PUT", site + "/_mark_as_audited", this::markAudited);
        router.route("PUT", site + "/asset_audit_technician_configurations/{tech}", this::technicianPart);
        router.route("GET", site + "/_search_asset", this::searchAsset);
        router.route("GET", audit + "/audited_assets", this::rows);
        router.route("GET", audit + "/audited_assets/_total_count", this::count);
        router.route("GET", audit + "/audited_assets/asset_audit_state", call -> call.sendPage("asset_audit_state", states(call), 50));
        router.route("GET", audit + "/audited_assets/sub_state", call -> call.sendPage("sub_state", subStates(call), 50));
        router.route("GET", v3 + "/asset_audit_sub_states", call -> call.sendPage(SUB_STATES, subStates(call), 50));
        router.route("GET", v3 + "/technician_asset_audits/newly_identified_asset/_metainfo", this::newAssetMeta);
        router.route("POST", audit + "/newly_identified_asset", this::newAsset);
        router.route("GET", v3 + "/assets/_asset_audit_summary", this::summary);
        router.route("GET", v3 + "/assets/_my_pending_asset_audits", this::myPending);
        router.route("GET", v3 + "/assets/{id}/_audit_info", this::auditInfo);
        router.route("PUT", v3 + "/user_asset_audits/{audit}/_mark_as_audited", this::markSelfAudited);
    }

    // ---- planning (tests, shell) ----

    /** An in-progress audit of the given assets at the portal's first site, all of them pending; returns the audit. */
    public static JsonObject addAudit(Store store, String portalId, String name, List<String> assetIds) {
        ensureStates(store, portalId);
        // Planned by the portal's first user, the administrator (before anyone signed in: no user yet).
        List<JsonObject> users = store.list(portalId, "users");
        JsonObject admin = users.isEmpty() ? Json.obj("id", null, "name", "Administrator") : users.get(0);
        JsonObject now = RequestsHandler.now();
        JsonObject audit = store.create(portalId, AUDITS, Json.obj("name", name, "description", null,
                "asset_audit_status", status("in_progress", "In Progress"),
                "audit_type", status("technician_audit", "Technician Audit"),
                "created_by", Json.obj("id", Json.string(admin, "id", null), "name", Json.string(admin, "name", "")),
                "planned_start_date", now, "planned_end_date", now, "created_time", now,
                "search_allowed_in_mobile", true, "mandatory_fields", new JsonArray(), "allowed_attachments", 3));
        String auditId = audit.get("id").getAsString();
        JsonObject site = store.list(portalId, "sites").get(0);
        JsonObject siteRef = Json.obj("id", site.get("id").getAsString(), "name", Json.string(site, "name", ""),
                "deleted", false, "is_default", Json.bool(site, "is_default", false));
        JsonObject config = store.create(portalId, SITES, Json.obj("_audit", auditId, "site", siteRef,
                "status", status("in_progress", "In Progress"), "is_site_specific_technician", false,
                "instructions", "Scan every asset of the site.", "asset_audit_technician_configurations", new JsonArray()));
        for (String assetId : assetIds) {
            addRow(store, portalId, auditId, AUDITS, config.get("id").getAsString(), assetId, siteRef);
        }
        return audit;
    }

    /** A self audit asking each given asset's user to confirm it; returns the audit. */
    public static JsonObject addSelfAudit(Store store, String portalId, String name, List<String> assetIds) {
        ensureStates(store, portalId);
        JsonObject audit = store.create(portalId, USER_AUDITS, Json.obj("name", name,
                "asset_audit_status", status("in_progress", "In Progress")));
        for (String assetId : assetIds) {
            addRow(store, portalId, audit.get("id").getAsString(), USER_AUDITS, null, assetId, null);
        }
        return audit;
    }

    private static void addRow(Store store, String portalId, String auditId, String type, String siteConfig,
                               String assetId, JsonObject site) {
        JsonObject asset = store.get(portalId, AssetsHandler.ASSETS, assetId);
        if (asset == null) throw new IllegalArgumentException("No asset " + assetId);
        if (site != null) {
            store.update(portalId, AssetsHandler.ASSETS, assetId, Json.obj("site", site));
        }
        store.create(portalId, ROWS, Json.obj("_audit", auditId, "_audit_type", type, "_site_config", siteConfig,
                "_asset", assetId, "asset_audit_state", state(store, portalId, "pending_assets"),
                "audited_user", null, "audited_time", null, "is_asset_deleted", false));
    }

    private static void ensureStates(Store store, String portalId) {
        if (!store.list(portalId, STATES).isEmpty()) return;
        String[][] states = {{"pending_assets", "Pending"}, {"audited_assets", "Audited"},
                {"missing_assets", "Missing"}, {"out_of_scope_assets", "Out of Scope"}};
        for (String[] s : states) {
            store.create(portalId, STATES, Json.obj("name", s[1], "display_name", s[1], "internal_name", s[0]));
        }
        String[][] subStates = {{"Found in another location", "missing_assets"}, {"Not found", "missing_assets"}};
        for (String[] s : subStates) {
            store.create(portalId, SUB_STATES, Json.obj("name", s[0], "display_name", s[0],
                    "asset_audit_state", Json.obj("internal_name", s[1])));
        }
    }

    private static JsonObject status(String internal, String display) {
        return Json.obj("id", internal, "name", display, "display_name", display, "internal_name", internal);
    }

    private static JsonObject state(Store store, String portalId, String internal) {
        for (JsonObject s : store.list(portalId, STATES)) {
            if (internal.equals(Json.string(s, "internal_name", null))) return s;
        }
        throw ApiError.badRequest("No audit state " + internal);
    }

    // ---- technician audits ----

    private JsonObject auditOf(Call call) {
        JsonObject a = store.get(call.portalId(), AUDITS, call.var("audit"));
        if (a == null) throw ApiError.notFound("Asset audit " + call.var("audit"));
        return a;
    }

    private JsonObject siteOf(Call call) {
        JsonObject s = store.get(call.portalId(), SITES, call.var("site"));
        if (s == null || !call.var("audit").equals(Json.string(s, "_audit", ""))) {
            throw ApiError.notFound("Audit site " + call.var("site"));
        }
        return withCounts(call.portalId(), s);
    }

    private JsonObject withCounts(String portalId, JsonObject site) {
        String id = site.get("id").getAsString();
        int pending = 0, scanned = 0;
        for (JsonObject r : store.find(portalId, ROWS, r -> id.equals(Json.string(r, "_site_config", null)))) {
            if ("pending_assets".equals(stateName(r))) pending++;
            else scanned++;
        }
        site.addProperty("site_specific_pending_count", pending);
        site.addProperty("site_specific_technician_scanned_count", scanned);
        return site;
    }

    private static String stateName(JsonObject row) {
        return Json.string(Json.object(row, "asset_audit_state"), "internal_name", "");
    }

    private void audits(Call call) throws IOException {
        call.sendPage(AUDITS, store.list(call.portalId(), AUDITS), 50);
    }

    private void audit(Call call) throws IOException {
        call.send(Json.v3("technician_asset_audit", Json.publicObject(auditOf(call))));
    }

    private void sites(Call call) throws IOException {
        String auditId = auditOf(call).get("id").getAsString();
        List<JsonObject> rows = store.find(call.portalId(), SITES, s -> auditId.equals(Json.string(s, "_audit", "")));
        rows.replaceAll(s -> withCounts(call.portalId(), s));
        call.sendPage(SITES, rows, 50);
    }

    private void site(Call call) throws IOException {
        call.send(Json.v3("asset_audit_site_configuration", Json.publicObject(siteOf(call))));
    }

    /** Marking assets is offered while the site is in progress; completing, to a technician of the site not done yet. */
    private void links(Call call) throws IOException {
        JsonObject site = siteOf(call);
        String base = "/technician_asset_audits/" + call.var("audit") + "/asset_audit_site_configurations/" + call.var("site");
        JsonArray links = new JsonArray();
        links.add(link("get", "get", base));
        boolean open = "in_progress".equals(Json.string(Json.object(site, "status"), "internal_name", ""));
        if (open) {
            links.add(link("links_mark_as_audited", "put", base + "/_mark_as_audited"));
            String me = call.user().get("id").getAsString();
            for (JsonElement t : site.getAsJsonArray("asset_audit_technician_configurations")) {
                JsonObject tc = t.getAsJsonObject();
                if (me.equals(Json.string(Json.object(tc, "technician"), "id", null))
                        && !"completed".equals(Json.string(Json.object(tc, "status"), "internal_name", ""))) {
                    links.add(link("links_mark_as_completed", "put", base + "/asset_audit_technician_configurations/" + Json.string(tc, "id", "")));
                }
            }
        }
        call.send(Json.v3("_links", Json.obj("id", call.var("site"), "links", links)));
    }

    private static JsonObject link(String name, String method, String href) {
        return Json.obj("name", name, "method", method, "href", href, "non_editable_fields", new JsonArray());
    }

    private void markAudited(Call call) throws IOException {
        JsonObject site = siteOf(call);
        JsonObject mark = Json.object(call.inputData(), "mark_as_audited");
        String assetId = Json.string(Json.object(mark, "asset"), "id", null);
        String siteId = site.get("id").getAsString();
        List<JsonObject> rows = store.find(call.portalId(), ROWS, r -> siteId.equals(Json.string(r, "_site_config", null))
                && assetId != null && assetId.equals(Json.string(r, "_asset", null)));
        if (rows.isEmpty()) throw ApiError.badRequest("The asset is not part of this audit site");
        record(call, rows.get(0), mark);
        sendAudited(call);
    }

    /** Writes what the mark carries into the row; the asset takes the user and location reported. */
    private void record(Call call, JsonObject row, JsonObject mark) {
        String portalId = call.portalId();
        JsonObject stateRef = Json.object(mark, "asset_audit_state");
        JsonObject newState = null;
        if (stateRef != null) newState = store.get(portalId, STATES, Json.string(stateRef, "id", ""));
        if (newState == null && mark.has("possession_status")) {
            newState = state(store, portalId, Json.bool(mark, "possession_status", false) ? "audited_assets" : "missing_assets");
        }
        if (newState == null) throw ApiError.badRequest("asset_audit_state is required");
        JsonObject me = call.user();
        JsonObject patch = Json.obj("asset_audit_state", newState, "audited_time", RequestsHandler.now(),
                "audited_user", Json.obj("id", me.get("id").getAsString(), "name", Json.string(me, "name", ""),
                        "email_id", Json.string(me, "email_id", null)),
                "comments", Json.string(mark, "comments", null), "asset_audit_sub_state", mark.get("asset_audit_sub_state"),
                "attachments", mark.get("attachments"));
        store.update(portalId, ROWS, row.get("id").getAsString(), patch);
        JsonObject assetPatch = new JsonObject();
        if (mark.has("user")) assetPatch.add("user", mark.get("user"));
        if (mark.has("location")) assetPatch.add("location", mark.get("location"));
        if (assetPatch.size() > 0) store.update(portalId, AssetsHandler.ASSETS, Json.string(row, "_asset", ""), assetPatch);
    }

    private static void sendAudited(Call call) throws IOException {
        call.send(Json.obj("response_status", Json.obj("status_code", 2000, "status", "success",
                "messages", Json.arr(Json.obj("status_code", 2000, "type", "success", "message", "Asset audited successfully")))));
    }

    private void technicianPart(Call call) throws IOException {
        JsonObject site = siteOf(call);
        JsonObject input = Json.object(call.inputData(), "asset_audit_technician_configuration");
        JsonArray techs = site.getAsJsonArray("asset_audit_technician_configurations");
        boolean found = false;
        for (JsonElement t : techs) {
            JsonObject tc = t.getAsJsonObject();
            if (call.var("tech").equals(Json.string(tc, "id", null))) {
                found = true;
                if (input != null) Json.merge(tc, input);
                if ("completed".equals(Json.string(Json.object(tc, "status"), "internal_name", ""))) {
                    tc.add("status", status("completed", "Completed"));
                }
            }
        }
        if (!found) throw ApiError.notFound("Technician configuration " + call.var("tech"));
        store.update(call.portalId(), SITES, site.get("id").getAsString(), Json.obj("asset_audit_technician_configurations", techs));
        call.sendDone();
    }

    /** The rows of the audit with their assets as they stand now. */
    private List<JsonObject> rowsOf(String portalId, String auditId, String type) {
        List<JsonObject> rows = store.find(portalId, ROWS, r -> auditId.equals(Json.string(r, "_audit", ""))
                && type.equals(Json.string(r, "_audit_type", "")));
        rows.replaceAll(r -> {
            JsonObject asset = store.get(portalId, AssetsHandler.ASSETS, Json.string(r, "_asset", ""));
            r.add("asset", asset == null ? null : Json.publicObject(asset));
            r.addProperty("is_asset_deleted", asset == null);
            return r;
        });
        return rows;
    }

    private void rows(Call call) throws IOException {
        call.sendPage(ROWS, rowsOf(call.portalId(), auditOf(call).get("id").getAsString(), AUDITS), 50);
    }

    private void count(Call call) throws IOException {
        JsonObject listInfo = call.listInfo();
        JsonObject criteria = new JsonObject();
        if (listInfo != null && listInfo.has("search_criteria")) criteria.add("search_criteria", listInfo.get("search_criteria"));
        int n = ListQuery.apply(rowsOf(call.portalId(), auditOf(call).get("id").getAsString(), AUDITS), criteria, Integer.MAX_VALUE).totalCount;
        call.send(Json.v3("_total_count", Json.obj("audited_assets", n)));
    }

    private void searchAsset(Call call) throws IOException {
        String siteId = siteOf(call).get("id").getAsString();
        List<JsonObject> rows = rowsOf(call.portalId(), call.var("audit"), AUDITS);
        rows.removeIf(r -> !siteId.equals(Json.string(r, "_site_config", null)));
        // filter_by: asset_value is part of the asset's name, tag, serial number or barcode; user_value its user's id.
        JsonObject filter = Json.object(call.listInfo(), "filter_by");
        String value = Json.string(filter, "asset_value", "").toLowerCase(java.util.Locale.ROOT);
        String user = Json.string(filter, "user_value", null);
        rows.removeIf(r -> {
            JsonObject a = Json.object(r, "asset");
            if (a == null || (user != null && !user.equals(Json.string(Json.object(a, "user"), "id", null)))) return true;
            for (String key : new String[]{"name", "asset_tag", "serial_number", "barcode"}) {
                if (Json.string(a, key, "").toLowerCase(java.util.Locale.ROOT).contains(value)) return false;
            }
            return true;
        });
        // The page is taken over the rows (fields_required names the row's asset), then answered as the assets, under "asset".
        JsonArray assets = new JsonArray();
        for (JsonObject r : rows) r.getAsJsonObject("asset").addProperty("is_asset_audited", !"pending_assets".equals(stateName(r)));
        ListQuery.Page page = ListQuery.apply(rows, call.listInfo(), 50);
        for (JsonObject r : page.rows) assets.add(r.get("asset"));
        JsonObject body = Json.v3("asset", assets);
        body.add("list_info", page.listInfo());
        call.send(body);
    }

    private List<JsonObject> states(Call call) {
        ensureStates(store, call.portalId());
        return store.find(call.portalId(), STATES, s -> !"pending_assets".equals(Json.string(s, "internal_name", "")));
    }

    private List<JsonObject> subStates(Call call) {
        ensureStates(store, call.portalId());
        return store.list(call.portalId(), SUB_STATES);
    }

    // ---- newly identified assets ----

    private void newAssetMeta(Call call) throws IOException {
        JsonObject fields = Json.obj(
                "name", field("name", "Name", "string", true),
                "product_type", field("product_type", "Product Type", "lookup", true),
                "product", field("product", "Product", "lookup", true),
                "serial_number", field("serial_number", "Serial Number", "string", false),
                "barcode", field("barcode", "Barcode", "string", false),
                "location", field("location", "Location", "string", false));
        call.send(Json.v3("metainfo", Json.obj("fields", fields)));
    }

    private static JsonObject field(String name, String display, String type, boolean mandatory) {
        return Json.obj("name", name, "display_name", display, "type", type, "mandatory", mandatory);
    }

    /** The asset found at the site joins the assets and the audit as audited by the caller. */
    private void newAsset(Call call) throws IOException {
        String auditId = auditOf(call).get("id").getAsString();
        JsonObject input = call.inputData();
        JsonObject found = Json.object(input, "newly_identified_asset");
        if (found == null) found = input;
        String name = Json.string(found, "name", null);
        if (name == null || name.trim().isEmpty()) throw ApiError.badRequest("name is required");
        JsonObject typeRef = Json.object(found, "product_type");
        String typePlural = "asset_workstations";
        if (typeRef != null) {
            JsonObject type = store.get(call.portalId(), AssetsHandler.PRODUCT_TYPES, Json.string(typeRef, "id", ""));
            if (type != null) typePlural = Json.string(type, "api_plural_name", typePlural);
        }
        JsonObject asset = AssetsHandler.add(store, call.portalId(), name, typePlural, "In Use");
        JsonObject patch = found.deepCopy();
        patch.remove("name");
        patch.remove("product_type");
        if (patch.size() > 0) asset = store.update(call.portalId(), AssetsHandler.ASSETS, asset.get("id").getAsString(), patch);
        List<JsonObject> sites = store.find(call.portalId(), SITES, s -> auditId.equals(Json.string(s, "_audit", "")));
        String siteConfig = sites.isEmpty() ? null : sites.get(0).get("id").getAsString();
        JsonObject row = store.create(call.portalId(), ROWS, Json.obj("_audit", auditId, "_audit_type", AUDITS,
                "_site_config", siteConfig, "_asset", asset.get("id").getAsString(), "is_asset_deleted", false,
                "_newly_identified", true));
        record(call, row, Json.obj("asset_audit_state", Json.obj("id", state(store, call.portalId(), "audited_assets").get("id").getAsString())));
        call.sendDone();
    }

    // ---- self audits ----

    private List<JsonObject> myRows(Call call, boolean pendingOnly) {
        String me = call.user().get("id").getAsString();
        List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonObject audit : store.list(call.portalId(), USER_AUDITS)) {
            for (JsonObject r : rowsOf(call.portalId(), audit.get("id").getAsString(), USER_AUDITS)) {
                JsonElement asset = r.get("asset");
                boolean mine = asset != null && asset.isJsonObject()
                        && me.equals(Json.string(Json.object(asset.getAsJsonObject(), "user"), "id", null));
                if (mine && (!pendingOnly || "pending_assets".equals(stateName(r)))) rows.add(r);
            }
        }
        return rows;
    }

    private void summary(Call call) throws IOException {
        call.send(Json.v3("asset_audit_summary", Json.obj("has_pending_audit", !myRows(call, true).isEmpty())));
    }

    private void myPending(Call call) throws IOException {
        call.sendPage(ROWS, myRows(call, true), 50);
    }

    /** The asset with the self audit it is pending in (associated_audit) and its state there. */
    private void auditInfo(Call call) throws IOException {
        JsonObject asset = store.get(call.portalId(), AssetsHandler.ASSETS, call.var("id"));
        if (asset == null) throw ApiError.notFound("Asset " + call.var("id"));
        JsonObject out = Json.publicObject(asset);
        for (JsonObject r : myRows(call, true)) {
            if (call.var("id").equals(Json.string(r, "_asset", null))) {
                JsonObject audit = store.get(call.portalId(), USER_AUDITS, Json.string(r, "_audit", ""));
                out.add("associated_audit", Json.obj("id", audit.get("id").getAsString(), "name", Json.string(audit, "name", "")));
                out.add("audit_state", r.get("asset_audit_state"));
            }
        }
        call.send(Json.v3("asset", out));
    }

    private void markSelfAudited(Call call) throws IOException {
        JsonObject mark = Json.object(call.inputData(), "mark_as_audited");
        String assetId = Json.string(Json.object(mark, "asset"), "id", null);
        JsonObject row = null;
        for (JsonObject r : myRows(call, true)) {
            if (call.var("audit").equals(Json.string(r, "_audit", null)) && assetId != null && assetId.equals(Json.string(r, "_asset", null))) row = r;
        }
        if (row == null) throw ApiError.badRequest("The asset is not pending in this audit");
        record(call, row, mark);
        sendAudited(call);
    }
}
