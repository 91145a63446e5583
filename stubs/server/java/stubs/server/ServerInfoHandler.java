// Stand-in for the help-desk server: serves GET /server/info (no token), the first call of the
// sign-in screen: {"server_info":{dc_code, service_name, accounts_url, client_portal_url, id,
// is_client_portal}, "response_status":{...}} as login/model/ServerInfoResponse reads it.
package stubs.server;

public final class ServerInfoHandler implements ModuleHandler {

    private final Store store;

    public ServerInfoHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.openRoute("GET", "/server/info", call -> call.send(Json.v3("server_info", store.serverDocument("server_info"))));
    }
}
