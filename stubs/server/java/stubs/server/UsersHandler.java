// Stand-in for the help-desk server: serves the signed-in user's calls of the sign-in chain:
//   POST /app/{portal}/api/json/permissions?scope=sdpodapi -> {"operation":{"name", "result":{status,
//       message, rolecode}, "Details":{"permissions":{"product":{name}, "technician"|"requester":{loginname,
//       technicianemail|requesteremail, technicianid|requesterid, technicianname|requestername},
//       "requests":{<flag>:true|false ...}}}}} (portals/model/UserPermissionsResponse), from the user's role;
//   GET /app/{portal}/api/v3/users/_whoami -> {"user":{...}, "response_status":{...}}
//       (portals/model/UserDetailsResponse).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UsersHandler implements ModuleHandler {

    private final Store store;

    public UsersHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("POST", "/app/{portal}/api/json/permissions", this::permissions);
        router.route("GET", "/app/{portal}/api/v3/users/_whoami", this::whoami);
    }

    /** The role record of a user (by its "_role" name). */
    static JsonObject roleOf(Store store, String portalId, JsonObject user) {
        String roleName = Json.string(user, "_role", "Requester");
        List<JsonObject> roles = store.find(portalId, "roles", r -> roleName.equals(Json.string(r, "name", "")));
        if (roles.isEmpty()) throw new ApiError(500, 5000, "Role " + roleName + " is not defined");
        return roles.get(0);
    }

    private void permissions(Call call) throws IOException {
        String portalId = call.portalId();
        JsonObject user = call.user();
        JsonObject role = roleOf(store, portalId, user);
        Set<String> granted = new HashSet<>();
        JsonElement flags = role.get("_permissions");
        if (flags != null && flags.isJsonArray()) flags.getAsJsonArray().forEach(f -> granted.add(f.getAsString()));

        JsonObject requests = new JsonObject();
        for (String key : Seed.PERMISSION_KEYS) requests.addProperty(key, granted.contains(key));

        boolean technician = Json.bool(user, "is_technician", false);
        String prefix = technician ? "technician" : "requester";
        JsonObject person = new JsonObject();
        person.addProperty("loginname", Json.string(user, "_login_name", Json.string(user, "email_id", "")));
        person.addProperty(prefix + "email", Json.string(user, "email_id", ""));
        person.addProperty(prefix + "id", Long.parseLong(user.get("id").getAsString()));
        person.addProperty(prefix + "name", Json.string(user, "name", ""));

        JsonObject permissions = new JsonObject();
        permissions.add("product", Json.obj("name", "helpdesk"));
        permissions.add(prefix, person);
        permissions.add("requests", requests);

        JsonObject operation = new JsonObject();
        operation.addProperty("name", "permissions");
        operation.add("result", Json.obj("status", "Success", "message", "Permissions fetched successfully",
                "rolecode", Json.string(role, "_role_code", Json.string(role, "name", ""))));
        operation.add("Details", Json.obj("permissions", permissions));
        call.send(Json.obj("operation", operation));
    }

    private void whoami(Call call) throws IOException {
        call.send(Json.v3("user", Json.publicObject(call.user())));
    }
}
