// Stand-in for the help-desk server: one comment of a task, read and edited, in TasksHandler's
// "task_comments" collection (TasksHandler lists, adds and deletes them).
//   GET /tasks/{tid}/comments/{cid}                                     {"task_comment"}
//   PUT /tasks/{tid}/comments/{cid}, /{module}/{id}/tasks/{tid}/comments/{cid}   input_data.task_comment.comment
package stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;

public final class TaskCommentEditHandler implements ModuleHandler {

    private final Store store;

    public TaskCommentEditHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/tasks/{tid}/comments/{cid}",
                call -> call.send(Json.v3("task_comment", Json.publicObject(comment(call)))));
        router.route("PUT", "/app/{portal}/api/v3/tasks/{tid}/comments/{cid}", this::edit);
        router.route("PUT", "/app/{portal}/api/v3/{module}/{id}/tasks/{tid}/comments/{cid}", this::edit);
    }

    /** The comment [cid] of task [tid] (of item {module}/{id} when the path names one); 404 otherwise. */
    private JsonObject comment(Call call) {
        call.user();
        JsonObject t = store.get(call.portalId(), TasksHandler.TASKS, call.var("tid"));
        String module = call.var("module");
        if (t == null || module != null && !(module.equals(Json.string(t, "_module", null)) && call.var("id").equals(Json.string(t, "_item", null)))) {
            throw ApiError.notFound("Task " + call.var("tid"));
        }
        JsonObject c = store.get(call.portalId(), TasksHandler.COMMENTS, call.var("cid"));
        if (c == null || !call.var("tid").equals(Json.string(c, "_task", null))) throw ApiError.notFound("Comment " + call.var("cid"));
        return c;
    }

    private void edit(Call call) throws IOException {
        JsonObject c = comment(call);
        JsonObject input = Json.object(call.inputData(), "task_comment");
        if (input == null || Json.string(input, "comment", "").trim().isEmpty()) {
            throw new ApiError(400, 4012, "Comment is a mandatory field");
        }
        JsonObject updated = store.update(call.portalId(), TasksHandler.COMMENTS, c.get("id").getAsString(), Json.obj("comment", Json.string(input, "comment", "")));
        call.send(Json.v3("task_comment", Json.publicObject(updated)));
    }
}
