// Stand-in for the help-desk server: the asset form's user option list and the "retain user site" rule.
// A product type may describe more of its form than the shared fields (Seed.seedSiteretain gives the
// Printer type an assignment section: state, user, site, retain_user_site); AssetsHandler answers its
// meta info and templates with them.
//   GET /{type}/user                 the portal's users (with their site) for the form's user chooser
// While an asset's retain_user_site is on, an edit takes the site of the asset's user (applyRetainedSite).
package stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AssetUserSiteHandler implements ModuleHandler {

    private final Store store;

    public AssetUserSiteHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/{type}/user", this::users);
    }

    private void users(Call call) throws IOException {
        call.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : store.list(call.portalId(), "users")) {
            rows.add(Json.obj("id", u.get("id").getAsString(), "name", Json.string(u, "name", ""),
                    "email_id", Json.string(u, "email_id", ""), "site", u.get("site"), "department", u.get("department")));
        }
        call.sendPage("user", rows, 50);
    }

    /** The patch's user becomes the user's reference; with retain_user_site on, the site is the user's. */
    static void applyRetainedSite(Store store, String portalId, JsonObject asset, JsonObject patch) {
        JsonObject ref = Json.object(patch, "user");
        JsonObject user = ref == null ? null : store.get(portalId, "users", Json.string(ref, "id", ""));
        if (user != null) patch.add("user", Json.obj("id", user.get("id").getAsString(), "name", Json.string(user, "name", ""),
                "email_id", Json.string(user, "email_id", "")));
        boolean retain = patch.has("retain_user_site") ? Json.bool(patch, "retain_user_site", false)
                : Json.bool(asset, "retain_user_site", false);
        JsonObject owner = patch.has("user") ? Json.object(patch, "user") : Json.object(asset, "user");
        JsonObject ownerRecord = owner == null ? null : store.get(portalId, "users", Json.string(owner, "id", ""));
        if (retain && ownerRecord != null && ownerRecord.has("site")) patch.add("site", ownerRecord.get("site"));
    }
}
