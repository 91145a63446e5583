// Stand-in for the help-desk server: the owner and group pick lists of the task form. Owners are
// the portal's technicians (users with is_technician), narrowed to a group's members when the app
// asks for one (a technician's "groups" list of {id, name}); groups are ShareHandler's "groups".
//   GET /tasks/allowed_technician, /tasks/{tid}/allowed_technician,
//       /{module}/{id}/tasks/allowed_technician, /{module}/{id}/tasks/{tid}/allowed_technician
//                                                     input_data.list_info -> {allowed_technician, list_info}
//   GET /tasks/{tid}/group, /{module}/{id}/tasks/group, /{module}/{id}/tasks/{tid}/group
//                                                     input_data.list_info -> {group, list_info}
//   (GET /requests/group, the portal's groups a new task also picks from, is RequestActionsHandler's)
package stubs.server;

import java.io.IOException;

public final class TaskPickListsHandler implements ModuleHandler {

    private final Store store;

    public TaskPickListsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String v3 = "/app/{portal}/api/v3";
        for (String base : new String[]{v3 + "/tasks", v3 + "/tasks/{tid}", v3 + "/{module}/{id}/tasks", v3 + "/{module}/{id}/tasks/{tid}"}) {
            router.route("GET", base + "/allowed_technician", this::technicians);
            if (!base.equals(v3 + "/tasks")) router.route("GET", base + "/group", this::groups);
        }
    }

    private void technicians(Call call) throws IOException {
        call.user();
        call.sendPage("allowed_technician", store.find(call.portalId(), "users", u -> Json.bool(u, "is_technician", false)), 50);
    }

    private void groups(Call call) throws IOException {
        call.user();
        call.sendPage("group", store.list(call.portalId(), ShareHandler.GROUPS), 50);
    }
}
