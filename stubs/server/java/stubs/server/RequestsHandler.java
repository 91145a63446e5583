// Stand-in for the help-desk server: the requests module. Requests live in the portal's "requests"
// collection in the shape the app reads (requests/model/RequestListResponse.Request); the request
// list views in "list_view_filters".
//   GET    /requests                      the list: input_data.list_info (filter_by id or name,
//                                         search_criteria, sort, paging) -> {requests, list_info}
//   GET    /requests/_total_count         {"list_info":{"total_count"}, "_total_count":{"requests"}} of the same filters
//   GET    /requests/{id}                 {"request"} with its attachments
//   POST   /requests                      adds input_data.request: status Open, requester the caller
//   PUT    /requests/{id}                 merges input_data.request
//   DELETE /requests/{id}, /requests?ids  moves to the trash (the "trash" view lists them)
//   PUT    /requests/{id}/_close, /_reopen; PUT /requests/_pickup?ids, /requests/_assign?ids,
//          /requests/{id}/_assign (technician and group from input_data.request)
//   GET    /list_view_filters             the request views (input_data.list_info)
// Each change is written to the request's history (HistoryHandler).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class RequestsHandler implements ModuleHandler {

    static final String REQUESTS = "requests";
    static final String VIEWS = "list_view_filters";

    private final Store store;

    public RequestsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String base = "/app/{portal}/api/v3/requests";
        router.route("GET", "/app/{portal}/api/v3/list_view_filters", this::views);
        router.route("GET", base, this::list);
        router.route("GET", base + "/_total_count", this::totalCount);
        router.route("POST", base, this::add);
        router.route("DELETE", base, call -> bulk(call, r -> trash(r)));
        router.route("PUT", base + "/_pickup", call -> bulk(call, r -> assign(r, technicianRef(call.user()), null)));
        router.route("PUT", base + "/_assign", call -> bulk(call, r -> assign(call, r)));
        router.route("PUT", base + "/_close", call -> bulk(call, r -> setStatus(r, "Closed")));
        router.route("GET", base + "/{id}", call -> call.send(Json.v3("request",
                RequestActionsHandler.withAttachments(store, call.portalId(), Json.publicObject(request(call))))));
        router.route("PUT", base + "/{id}", this::edit);
        router.route("DELETE", base + "/{id}", call -> one(call, r -> trash(r)));
        router.route("PUT", base + "/{id}/_close", call -> one(call, r -> setStatus(r, "Closed")));
        router.route("PUT", base + "/{id}/_reopen", call -> one(call, r -> setStatus(r, "Open")));
        router.route("PUT", base + "/{id}/_assign", call -> one(call, r -> assign(call, r)));
    }

    /** The request views every portal starts with: {name, internal_name, criterion}. */
    static void seedViews(Store store, String portalId) {
        String[][] views = {
                {"All Requests", "sdp.requests.viewrequest.allrequests"},
                {"Open Requests", "sdp.requests.viewrequest.openrequests"},
                {"My Open Requests", "sdp.requests.viewrequest.myopenrequests"},
                {"Closed Requests", "sdp.requests.viewrequest.closedrequests"}};
        for (String[] v : views) {
            store.create(portalId, VIEWS, Json.obj("name", v[0], "internal_name", v[1], "is_public", true,
                    "for_requester", false, "view_type", "list",
                    "filter_module", Json.obj("name", "request", "api_plural_name", REQUESTS)));
        }
    }

    private void views(Call call) throws IOException {
        call.user();
        List<JsonObject> views = store.list(call.portalId(), VIEWS);
        JsonObject listInfo = call.listInfo();
        JsonElement criteria = listInfo == null ? null : listInfo.get("search_criteria");
        if (criteria != null) {
            // The app looks the default view up by its internal name under "name" (MetaInfoViewModel),
            // so a view answers to its internal name as well as to its display name.
            List<JsonObject> kept = new ArrayList<>();
            for (JsonObject v : views) {
                JsonObject byInternalName = v.deepCopy();
                byInternalName.add("name", v.get("internal_name"));
                if (ListQuery.matches(v, criteria) || ListQuery.matches(byInternalName, criteria)) kept.add(v);
            }
            views = kept;
            listInfo = listInfo.deepCopy();
            listInfo.remove("search_criteria");
        }
        views = AssetViews.forSubModule(store, call.portalId(), views, Json.object(listInfo, "filter_by"));
        ListQuery.Page page = ListQuery.apply(views, listInfo, 100);
        JsonObject body = Json.v3(VIEWS, Json.publicArray(page.rows));
        body.add("list_info", page.listInfo());
        call.send(body);
    }

    private void list(Call call) throws IOException {
        ListQuery.Page page = ListQuery.apply(inView(call), call.listInfo(), 50);
        JsonObject body = Json.v3(REQUESTS, Json.publicArray(page.rows));
        body.add("response_status", Json.arr(body.get("response_status"))); // a list, as RequestListResponse reads it
        JsonObject listInfo = page.listInfo();
        listInfo.addProperty("total_count", page.totalCount);
        body.add("list_info", listInfo);
        call.send(body);
    }

    private void totalCount(Call call) throws IOException {
        ListQuery.Page page = ListQuery.apply(inView(call), call.listInfo(), Integer.MAX_VALUE);
        JsonObject body = Json.v3("list_info", Json.obj("total_count", page.totalCount));
        body.add("_total_count", Json.obj(REQUESTS, page.totalCount)); // as PendingClarificationTotalCountResponse reads it
        call.send(body);
    }

    /** The requests of the view that list_info.filter_by names (by id or name); trashed ones only in "trash". */
    private List<JsonObject> inView(Call call) {
        String portalId = call.portalId();
        JsonObject user = call.user();
        JsonObject filterBy = Json.object(call.listInfo(), "filter_by");
        String name = Json.string(filterBy, "name", null);
        String id = Json.string(filterBy, "id", null);
        String internal = Json.string(filterBy, "internal_name", null);
        JsonObject view = id != null ? store.get(portalId, VIEWS, id) : null;
        if (view != null) internal = Json.string(view, "internal_name", null);
        else if (id != null && internal == null) internal = id; // the dashboard's filter counts name views by internal name
        boolean trash = "trash".equals(name);
        String me = user.get("id").getAsString();
        String viewName = internal == null ? "" : internal;
        return store.find(portalId, REQUESTS, r -> inView(r, viewName, me, trash));
    }

    /** Whether a request is in the view of that internal name for the user of id me (also the dashboard's counts). */
    static boolean inView(JsonObject r, String viewName, String me, boolean trash) {
        if (Json.bool(r, "is_trashed", false) != trash) return false;
        String status = Json.string(Json.object(r, "status"), "name", "");
        boolean closed = status.equals("Closed") || status.equals("Resolved") || status.equals("Canceled");
        // Only these four view names filter by status or customer. Any other view, a custom one
        // included, falls to the default and keeps every request in the trash state asked for,
        // whereas the server applies each view's own criteria.
        switch (viewName) {
            case "sdp.requests.viewrequest.openrequests":
                return !closed;
            case "sdp.requests.viewrequest.myopenrequests":
                return !closed && me.equals(Json.string(Json.object(r, "technician"), "id", null));
            case "sdp.requests.viewrequest.closedrequests":
                return closed;
            case "sdp.requests.viewrequest.customerunresolvedrequests": // MSP: requests no customer was found for
                return !r.has("customer") || r.get("customer").isJsonNull();
            default:
                return true;
        }
    }

    /** The portal's default request template, which a request added without one gets. */
    private JsonObject defaultTemplate(String portalId) {
        for (JsonObject t : store.list(portalId, "request_templates")) {
            if (Json.bool(t, "is_default", false)) return Json.obj("id", t.get("id").getAsString(), "name", Json.string(t, "name", ""));
        }
        return null;
    }

    private void add(Call call) throws IOException {
        String portalId = call.portalId();
        JsonObject user = call.user();
        JsonObject input = Json.object(call.inputData(), "request");
        if (input == null) throw ApiError.badRequest("input_data.request is required");
        if (Json.string(input, "subject", "").trim().isEmpty()) {
            throw new ApiError(400, 4012, "Subject is a mandatory field");
        }
        JsonObject record = input.deepCopy();
        JsonObject now = now();
        long number = store.list(portalId, REQUESTS).size() + 1;
        record.addProperty("display_id", Long.toString(number));
        record.add("display_key", Json.obj("display_value", "#" + number, "value", Long.toString(number)));
        if (!record.has("requester") || record.get("requester").isJsonNull()) record.add("requester", technicianRef(user));
        if (!record.has("status") || record.get("status").isJsonNull()) record.add("status", status("Open"));
        if (!record.has("template") || record.get("template").isJsonNull()) record.add("template", defaultTemplate(portalId));
        record.add("created_time", now);
        record.add("last_updated_time", now);
        record.add("created_by", technicianRef(user));
        record.addProperty("is_trashed", false);
        record.addProperty("is_service_request", Json.bool(input, "is_service_request", false));
        record.addProperty("has_notes", false);
        record.addProperty("has_attachments", false);
        if (!record.has("tags") || record.get("tags").isJsonNull()) record.add("tags", new JsonArray());
        JsonObject created = store.create(portalId, REQUESTS, record);
        HistoryHandler.record(store, portalId, REQUESTS, created.get("id").getAsString(), user, "add", null, null);
        call.send(Json.v3("request", Json.publicObject(created)));
    }

    private void edit(Call call) throws IOException {
        JsonObject r = request(call);
        JsonObject patch = Json.object(call.inputData(), "request");
        if (patch == null) throw ApiError.badRequest("input_data.request is required");
        patch = patch.deepCopy();
        JsonObject status = Json.object(patch, "status");
        JsonObject known = status != null && status.has("id") ? statusById(status.get("id").getAsString()) : null;
        if (known != null) patch.add("status", known); // the server keeps the whole status, not only the id sent
        patch.add("last_updated_time", now());
        JsonObject updated = store.update(call.portalId(), REQUESTS, r.get("id").getAsString(), patch);
        HistoryHandler.record(store, call.portalId(), REQUESTS, r.get("id").getAsString(), call.user(), "edit", r, patch);
        call.send(Json.v3("request", Json.publicObject(updated)));
    }

    private JsonObject request(Call call) {
        JsonObject r = store.get(call.portalId(), REQUESTS, call.var("id"));
        call.user();
        if (r == null) throw ApiError.notFound("Request " + call.var("id"));
        return r;
    }

    interface Change {
        JsonObject patch(JsonObject request);
    }

    private void one(Call call, Change change) throws IOException {
        JsonObject r = request(call);
        JsonObject patch = change.patch(r);
        JsonObject updated = store.update(call.portalId(), REQUESTS, r.get("id").getAsString(), patch);
        HistoryHandler.record(store, call.portalId(), REQUESTS, r.get("id").getAsString(), call.user(), operation(patch), r, patch);
        JsonObject body = Json.v3("request", Json.publicObject(updated));
        body.get("response_status").getAsJsonObject().add("messages",
                Json.arr(Json.obj("status_code", 2000, "type", "success", "message", "Request updated")));
        body.get("response_status").getAsJsonObject().addProperty("id", r.get("id").getAsString());
        call.send(body);
    }

    /** A bulk action on ?ids=a,b: one response_status a request, as BulkOperationResponseStatus reads. */
    void bulk(Call call, Change change) throws IOException {
        String portalId = call.portalId();
        call.user();
        JsonArray statuses = new JsonArray();
        JsonArray requests = new JsonArray();
        for (String id : call.ids()) {
            JsonObject r = store.get(portalId, REQUESTS, id);
            if (r == null) {
                JsonObject failed = Json.failedStatus(4007, "Request not found");
                failed.addProperty("id", id);
                statuses.add(failed);
                continue;
            }
            JsonObject patch = change.patch(r);
            JsonObject updated = store.update(portalId, REQUESTS, id, patch);
            HistoryHandler.record(store, portalId, REQUESTS, id, call.user(), operation(patch), r, patch);
            JsonObject ok = Json.successStatus();
            ok.addProperty("id", id);
            ok.add("messages", Json.arr(Json.obj("status_code", 2000, "type", "success", "message", "Success")));
            statuses.add(ok);
            requests.add(Json.publicObject(updated));
        }
        JsonObject body = new JsonObject();
        body.add("response_status", statuses);
        body.add(REQUESTS, requests);
        call.send(body);
    }

    private static String operation(JsonObject patch) {
        return patch.has("is_trashed") ? "move_to_trash" : "edit";
    }

    private static JsonObject trash(JsonObject r) {
        return Json.obj("is_trashed", true);
    }

    private static JsonObject setStatus(JsonObject r, String name) {
        JsonObject patch = Json.obj("status", status(name), "last_updated_time", now());
        if (name.equals("Closed")) patch.add("completed_time", now());
        return patch;
    }

    private JsonObject assign(Call call, JsonObject r) {
        JsonObject input = Json.object(call.inputData(), "request");
        JsonElement technician = input == null ? null : input.get("technician");
        JsonElement group = input == null ? null : input.get("group");
        return assign(r, technician, group);
    }

    private static JsonObject assign(JsonObject r, JsonElement technician, JsonElement group) {
        JsonObject patch = Json.obj("last_updated_time", now());
        if (technician != null) patch.add("technician", technician);
        if (group != null) patch.add("group", group);
        return patch;
    }

    private static JsonObject technicianRef(JsonObject user) {
        return Json.obj("id", user.get("id").getAsString(), "name", Json.string(user, "name", ""),
                "email_id", Json.string(user, "email_id", ""), "is_technician", Json.bool(user, "is_technician", false));
    }

    /**
     * The statuses are a fixed set of five, with fixed ids and colours, the same in every portal,
     * whereas the server serves the statuses configured for the instance.
     */
    private static final String[][] STATUSES = {
            {"1", "Open", "#0066ff", "true"}, {"2", "On Hold", "#ff9900", "false"},
            {"3", "Resolved", "#33cc33", "false"}, {"4", "Closed", "#999999", "false"}, {"5", "Canceled", "#cc3333", "false"}};

    static JsonObject status(String name) {
        for (String[] s : STATUSES) {
            if (s[1].equals(name)) {
                return Json.obj("id", s[0], "name", s[1], "color", s[2], "in_progress", Boolean.parseBoolean(s[3]),
                        "internal_name", s[1].replace(" ", "")); // as the server names them ("Closed", "OnHold"): PermissionHandler matches them case-sensitively
            }
        }
        throw ApiError.badRequest("Unknown status " + name);
    }

    static JsonObject statusById(String id) {
        for (String[] s : STATUSES) if (s[0].equals(id)) return status(s[1]);
        return null;
    }

    /** The present moment as time(...) gives it. */
    static JsonObject now() {
        return time(Long.toString(System.currentTimeMillis()));
    }

    /** {"value": millis, "display_value": "..."} as the app's SDPDateObject reads it. */
    static JsonObject time(String millis) {
        // The display value always uses this one English day-first pattern, whereas the server
        // formats it by the user's date settings.
        String display = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH).format(new Date(Long.parseLong(millis)));
        return Json.obj("value", millis, "display_value", display);
    }
}
