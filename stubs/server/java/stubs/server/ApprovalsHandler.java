// Stand-in for the help-desk server: approvals of requests and changes. A request is sent for
// approval from the app (_submit_approval: one new level, one approval per approver e-mail); the app
// sends no change for approval, so a test or a shell session adds a change's level with add(...).
// Levels live in "approval_levels" (_module requests|changes, _parent the request/change id), the
// approvals in "approvals" (_level, _module, _parent); both parents are RequestsHandler's/ChangesHandler's.
// A change's level carries change_stage (the change's stage when the level was added), listed with the
// level whatever fields_required names.
// Releases and purchase orders are sent for approval the same way through the entity overload of add(...)
// (ReleasesPurchaseOrdersHandler.addRelease / addPurchaseOrder).
//   POST /requests/{id}/_submit_approval   input_data.approvals[].approver.email_id, notification.comments
//   GET  /approvals/_my_pending_approvals  the caller's pending approvals and those the caller delegated
//                                          and did not hide (input_data.list_info)
//   GET  /approvals/{id}                   {"approval"}
//   PUT  /approvals/_approve?ids, /approvals/_reject?ids   bulk action (input_data.approval.comments)
//   GET  /requests/{id}/approvals          the request's approvals over all its levels
//   GET  /{requests|changes}/{id}/approval_levels, /requests/{id}/approval_levels/{level_id},
//        /{requests|changes}/{id}/approval_levels/{level_id}/approvals
//   GET  /{requests|changes}/{id}/approval_levels/{level_id}/approvals/_links?ids=a,b
//        {"_links": [{id, links: [{href, method, name}]}]}, one entry per id (each of the level, 404
//        otherwise): what the routes below let the caller do. The approver of a pending approval:
//        approve, reject, delegate (put), need_more_info (post); the original approver of a delegated
//        one: revoke_delegation (while pending), hide_delegated_approval (put). No delete or
//        send_notification: the stand-in serves neither (nor does the app call them).
//   PUT  /{type}/{id}/approval_levels/{level_id}/approvals/{approval_id}/_approve | _reject
//        (input_data.approval.comments) | _delegate (input_data.approver.id) | _revoke_delegation |
//        _hide_delegated_approval (by the original approver: no longer in their pending list)
//   POST /{type}/{id}/approval_levels/{level_id}/approvals/{approval_id}/need_more_info
//        input_data.need_more_info: comments, parent_comment_id.id, info_requested_from[].id
//   GET  /requests/{id}/approval_levels/{level_id}/need_more_info   (its response_status is a list)
// A level is Approved when all its approvals are, Rejected when one is; otherwise Pending.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class ApprovalsHandler implements ModuleHandler {

    static final String LEVELS = "approval_levels";
    static final String APPROVALS = "approvals";
    static final String NEED_INFO = "approval_need_more_info";

    private final Store store;

    public ApprovalsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String api = "/app/{portal}/api/v3";
        String one = api + "/{module}/{parent}/approval_levels/{level}/approvals/{approval}";
        router.route("POST", api + "/requests/{parent}/_submit_approval", this::submit);
        router.route("GET", api + "/approvals/_my_pending_approvals", this::myPending);
        router.route("PUT", api + "/approvals/_approve", call -> bulk(call, "Approved"));
        router.route("PUT", api + "/approvals/_reject", call -> bulk(call, "Rejected"));
        router.route("GET", api + "/approvals/{approval}", call -> {
            call.user();
            call.send(Json.v3("approval", Json.publicObject(approval(call, call.var("approval")))));
        });
        router.route("GET", api + "/requests/{parent}/approvals", call -> {
            String id = parent(call, RequestsHandler.REQUESTS);
            call.sendPage(APPROVALS, store.find(call.portalId(), APPROVALS,
                    a -> RequestsHandler.REQUESTS.equals(Json.string(a, "_module", null)) && id.equals(Json.string(a, "_parent", null))), 100);
        });
        for (String module : new String[]{RequestsHandler.REQUESTS, ChangesHandler.CHANGES}) {
            router.route("GET", api + "/" + module + "/{parent}/approval_levels", call -> levels(call, module));
            router.route("GET", api + "/" + module + "/{parent}/approval_levels/{level}/approvals", call -> {
                String level = level(call, module).get("id").getAsString();
                call.sendPage(APPROVALS, store.find(call.portalId(), APPROVALS, a -> level.equals(Json.string(a, "_level", null))), 100);
            });
            router.route("GET", api + "/" + module + "/{parent}/approval_levels/{level}/approvals/_links", call -> links(call, module));
        }
        router.route("GET", api + "/requests/{parent}/approval_levels/{level}",
                call -> call.send(Json.v3("approval_level", Json.publicObject(level(call, RequestsHandler.REQUESTS)))));
        router.route("POST", one + "/need_more_info", this::addNeedInfo);
        router.route("GET", api + "/requests/{parent}/approval_levels/{level}/need_more_info", this::needInfo);
        router.route("PUT", one + "/{action}", this::act);
        router.route("PUT", one + "/_delegate", this::delegate);
        router.route("PUT", one + "/_revoke_delegation", this::revoke);
        router.route("PUT", one + "/_hide_delegated_approval", call -> {
            JsonObject a = inLevel(call);
            if (!delegatedBy(a, call.user())) throw new ApiError(403, 4002, "Only the original approver can hide a delegated approval");
            JsonObject updated = store.update(call.portalId(), APPROVALS, a.get("id").getAsString(), Json.obj("_hidden", true));
            call.send(Json.v3("approval", Json.publicObject(updated)));
        });
    }

    /**
     * Adds a level to a request ("requests") or change ("changes") with one pending approval per
     * approver e-mail (a portal user when one has that e-mail); returns the level.
     */
    public static JsonObject add(Store store, String portalId, String module, String parentId, JsonObject by, List<String> approverEmails) {
        JsonObject parent = store.get(portalId, module, parentId);
        if (parent == null) throw ApiError.notFound(module + " " + parentId);
        boolean request = RequestsHandler.REQUESTS.equals(module);
        JsonObject ref = request
                ? Json.obj("id", parentId, "subject", Json.string(parent, "subject", ""),
                        "display_id", Json.string(parent, "display_id", parentId),
                        "display_key", Json.obj("value", Json.string(parent, "display_id", parentId),
                                "display_value", Json.string(parent, "display_id", parentId)),
                        "created_time", parent.get("created_time"), "is_service_request", Json.bool(parent, "is_service_request", false),
                        "requester", parent.get("requester"))
                : Json.obj("id", parentId, "title", Json.string(parent, "title", ""),
                        "display_id", Json.string(Json.object(parent, "display_id"), "display_value", parentId),
                        "created_time", parent.get("created_time"), "requester", parent.get("change_requester"),
                        "change_manager", null, "emergency", false, "is_stage_crossed", false);
        JsonObject level = add(store, portalId, module, parentId, request ? "request" : "change", ref, by, approverEmails);
        // A change's level belongs to the stage the change is in when it is sent for approval.
        return request ? level : store.update(portalId, LEVELS, level.get("id").getAsString(), Json.obj("change_stage", parent.get("stage")));
    }

    /**
     * Adds a level to the item [parentId] of [module] (any module whose items the store holds), shown in
     * approvals as [entity] (request, change, release, purchase_order) with the summary [ref].
     */
    public static JsonObject add(Store store, String portalId, String module, String parentId, String entity, JsonObject ref,
                                 JsonObject by, List<String> approverEmails) {
        int number = store.find(portalId, LEVELS, l -> module.equals(Json.string(l, "_module", null))
                && parentId.equals(Json.string(l, "_parent", null))).size() + 1;
        JsonObject now = RequestsHandler.now();
        JsonObject level = store.create(portalId, LEVELS, Json.obj("_module", module, "_parent", parentId,
                "associated_entity", entity, "level", number, "name", "Level " + number,
                "status", status("Pending"), "created_time", now, "created_by", by,
                entity, ref, "comments_required", false, "pending_for_workflow_execution", false,
                "rule", null, "rule_value", null));
        for (String email : approverEmails) {
            JsonObject user = null;
            for (JsonObject u : store.list(portalId, "users")) {
                if (email.equalsIgnoreCase(Json.string(u, "email_id", ""))) user = u;
            }
            JsonObject approver = user == null ? Json.obj("id", null, "name", email, "email_id", email, "is_technician", false)
                    : person(user);
            store.create(portalId, APPROVALS, Json.obj("_level", level.get("id").getAsString(), "_module", module, "_parent", parentId,
                    "approver", approver, "original_approver", null, "status", status("Pending Approval"),
                    "sent_on", now, "created_time", now, "created_by", by, "action_taken_on", null, "comments", null,
                    "xpath", null, "need_more_info", new JsonArray()));
        }
        refreshLevel(store, portalId, level.get("id").getAsString());
        return store.get(portalId, LEVELS, level.get("id").getAsString());
    }

    private static JsonObject status(String name) {
        String id;
        switch (name) {
            case "Approved": id = "2"; break;
            case "Rejected": id = "3"; break;
            default: id = "1";
        }
        return Json.obj("id", id, "name", name);
    }

    private static JsonObject person(JsonObject user) {
        return Json.obj("id", user.get("id").getAsString(), "name", Json.string(user, "name", ""),
                "email_id", Json.string(user, "email_id", ""), "is_technician", Json.bool(user, "is_technician", false),
                "photo_url", Json.string(user, "photo_url", null));
    }

    /** Sets the level's status from its approvals and copies the level's summary into each approval. */
    private static void refreshLevel(Store store, String portalId, String levelId) {
        JsonObject level = store.get(portalId, LEVELS, levelId);
        List<JsonObject> approvals = store.find(portalId, APPROVALS, a -> levelId.equals(Json.string(a, "_level", null)));
        boolean rejected = false;
        boolean allApproved = !approvals.isEmpty();
        for (JsonObject a : approvals) {
            String s = Json.string(Json.object(a, "status"), "name", "");
            if (s.equals("Rejected")) rejected = true;
            if (!s.equals("Approved")) allApproved = false;
        }
        JsonObject status = status(rejected ? "Rejected" : allApproved ? "Approved" : "Pending");
        store.update(portalId, LEVELS, levelId, Json.obj("status", status));
        String entity = Json.string(level, "associated_entity", "request");
        JsonObject summary = Json.obj("id", levelId, "level", level.get("level"), "status", status,
                "is_comments_required", Json.bool(level, "comments_required", false), "wf_execution_pending", false,
                entity, level.get(entity));
        for (JsonObject a : approvals) store.update(portalId, APPROVALS, a.get("id").getAsString(), Json.obj("approval_level", summary));
    }

    private String parent(Call call, String module) {
        call.user();
        JsonObject p = store.get(call.portalId(), module, call.var("parent"));
        if (p == null) throw ApiError.notFound(module + " " + call.var("parent"));
        return p.get("id").getAsString();
    }

    private List<JsonObject> levelsOf(Call call, String module) {
        String id = parent(call, module);
        return store.find(call.portalId(), LEVELS,
                l -> module.equals(Json.string(l, "_module", null)) && id.equals(Json.string(l, "_parent", null)));
    }

    private void levels(Call call, String module) throws IOException {
        // A change's level is listed with its stage whatever fields_required names (the app asks
        // with the request levels' fields and reads each change level's change_stage).
        call.sendPage(LEVELS, levelsOf(call, module), 100, "change_stage");
    }

    private JsonObject level(Call call, String module) {
        for (JsonObject l : levelsOf(call, module)) {
            if (l.get("id").getAsString().equals(call.var("level"))) return l;
        }
        throw ApiError.notFound("Approval level " + call.var("level"));
    }

    private JsonObject approval(Call call, String id) {
        JsonObject a = store.get(call.portalId(), APPROVALS, id);
        if (a == null) throw ApiError.notFound("Approval " + id);
        return a;
    }

    /** The approval named by the path, checked to be of the path's level and request/change. */
    private JsonObject inLevel(Call call) {
        String module = call.var("module");
        if (!module.equals(RequestsHandler.REQUESTS) && !module.equals(ChangesHandler.CHANGES)
                && !module.equals(ReleasesPurchaseOrdersHandler.RELEASES) && !module.equals(ReleasesPurchaseOrdersHandler.PURCHASE_ORDERS)) {
            throw ApiError.notFound("Approvals of " + module);
        }
        String levelId = level(call, module).get("id").getAsString();
        JsonObject a = approval(call, call.var("approval"));
        if (!levelId.equals(Json.string(a, "_level", null))) throw ApiError.notFound("Approval " + call.var("approval"));
        return a;
    }

    private static boolean isApprover(JsonObject approval, JsonObject user) {
        JsonObject approver = Json.object(approval, "approver");
        return user.get("id").getAsString().equals(Json.string(approver, "id", null))
                || Json.string(user, "email_id", "").equalsIgnoreCase(Json.string(approver, "email_id", "-"));
    }

    /** The caller is the original approver of a delegated approval. */
    private static boolean delegatedBy(JsonObject approval, JsonObject user) {
        return user.get("id").getAsString().equals(Json.string(Json.object(approval, "original_approver"), "id", null));
    }

    private static boolean pending(JsonObject approval) {
        return "Pending Approval".equals(Json.string(Json.object(approval, "status"), "name", ""));
    }

    /** What the caller may do with each approval of ?ids in the path's level, as the routes of this handler check it. */
    private void links(Call call, String module) throws IOException {
        JsonObject user = call.user();
        String levelId = level(call, module).get("id").getAsString();
        JsonArray entries = new JsonArray();
        for (String id : new LinkedHashSet<>(call.ids())) {
            JsonObject a = approval(call, id);
            if (!levelId.equals(Json.string(a, "_level", null))) throw ApiError.notFound("Approval " + id);
            String href = "/api/v3/" + module + "/" + call.var("parent") + "/approval_levels/" + levelId + "/approvals/" + id;
            JsonArray links = new JsonArray();
            if (pending(a) && isApprover(a, user)) {
                links.add(Json.obj("name", "approve", "method", "put", "href", href + "/_approve"));
                links.add(Json.obj("name", "reject", "method", "put", "href", href + "/_reject"));
                links.add(Json.obj("name", "need_more_info", "method", "post", "href", href + "/need_more_info"));
                links.add(Json.obj("name", "delegate", "method", "put", "href", href + "/_delegate"));
            }
            if (delegatedBy(a, user)) {
                if (pending(a)) links.add(Json.obj("name", "revoke_delegation", "method", "put", "href", href + "/_revoke_delegation"));
                links.add(Json.obj("name", "hide_delegated_approval", "method", "put", "href", href + "/_hide_delegated_approval"));
            }
            entries.add(Json.obj("id", id, "links", links));
        }
        call.send(Json.v3("_links", entries));
    }

    private void submit(Call call) throws IOException {
        JsonObject user = call.user();
        String id = parent(call, RequestsHandler.REQUESTS);
        JsonObject input = call.inputData();
        List<String> emails = new ArrayList<>();
        JsonElement approvals = input.get("approvals");
        if (approvals != null && approvals.isJsonArray()) {
            for (JsonElement e : approvals.getAsJsonArray()) {
                String email = e.isJsonObject() ? Json.string(Json.object(e.getAsJsonObject(), "approver"), "email_id", null) : null;
                if (email != null && !email.trim().isEmpty()) emails.add(email.trim());
            }
        }
        if (emails.isEmpty()) throw new ApiError(400, 4012, "Approvers are required");
        add(store, call.portalId(), RequestsHandler.REQUESTS, id, person(user), emails);
        call.sendDone();
    }

    private void myPending(Call call) throws IOException {
        JsonObject user = call.user();
        // the caller's own, and those the caller delegated and has not hidden
        call.sendPage(APPROVALS, store.find(call.portalId(), APPROVALS,
                a -> pending(a) && (isApprover(a, user) || delegatedBy(a, user) && !Json.bool(a, "_hidden", false))), 100);
    }

    /** 403 when the approval is not the caller's, 400 when it is acted on already. */
    private static void checkDecidable(JsonObject user, JsonObject a) {
        if (!isApprover(a, user)) throw new ApiError(403, 4002, "You are not the approver of approval " + a.get("id").getAsString());
        if (!pending(a)) throw new ApiError(400, 4000, "Approval " + a.get("id").getAsString() + " is already acted upon");
    }

    /** Approves or rejects one pending approval of the caller (comments from input_data.approval). */
    private JsonObject decide(Call call, JsonObject user, JsonObject a, String status) {
        checkDecidable(user, a);
        JsonObject patch = Json.obj("status", status(status), "action_taken_on", RequestsHandler.now());
        String comments = Json.string(Json.object(call.inputData(), "approval"), "comments", null);
        if (comments != null) patch.addProperty("comments", comments);
        String id = a.get("id").getAsString();
        store.update(call.portalId(), APPROVALS, id, patch);
        refreshLevel(store, call.portalId(), Json.string(a, "_level", ""));
        return store.get(call.portalId(), APPROVALS, id);
    }

    private void bulk(Call call, String status) throws IOException {
        JsonObject user = call.user();
        List<JsonObject> found = new ArrayList<>();
        for (String id : new LinkedHashSet<>(call.ids())) found.add(approval(call, id));
        for (JsonObject a : found) checkDecidable(user, a); // all or none
        for (JsonObject a : found) decide(call, user, a, status);
        call.sendDone();
    }

    private void act(Call call) throws IOException {
        String action = call.var("action");
        if (!action.equals("_approve") && !action.equals("_reject")) throw ApiError.notFound("Approval action " + action);
        JsonObject user = call.user();
        String status = action.equals("_approve") ? "Approved" : "Rejected";
        JsonObject updated = decide(call, user, inLevel(call), status);
        JsonObject body = Json.v3("approval", Json.publicObject(updated));
        // The app shows the first message of the response_status (ApprovalTakeActionResponse).
        body.getAsJsonObject("response_status").add("messages", Json.arr(Json.obj("status_code", 2000, "type", "success",
                "message", "Approval " + status.toLowerCase(java.util.Locale.ROOT) + " successfully", "field", null)));
        call.send(body);
    }

    private void delegate(Call call) throws IOException {
        JsonObject user = call.user();
        JsonObject a = inLevel(call);
        if (!isApprover(a, user)) throw new ApiError(403, 4002, "Only the approver can delegate this approval");
        if (!pending(a)) throw new ApiError(400, 4000, "Approval " + a.get("id").getAsString() + " is already acted upon");
        String to = Json.string(Json.object(call.inputData(), "approver"), "id", null);
        JsonObject delegate = to == null ? null : store.get(call.portalId(), "users", to);
        if (delegate == null) throw new ApiError(400, 4001, "Unknown approver " + to);
        JsonObject patch = Json.obj("approver", person(delegate));
        if (a.get("original_approver") == null || a.get("original_approver").isJsonNull()) patch.add("original_approver", a.get("approver"));
        JsonObject updated = store.update(call.portalId(), APPROVALS, a.get("id").getAsString(), patch);
        call.send(Json.v3("approval", Json.publicObject(updated)));
    }

    private void revoke(Call call) throws IOException {
        JsonObject user = call.user();
        JsonObject a = inLevel(call);
        JsonObject original = Json.object(a, "original_approver");
        if (original == null) throw new ApiError(400, 4000, "Approval " + a.get("id").getAsString() + " is not delegated");
        if (!delegatedBy(a, user)) {
            throw new ApiError(403, 4002, "Only the original approver can revoke the delegation");
        }
        if (!pending(a)) throw new ApiError(400, 4000, "Approval " + a.get("id").getAsString() + " is already acted upon");
        store.update(call.portalId(), APPROVALS, a.get("id").getAsString(), Json.obj("approver", null));
        JsonObject updated = store.update(call.portalId(), APPROVALS, a.get("id").getAsString(),
                Json.obj("approver", original, "original_approver", null));
        call.send(Json.v3("approval", Json.publicObject(updated)));
    }

    /** A question about an approval or a reply to one (parent_comment_id); the approval lists it in need_more_info. */
    private void addNeedInfo(Call call) throws IOException {
        JsonObject user = call.user();
        JsonObject a = inLevel(call);
        JsonObject input = Json.object(call.inputData(), "need_more_info");
        String comments = Json.string(input, "comments", "");
        if (comments.trim().isEmpty()) throw new ApiError(400, 4012, "Comments are required");
        String parentComment = Json.string(Json.object(input, "parent_comment_id"), "id", null);
        JsonObject created = addNeedInfo(store, call.portalId(), a, user, comments, parentComment, input.get("info_requested_from"));
        call.send(Json.v3("need_more_info", Json.obj("comments", comments, "id", created.get("id").getAsString())));
    }

    /**
     * Stores a need-more-info comment of [user] on the approval [a] (a reply when [parentComment] is set)
     * and lists it in the approval's need_more_info; returns the stored comment.
     */
    public static JsonObject addNeedInfo(Store store, String portalId, JsonObject a, JsonObject user, String comments,
                                         String parentComment, JsonElement infoRequestedFrom) {
        String approvalId = a.get("id").getAsString();
        String levelId = Json.string(a, "_level", "");
        if (parentComment != null) {
            JsonObject p = store.get(portalId, NEED_INFO, parentComment);
            if (p == null || !approvalId.equals(Json.string(p, "_approval", null))) throw ApiError.notFound("Comment " + parentComment);
        }
        JsonObject level = store.get(portalId, LEVELS, levelId);
        JsonObject now = RequestsHandler.now();
        JsonObject by = person(user);
        JsonObject created = store.create(portalId, NEED_INFO, Json.obj("_approval", approvalId, "_level", levelId,
                "comments", comments, "parent_comment_id", parentComment == null ? null : Json.obj("id", parentComment),
                "info_requested_from", infoRequestedFrom, "commented_by", by, "commented_time", now,
                "approval", Json.obj("id", approvalId, "approval_level", Json.obj("id", levelId)),
                "approval_level", Json.obj("id", levelId, "level", level.get("level"), "name", level.get("name"),
                        "created_time", level.get("created_time"), "status", level.get("status"),
                        "request", Json.obj("id", Json.string(level, "_parent", "")))));
        JsonArray trail = a.has("need_more_info") && a.get("need_more_info").isJsonArray()
                ? a.getAsJsonArray("need_more_info") : new JsonArray();
        trail.add(Json.obj("approval_id", approvalId, "commented_by", Json.obj("id", by.get("id"), "name", by.get("name")),
                "commented_time", Long.parseLong(now.get("value").getAsString()), "id", created.get("id").getAsString(),
                "parent_comment_id", parentComment));
        store.update(portalId, APPROVALS, approvalId, Json.obj("need_more_info", trail));
        return created;
    }

    private void needInfo(Call call) throws IOException {
        String levelId = level(call, RequestsHandler.REQUESTS).get("id").getAsString();
        ListQuery.Page page = ListQuery.apply(store.find(call.portalId(), NEED_INFO, n -> levelId.equals(Json.string(n, "_level", null))),
                call.listInfo(), 100);
        JsonObject listInfo = page.listInfo();
        listInfo.addProperty("page", page.rows.isEmpty() ? 1 : (page.startIndex - 1) / page.rows.size() + 1);
        JsonObject body = new JsonObject();
        body.add("need_more_info", page.publicRows());
        body.add("list_info", listInfo);
        body.add("response_status", Json.arr(Json.successStatus()));
        call.send(body);
    }
}
