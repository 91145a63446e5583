// Stand-in for the help-desk server: sharing a request (requests/details/share) and the lists its
// picker (multi_select_roles) chooses from. A request has at most one share, kept in the portal's
// "request_shares" collection by id references ("_request", technician/group/requester ids, org-role
// paths) and answered with the referenced records' names. Technicians and requesters are the
// portal's users (is_technician true/false); technician groups ("groups") and organisation roles
// ("org_roles") can't be made from the app, so tests add them with addGroup/addOrgRole.
//   GET    /requests/{id}/share                       {"share":[{id}], list_info}
//   POST   /requests/{id}/share                       input_data.share: shared_technicians
//                                                     {share_with_all, technicians, groups},
//                                                     shared_requesters.requesters, shared_org_roles,
//                                                     comments (replaces the request's share if any)
//   GET    /requests/{id}/share/{sid}                 {"share"}
//   PUT    /requests/{id}/share/{sid}                 input_data.share (or .update) replaces it
//   DELETE /requests/{id}/share/{sid}                 removes it
//   PUT    /requests/{id}/_unshare                    input_data.unshare.shared_to {technicians, groups,
//                                                     requesters}: those ids leave the share; all
//                                                     lists empty removes the share
//   GET    /requests/{id}/share/_metainfo, /share/{sid}/_metainfo   the share form's fields and limits
//   GET    /technicians, /groups, /requesters, /org_roles, and /requests/{id}/share[/{sid}]/technicians,
//          /groups, /requesters: the candidates (input_data.list_info search, paging)
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Routes under /requests/{id} resolve the request first, and the {sid} routes also require the
 * share to belong to that request, else the answer is not found. POST and PUT build the stored
 * record through fromInput, which drops duplicate ids, checks each id against the portal's users
 * or groups, and enforces TUPLE_LIMIT, the 250-character comment limit and at least one recipient
 * or share_with_all. answering turns its FieldError into a 400 naming the field. Stored shares
 * keep only id and path lists, which view turns into named entries, skipping ids whose records are
 * gone.
 */
public final class ShareHandler implements ModuleHandler {

    static final String SHARES = "request_shares";
    static final String GROUPS = "groups";
    static final String ORG_ROLES = "org_roles";
    /** Most entities of one kind a share may hold (the meta info's tuple_limit). */
    static final int TUPLE_LIMIT = 50;

    private final Store store;

