// Stand-in for the help-desk server: tasks, standalone or of a request or change, in the portal's
// "tasks" collection (task/model/TaskDetailsResponse.Task's shape; "_module"/"_item" tie a task to
// its parent), with their comments in "task_comments".
//   GET    /tasks, /{module}/{id}/tasks       list (input_data.list_info; filter_by name "trash", or id of the
//                                         pending tasks view: not Closed)
//   GET    /tasks/_total_count                {"_total_count":{"tasks"}}
//   POST   /tasks, /{module}/{id}/tasks       adds input_data.task (status Open, title required, module
//                                         Request|Change|General by its parent)
//   GET    /tasks/{tid}; PUT /tasks/{tid}, /{module}/{id}/tasks/{tid} (status by internal_name)
//   PUT    /tasks?ids                  bulk edit (input_data.task; the bulk close): per-id response_status list, tasks
//   DELETE /tasks/{tid}, /tasks?ids, /{module}/{id}/tasks/{tid}
//   GET/POST /tasks/{tid}/comments, /{module}/{id}/tasks/{tid}/comments; DELETE .../comments/{cid}
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class TasksHandler implements ModuleHandler {

    static final String TASKS = "tasks";
    static final String COMMENTS = "task_comments";

    private static final String[][] STATUSES = {
            {"1", "Open", "#0066ff"}, {"2", "In Progress", "#ff9900"}, {"3", "On Hold", "#996633"}, {"4", "Closed", "#999999"}};

    private final Store store;

    public TasksHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String top = "/app/{portal}/api/v3/tasks";
        String sub = "/app/{portal}/api/v3/{module}/{id}/tasks";
        router.route("GET", top, this::list);
        router.route("GET", sub, this::list);
        router.route("GET", top + "/_total_count", this::totalCount);
        router.route("POST", top, this::add);
        router.route("POST", sub, this::add);
        router.route("DELETE", top, this::bulkDelete);
        router.route("PUT", top, this::bulkEdit);
        for (String base : new String[]{top, sub}) {
            router.route("GET", base + "/{tid}", call -> call.send(Json.v3("task", Json.publicObject(task(call)))));
            router.route("PUT", base + "/{tid}", this::edit);
            router.route("DELETE", base + "/{tid}", this::delete);
            router.route("GET", base + "/{tid}/comments", this::comments);
            router.route("POST", base + "/{tid}/comments", this::addComment);
            router.route("DELETE", base + "/{tid}/comments/{cid}", this::deleteComment);
        }
    }

    private boolean ofParent(Call call, JsonObject t) {
        String module = call.var("module");
        if (module == null) return true;
        return module.equals(Json.string(t, "_module", null)) && call.var("id").equals(Json.string(t, "_item", null));
    }

    private List<JsonObject> inView(Call call) {
        call.user();
        if (call.var("module") != null && store.get(call.portalId(), call.var("module"), call.var("id")) == null) {
            throw ApiError.notFound(call.var("module") + " " + call.var("id"));
        }
        boolean trash = "trash".equals(Json.string(Json.object(call.listInfo(), "filter_by"), "name", null));
        boolean pending = DashboardHandler.isPendingTasksView(store, call.portalId(), Json.object(call.listInfo(), "filter_by"));
        return store.find(call.portalId(), TASKS, t -> ofParent(call, t) && Json.bool(t, "is_trashed", false) == trash
                && !(pending && "Closed".equals(Json.string(Json.object(t, "status"), "name", ""))));
    }

    private void list(Call call) throws IOException {
        call.sendPage(TASKS, inView(call), 50);
    }

    private void totalCount(Call call) throws IOException {
        ListQuery.Page page = ListQuery.apply(inView(call), call.listInfo(), Integer.MAX_VALUE);
        JsonObject body = Json.v3("_total_count", Json.obj(TASKS, page.totalCount));
        call.send(body);
    }

    static JsonObject status(String internalName) {
        for (String[] s : STATUSES) {
            if (s[1].equalsIgnoreCase(internalName) || s[1].replace(" ", "_").equalsIgnoreCase(internalName)) {
                return Json.obj("id", s[0], "name", s[1], "color", s[2], "internal_name", s[1].replace(' ', '_'));
            }
        }
        throw ApiError.badRequest("Unknown task status " + internalName);
    }

    private JsonObject resolve(JsonObject input) {
        JsonObject t = input.deepCopy();
        JsonObject status = Json.object(input, "status");
        if (status != null) {
            String name = Json.string(status, "internal_name", Json.string(status, "name", null));
            if (name != null) t.add("status", status(name));
        }
        for (String key : new String[]{"scheduled_start_time", "scheduled_end_time", "actual_start_time", "actual_end_time"}) {
            String value = Json.string(Json.object(input, key), "value", null);
            if (value != null) t.add(key, RequestsHandler.time(value));
        }
        return t;
    }

    private void add(Call call) throws IOException {
        JsonObject user = call.user();
        String module = call.var("module");
        JsonObject parent = module == null ? null : store.get(call.portalId(), module, call.var("id"));
        if (module != null && parent == null) throw ApiError.notFound(module + " " + call.var("id"));
        JsonObject input = Json.object(call.inputData(), "task");
        if (input == null) throw ApiError.badRequest("input_data.task is required");
        if (Json.string(input, "title", "").trim().isEmpty()) throw new ApiError(400, 4012, "Title is a mandatory field");
        JsonObject t = resolve(input);
        if (!t.has("status") || t.get("status").isJsonNull()) t.add("status", status("Open"));
        if (!t.has("module")) t.addProperty("module", parent == null ? "General" : module.equals(ChangesHandler.CHANGES) ? "Change" : "Request");
        t.add("created_by", Json.obj("id", user.get("id").getAsString(), "name", Json.string(user, "name", "")));
        t.add("created_date", RequestsHandler.now());
        t.addProperty("is_trashed", false);
        if (parent != null) {
            t.addProperty("_module", module);
            t.addProperty("_item", call.var("id"));
            String key = module.endsWith("s") ? module.substring(0, module.length() - 1) : module;
            t.add(key.toLowerCase(Locale.ROOT), Json.obj("id", call.var("id"), "display_id", Json.string(parent, "display_id", ""),
                    "subject", Json.string(parent, "subject", Json.string(parent, "title", ""))));
        }
        call.send(Json.v3("task", Json.publicObject(store.create(call.portalId(), TASKS, t))));
    }

    private JsonObject task(Call call) {
        call.user();
        JsonObject t = store.get(call.portalId(), TASKS, call.var("tid"));
        if (t == null || !ofParent(call, t)) throw ApiError.notFound("Task " + call.var("tid"));
        return t;
    }

    private void edit(Call call) throws IOException {
        JsonObject t = task(call);
        JsonObject input = Json.object(call.inputData(), "task");
        if (input == null) throw ApiError.badRequest("input_data.task is required");
        JsonObject updated = store.update(call.portalId(), TASKS, t.get("id").getAsString(), resolve(input));
        JsonObject body = Json.v3("task", Json.publicObject(updated));
        body.add(TASKS, Json.publicObject(updated));  // TaskCloseResponse reads the closed task as an object under "tasks"
        call.send(body);
    }

    private void delete(Call call) throws IOException {
        JsonObject t = task(call);
        store.delete(call.portalId(), TASKS, t.get("id").getAsString());
        call.sendDone();
    }

    private void bulkDelete(Call call) throws IOException {
        call.user();
        JsonArray statuses = new JsonArray();
        for (String id : call.ids()) {
            JsonObject s = store.delete(call.portalId(), TASKS, id) ? Json.successStatus() : Json.failedStatus(4007, "Task not found");
            s.addProperty("id", id);
            statuses.add(s);
        }
        JsonObject body = new JsonObject();
        body.add("response_status", statuses);
        call.send(body);
    }

    /** Edits the tasks ?ids with input_data.task (the bulk close sends status Closed): per-id statuses, the edited tasks. */
    private void bulkEdit(Call call) throws IOException {
        call.user();
        JsonObject input = Json.object(call.inputData(), "task");
        if (input == null) throw ApiError.badRequest("input_data.task is required");
        JsonArray statuses = new JsonArray();
        JsonArray tasks = new JsonArray();
        for (String id : call.ids()) {
            JsonObject updated = store.update(call.portalId(), TASKS, id, resolve(input));
            JsonObject s = updated != null ? Json.successStatus() : Json.failedStatus(4007, "Task not found");
            s.addProperty("id", id);
            statuses.add(s);
            if (updated != null) tasks.add(Json.publicObject(updated));
        }
        JsonObject body = new JsonObject();
        body.add("response_status", statuses);
        body.add(TASKS, tasks);
        call.send(body);
    }

    private void comments(Call call) throws IOException {
        JsonObject t = task(call);
        List<JsonObject> rows = store.find(call.portalId(), COMMENTS, c -> t.get("id").getAsString().equals(Json.string(c, "_task", null)));
        call.sendPage("comments", rows, 100);
    }

    private void addComment(Call call) throws IOException {
        JsonObject user = call.user();
        JsonObject t = task(call);
        JsonObject input = Json.object(call.inputData(), "task_comment");
        if (input == null || Json.string(input, "comment", "").trim().isEmpty()) {
            throw new ApiError(400, 4012, "Comment is a mandatory field");
        }
        JsonObject c = input.deepCopy();
        c.add("created_by", Json.obj("id", user.get("id").getAsString(), "name", Json.string(user, "name", ""),
                "email_id", Json.string(user, "email_id", ""), "is_technician", Json.bool(user, "is_technician", false)));
        c.add("created_time", RequestsHandler.now());
        c.add("task", Json.obj("id", t.get("id").getAsString(), "title", Json.string(t, "title", "")));
        c.addProperty("_task", t.get("id").getAsString());
        call.send(Json.v3("task_comment", Json.publicObject(store.create(call.portalId(), COMMENTS, c))));
    }

    private void deleteComment(Call call) throws IOException {
        JsonObject t = task(call);
        JsonObject c = store.get(call.portalId(), COMMENTS, call.var("cid"));
        if (c == null || !t.get("id").getAsString().equals(Json.string(c, "_task", null))) {
            throw ApiError.notFound("Comment " + call.var("cid"));
        }
        store.delete(call.portalId(), COMMENTS, c.get("id").getAsString());
        call.sendDone();
    }
}
