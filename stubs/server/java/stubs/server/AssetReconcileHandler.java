// Stand-in for the help-desk server: reconciling two records of one asset (a duplicate found in a scan or
// a discovery). The asset of the path stays; the asset named in input_data ({"<singular>": {"id": ...}} or
// {"asset": {"id": ...}}) is merged into it: every field the kept asset lacks is taken from the other, whose
// record is then removed.
//   PUT /{type}/{id}/_reconcile
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

public final class AssetReconcileHandler implements ModuleHandler {

    private final Store store;

    public AssetReconcileHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("PUT", "/app/{portal}/api/v3/{type}/{id}/_reconcile", this::reconcile);
    }

    private void reconcile(Call call) throws IOException {
        String portalId = call.portalId();
        JsonObject kept = store.get(portalId, AssetsHandler.ASSETS, call.var("id"));
        if (kept == null) throw ApiError.notFound("Asset " + call.var("id"));
        String otherId = null;
        for (Map.Entry<String, JsonElement> en : call.inputData().entrySet()) {
            if (en.getValue().isJsonObject()) otherId = Json.string(en.getValue().getAsJsonObject(), "id", otherId);
        }
        if (otherId == null || otherId.equals(call.var("id"))) throw ApiError.badRequest("Another asset to reconcile with is required");
        JsonObject other = store.get(portalId, AssetsHandler.ASSETS, otherId);
        if (other == null) throw ApiError.notFound("Asset " + otherId);
        JsonObject patch = new JsonObject();
        for (Map.Entry<String, JsonElement> en : other.entrySet()) {
            JsonElement mine = kept.get(en.getKey());
            if ((mine == null || mine.isJsonNull()) && !en.getValue().isJsonNull()) patch.add(en.getKey(), en.getValue());
        }
        if (patch.size() > 0) store.update(portalId, AssetsHandler.ASSETS, call.var("id"), patch);
        store.delete(portalId, AssetsHandler.ASSETS, otherId);
        call.sendDone();
    }
}
