// Stand-in for the help-desk server the app talks to, which can't be had: a small working
// replacement on loopback (com.sun.net.httpserver + Gson) over an in-memory store. It serves only
// the endpoints the app calls; today the sign-in chain: server info, portals, permissions, the
// current user, general settings, header tabs, the request meta-info and links, MSP customers and
// push registration; then the requests module with its notes, conversations, worklogs and
// checklists and history, changes, tasks, solutions and announcements; approvals of requests and
// changes; request templates and service categories; request sharing with its
// technician/group/requester/org-role pickers; file uploads and item attachments; the dashboard's
// widgets (request filter counts, pending-clarification summary, the SLA-violated widget); the assets
// module (product types, asset lists and details, edits, acknowledgements); payload encryption of
// portals that turn it on (PayloadEncryptionHandler). Point the app's
// server-URL setting at baseUrl().
//
// From a test:   HelpDeskServer server = HelpDeskServer.start();   // 127.0.0.1, a free port
//                ... server.baseUrl() ...; server.stop();
// From a shell:  java -cp <test classes>:<gson> stubs.server.HelpDeskServer [port]
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HelpDeskServer {

    private final Store store = new Store();
    private final Map<String, String> issuedTokens = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;
    private final Router router;
    /** Until the accounts stand-in issues tokens, any non-empty token is taken as this account's. */
    private volatile String openAccount = "technician@helpdesk.example";
    private volatile TokenValidator validator = this::defaultAccountFor;

    private HelpDeskServer(int port, String accountsUrl) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "help-desk-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        router = new Router(store, () -> token -> {
            String account = validator.accountFor(token);
            if (account != null) Seed.ensureAccount(store, account);
            return account;
        });
        Seed.fill(store, accountsUrl != null ? accountsUrl : "http://127.0.0.1:" + http.getAddress().getPort());
        for (ModuleHandler module : modules(store)) module.register(router);
        PayloadEncryptionHandler payloadEncryption = new PayloadEncryptionHandler(store);
        payloadEncryption.register(router);
        http.createContext("/", router).getFilters().add(payloadEncryption.filter());
    }

    /** The modules served; later parts add their handler here. */
    private static List<ModuleHandler> modules(Store store) {
        return List.of(
                new ServerInfoHandler(store),
                new PortalsHandler(store),
                new UsersHandler(store),
                new SettingsHandler(store),
                new RequestsMetaHandler(store),
                new CustomersHandler(store),
                new PushHandler(store),
                new RequestsHandler(store),
                new RequestSummaryHandler(store),
                new AnnouncementsHandler(store),
                new ConversationsHandler(store),
                new WorklogsHandler(store),
                new TasksHandler(store),
                new TaskLinksHandler(store),
                new TaskCommentEditHandler(store),
                new TaskPickListsHandler(store),
                new TaskTemplatesHandler(store),
                new SolutionsHandler(store),
                new ChecklistsHandler(store),
                new ChangesHandler(store),
                new ChangeMetaHandler(store),
                new ChangeTemplatesHandler(store),
                new ChangeDowntimesHandler(store),
                new HistoryHandler(store),
                new ApprovalsHandler(store),
                new TemplatesHandler(store),
                new ShareHandler(store),
                new AttachmentsHandler(store),
                new DashboardHandler(store),
                new AssetsHandler(store),
                new AssetAuditsHandler(store),
                new AssetReconcileHandler(store),
                new AssetAddHandler(store),
                new AssetProductOptionsHandler(store),
                new AssetSoftwareHandler(store),
                new AssetUserSiteHandler(store),
                new AcknowledgementDocumentsHandler(store),
                new NotificationsHandler(store),

                new TimeSpentHandler(store),
                new ReplyForwardHandler(store),
                new NotificationAttachmentsHandler(store),
                new AddRequestFormHandler(store),
                new EditRequestFormHandler(store),
                new PersonalizationHandler(store),
                new RequestActionsHandler(store),
                new AddRequestRulesHandler(store),
                new ReleasesPurchaseOrdersHandler(store),
                new ApprovalDelegatesHandler(store),
                new WorklogTimersHandler(store),
                new TechnicianHandler(store),
                new DashboardWidgetsHandler(store),
                new RequesterDetailsHandler(store),
                new RequestListActionsHandler(store));
    }

    /** Starts on 127.0.0.1 with a free port. */
    public static HelpDeskServer start() throws IOException {
        return start(0, null);
    }

    /**
     * Starts on 127.0.0.1:port (0 for a free one); accountsUrl is what /server/info names as the
     * sign-in server (null: this server's own address).
     */
    public static HelpDeskServer start(int port, String accountsUrl) throws IOException {
        HelpDeskServer server = new HelpDeskServer(port, accountsUrl);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:41234 (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    /** For later parts that need a route outside the standard modules. */
    public Router router() {
        return router;
    }

    /** Issues a token for an account, as the sign-in (accounts) stand-in does. */
    public String issueToken(String account) {
        String token = "1000." + UUID.randomUUID().toString().replace("-", "");
        issuedTokens.put(token, account);
        return token;
    }

    /** Makes a token invalid (sign-out, expiry); its calls get 401 from then on. */
    public void revokeToken(String token) {
        issuedTokens.remove(token);
    }

    /**
     * The hook that decides which tokens are valid. The default takes tokens from issueToken and,
     * while openAccount is set, any other non-empty token as openAccount's.
     */
    public void setTokenValidator(TokenValidator validator) {
        this.validator = validator;
    }

    /** The account unknown tokens belong to; null makes only issued tokens valid. */
    public void setOpenAccount(String account) {
        this.openAccount = account;
    }

    private String defaultAccountFor(String token) {
        String account = issuedTokens.get(token);
        return account != null ? account : openAccount;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HelpDeskServer server = start(port, args.length > 1 ? args[1] : null);
        System.out.println("Help-desk stand-in listening on " + server.baseUrl());
    }
}
