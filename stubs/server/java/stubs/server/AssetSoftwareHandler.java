// Stand-in for the help-desk server: the software installed on a workstation, in "asset_software"
// ({software: {id, name}, version, product_key}, "_asset" the asset's id), and the computer product
// type (api_plural_name asset_computers, the type the app shows hardware and software tabs for).
//   GET /{type}/{id}/software   the asset's software (input_data.list_info) -> {software, list_info}
package stubs.server;

import java.io.IOException;

public final class AssetSoftwareHandler implements ModuleHandler {

    static final String SOFTWARE = "asset_software";

    private final Store store;

    public AssetSoftwareHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/{type}/{id}/software", this::software);
    }

    /** The computer product type under the root type (All Assets). */
    static void seed(Store store, String portalId) {
        String rootId = null;
        for (com.google.gson.JsonObject t : store.list(portalId, AssetsHandler.PRODUCT_TYPES)) {
            if (Json.string(t, "_parent", null) == null) rootId = t.get("id").getAsString();
        }
        AssetsHandler.productType(store, portalId, "Computer", "asset_computers", "asset_computer", rootId);
    }

    private void software(Call call) throws IOException {
        call.user();
        String assetId = call.var("id");
        if (store.get(call.portalId(), AssetsHandler.ASSETS, assetId) == null) throw ApiError.notFound("Asset " + assetId);
        call.sendPage("software", store.find(call.portalId(), SOFTWARE, s -> assetId.equals(Json.string(s, "_asset", null))), 100);
    }
}