    public ShareHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String v3 = "/app/{portal}/api/v3";
        String share = v3 + "/requests/{id}/share";
        router.route("GET", share, this::shareIds);
        router.route("POST", share, call -> answering(call, this::add));
        router.route("GET", share + "/_metainfo", this::metaInfo);
        router.route("GET", share + "/{sid}", call -> call.send(Json.v3("share", view(call.portalId(), share(call)))));
        router.route("PUT", share + "/{sid}", call -> answering(call, this::edit));
        router.route("DELETE", share + "/{sid}", this::delete);
        router.route("GET", share + "/{sid}/_metainfo", call -> {
            share(call);
            metaInfo(call);
        });
        router.route("PUT", v3 + "/requests/{id}/_unshare", this::unshare);
        router.route("GET", v3 + "/technicians", call -> list(call, "technicians", users(call, true)));
        router.route("GET", v3 + "/requesters", call -> list(call, "requesters", users(call, false)));
        router.route("GET", v3 + "/groups", call -> list(call, "groups", store.list(call.portalId(), GROUPS)));
        router.route("GET", v3 + "/org_roles", this::orgRoles);
        for (String base : new String[]{share, share + "/{sid}"}) {
            router.route("GET", base + "/technicians", call -> candidates(call, "technicians", users(call, true)));
            router.route("GET", base + "/requesters", call -> candidates(call, "requesters", users(call, false)));
            router.route("GET", base + "/groups", call -> candidates(call, "groups", store.list(call.portalId(), GROUPS)));
        }
    }

    /** Adds a technician group of the portal's base site. */
    public static JsonObject addGroup(Store store, String portalId, String name, String description) {
        JsonObject site = store.list(portalId, "sites").get(0);
        return store.create(portalId, GROUPS, Json.obj("name", name, "description", description,
                "site", Json.obj("id", site.get("id").getAsString(), "name", Json.string(site, "name", ""),
                        "deleted", false, "is_default", Json.bool(site, "is_default", true))));
    }

    /** Adds an organisation role of a category; its path is what a share names it by. */
    public static JsonObject addOrgRole(Store store, String portalId, String name, String categoryName, String column) {
        String categoryId = Integer.toString(Math.abs(categoryName.toLowerCase(Locale.ROOT).hashCode()));
        return store.create(portalId, ORG_ROLES, Json.obj("name", name, "description", null, "editable", true,
                "associated_columnname", column,
                "orgrole_category", Json.obj("id", categoryId, "name", categoryName),
                "paths", Json.arr(Json.obj("context", "requester", "display_name", name,
                        "xpath", "requester." + column))));
    }

    private JsonObject request(Call call) {
        JsonObject r = store.get(call.portalId(), RequestsHandler.REQUESTS, call.var("id"));
        call.user();
        if (r == null) throw ApiError.notFound("Request " + call.var("id"));
        return r;
    }

    private JsonObject shareOf(String portalId, String requestId) {
        List<JsonObject> found = store.find(portalId, SHARES, s -> requestId.equals(Json.string(s, "_request", null)));
        return found.isEmpty() ? null : found.get(0);
    }

    private JsonObject share(Call call) {
        request(call);
        JsonObject s = store.get(call.portalId(), SHARES, call.var("sid"));
        if (s == null || !call.var("id").equals(Json.string(s, "_request", null))) {
            throw ApiError.notFound("Share " + call.var("sid"));
        }
        return s;
    }

    private void shareIds(Call call) throws IOException {
        request(call);
        JsonObject s = shareOf(call.portalId(), call.var("id"));
        JsonArray ids = new JsonArray();
        if (s != null) ids.add(Json.obj("id", s.get("id").getAsString()));
        JsonObject body = new JsonObject();
        body.add("share", ids);
        body.add("list_info", Json.obj("has_more_rows", false, "page", 1, "row_count", ids.size(), "start_index", 1,
                "fields_required", Json.arr("id")));
        body.add("response_status", Json.arr(Json.successStatus()));
        call.send(body);
    }

    private void add(Call call) throws IOException {
        JsonObject r = request(call);
        String portalId = call.portalId();
        JsonObject record = fromInput(call, Json.object(call.inputData(), "share"));
        record.addProperty("_request", r.get("id").getAsString());
        JsonObject old = shareOf(portalId, r.get("id").getAsString());
        JsonObject saved = old == null ? store.create(portalId, SHARES, record)
                : replace(portalId, old.get("id").getAsString(), record);
        call.send(Json.v3("share", view(portalId, saved)));
    }

    private void edit(Call call) throws IOException {
        JsonObject s = share(call);
        JsonObject input = call.inputData();
        JsonObject patch = Json.object(input, "share");
        if (patch == null) patch = Json.object(input, "update");
        JsonObject record = fromInput(call, patch);
        record.addProperty("_request", call.var("id"));
        call.send(Json.v3("share", view(call.portalId(), replace(call.portalId(), s.get("id").getAsString(), record))));
    }

    private JsonObject replace(String portalId, String id, JsonObject record) {
        store.delete(portalId, SHARES, id);
        JsonObject copy = record.deepCopy();
        copy.addProperty("id", id);
        return store.create(portalId, SHARES, copy);
    }

    private void delete(Call call) throws IOException {
        JsonObject s = share(call);
        store.delete(call.portalId(), SHARES, s.get("id").getAsString());
        call.sendDone();
    }

    private void unshare(Call call) throws IOException {
        JsonObject r = request(call);
        String portalId = call.portalId();
        JsonObject to = Json.object(Json.object(call.inputData(), "unshare"), "shared_to");
        if (to == null) throw ApiError.badRequest("input_data.unshare.shared_to is required");
        JsonObject s = shareOf(portalId, r.get("id").getAsString());
        if (s == null) throw new ApiError(400, 4007, "The request is not shared");
        List<String> technicians = ids(to.get("technicians"));
        List<String> groups = ids(to.get("groups"));
        List<String> requesters = ids(to.get("requesters"));
        if (technicians.isEmpty() && groups.isEmpty() && requesters.isEmpty()) {
            store.delete(portalId, SHARES, s.get("id").getAsString());
        } else {
            JsonObject kept = s.deepCopy();
            kept.add("_technicians", without(s.get("_technicians"), technicians));
            kept.add("_groups", without(s.get("_groups"), groups));
            kept.add("_requesters", without(s.get("_requesters"), requesters));
            replace(portalId, s.get("id").getAsString(), kept);
        }
        call.sendDone();
    }

    /** The stored form of input_data.share: ids checked against the portal's records. */
    private JsonObject fromInput(Call call, JsonObject input) {
        if (input == null) throw ApiError.badRequest("input_data.share is required");
        String portalId = call.portalId();
        JsonObject technicians = Json.object(input, "shared_technicians");
        JsonObject requesters = Json.object(input, "shared_requesters");
        boolean all = Json.bool(technicians, "share_with_all", false);
        List<String> techIds = ids(technicians == null ? null : technicians.get("technicians"));
        List<String> groupIds = ids(technicians == null ? null : technicians.get("groups"));
        List<String> requesterIds = ids(requesters == null ? null : requesters.get("requesters"));
        check(portalId, "users", techIds, u -> Json.bool(u, "is_technician", false), "share.shared_technicians.technicians");
        check(portalId, GROUPS, groupIds, g -> true, "share.shared_technicians.groups");
        check(portalId, "users", requesterIds, u -> !Json.bool(u, "is_technician", false), "share.shared_requesters.requesters");
        JsonArray paths = new JsonArray();
        JsonElement roles = input.get("shared_org_roles");
        if (roles != null && roles.isJsonArray()) {
            for (JsonElement e : roles.getAsJsonArray()) {
                String path = e.isJsonObject() ? Json.string(Json.object(e.getAsJsonObject(), "xpath"), "path", null) : null;
                if (path != null) paths.add(path);
            }
        }
        String comments = Json.string(input, "comments", null);
        if (comments != null && comments.length() > 250) {
            throw field(4016, "Comments may hold at most 250 characters", "share.comments");
        }
        if (!all && techIds.isEmpty() && groupIds.isEmpty() && requesterIds.isEmpty() && paths.size() == 0) {
            throw field(4012, "Choose whom to share the request with", "share.shared_technicians.technicians");
        }
        JsonObject record = new JsonObject();
        record.addProperty("comments", comments);
        record.addProperty("_share_with_all", all);
        record.add("_technicians", toArray(all ? new ArrayList<>() : techIds));
        record.add("_groups", toArray(all ? new ArrayList<>() : groupIds));
        record.add("_requesters", toArray(requesterIds));
        record.add("_org_roles", paths);
        record.add("_shared_by", Json.obj("id", call.user().get("id").getAsString()));
        return record;
    }

    private interface Filter {
        boolean test(JsonObject record);
    }

    private void check(String portalId, String collection, List<String> ids, Filter kind, String field) {
        if (ids.size() > TUPLE_LIMIT) throw field(4016, "At most " + TUPLE_LIMIT + " may be chosen", field);
        for (String id : ids) {
            JsonObject r = store.get(portalId, collection, id);
            if (r == null || !kind.test(r)) throw field(4001, "Unknown id " + id, field);
        }
    }

    /** A 400 naming the input field at fault (messages[0].field), which the share screen maps to a label. */
    private static final class FieldError extends RuntimeException {
        final int code;
        final String field;

        FieldError(int code, String message, String field) {
            super(message);
            this.code = code;
            this.field = field;
        }
    }

    private static FieldError field(int code, String message, String field) {
        return new FieldError(code, message, field);
    }

    /** Runs a share change; a FieldError becomes the 400 answer with its field. */
    private static void answering(Call call, Router.Action action) throws IOException {
        try {
            action.handle(call);
        } catch (FieldError e) {
            JsonObject status = Json.failedStatus(e.code, e.getMessage());
            status.getAsJsonArray("messages").get(0).getAsJsonObject().add("field", Json.arr(e.field));
            JsonObject body = new JsonObject();
            body.add("response_status", status);
            call.send(400, body);
        }
    }

    private static List<String> ids(JsonElement list) {
        List<String> out = new ArrayList<>();
        if (list == null || !list.isJsonArray()) return out;
        for (JsonElement e : list.getAsJsonArray()) {
            String id = e.isJsonObject() ? Json.string(e.getAsJsonObject(), "id", null) : e.isJsonPrimitive() ? e.getAsString() : null;
            if (id != null && !out.contains(id)) out.add(id);
        }
        return out;
    }

    private static JsonArray toArray(List<String> ids) {
        JsonArray a = new JsonArray();
        ids.forEach(a::add);
        return a;
    }

    private static JsonArray without(JsonElement stored, List<String> removed) {
        JsonArray a = new JsonArray();
        for (String id : ids(stored)) if (!removed.contains(id)) a.add(id);
        return a;
    }

    /** The share as RequestShareDetailsResponse.Share reads it, names filled from the records. */
    private JsonObject view(String portalId, JsonObject s) {
        JsonArray technicians = new JsonArray();
        for (String id : ids(s.get("_technicians"))) {
            JsonObject u = store.get(portalId, "users", id);
            if (u != null) technicians.add(person(u));
        }
        JsonArray requesters = new JsonArray();
        for (String id : ids(s.get("_requesters"))) {
            JsonObject u = store.get(portalId, "users", id);
            if (u != null) requesters.add(person(u));
        }
        JsonArray groups = new JsonArray();
        for (String id : ids(s.get("_groups"))) {
            JsonObject g = store.get(portalId, GROUPS, id);
            if (g != null) groups.add(Json.publicObject(g));
        }
        JsonArray roles = new JsonArray();
        for (JsonElement p : s.has("_org_roles") ? s.getAsJsonArray("_org_roles") : new JsonArray()) {
            roles.add(Json.obj("xpath", Json.obj("path", p.getAsString())));
        }
        return Json.obj("id", s.get("id").getAsString(), "entity_id", Json.string(s, "_request", null),
                "comments", Json.string(s, "comments", null),
                "module", Json.obj("id", "1", "name", "request", "api_plural_name", "requests", "category", "request",
                        "display_name", "Request", "display_name_plural", "Requests", "icon_name", "request"),
                "shared_technicians", Json.obj("share_with_all", Json.bool(s, "_share_with_all", false),
                        "technicians", technicians, "groups", groups),
                "shared_requesters", Json.obj("share_with_all", false, "requesters", requesters),
                "shared_org_roles", roles);
    }

    private static JsonObject person(JsonObject u) {
        return Json.obj("id", u.get("id").getAsString(), "name", Json.string(u, "name", ""),
                "email_id", Json.string(u, "email_id", ""), "photo_url", Json.string(u, "photo_url", null),
                "is_technician", Json.bool(u, "is_technician", false),
                "first_name", Json.string(u, "first_name", ""), "last_name", Json.string(u, "last_name", ""));
    }

    private List<JsonObject> users(Call call, boolean technicians) {
        call.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : store.find(call.portalId(), "users", x -> Json.bool(x, "is_technician", false) == technicians)) {
            out.add(person(u));
        }
        return out;
    }

    private void candidates(Call call, String key, List<JsonObject> rows) throws IOException {
        if (call.var("sid") != null) share(call);
        else request(call);
        list(call, key, rows);
    }

    /** A list page; the picker's "neq" (not one of) is read as "is not". */
    private void list(Call call, String key, List<JsonObject> rows) throws IOException {
        call.user();
        JsonObject listInfo = call.listInfo();
        if (listInfo != null && listInfo.has("search_criteria")) {
            listInfo = listInfo.deepCopy();
            rename(listInfo.get("search_criteria"));
        }
        ListQuery.Page page = ListQuery.apply(rows, listInfo, 100);
        JsonObject body = Json.v3(key, Json.publicArray(page.rows));
        body.add("list_info", page.listInfo());
        call.send(body);
    }

    private static void rename(JsonElement criteria) {
        if (criteria == null) return;
        if (criteria.isJsonArray()) {
            for (JsonElement c : criteria.getAsJsonArray()) rename(c);
            return;
        }
        if (!criteria.isJsonObject()) return;
        JsonObject c = criteria.getAsJsonObject();
        if ("neq".equalsIgnoreCase(Json.string(c, "condition", ""))) c.addProperty("condition", "is not");
        rename(c.get("children"));
    }

    private void orgRoles(Call call) throws IOException {
        call.user();
        ListQuery.Page page = ListQuery.apply(store.list(call.portalId(), ORG_ROLES), call.listInfo(), 100);
        JsonObject body = new JsonObject();
        body.add("org_roles", Json.publicArray(page.rows));
        body.add("list_info", page.listInfo());
        body.add("response_status", Json.arr(Json.successStatus()));
        call.send(body);
    }

    /** The share form's meta info: the comment length and how many of each kind may be chosen. */
    private void metaInfo(Call call) throws IOException {
        request(call);
        JsonObject lookup = Json.obj("multiple", true, "partial_field", false, "searchable", true, "sortable", false,
                "tuple_limit", TUPLE_LIMIT, "type", "lookup");
        JsonObject technicians = lookup.deepCopy();
        technicians.addProperty("display_name", "Technicians");
        technicians.addProperty("display_key", "name");
        technicians.addProperty("lookup_entity", "technician");
        technicians.addProperty("lookup_field", "id");
        technicians.addProperty("href", "/api/v3/technicians");
        JsonObject groups = lookup.deepCopy();
        groups.addProperty("display_name", "Groups");
        groups.addProperty("display_key", "name");
        groups.addProperty("lookup_entity", "group");
        groups.addProperty("lookup_field", "id");
        groups.addProperty("href", "/api/v3/groups");
        JsonObject requesters = lookup.deepCopy();
        requesters.addProperty("display_name", "Requesters");
        requesters.addProperty("display_key", "name");
        requesters.addProperty("lookup_entity", "requester");
        requesters.addProperty("lookup_field", "id");
        requesters.addProperty("href", "/api/v3/requesters");
        JsonObject orgRoles = Json.obj("display_name", "Organization Roles", "display_key", "name", "multiple", true,
                "partial_field", false, "searchable", true, "sortable", false, "tuple_limit", TUPLE_LIMIT, "type", "lookup");
        JsonObject fields = Json.obj(
                "comments", Json.obj("display_name", "Comments", "display_key", "comments", "list_view", true,
                        "partial_field", false, "type", "string", "constraints", Json.obj("max_length", "250")),
                "entity_id", Json.obj("form_field", false, "list_view", false, "mandatory", false, "partial_field", false,
                        "read_only", true, "type", "long"),
                "id", Json.obj("display_name", "ID", "display_key", "id", "form_field", false, "identifier", true,
                        "list_view", true, "partial_field", false, "read_only", true, "type", "long"),
                "module", Json.obj("display_name", "Module", "display_key", "name", "form_field", false, "href",
                        "/api/v3/modules", "list_view", false, "lookup_entity", "module", "lookup_field", "id",
                        "mandatory", false, "partial_field", false, "read_only", true, "type", "lookup"),
                "share_criteria", Json.obj("form_field", false, "href", "/api/v3/share_criteria", "lookup_entity",
                        "share_criteria", "lookup_field", "id", "multiple", true, "partial_field", false,
                        "searchable", false, "sortable", false, "type", "lookup"),
                "shared_org_roles", orgRoles,
                "shared_requesters", Json.obj("list_view", true, "partial_field", false, "type", "entity",
                        "fields", Json.obj("requesters", requesters)),
                "shared_technicians", Json.obj("list_view", true, "partial_field", false, "type", "entity",
                        "fields", Json.obj("technicians", technicians, "groups", groups,
                                "share_with_all", Json.obj("default_value", "false", "display_name", "All Technicians",
                                        "display_key", "share_with_all", "list_view", true, "mandatory", false,
                                        "partial_field", false, "sortable", false, "type", "boolean"))));
        call.send(Json.v3("metainfo", Json.obj("entity", "share", "plural_name", "share", "is_dynamic", false,
                "relationship", true, "parents", Json.arr("request"), "fields", fields)));
    }
}
