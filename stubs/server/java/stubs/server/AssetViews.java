// Stand-in for the help-desk server: the asset list views. They live with the other views in
// RequestsHandler's "list_view_filters", each under a product type ("sub_module", a product type id) and
// keeping the assets of one state ("_state", an internal state name).
//   GET /list_view_filters with list_info.filter_by.sub_module_name (a product type's extension name):
//       the views of that product type and of the types above it
//   GET /assets, /{type} with list_info.filter_by.id: the assets of that view (id "0" or no view: all)
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class AssetViews {

    private AssetViews() {
    }

    /** The asset views every portal starts with, under the root product type (All Assets). */
    static void seed(Store store, String portalId) {
        String rootId = null;
        for (JsonObject t : store.list(portalId, AssetsHandler.PRODUCT_TYPES)) {
            if (Json.string(t, "_parent", null) == null) rootId = t.get("id").getAsString();
        }
        String[][] views = {{"In Use Assets", "in_use", "In Use"}, {"In Store Assets", "in_store", "In Store"}};
        for (String[] v : views) {
            store.create(portalId, RequestsHandler.VIEWS, Json.obj("name", v[0], "internal_name", v[1] + "_assets",
                    "is_public", true, "for_requester", false, "view_type", "list", "sub_module", rootId,
                    "filter_module", Json.obj("name", "asset", "api_plural_name", AssetsHandler.ASSETS), "_state", v[2]));
        }
    }

    /** The views of the product type filter_by.sub_module_name names and of its ancestors; all views when it names none. */
    static List<JsonObject> forSubModule(Store store, String portalId, List<JsonObject> views, JsonObject filterBy) {
        String subModule = Json.string(filterBy, "sub_module_name", null);
        if (subModule == null) return views;
        List<String> typeIds = new ArrayList<>();
        List<JsonObject> types = store.list(portalId, AssetsHandler.PRODUCT_TYPES);
        for (JsonObject t : types) {
            if (subModule.equals(Json.string(Json.object(t, "extension"), "name", null))) typeIds.add(t.get("id").getAsString());
        }
        for (int i = 0; i < typeIds.size(); i++) {
            JsonObject type = store.get(portalId, AssetsHandler.PRODUCT_TYPES, typeIds.get(i));
            String parent = Json.string(type, "_parent", null);
            if (parent != null && !typeIds.contains(parent)) typeIds.add(parent);
        }
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject v : views) if (typeIds.contains(Json.string(v, "sub_module", ""))) kept.add(v);
        return kept;
    }

    /** Whether the asset is in the view filter_by.id names (every asset when it names no asset view). */
    static boolean inView(Store store, String portalId, JsonObject filterBy, JsonObject asset) {
        String id = Json.string(filterBy, "id", null);
        JsonObject view = id == null ? null : store.get(portalId, RequestsHandler.VIEWS, id);
        String state = Json.string(view, "_state", null);
        return state == null || state.equals(Json.string(Json.object(asset, "state"), "internal_name", null));
    }
}
