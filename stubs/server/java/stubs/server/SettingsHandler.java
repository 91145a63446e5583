// Stand-in for the help-desk server: serves the portal settings the start reads:
//   GET /app/{portal}/api/v3/general_settings -> {"general_setting":{...}, "response_status":{...}}
//       (portals/model/GeneralSettingsResponse), logged_in_user being the signed-in user and role;
//   GET /app/{portal}/api/v3/header_tabs?input_data={"list_info":{start_index,row_count}} ->
//       {"header_tabs":[{id,name,display_name,display_name_plural,api_plural_name,icon_name}],
//        "list_info":{...}, "response_status":{...}} (portals/model/HeaderTabsResponse); a requester
//       gets the request and solution tabs only.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

/**
 * Each route reads the caller through call.user(); general settings gain a logged_in_user holding
 * the user's id and the single role from UsersHandler.roleOf, and header tabs are filtered by
 * is_technician before ListQuery pages them. A portal without general_setting gets
 * ApiError.notFound.
 */
public final class SettingsHandler implements ModuleHandler {

    /** The tabs a requester (not a technician) sees. */
    private static final List<String> REQUESTER_TABS = List.of("request", "solution");

    private final Store store;

    public SettingsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/general_settings", this::generalSettings);
        router.route("GET", "/app/{portal}/api/v3/header_tabs", this::headerTabs);
    }

    private void generalSettings(Call call) throws IOException {
        String portalId = call.portalId();
        JsonObject user = call.user();
        JsonObject settings = store.document(portalId, "general_setting");
        if (settings == null) throw ApiError.notFound("General settings");
        JsonObject role = UsersHandler.roleOf(store, portalId, user);
        JsonArray roles = new JsonArray();
        roles.add(Json.obj("id", role.get("id").getAsString(), "name", Json.string(role, "name", "")));
        settings.add("logged_in_user", Json.obj("id", user.get("id").getAsString(), "roles", roles));
        call.send(Json.v3("general_setting", settings));
    }

    private void headerTabs(Call call) throws IOException {
        String portalId = call.portalId();
        boolean technician = Json.bool(call.user(), "is_technician", false);
        List<JsonObject> tabs = store.find(portalId, "header_tabs",
                t -> technician || REQUESTER_TABS.contains(Json.string(t, "name", "")));
        ListQuery.Page page = ListQuery.apply(tabs, call.listInfo(), 100);
        JsonObject body = new JsonObject();
        body.add("header_tabs", page.publicRows());
        body.add("list_info", page.listInfo());
        body.add("response_status", Json.successStatus());
        call.send(body);
    }
}
