// Stand-in for the help-desk server: what the edit-request form loads for an existing request.
//   GET /requests/{id}/_allowed_values_for_fields   the same pick-list values the add form gets
//                                                   (AddRequestFormHandler), for a request that exists
//   GET /requests/requester/{rid}                   {"user": the portal user} the form shows as requester
package stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;

public final class EditRequestFormHandler implements ModuleHandler {

    private final Store store;
    private final AddRequestFormHandler addForm;

    public EditRequestFormHandler(Store store) {
        this.store = store;
        this.addForm = new AddRequestFormHandler(store);
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/requests/{id}/_allowed_values_for_fields", this::allowedValues);
        router.route("GET", "/app/{portal}/api/v3/requests/requester/{rid}", this::requester);
    }

    private void allowedValues(Call call) throws IOException {
        call.user();
        String id = call.var("id");
        if (store.get(call.portalId(), RequestsHandler.REQUESTS, id) == null) throw ApiError.notFound("Request " + id);
        addForm.allowedValues(call);
    }

    private void requester(Call call) throws IOException {
        call.user();
        JsonObject user = store.get(call.portalId(), "users", call.var("rid"));
        if (user == null) throw ApiError.notFound("Requester " + call.var("rid"));
        call.send(Json.v3("user", Json.publicObject(user)));
    }
}
