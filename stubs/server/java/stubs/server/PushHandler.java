// Stand-in for the help-desk server: serves the push-notification registration of the app, the
// old-style /api/json calls that answer with an "operation" object:
//   POST /api/json/uns?scope=sdpodapi&OPERATION_NAME=GET_INSID -> {"operation":{"name","result":{status,
//       message},"Details":{"INSTALLATIONID"}}} (login/model/NotificationInstanceResponse): a new installation id;
//   POST /api/json/uns?...&OPERATION_NAME=REGISTER_UNS, form INPUT_DATA={"operation":{"Details":{OSCODE, APPID,
//       NFID, NFCHANNEL, INSID, SINFO, DINFO}}} -> {"operation":{"name","result":{status,message}}}
//       (apiservice/model/BaseResponseV1): stores the device registration of the account;
//   POST /api/json/uns?...&OPERATION_NAME=UNREGISTER_UNS, same form -> removes the account's registration of
//       that INSID or NFID (all of the account's when neither is sent).
// Nothing is pushed: the registrations are only kept.
package stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

public final class PushHandler implements ModuleHandler {

    private static final String REGISTRATIONS = "uns_registrations";
    private static final String INSTALLATIONS = "uns_installations";

    private final Store store;

    public PushHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("POST", "/api/json/uns", this::uns);
    }

    private void uns(Call call) throws IOException {
        String operation = call.query.get("OPERATION_NAME");
        if (operation == null) throw ApiError.badRequest("OPERATION_NAME is missing");
        switch (operation) {
            case "GET_INSID": {
                JsonObject installation = store.create(Store.SERVER, INSTALLATIONS, Json.obj("account", call.account()));
                call.send(Json.obj("operation", Json.obj("name", operation,
                        "result", Json.obj("status", "Success", "message", "Installation id created"),
                        "Details", Json.obj("INSTALLATIONID", installation.get("id").getAsString()))));
                return;
            }
            case "REGISTER_UNS": {
                JsonObject details = details(call);
                String insId = Json.string(details, "INSID", null);
                String nfId = Json.string(details, "NFID", null);
                if (nfId == null || nfId.isEmpty()) throw ApiError.badRequest("NFID is missing");
                for (JsonObject old : registrations(call.account(), insId, nfId)) {
                    store.delete(Store.SERVER, REGISTRATIONS, old.get("id").getAsString());
                }
                JsonObject record = details.deepCopy();
                record.addProperty("account", call.account());
                store.create(Store.SERVER, REGISTRATIONS, record);
                sendResult(call, operation, "Registered successfully");
                return;
            }
            case "UNREGISTER_UNS": {
                JsonObject details = details(call);
                List<JsonObject> matches = registrations(call.account(), Json.string(details, "INSID", null),
                        Json.string(details, "NFID", null));
                for (JsonObject old : matches) store.delete(Store.SERVER, REGISTRATIONS, old.get("id").getAsString());
                sendResult(call, operation, "Unregistered successfully");
                return;
            }
            default:
                throw ApiError.badRequest("Unknown OPERATION_NAME " + operation);
        }
    }

    private static JsonObject details(Call call) {
        JsonObject details = Json.object(Json.object(call.inputData(), "operation"), "Details");
        return details == null ? new JsonObject() : details;
    }

    /** The account's registrations of the device (by INSID or NFID; all when both are null). */
    private List<JsonObject> registrations(String account, String insId, String nfId) {
        return store.find(Store.SERVER, REGISTRATIONS, r -> account.equalsIgnoreCase(Json.string(r, "account", ""))
                && ((insId == null && nfId == null)
                || (insId != null && insId.equals(Json.string(r, "INSID", null)))
                || (nfId != null && nfId.equals(Json.string(r, "NFID", null)))));
    }

    private static void sendResult(Call call, String operation, String message) throws IOException {
        call.send(Json.obj("operation", Json.obj("name", operation,
                "result", Json.obj("status", "Success", "message", message))));
    }
}
