// Stand-in for the help-desk server: serves the request meta data the start fetches (the request
// list itself and the other request calls are a later part's):
//   GET /app/{portal}/api/v3/requests/_metainfo -> {"metainfo":{entity, plural_name, is_dynamic,
//       relationship, fields:{<field>:{name, display_name, type, ...}, udf_fields:{fields:{...}}}},
//       "response_status":{...}} (requests/model/MetaInfoResponse);
//   GET /app/{portal}/api/v3/requests/_links -> {"_links":[{href, method, name}], "response_status"}
//       (requests/addrequest/model/AddRequestLinksResponse): the request actions the user may take.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public final class RequestsMetaHandler implements ModuleHandler {

    /** Link name, method and the permission flag it needs. */
    private static final String[][] LINKS = {
            {"add", "post", "CreateRequests"},
            {"edit", "put", "ModifyRequests"},
            {"assign", "put", "AssigningTechnician"},
            {"pickup", "put", "AssigningTechnician"},
            {"close", "put", "ClosingRequest"},
            {"merge_requests", "put", "MergingRequests"},
            {"delete", "delete", "DeleteRequests"}};

    private final Store store;

    public RequestsMetaHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/requests/_metainfo", this::metaInfo);
        router.route("GET", "/app/{portal}/api/v3/requests/_links", this::links);
    }

    private void metaInfo(Call call) throws IOException {
        String portalId = call.portalId();
        call.user();
        JsonObject meta = store.document(portalId, "request_metainfo");
        if (meta == null) throw ApiError.notFound("Request metainfo");
        call.send(Json.v3("metainfo", meta));
    }

    private void links(Call call) throws IOException {
        String portalId = call.portalId();
        JsonObject user = call.user();
        JsonObject role = UsersHandler.roleOf(store, portalId, user);
        Set<String> granted = new HashSet<>();
        JsonElement flags = role.get("_permissions");
        if (flags != null && flags.isJsonArray()) flags.getAsJsonArray().forEach(f -> granted.add(f.getAsString()));
        boolean requesterClose = Json.bool(Json.object(store.document(portalId, "general_setting"), "requester_options"),
                "close_request_allowed", false) && granted.contains("CloseAllowed");
        String base = "http://" + call.exchange.getRequestHeaders().getFirst("Host") + "/app/"
                + call.var("portal") + "/api/v3/requests";
        JsonArray links = new JsonArray();
        for (String[] l : LINKS) {
            boolean allowed = granted.contains(l[2]) || (l[0].equals("close") && requesterClose);
            if (!allowed) continue;
            links.add(Json.obj("href", base, "method", l[1], "name", l[0]));
        }
        call.send(Json.v3("_links", links));
    }
}
