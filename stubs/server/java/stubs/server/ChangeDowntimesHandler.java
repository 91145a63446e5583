// Stand-in for the help-desk server: one downtime of a change, as the stage's downtimes tab reads it
// when a row is expanded. Downtimes live in "change_downtimes" (ChangesHandler.addDowntime stores them;
// ChangesHandler serves their list).
//   GET /changes/{id}/downtimes/{downtime_id}   {"downtime": {id, description, downtime_type, scheduled_*, actual_*, ...}}
package stubs.server;

import com.google.gson.JsonObject;

public final class ChangeDowntimesHandler implements ModuleHandler {

    private final Store store;

    public ChangeDowntimesHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/changes/{id}/downtimes/{downtime}", call -> {
            call.user();
            JsonObject d = store.get(call.portalId(), ChangesHandler.DOWNTIMES, call.var("downtime"));
            if (d == null || !call.var("id").equals(Json.string(d, "_change", null))) {
                throw ApiError.notFound("Downtime " + call.var("downtime"));
            }
            call.send(Json.v3("downtime", Json.publicObject(d)));
        });
    }
}
