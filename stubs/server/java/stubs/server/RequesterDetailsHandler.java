// Stand-in for the help-desk server: the requester of a request, as the detail page's requester sheet asks for it.
//   GET /requests/{id}/requester/{rid}   {"user": the portal user} when rid is the request's requester
package stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;

public final class RequesterDetailsHandler implements ModuleHandler {

    private final Store store;

    public RequesterDetailsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/requests/{id}/requester/{rid}", this::requester);
    }

    private void requester(Call call) throws IOException {
        call.user();
        JsonObject request = store.get(call.portalId(), RequestsHandler.REQUESTS, call.var("id"));
        if (request == null) throw ApiError.notFound("Request " + call.var("id"));
        if (!call.var("rid").equals(Json.string(Json.object(request, "requester"), "id", null))) {
            throw ApiError.notFound("Requester " + call.var("rid") + " of request " + call.var("id"));
        }
        JsonObject user = store.get(call.portalId(), "users", call.var("rid"));
        if (user == null) throw ApiError.notFound("Requester " + call.var("rid"));
        call.send(Json.v3("user", Json.publicObject(user)));
    }
}
