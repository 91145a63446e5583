// Stand-in for the help-desk server: request templates and service categories, as the template
// chooser (requests/templates) and the add-request form read them. Templates live in the portal's
// "request_templates" collection (Seed adds "Default Request"), categories in "service_categories";
// the app creates neither, so tests add them with addCategory/addTemplate.
//   GET /requests/template                     input_data.list_info (search_criteria on name,
//                                              service_category.id, is_service_template, customer.id;
//                                              paging) -> {template, list_info}
//   GET /requests/template/{tid},
//       /requests/{id}/template/{tid}          {"request_template"} with technician_layout and
//                                              requester_layout (TemplateDetailResponse)
//   GET /requests/service_category             filter_by has_immediate_templates: categories with an
//                                              active template; search_criteria's "name like" text
//                                              matches the category's or one of its templates' names,
//                                              request_templates.customer.id keeps that customer's
//                                              -> {service_category, list_info}
// A template without a customer serves every customer.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TemplatesHandler implements ModuleHandler {

    static final String TEMPLATES = "request_templates";
    static final String CATEGORIES = "service_categories";

    /** The fields of the default form: {name, mandatory, requester can edit}. */
    private static final String[][] FORM_FIELDS = {
            {"requester", "true", "false"}, {"subject", "true", "true"}, {"description", "false", "true"},
            {"request_type", "false", "false"}, {"status", "false", "false"}, {"mode", "false", "false"},
            {"level", "false", "false"}, {"impact", "false", "false"}, {"urgency", "false", "true"},
            {"priority", "false", "false"}, {"group", "false", "false"}, {"technician", "false", "false"},
            {"category", "false", "true"}, {"subcategory", "false", "true"}, {"item", "false", "true"},
            {"site", "false", "false"}, {"assets", "false", "true"}};

    private final Store store;

    public TemplatesHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String base = "/app/{portal}/api/v3/requests";
        router.route("GET", base + "/template", this::templates);
        router.route("GET", base + "/template/{tid}", this::details);
        router.route("GET", base + "/{id}/template/{tid}", this::details);
        router.route("GET", base + "/service_category", this::categories);
    }

    /** Adds a service category (the app only lists them). */
    public static JsonObject addCategory(Store store, String portalId, String name, String description) {
        return store.create(portalId, CATEGORIES, Json.obj("name", name, "description", description,
                "inactive", false));
    }

    /**
     * Adds a template; with a category it is a service template of that category. customerId
     * (MSP portals) may be null.
     */
    public static JsonObject addTemplate(Store store, String portalId, String name, JsonObject category, String customerId) {
        JsonObject customer = customerId == null ? null : store.get(portalId, "customers", customerId);
        return store.create(portalId, TEMPLATES, Json.obj("name", name, "comments", null, "is_default", false,
                "inactive", false, "is_service_template", category != null,
                "service_category", category == null ? null : categoryRef(category),
                "customer", customer == null ? null : Json.publicObject(customer)));
    }

    private static JsonObject categoryRef(JsonObject c) {
        return Json.obj("id", c.get("id").getAsString(), "name", Json.string(c, "name", ""),
                "description", Json.string(c, "description", null));
    }

    private void templates(Call call) throws IOException {
        call.user();
        JsonObject listInfo = call.listInfo();
        String customerId = null;
        if (listInfo != null && listInfo.has("search_criteria")) {
            listInfo = listInfo.deepCopy();
            customerId = takeCustomer(listInfo.get("search_criteria"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : store.list(call.portalId(), TEMPLATES)) {
            if (forCustomer(t, customerId)) rows.add(listView(t));
        }
        ListQuery.Page page = ListQuery.apply(rows, listInfo, 50);
        JsonObject body = Json.v3("template", Json.publicArray(page.rows));
        body.add("list_info", page.listInfo());
        call.send(body);
    }

    /**
     * Takes the "customer.id" criteria out of search_criteria (a list, or an object's children)
     * and returns the customer id they named; forCustomer applies it.
     */
    private static String takeCustomer(JsonElement criteria) {
        String found = null;
        JsonArray list = criteria != null && criteria.isJsonArray() ? criteria.getAsJsonArray()
                : criteria != null && criteria.isJsonObject() && criteria.getAsJsonObject().get("children") != null
                && criteria.getAsJsonObject().get("children").isJsonArray()
                ? criteria.getAsJsonObject().getAsJsonArray("children") : null;
        if (list == null) return null;
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonElement c = list.get(i);
            if (!c.isJsonObject()) continue;
            if ("customer.id".equals(Json.string(c.getAsJsonObject(), "field", null))) {
                found = Json.string(c.getAsJsonObject(), "value", null);
                list.remove(i);
            } else {
                String inner = takeCustomer(c);
                if (inner != null) found = inner;
            }
        }
        return found;
    }

    /** A template without a customer serves every customer (MSP portals). */
    private static boolean forCustomer(JsonObject t, String customerId) {
        String own = Json.string(Json.object(t, "customer"), "id", null);
        return customerId == null || own == null || own.equals(customerId);
    }

    /** A template with the flags RequestTemplateListResponse reads, whatever the record left out. */
    private static JsonObject listView(JsonObject t) {
        JsonObject v = t.deepCopy();
        v.addProperty("is_default_template", Json.bool(t, "is_default", false));
        v.addProperty("is_default", Json.bool(t, "is_default", false));
        v.addProperty("is_service_template", Json.bool(t, "is_service_template", false));
        v.addProperty("inactive", Json.bool(t, "inactive", false));
        v.addProperty("show_to_requester", Json.bool(t, "show_to_requester", true));
        v.addProperty("has_user_group", false);
        if (!v.has("service_category")) v.add("service_category", null);
        if (!v.has("customer")) v.add("customer", null);
        if (!v.has("comments")) v.add("comments", null);
        if (!v.has("lifecycle")) v.add("lifecycle", null);
        if (!v.has("created_by")) v.add("created_by", null);
        return v;
    }

    private void details(Call call) throws IOException {
        String portalId = call.portalId();
        call.user();
        if (call.var("id") != null && store.get(portalId, RequestsHandler.REQUESTS, call.var("id")) == null) {
            throw ApiError.notFound("Request " + call.var("id"));
        }
        JsonObject t = store.get(portalId, TEMPLATES, call.var("tid"));
        if (t == null) throw ApiError.notFound("Request template " + call.var("tid"));
        JsonObject v = listView(t);
        if (!v.has("layouts")) {
            v.add("layouts", Json.arr(layout(t.get("id").getAsString() + "1", "technician_layout", true),
                    layout(t.get("id").getAsString() + "2", "requester_layout", false)));
        }
        if (!v.has("request")) {
            JsonObject request = Json.obj("subject", null, "description", null, "udf_fields", new JsonObject());
            if (v.get("service_category").isJsonObject()) request.add("service_category", v.get("service_category"));
            v.add("request", request);
        }
        if (!v.has("has_tasks")) v.addProperty("has_tasks", false);
        if (!v.has("task_configuration")) {
            v.add("task_configuration", Json.obj("allow_requester_to_select", false, "allow_requester_to_view", false,
                    "trigger_after_approved", false, "trigger_after_creation", false));
        }
        if (!v.has("support_groups")) v.add("support_groups", new JsonArray());
        if (!v.has("user_groups")) v.add("user_groups", new JsonArray());
        if (!v.has("workflow")) v.add("workflow", null);
        if (!v.has("cost_details")) v.add("cost_details", null);
        call.send(Json.v3("request_template", Json.publicObject(v)));
    }

    /** One section holding the form fields; a requester's layout only those a requester may edit. */
    private static JsonObject layout(String id, String name, boolean technician) {
        JsonArray fields = new JsonArray();
        int row = 0;
        for (String[] f : FORM_FIELDS) {
            boolean requesterCanEdit = Boolean.parseBoolean(f[2]);
            if (!technician && !requesterCanEdit) continue;
            fields.add(Json.obj("name", f[0], "mandatory", Boolean.parseBoolean(f[1]) && (technician || !f[0].equals("requester")),
                    "requester_can_edit", requesterCanEdit, "requester_can_view", requesterCanEdit,
                    "sub_fields", null, "position", Json.obj("row", row / 2, "col", row % 2, "row_size", 1, "col_size", 1)));
            row++;
        }
        JsonObject section = Json.obj("name", "Request Details", "collapsed_state", "expanded", "field_align", "left",
                "position", Json.obj("row", 0, "col", 0, "row_size", 1, "col_size", 2), "fields", fields);
        return Json.obj("id", id, "name", name, "sections", Json.arr(section));
    }

    private void categories(Call call) throws IOException {
        String portalId = call.portalId();
        call.user();
        JsonObject listInfo = call.listInfo();
        JsonElement criteria = listInfo == null ? null : listInfo.get("search_criteria");
        String text = null;
        String customerId = null;
        if (criteria != null && criteria.isJsonArray()) {
            for (JsonElement c : criteria.getAsJsonArray()) {
                if (!c.isJsonObject()) continue;
                String field = Json.string(c.getAsJsonObject(), "field", "");
                if (field.equals("name")) text = Json.string(c.getAsJsonObject(), "value", null);
                if (field.equals("request_templates.customer.id")) customerId = Json.string(c.getAsJsonObject(), "value", null);
            }
        }
        String filter = Json.string(Json.object(listInfo, "filter_by"), "name", "");
        String q = text == null ? "" : text.toLowerCase(Locale.ROOT);
        List<JsonObject> templates = store.find(portalId, TEMPLATES, t -> !Json.bool(t, "inactive", false));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.list(portalId, CATEGORIES)) {
            if (Json.bool(c, "inactive", false)) continue;
            String id = c.get("id").getAsString();
            boolean hasTemplate = false;
            boolean templateMatches = false;
            for (JsonObject t : templates) {
                if (!id.equals(Json.string(Json.object(t, "service_category"), "id", null))) continue;
                if (!forCustomer(t, customerId)) continue;
                hasTemplate = true;
                if (Json.string(t, "name", "").toLowerCase(Locale.ROOT).contains(q)) templateMatches = true;
            }
            if (filter.equals("has_immediate_templates") && !hasTemplate) continue;
            if (!templateMatches && !Json.string(c, "name", "").toLowerCase(Locale.ROOT).contains(q)) continue;
            rows.add(c);
        }
        JsonObject paging = listInfo == null ? null : listInfo.deepCopy();
        if (paging != null) paging.remove("search_criteria");
        ListQuery.Page page = ListQuery.apply(rows, paging, 50);
        JsonObject body = Json.v3("service_category", Json.publicArray(page.rows));
        body.add("list_info", page.listInfo());
        call.send(body);
    }
}
