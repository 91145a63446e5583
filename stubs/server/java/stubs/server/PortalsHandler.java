// Stand-in for the help-desk server: serves the portal calls of the sign-in chain:
//   GET /api/v3/portals?input_data={"list_info":{start_index,row_count,filter_by:{view_type}}}
//       -> {"portals":[...], "list_info":{...}, "response_status":{...}} (portals/model/PortalsListResponse),
//          only the portals the signed-in account belongs to, is_default per account;
//   PUT /api/v3/portals/{portalId}/_toggle_default -> makes the portal the account's default, or
//       clears it when it already was (as ChangeDefaultPortalObserver expects);
//   GET /app/{portal}/api/v3/portals/_search?input_data={"search":{search_text, include_module:[{name,
//       list_info}]}} -> {"search":{announcement|solution|request_template:{list, list_info}}}
//       (dashboard/portalsearch/PortalsSearchResponse), searching the portal's stored records.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PortalsHandler implements ModuleHandler {

    /** Search module name -> store collection, then the fields the module always lists. */
    private static final String[][] SEARCH_MODULES = {
            {"announcement", "announcements"},
            {"solution", "solutions", "topic", "is_public"},
            {"request_template", "request_templates"}};
    private static final int SEARCH_PAGE = 10;

    private final Store store;

    public PortalsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/api/v3/portals", this::list);
        router.route("PUT", "/api/v3/portals/{portalId}/_toggle_default", this::toggleDefault);
        router.route("GET", "/app/{portal}/api/v3/portals/_search", this::search);
    }

    private void list(Call call) throws java.io.IOException {
        JsonObject listInfo = call.listInfo();
        String account = call.account();
        String defaultId = store.defaultPortalId(account);
        JsonObject filterBy = Json.object(listInfo, "filter_by");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : store.portals()) {
            String id = p.get("id").getAsString();
            if (store.user(id, account) == null) continue;
            if (filterBy != null && !matchesFilter(p, filterBy)) continue;
            p.addProperty("is_default", id.equals(defaultId));
            rows.add(p);
        }
        ListQuery.Page page = ListQuery.apply(rows, listInfo, 100);
        JsonObject body = new JsonObject();
        body.add("portals", page.publicRows());
        body.add("list_info", page.listInfo());
        body.add("response_status", Json.successStatus());
        call.send(body);
    }

    /** filter_by as an object of field -> value, each to be equal. */
    private static boolean matchesFilter(JsonObject p, JsonObject filterBy) {
        for (Map.Entry<String, JsonElement> en : filterBy.entrySet()) {
            JsonElement v = Json.path(p, en.getKey());
            if (v == null || !v.isJsonPrimitive() || !en.getValue().isJsonPrimitive()
                    || !v.getAsString().equalsIgnoreCase(en.getValue().getAsString())) {
                return false;
            }
        }
        return true;
    }

    private void toggleDefault(Call call) throws java.io.IOException {
        JsonObject p = store.portal(call.var("portalId"));
        if (p == null) throw ApiError.notFound("Portal " + call.var("portalId"));
        String id = p.get("id").getAsString();
        if (store.user(id, call.account()) == null) throw ApiError.notFound("Portal " + call.var("portalId"));
        boolean wasDefault = id.equals(store.defaultPortalId(call.account()));
        store.setDefaultPortal(call.account(), wasDefault ? null : id);
        p.addProperty("is_default", !wasDefault);
        call.send(Json.v3("portal", Json.publicObject(p)));
    }

    private void search(Call call) throws java.io.IOException {
        String portalId = call.portalId();
        call.user();
        JsonObject search = Json.object(call.inputData(), "search");
        String text = Json.string(search, "search_text", "").toLowerCase(Locale.ROOT);
        JsonElement include = search == null ? null : search.get("include_module");
        JsonObject result = new JsonObject();
        for (String[] module : SEARCH_MODULES) {
            JsonObject listInfo = null;
            boolean wanted = include == null || !include.isJsonArray();
            if (include != null && include.isJsonArray()) {
                for (JsonElement m : include.getAsJsonArray()) {
                    if (m.isJsonObject() && module[0].equals(Json.string(m.getAsJsonObject(), "name", ""))) {
                        wanted = true;
                        listInfo = Json.object(m.getAsJsonObject(), "list_info");
                    }
                }
            }
            if (!wanted) continue;
            List<JsonObject> hits = store.find(portalId, module[1], r -> containsText(r, text));
            JsonObject paging = listInfo == null ? new JsonObject() : listInfo.deepCopy();
            if (!paging.has("row_count")) paging.addProperty("row_count", SEARCH_PAGE);
            ListQuery.Page page = ListQuery.apply(hits, paging, SEARCH_PAGE, java.util.Arrays.copyOfRange(module, 2, module.length));
            JsonObject li = new JsonObject();
            li.addProperty("has_more_rows", page.hasMoreRows);
            li.addProperty("row_count", page.rows.size());
            li.addProperty("start_index", page.startIndex);
            result.add(module[0], Json.obj("list", page.publicRows(), "list_info", li));
        }
        call.send(Json.v3("search", result));
    }

    /** True when any text value of the record (at any depth, internal keys aside) holds the text. */
    private static boolean containsText(JsonElement e, String text) {
        if (text.isEmpty()) return true;
        if (e == null || e.isJsonNull()) return false;
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (!en.getKey().startsWith("_") && !en.getKey().equals("id") && containsText(en.getValue(), text)) return true;
            }
            return false;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) if (containsText(x, text)) return true;
            return false;
        }
        return e.getAsString().toLowerCase(Locale.ROOT).contains(text);
    }
}
