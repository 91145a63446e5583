// Stand-in for the help-desk server: what the add-request form loads besides its template and pick
// lists. Field-and-form rules live in the portal's "request_fafr" collection (the app only reads
// them; tests add them with addRule), a template's resources in its "associated_resources".
//   GET /requests/requester/_metainfo                    {"metainfo": {entity, fields:{...}}}: the
//                                                         requester's fields the form's sub-fields show
//   GET /requests/requester                              the form's requester pick list (the metainfo's
//                                                         requester href): users whose name or e-mail
//                                                         holds the searched text -> {"requester": [...]}
//   GET /requests/fafr                                   input_data.list_info (templates.id criteria,
//                                                         paging) -> {"fafr": [rules of that template or
//                                                         of all templates], list_info}
//   GET /request_templates/{tid}/_associated_resources   {"associated_resources": [...]}
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each route first calls call.user() and then answers from the Store for the caller's portal. The
 * requester search takes the value of the last search_criteria entry, whatever field it names, and
 * keeps users whose name or e-mail contains it, ignoring case; with no criteria every user
 * matches, since every string contains "". The rules list keeps enabled rules that apply to all
 * templates or list the templates.id value, or every enabled rule when no such criterion is sent.
 * Both routes remove search_criteria from a copy of list_info and pass it to ListQuery.apply with
 * 50 or 100.
 */
public final class AddRequestRulesHandler implements ModuleHandler {

    static final String RULES = "request_fafr";

    private static final String[][] REQUESTER_FIELDS = {
            {"name", "Name", "string"}, {"email_id", "Email", "string"}, {"phone", "Phone", "string"},
            {"mobile", "Mobile", "string"}, {"department", "Department", "department"},
            {"site", "Site", "site"}, {"job_title", "Job Title", "string"}, {"employee_id", "Employee Id", "string"}};

    private final Store store;

    public AddRequestRulesHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/requests/requester/_metainfo", this::requesterMetaInfo);
        router.route("GET", "/app/{portal}/api/v3/requests/requester", this::requesters);
        router.route("GET", "/app/{portal}/api/v3/requests/fafr", this::rules);
        router.route("GET", "/app/{portal}/api/v3/request_templates/{tid}/_associated_resources", this::resources);
    }

    /**
     * Adds a rule: event is on_form_load, on_field_change or on_form_submit; templateId null makes
     * it apply to every template; actions as the form reads them (e.g. {"mandate_fields": [...]}).
     */
    public static JsonObject addRule(Store store, String portalId, String name, String event, String templateId,
                                     String onFieldChange, JsonArray criteria, JsonArray actions) {
        return store.create(portalId, RULES, Json.obj("name", name, "description", "", "event", event,
                "execute_on", "both", "applies_to", "both", "is_enabled", true,
                "applies_to_all_templates", templateId == null,
                "templates", templateId == null ? new JsonArray() : Json.arr(Json.obj("id", templateId)),
                "on_field_change", onFieldChange, "criteria", criteria == null ? new JsonArray() : criteria,
                "actions", actions == null ? new JsonArray() : actions,
                "created_time", Json.obj("value", Long.toString(System.currentTimeMillis()), "display_value", "")));
    }

    private void requesterMetaInfo(Call call) throws IOException {
        call.user();
        JsonObject fields = new JsonObject();
        for (String[] f : REQUESTER_FIELDS) {
            fields.add(f[0], Json.obj("name", f[0], "display_name", f[1], "type", f[2]));
        }
        call.send(Json.v3("metainfo", Json.obj("entity", "user", "plural_name", "users", "is_dynamic", false,
                "relationship", false, "fields", fields)));
    }

    private void requesters(Call call) throws IOException {
        call.user();
        JsonObject listInfo = call.listInfo();
        String text = "";
        JsonElement criteria = listInfo == null ? null : listInfo.get("search_criteria");
        if (criteria != null && criteria.isJsonArray()) {
            for (JsonElement c : criteria.getAsJsonArray()) {
                if (c.isJsonObject()) text = Json.string(c.getAsJsonObject(), "value", text);
            }
        }
        String q = text == null ? "" : text.toLowerCase(java.util.Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : store.list(call.portalId(), "users")) {
            if (Json.string(u, "name", "").toLowerCase(java.util.Locale.ROOT).contains(q)
                    || Json.string(u, "email_id", "").toLowerCase(java.util.Locale.ROOT).contains(q)) {
                rows.add(u);
            }
        }
        JsonObject paging = listInfo == null ? null : listInfo.deepCopy();
        if (paging != null) paging.remove("search_criteria");
        ListQuery.Page page = ListQuery.apply(rows, paging, 50);
        JsonObject body = Json.v3("requester", Json.publicArray(page.rows));
        body.add("list_info", page.listInfo());
        call.send(body);
    }

    private void rules(Call call) throws IOException {
        call.user();
        JsonObject listInfo = call.listInfo();
        String templateId = null;
        JsonObject paging = listInfo == null ? null : listInfo.deepCopy();
        if (paging != null && paging.get("search_criteria") != null && paging.get("search_criteria").isJsonArray()) {
            for (JsonElement c : paging.getAsJsonArray("search_criteria")) {
                if (c.isJsonObject() && "templates.id".equals(Json.string(c.getAsJsonObject(), "field", null))) {
                    templateId = Json.string(c.getAsJsonObject(), "value", null);
                }
            }
        }
        if (paging != null) paging.remove("search_criteria");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rule : store.list(call.portalId(), RULES)) {
            if (!Json.bool(rule, "is_enabled", true)) continue;
            if (Json.bool(rule, "applies_to_all_templates", false) || templateId == null || hasTemplate(rule, templateId)) {
                rows.add(rule);
            }
        }
        ListQuery.Page page = ListQuery.apply(rows, paging, 100);
        JsonObject body = Json.v3("fafr", Json.publicArray(page.rows));
        body.add("list_info", page.listInfo());
        call.send(body);
    }

    private static boolean hasTemplate(JsonObject rule, String templateId) {
        JsonElement templates = rule.get("templates");
        if (templates == null || !templates.isJsonArray()) return false;
        for (JsonElement t : templates.getAsJsonArray()) {
            if (t.isJsonObject() && templateId.equals(Json.string(t.getAsJsonObject(), "id", null))) return true;
        }
        return false;
    }

    private void resources(Call call) throws IOException {
        call.user();
        JsonObject t = store.get(call.portalId(), TemplatesHandler.TEMPLATES, call.var("tid"));
        if (t == null) throw ApiError.notFound("Request template " + call.var("tid"));
        JsonElement resources = t.get("associated_resources");
        call.send(Json.v3("associated_resources", resources != null && resources.isJsonArray() ? resources : new JsonArray()));
    }
}
