// Stand-in for the help-desk server: the actions a task allows, from its record in TasksHandler's
// "tasks" collection and the caller (a technician may edit, close and delete an open task; anyone
// who sees it may read and add its comments and read its worklogs; a closed task is no longer edited).
//   GET /tasks/{tid}/_links    {"_links": {"id", "links": [{name, method, href}]}}
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

public final class TaskLinksHandler implements ModuleHandler {

    private final Store store;

    public TaskLinksHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/tasks/{tid}/_links", this::links);
    }

    private void links(Call call) throws IOException {
        JsonObject user = call.user();
        JsonObject t = store.get(call.portalId(), TasksHandler.TASKS, call.var("tid"));
        if (t == null) throw ApiError.notFound("Task " + call.var("tid"));
        String id = t.get("id").getAsString();
        String href = "/api/v3/tasks/" + id;
        JsonArray links = new JsonArray();
        links.add(Json.obj("name", "comments", "method", "get", "href", href + "/comments"));
        links.add(Json.obj("name", "comments", "method", "post", "href", href + "/comments"));
        links.add(Json.obj("name", "worklogs", "method", "get", "href", href + "/worklogs"));
        if (Json.bool(user, "is_technician", false)) {
            boolean closed = "Closed".equals(Json.string(Json.object(t, "status"), "name", ""));
            if (!closed) links.add(Json.obj("name", "edit", "method", "put", "href", href));
            links.add(Json.obj("name", "delete", "method", "delete", "href", href));
        }
        call.send(Json.v3("_links", Json.obj("id", id, "links", links)));
    }
}
