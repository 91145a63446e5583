// Stand-in for the help-desk server: changes. The app reads changes and moves them through their
// stages and statuses; it creates none, so a fresh server holds none and a test or a shell session
// adds them with add(...); their edits go to the history. Changes live in "changes"; the stages, each with its statuses, are
// fixed below; each move is kept in "change_status_comments".
//   GET /changes (input_data.list_info with filter_by {id} of a change view, or ?ids=a,b), /changes/{id}, /changes/{id}/_links ({id, links})
//   PUT /changes/{id}            input_data.change: stage.id, status.id, comment, other fields
//   GET /changes/{id}/_allowed_stages | stage | status (of a stage: input_data.stage_id or list_info stage.id) |
//       _stages_crossed | status_comments | downtimes (those addDowntime stored for the change; one: ChangeDowntimesHandler)
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ChangesHandler implements ModuleHandler {

    static final String CHANGES = "changes";
    static final String STATUS_COMMENTS = "change_status_comments";
    static final String DOWNTIMES = "change_downtimes";

    /** Stage index, name, and the statuses of that stage. */
    private static final String[][] STAGES = {
            {"1", "Submission", "Requested", "Rejected"},
            {"2", "Planning", "Planning In Progress", "Planning Completed"},
            {"3", "Approval", "Pending Approval", "Approved", "Rejected"},
            {"4", "Implementation", "Implementation In Progress", "Implemented"},
            {"5", "Release", "Release In Progress", "Released"},
            {"6", "Review", "Review In Progress", "Reviewed"},
            {"7", "Close", "Completed", "Cancelled"}};

    private final Store store;

    public ChangesHandler(Store store) {
        this.store = store;
    }

    static JsonObject stage(int index) {
        String[] s = STAGES[index - 1];
        return Json.obj("id", s[0], "name", s[1], "internal_name", s[1].toLowerCase(Locale.ROOT), "stage_index", index,
                "inactive", false, "description", s[1] + " stage");
    }

    /** A status id is the stage index times 10 plus the status's place in its stage. */
    static JsonObject status(int stageIndex, int place) {
        String name = STAGES[stageIndex - 1][place + 1];
        return Json.obj("id", Integer.toString(stageIndex * 10 + place), "name", name,
                "internal_name", name.toLowerCase(Locale.ROOT).replace(' ', '_'), "stage", stage(stageIndex));
    }

    /** Adds a change in its first stage, requested by the portal's first user; returns its record. */
    public static JsonObject add(Store store, String portalId, String title, String description) {
        List<JsonObject> users = store.list(portalId, "users");
        JsonObject by = users.isEmpty() ? Json.obj("name", "Administrator")
                : Json.obj("id", users.get(0).get("id").getAsString(), "name", Json.string(users.get(0), "name", ""));
        long number = store.list(portalId, CHANGES).size() + 1;
        return store.create(portalId, CHANGES, Json.obj("title", title, "description", description,
                "display_id", Json.obj("value", Long.toString(number), "display_value", "CH-" + number),
                "stage", stage(1), "status", status(1, 1), "change_requester", by, "change_owner", by,
                "created_time", RequestsHandler.now(),
                "change_type", Json.obj("name", "Minor"), "priority", Json.obj("name", "Normal")));
    }

    /** Adds a downtime of the change [changeId] in its stage [stageIndex] (its list filters on stage.internal_name); returns it. */
    public static JsonObject addDowntime(Store store, String portalId, String changeId, int stageIndex, String description) {
        JsonObject now = RequestsHandler.now();
        return store.create(portalId, DOWNTIMES, Json.obj("_change", changeId, "stage", stage(stageIndex), "description", description,
                "scheduled_start_time", now, "scheduled_end_time", now, "downtime_type", Json.obj("id", "1", "name", "Planned"),
                "configuration_items", new JsonArray(), "service_to_be_down", new JsonArray()));
    }

    @Override
    public void register(Router router) {
        String base = "/app/{portal}/api/v3/changes";
        router.route("GET", base, this::list);
        router.route("GET", base + "/{id}", call -> call.send(Json.v3("change", Json.publicObject(change(call)))));
        router.route("PUT", base + "/{id}", this::update);
        router.route("GET", base + "/{id}/_links", this::links);
        router.route("GET", base + "/{id}/_allowed_stages", this::allowedStages);
        router.route("GET", base + "/{id}/stage", this::stages);
        router.route("GET", base + "/{id}/status", this::statuses);
        router.route("GET", base + "/{id}/_stages_crossed", this::stagesCrossed);
        router.route("GET", base + "/{id}/status_comments", this::statusComments);
        router.route("GET", base + "/{id}/downtimes", call -> {
            String id = change(call).get("id").getAsString();
            call.sendPage("downtimes", store.find(call.portalId(), DOWNTIMES, d -> id.equals(Json.string(d, "_change", null))), 50);
        });
    }

    private void list(Call call) throws IOException {
        String me = call.user().get("id").getAsString();
        List<String> ids = call.param("ids") == null ? null : call.ids();
        String viewId = Json.string(Json.object(call.listInfo(), "filter_by"), "id", null);
        JsonObject view = viewId == null ? null : store.get(call.portalId(), RequestsHandler.VIEWS, viewId);
        String viewName = view == null ? "" : Json.string(view, "internal_name", "");
        call.sendPage(CHANGES, store.find(call.portalId(), CHANGES, c -> (ids == null || ids.contains(c.get("id").getAsString()))
                && inView(c, viewName, me)), 50);
    }

    /** The change views every portal starts with (in RequestsHandler's "list_view_filters"); id "0" (no view) is all changes. */
    static void seedViews(Store store, String portalId) {
        String[][] views = {{"Open Changes", "open_changes"}, {"Closed Changes", "closed_changes"}, {"My Changes", "my_changes"}};
        for (String[] v : views) {
            store.create(portalId, RequestsHandler.VIEWS, Json.obj("name", v[0], "internal_name", v[1], "is_public", true,
                    "for_requester", false, "view_type", "list", "filter_module", Json.obj("name", "change", "api_plural_name", CHANGES)));
        }
    }

    /** Whether a change is in the view of that internal name for the user of id me; a change is closed in its last stage. */
    private static boolean inView(JsonObject c, String viewName, String me) {
        boolean closed = stageIndex(c) == STAGES.length;
        switch (viewName) {
            case "open_changes": return !closed;
            case "closed_changes": return closed;
            case "my_changes": return me.equals(Json.string(Json.object(c, "change_owner"), "id", null));
            default: return true;
        }
    }

    private JsonObject change(Call call) {
        call.user();
        JsonObject c = store.get(call.portalId(), CHANGES, call.var("id"));
        if (c == null) throw ApiError.notFound("Change " + call.var("id"));
        return c;
    }

    private static int stageIndex(JsonObject change) {
        return Json.integer(Json.object(change, "stage"), "stage_index", 1);
    }

    private void update(Call call) throws IOException {
        JsonObject user = call.user();
        JsonObject c = change(call);
        JsonObject input = Json.object(call.inputData(), "change");
        if (input == null) throw ApiError.badRequest("input_data.change is required");
        JsonObject patch = input.deepCopy();
        patch.remove("comment");
        int stage = stageIndex(c);
        String stageId = Json.string(Json.object(input, "stage"), "id", null);
        if (stageId != null) {
            stage = Integer.parseInt(stageId);
            if (stage < 1 || stage > STAGES.length) throw ApiError.badRequest("Unknown stage " + stageId);
            patch.add("stage", stage(stage));
        }
        String statusId = Json.string(Json.object(input, "status"), "id", null);
        if (statusId != null) {
            int id = Integer.parseInt(statusId);
            if (id / 10 != stage || id % 10 < 1 || id % 10 > STAGES[stage - 1].length - 2) {
                throw new ApiError(400, 4001, "The status does not belong to the stage " + STAGES[stage - 1][1]);
            }
            patch.add("status", status(stage, id % 10));
        } else if (stageId != null) {
            patch.add("status", status(stage, 1));
        }
        JsonObject updated = store.update(call.portalId(), CHANGES, c.get("id").getAsString(), patch);
        HistoryHandler.record(store, call.portalId(), CHANGES, c.get("id").getAsString(), user, "edit", c, patch);
        if (stageId != null || statusId != null) {
            store.create(call.portalId(), STATUS_COMMENTS, Json.obj("_change", c.get("id").getAsString(),
                    "comment", Json.string(input, "comment", ""), "stage", updated.get("stage"), "status", updated.get("status"),
                    "commented_by", Json.obj("id", user.get("id").getAsString(), "name", Json.string(user, "name", "")),
                    "commented_time", RequestsHandler.now()));
        }
        call.send(Json.v3("change", Json.publicObject(updated)));
    }

    /** What the caller may do with the change, as {id, links: [{name, method, href, non_editable_fields}]}. */
    private void links(Call call) throws IOException {
        String id = change(call).get("id").getAsString();
        String href = "/api/v3/changes/" + id;
        JsonArray links = new JsonArray();
        links.add(Json.obj("name", "conversations", "method", "get", "href", href + "/conversations"));
        if (Json.bool(call.user(), "is_technician", false)) {
            links.add(Json.obj("name", "edit", "method", "put", "href", href, "non_editable_fields", new JsonArray()));
            for (String module : new String[]{"worklogs", "tasks"}) {
                links.add(Json.obj("name", module, "method", "get", "href", href + "/" + module));
                links.add(Json.obj("name", module, "method", "post", "href", href + "/" + module));
            }
            links.add(Json.obj("name", "initiated_requests", "method", "get", "href", href + "/initiated_requests"));
            links.add(Json.obj("name", "initiated_by_requests", "method", "get", "href", href + "/initiated_by_requests"));
        }
        call.send(Json.v3("_links", Json.obj("id", id, "links", links)));
    }

    private void allowedStages(Call call) throws IOException {
        int current = stageIndex(change(call));
        JsonArray stages = new JsonArray();
        for (int i = current; i <= Math.min(current + 1, STAGES.length); i++) stages.add(stage(i));
        call.send(Json.v3("allowed_stages", stages));
    }

    private void stages(Call call) throws IOException {
        change(call);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 1; i <= STAGES.length; i++) rows.add(stage(i));
        call.sendPage("stage", rows, 50);
    }

    private void statuses(Call call) throws IOException {
        int stage = stageIndex(change(call));
        JsonElement asked = call.inputData().get("stage_id");
        if (asked != null && !asked.isJsonNull()) stage = Integer.parseInt(asked.getAsString());
        if (stage < 1 || stage > STAGES.length) throw ApiError.badRequest("Unknown stage " + stage);
        // A list_info that names its stage (search_criteria stage.id) picks from the statuses of every stage.
        boolean byCriteria = call.listInfo() != null && call.listInfo().has("search_criteria");
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 1; i <= STAGES.length; i++) {
            if (!byCriteria && i != stage) continue;
            for (int p = 1; p <= STAGES[i - 1].length - 2; p++) rows.add(status(i, p));
        }
        call.sendPage("status", rows, 50);
    }

    private void stagesCrossed(Call call) throws IOException {
        int current = stageIndex(change(call));
        JsonArray crossed = new JsonArray();
        for (int i = 1; i < current; i++) crossed.add(stage(i));
        call.send(Json.v3("stages_crossed", crossed));
    }

    private void statusComments(Call call) throws IOException {
        String id = change(call).get("id").getAsString();
        call.sendPage("status_comments", store.find(call.portalId(), STATUS_COMMENTS, s -> id.equals(Json.string(s, "_change", null))), 50);
    }
}
