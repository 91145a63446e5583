// Stand-in for the help-desk server: one handler class per module of the app's API registers its
// routes on the router. Later parts add a handler (requests, assets, changes ...) and list it in
// HelpDeskServer.modules().
package stubs.server;

public interface ModuleHandler {

    void register(Router router);
}
