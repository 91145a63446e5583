// Stand-in for the help-desk server: the worklog timers running on a request, in the portal's
// "worklog_timers" collection tied to the request ("_module" requests, "_item" its id).
//   GET    /requests/{id}/worklog_timers          list (input_data.list_info) -> {worklog_timers, list_info}
//   POST   /requests/{id}/worklog_timers          starts the caller's timer (input_data.worklog_timer.comment), one per owner
//   DELETE /requests/{id}/worklog_timers/{tid}    stops (removes) the timer
package stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

public final class WorklogTimersHandler implements ModuleHandler {

    static final String TIMERS = "worklog_timers";

    private final Store store;

    public WorklogTimersHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String base = "/app/{portal}/api/v3/requests/{id}/worklog_timers";
        router.route("GET", base, call -> call.sendPage(TIMERS, timers(call), 10));
        router.route("POST", base, this::start);
        router.route("DELETE", base + "/{tid}", this::stop);
    }

    private List<JsonObject> timers(Call call) {
        call.user();
        if (store.get(call.portalId(), RequestsHandler.REQUESTS, call.var("id")) == null) throw ApiError.notFound("Request " + call.var("id"));
        return store.find(call.portalId(), TIMERS, t -> RequestsHandler.REQUESTS.equals(Json.string(t, "_module", null))
                && call.var("id").equals(Json.string(t, "_item", null)));
    }

    private void start(Call call) throws IOException {
        JsonObject me = call.user();
        String myId = me.get("id").getAsString();
        if (timers(call).stream().anyMatch(t -> myId.equals(Json.string(Json.object(t, "owner"), "id", null))))
            throw ApiError.badRequest("A timer of yours already runs on this request");
        JsonObject timer = Json.object(call.inputData(), "worklog_timer");
        String now = String.valueOf(System.currentTimeMillis());
        JsonObject record = Json.obj("_module", RequestsHandler.REQUESTS, "_item", call.var("id"),
                "comment", timer == null ? null : Json.string(timer, "comment", null), "include_nonoperational_hours", false,
                "start_time", Json.obj("value", now, "display_value", now),
                "owner", Json.obj("id", myId, "name", Json.string(me, "name", ""), "email_id", Json.string(me, "email_id", null)));
        store.create(call.portalId(), TIMERS, record);
        call.sendDone();
    }

    private void stop(Call call) throws IOException {
        JsonObject timer = timers(call).stream().filter(t -> call.var("tid").equals(t.get("id").getAsString())).findFirst()
                .orElseThrow(() -> ApiError.notFound("Worklog timer " + call.var("tid")));
        store.delete(call.portalId(), TIMERS, timer.get("id").getAsString());
        call.sendDone();
    }
}
