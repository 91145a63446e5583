// Stand-in for the help-desk server: the users an approval can be delegated to (the delegation
// sheet's list), read from the portal's "users" with the app's list_info (search, paging).
//   GET /{type}/{id}/approval_levels/{level_id}/approvals/{approval_id}/approver   {"approver": [...], "list_info"}
// The delegation itself is ApprovalsHandler's (_delegate, _revoke_delegation, _hide_delegated_approval).
package stubs.server;

import com.google.gson.JsonObject;

public final class ApprovalDelegatesHandler implements ModuleHandler {

    private final Store store;

    public ApprovalDelegatesHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/{module}/{parent}/approval_levels/{level}/approvals/{approval}/approver", call -> {
            call.user();
            JsonObject a = store.get(call.portalId(), ApprovalsHandler.APPROVALS, call.var("approval"));
            if (a == null || !call.var("level").equals(Json.string(a, "_level", null))
                    || !call.var("parent").equals(Json.string(a, "_parent", null))) {
                throw ApiError.notFound("Approval " + call.var("approval"));
            }
            call.sendPage("approver", store.list(call.portalId(), "users"), 50);
        });
    }
}
