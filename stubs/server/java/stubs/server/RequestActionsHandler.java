// Stand-in for the help-desk server: the actions of the request detail screen that RequestsHandler
// does not serve. Followers are kept on the request as "_followers" (user ids); tags in the portal's
// "request_tags" collection and on the request as "tags" [{id, name}].
//   POST   /requests/{id}/follows/_follow      the caller follows the request -> {"follow"}
//   DELETE /requests/{id}/follows/_unfollow    the caller stops following it
//   DELETE /requests/{id}/_move_to_trash       the request goes to the trash (is_trashed) -> {"request"}
//   GET    /requests/tags                      the portal's tags (input_data.list_info search, paging)
//   PUT    /requests/{id}/_associate_tags      input_data.request.tags: [{id} | {name}] replace the
//                                              request's tags; a name not known yet becomes a new tag
//   POST   /moves                              input_data.move {moved_entity_id, portal {id | name},
//                                              comments}: the request leaves this portal for that one
//                                              (a new id there) -> {"move"}
//   GET    /requests/technician                the portal's technicians as the assign dialog lists them:
//                                              {id, name, email_id, site, group: [{id, name}] of the
//                                              groups whose "technicians" hold the user} (list_info)
//   GET    /requests/group                     the technician groups (list_info: site, name search; site
//                                              null, a request without a site, is the default site's)
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class RequestActionsHandler implements ModuleHandler {

    static final String TAGS = "request_tags";

    private final Store store;

    public RequestActionsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String base = "/app/{portal}/api/v3/requests";
        router.route("POST", base + "/{id}/follows/_follow", call -> follow(call, true));
        router.route("DELETE", base + "/{id}/follows/_unfollow", call -> follow(call, false));
        router.route("GET", base + "/tags", this::tags);
        router.route("DELETE", base + "/{id}/_move_to_trash", this::trash);
        router.route("PUT", base + "/{id}/_associate_tags", this::associateTags);
        router.route("POST", "/app/{portal}/api/v3/moves", this::move);
        router.route("GET", base + "/technician", this::technicians);
        router.route("GET", base + "/group", this::groups);
    }

    /** The request as GET /requests/{id} gives it: with "attachments", the files attached to it. */
    static JsonObject withAttachments(Store store, String portalId, JsonObject request) {
        String id = request.get("id").getAsString();
        JsonArray files = new JsonArray();
        for (JsonObject a : store.find(portalId, AttachmentsHandler.ATTACHMENTS,
                x -> RequestsHandler.REQUESTS.equals(Json.string(x, "_module", null)) && id.equals(Json.string(x, "_item", null)))) {
            files.add(Json.publicObject(a));
        }
        request.add("attachments", files);
        return request;
    }

    /** Whether the user follows the request (for its links). */
    static boolean follows(JsonObject request, String userId) {
        JsonArray followers = request.getAsJsonArray("_followers");
        if (followers == null) return false;
        for (JsonElement f : followers) if (f.getAsString().equals(userId)) return true;
        return false;
    }

    private JsonObject request(Call call, String id) {
        JsonObject r = store.get(call.portalId(), RequestsHandler.REQUESTS, id);
        if (r == null) throw ApiError.notFound("Request " + id);
        return r;
    }

    private void follow(Call call, boolean follow) throws IOException {
        JsonObject user = call.user();
        String userId = user.get("id").getAsString();
        String id = call.var("id");
        JsonObject r = request(call, id);
        JsonArray followers = new JsonArray();
        JsonArray old = r.getAsJsonArray("_followers");
        if (old != null) for (JsonElement f : old) if (!f.getAsString().equals(userId)) followers.add(f);
        if (follow) followers.add(userId);
        store.update(call.portalId(), RequestsHandler.REQUESTS, id, Json.obj("_followers", followers));
        HistoryHandler.record(store, call.portalId(), RequestsHandler.REQUESTS, id, user, follow ? "follow" : "unfollow", null, null);
        if (!follow) {
            call.sendDone();
            return;
        }
        JsonObject ref = Json.obj("id", userId, "name", Json.string(user, "name", ""));
        call.send(Json.v3("follow", Json.obj("id", store.newId(), "entity_id", id,
                "followed_time", RequestsHandler.now(), "follower", ref, "performed_by", ref,
                "module", Json.obj("name", "request"))));
    }

    private void trash(Call call) throws IOException {
        JsonObject user = call.user();
        String id = call.var("id");
        JsonObject before = request(call, id);
        JsonObject patch = Json.obj("is_trashed", true, "last_updated_time", RequestsHandler.now());
        JsonObject trashed = store.update(call.portalId(), RequestsHandler.REQUESTS, id, patch);
        HistoryHandler.record(store, call.portalId(), RequestsHandler.REQUESTS, id, user, "move_to_trash", before, patch);
        call.send(Json.v3("request", Json.publicObject(trashed)));
    }

    private void tags(Call call) throws IOException {
        call.user();
        call.sendPage("tags", store.list(call.portalId(), TAGS), 50);
    }

    private void associateTags(Call call) throws IOException {
        JsonObject user = call.user();
        String portalId = call.portalId();
        String id = call.var("id");
        JsonObject before = request(call, id).deepCopy();
        JsonObject input = Json.object(call.inputData(), "request");
        JsonArray given = input == null ? null : input.getAsJsonArray("tags");
        if (given == null) throw ApiError.badRequest("input_data.request.tags is missing");
        JsonArray tags = new JsonArray();
        for (JsonElement e : given) {
            JsonObject t = e.getAsJsonObject();
            JsonObject tag = t.has("id") && !t.get("id").isJsonNull()
                    ? store.get(portalId, TAGS, t.get("id").getAsString()) : byName(portalId, Json.string(t, "name", ""));
            if (tag == null) throw ApiError.badRequest("Unknown tag " + t);
            tags.add(Json.obj("id", tag.get("id").getAsString(), "name", Json.string(tag, "name", "")));
        }
        JsonObject patch = Json.obj("tags", tags, "last_updated_time", RequestsHandler.now());
        JsonObject updated = store.update(portalId, RequestsHandler.REQUESTS, id, patch);
        HistoryHandler.record(store, portalId, RequestsHandler.REQUESTS, id, user, "edit", before, patch);
        call.send(Json.v3("request", Json.publicObject(updated)));
    }

    /** The tag of that name (case-insensitive), made when the portal has none yet. */
    private JsonObject byName(String portalId, String name) {
        if (name.isBlank()) throw ApiError.badRequest("A tag needs a name");
        List<JsonObject> known = store.find(portalId, TAGS,
                t -> Json.string(t, "name", "").toLowerCase(Locale.ROOT).equals(name.toLowerCase(Locale.ROOT)));
        return known.isEmpty() ? store.create(portalId, TAGS, Json.obj("name", name)) : known.get(0);
    }

    private void move(Call call) throws IOException {
        JsonObject user = call.user();
        String portalId = call.portalId();
        JsonObject move = Json.object(call.inputData(), "move");
        if (move == null) throw ApiError.badRequest("input_data.move is missing");
        String id = Json.string(move, "moved_entity_id", null);
        JsonObject r = request(call, id == null ? "" : id);
        JsonObject to = Json.object(move, "portal");
        String target = to == null ? null : Json.string(to, "id", Json.string(to, "name", null));
        JsonObject portal = target == null ? null : store.portal(target);
        if (portal == null) throw ApiError.badRequest("Unknown portal " + target);
        String targetId = portal.get("id").getAsString();
        if (targetId.equals(portalId)) throw ApiError.badRequest("The request is already in this portal");
        JsonObject copy = r.deepCopy();
        copy.remove("id");
        JsonObject moved = store.create(targetId, RequestsHandler.REQUESTS, copy);
        store.delete(portalId, RequestsHandler.REQUESTS, id);
        String comments = Json.string(move, "comments", "");
        HistoryHandler.record(store, targetId, RequestsHandler.REQUESTS, moved.get("id").getAsString(), user, "move", null, null);
        JsonObject body = new JsonObject();
        body.add("move", Json.obj("id", store.newId(), "comments", comments, "current_entity_id", id,
                "moved_entity_id", moved.get("id").getAsString(), "is_moved_from", true, "portal_id", targetId,
                "moved_time", RequestsHandler.now(), "module", Json.obj("name", "request"),
                "moved_by", Json.obj("id", user.get("id").getAsString(), "name", Json.string(user, "name", ""))));
        body.add("response_status", Json.arr(Json.successStatus()));
        call.send(body);
    }

    /** The technician groups of list_info's site; site null (a request without a site) stands for the portal's default site. */
    private void groups(Call call) throws IOException {
        call.user();
        JsonObject listInfo = call.listInfo();
        JsonObject criteria = Json.object(listInfo, "search_criteria");
        if ("site".equals(Json.string(criteria, "field", null)) && Json.arr((Object) null).equals(criteria.get("values"))) {
            JsonObject site = store.find(call.portalId(), "sites", s -> Json.bool(s, "is_default", false)).get(0);
            criteria.add("values", Json.arr(site.get("id").getAsString()));
        }
        ListQuery.Page page = ListQuery.apply(store.list(call.portalId(), ShareHandler.GROUPS), listInfo, 50);
        JsonObject body = Json.v3("group", page.publicRows());
        body.add("list_info", page.listInfo());
        call.send(body);
    }

    private void technicians(Call call) throws IOException {
        call.user();
        String portalId = call.portalId();
        List<JsonObject> groups = store.list(portalId, ShareHandler.GROUPS);
        List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonObject u : store.find(portalId, "users", x -> Json.bool(x, "is_technician", false))) {
            String userId = u.get("id").getAsString();
            JsonObject row = Json.obj("id", userId, "name", Json.string(u, "name", ""),
                    "email_id", Json.string(u, "email_id", ""), "site", u.get("site"));
            JsonArray memberOf = new JsonArray();
            for (JsonObject g : groups) {
                JsonArray members = g.getAsJsonArray("technicians");
                if (members != null && members.contains(new com.google.gson.JsonPrimitive(userId))) {
                    memberOf.add(Json.obj("id", g.get("id").getAsString(), "name", Json.string(g, "name", "")));
                }
            }
            if (memberOf.size() > 0) row.add("group", memberOf);
            rows.add(row);
        }
        call.sendPage("technician", rows, 50);
    }
}
