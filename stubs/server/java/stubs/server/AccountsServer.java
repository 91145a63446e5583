// Stand-in for the sign-in (accounts) server, which can't be had: a small working replacement on
// loopback (com.sun.net.httpserver + Gson) for the OAuth 2 authorization-code flow the sign-in SDK
// (com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl / AccountsHandler) runs. It signs in the account
// typed in with no password check:
//   GET  /oauth/v2/auth?response_type=code&client_id&scope&redirect_uri&access_type&state[&login_id]
//        -> 302 {redirect_uri}?code=..&state=..&accounts-server={baseUrl}  (error=invalid_request)
//   POST /oauth/v2/token  grant_type=authorization_code (code, client_id, redirect_uri)
//        -> {access_token, refresh_token, expires_in, api_domain}; bad code: 400 invalid_code
//   POST /oauth/v2/token  grant_type=refresh_token (refresh_token)
//        -> {access_token, expires_in, api_domain}; dead refresh token: 400 invalid_mobile_code
//   GET  /oauth/user/info  (Authorization: Zoho-oauthtoken <access_token>)
//        -> {ZUID, Email, Display_Name, First_Name, Last_Name}; bad token: 401
//   POST /oauth/v2/token/revoke  token=<refresh_token> -> 200; the grant's access tokens die
// accountFor(token) tells which account a live access token belongs to; Servers wires it into the
// help-desk stand-in as its token validator, so both accept exactly the tokens issued here.
//
// From a test:   AccountsServer accounts = AccountsServer.start();   // 127.0.0.1, a free port
//                String redirect = accounts.followAuth(authUrl);    // what the browser would get
// From a shell:  Servers.main starts both stand-ins; java ... stubs.server.AccountsServer <authUrl>
//                prints the redirect the sign-in page answers with.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class AccountsServer {

    /** The account signed in when the sign-in page is opened without login_id. */
    public static final String DEFAULT_ACCOUNT = "technician@helpdesk.example";

    private static final long CODE_LIFETIME_MILLIS = 2 * 60 * 1000L;

    /** What /oauth/v2/auth handed out, until it is traded at /oauth/v2/token. */
    private static final class PendingCode {
        final String account;
        final String clientId;
        final String redirectUri;
        final long expiresAt;

        PendingCode(String account, String clientId, String redirectUri, long expiresAt) {
            this.account = account;
            this.clientId = clientId;
            this.redirectUri = redirectUri;
            this.expiresAt = expiresAt;
        }
    }

    /** One sign-in: its refresh token and the access tokens issued under it. */
    private static final class Grant {
        final String account;
        final String clientId;
        final String refreshToken;
        volatile boolean revoked;

        Grant(String account, String clientId, String refreshToken) {
            this.account = account;
            this.clientId = clientId;
            this.refreshToken = refreshToken;
        }
    }

    private static final class AccessToken {
        final Grant grant;
        final long expiresAt;

        AccessToken(Grant grant, long expiresAt) {
            this.grant = grant;
            this.expiresAt = expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextZuid = new AtomicLong(70000001L);
    private final Map<String, String> zuids = new ConcurrentHashMap<>();
    private final Map<String, PendingCode> codes = new ConcurrentHashMap<>();
    private final Map<String, Grant> grants = new ConcurrentHashMap<>();
    private final Map<String, AccessToken> accessTokens = new ConcurrentHashMap<>();
    private final List<String> calls = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService executor;
    private volatile long accessTokenSeconds = 3600L;
    private volatile String apiDomain;
    private volatile HelpDeskServer helpDesk;

    private AccountsServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "accounts-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/oauth/v2/auth", exchange -> serve(exchange, "GET", this::auth));
        http.createContext("/oauth/v2/token", exchange -> serve(exchange, "POST", this::token));
        http.createContext("/oauth/v2/token/revoke", exchange -> serve(exchange, "POST", this::revoke));
        http.createContext("/oauth/user/info", exchange -> serve(exchange, "GET", this::userInfo));
        http.createContext("/", exchange -> serve(exchange, null, call -> sendJson(call.exchange, 404, error("not_found"))));
    }

    /** Starts on 127.0.0.1 with a free port. */
    public static AccountsServer start() throws IOException {
        return start(0);
    }

    /** Starts on 127.0.0.1:port (0 for a free one). */
    public static AccountsServer start(int port) throws IOException {
        AccountsServer server = new AccountsServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:41235 (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The api_domain named with each token (default: this server's own base URL). */
    public void setApiDomain(String apiDomain) {
        this.apiDomain = apiDomain;
    }

    /** How long access tokens issued from now on live (expires_in), in seconds. */
    public void setAccessTokenLifetime(long seconds) {
        this.accessTokenSeconds = seconds;
    }

    /** The help-desk stand-in whose issued/revoked tokens follow this server's (see Servers). */
    void attach(HelpDeskServer helpDesk) {
        this.helpDesk = helpDesk;
        helpDesk.setOpenAccount(null);
        helpDesk.setTokenValidator(this::accountFor);
    }

    /** The account a live (issued, unexpired, not revoked) access token belongs to, else null. */
    public String accountFor(String token) {
        AccessToken at = token == null ? null : accessTokens.get(token);
        if (at == null || at.grant.revoked || at.expiresAt <= System.currentTimeMillis()) return null;
        return at.grant.account;
    }

    /** The account's ZUID, the same for every sign-in of that account. */
    public String zuidOf(String account) {
        return zuids.computeIfAbsent(account.toLowerCase(Locale.ROOT), a -> String.valueOf(nextZuid.getAndIncrement()));
    }

    /** "METHOD /path [grant_type]" of each call so far, oldest first. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** True when refreshToken was issued here and has been revoked. */
    public boolean isRevoked(String refreshToken) {
        Grant grant = grants.get(refreshToken);
        return grant != null && grant.revoked;
    }

    /**
     * What a browser does with the sign-in page: GETs authUrl without following the redirect and
     * returns the Location it answers with (the app's redirect URI with code and state, or error).
     */
    public static String followAuth(String authUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(authUrl).openConnection();
        try {
            connection.setInstanceFollowRedirects(false);
            int status = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (status / 100 != 3 || location == null) {
                throw new IOException("Sign-in page answered " + status + " without a redirect");
            }
            return location;
        } finally {
            connection.disconnect();
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** From a shell: prints where the sign-in page at the given auth URL redirects to. */
    public static void main(String[] args) throws IOException {
        System.out.println(followAuth(args[0]));
    }

    // ---- routes --------------------------------------------------------------------------

    private void auth(Call call) throws IOException {
        String redirectUri = call.param("redirect_uri");
        String state = call.param("state");
        if (redirectUri == null || redirectUri.isEmpty()) {
            // Nowhere to send the browser back to: the error stays on the sign-in page.
            sendJson(call.exchange, 400, error("invalid_request"));
            return;
        }
        String clientId = call.param("client_id");
        if (!"code".equals(call.param("response_type")) || clientId == null || clientId.isEmpty()) {
            redirect(call.exchange, redirectUri, "error", "invalid_request", "state", state);
            return;
        }
        String loginId = call.param("login_id");
        String account = loginId != null && !loginId.trim().isEmpty() ? loginId.trim() : DEFAULT_ACCOUNT;
        String code = "1000." + newSecret();
        codes.put(code, new PendingCode(account, clientId, redirectUri, System.currentTimeMillis() + CODE_LIFETIME_MILLIS));
        redirect(call.exchange, redirectUri, "code", code, "state", state, "accounts-server", baseUrl());
    }

    private void token(Call call) throws IOException {
        String grantType = call.param("grant_type");
        if ("authorization_code".equals(grantType)) {
            PendingCode pending = call.param("code") == null ? null : codes.remove(call.param("code"));
            if (pending == null || pending.expiresAt <= System.currentTimeMillis()
                    || !pending.clientId.equals(call.param("client_id"))
                    || !pending.redirectUri.equals(call.param("redirect_uri"))) {
                sendJson(call.exchange, 400, error("invalid_code"));
                return;
            }
            Grant grant = new Grant(pending.account, pending.clientId, "1000." + newSecret());
            grants.put(grant.refreshToken, grant);
            JsonObject body = issueAccessToken(grant);
            body.addProperty("refresh_token", grant.refreshToken);
            sendJson(call.exchange, 200, body);
        } else if ("refresh_token".equals(grantType)) {
            String refreshToken = call.param("refresh_token");
            Grant grant = refreshToken == null ? null : grants.get(refreshToken);
            String clientId = call.param("client_id");
            if (grant == null || grant.revoked || (clientId != null && !clientId.equals(grant.clientId))) {
                sendJson(call.exchange, 400, error("invalid_mobile_code"));
                return;
            }
            sendJson(call.exchange, 200, issueAccessToken(grant));
        } else {
            sendJson(call.exchange, 400, error("unsupported_grant_type"));
        }
    }

    private void revoke(Call call) throws IOException {
        String token = call.param("token");
        Grant grant = token == null ? null : grants.get(token);
        if (grant != null) {
            grant.revoked = true;
            HelpDeskServer desk = helpDesk;
            accessTokens.entrySet().removeIf(e -> {
                if (e.getValue().grant != grant) return false;
                if (desk != null) desk.revokeToken(e.getKey());
                return true;
            });
        }
        // As OAuth revocation does, an unknown token is answered as revoked too.
        sendJson(call.exchange, 200, jsonOf("status", "success"));
    }

    private void userInfo(Call call) throws IOException {
        String header = call.exchange.getRequestHeaders().getFirst("Authorization");
        String prefix = "Zoho-oauthtoken ";
        String token = header != null && header.regionMatches(true, 0, prefix, 0, prefix.length())
                ? header.substring(prefix.length()).trim() : null;
        String account = accountFor(token);
        if (account == null) {
            sendJson(call.exchange, 401, error("invalid_oauthtoken"));
            return;
        }
        // Names from the login id as the help-desk stand-in's Seed.addUser makes them.
        String local = account.contains("@") ? account.substring(0, account.indexOf('@')) : account;
        String[] parts = local.split("[._-]+", 2);
        String first = capital(parts[0]);
        String last = parts.length > 1 ? capital(parts[1]) : "";
        JsonObject body = jsonOf("ZUID", zuidOf(account), "Email", account,
                "Display_Name", (first + " " + last).trim(), "First_Name", first, "Last_Name", last);
        sendJson(call.exchange, 200, body);
    }

    // ---- helpers -------------------------------------------------------------------------

    private JsonObject issueAccessToken(Grant grant) {
        long seconds = accessTokenSeconds;
        String token = "1000." + newSecret();
        accessTokens.put(token, new AccessToken(grant, System.currentTimeMillis() + seconds * 1000L));
        String domain = apiDomain;
        JsonObject body = jsonOf("access_token", token, "api_domain", domain != null ? domain : baseUrl(),
                "token_type", "Bearer");
        body.addProperty("expires_in", seconds);
        return body;
    }

    private String newSecret() {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static String capital(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static JsonObject error(String code) {
        return jsonOf("error", code);
    }

    private static JsonObject jsonOf(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    private interface Route {
        void handle(Call call) throws IOException;
    }

    private void serve(HttpExchange exchange, String method, Route route) throws IOException {
        try {
            Call call = new Call(exchange, Map.of(), null);
            String path = exchange.getRequestURI().getPath();
            String grantType = call.param("grant_type");
            synchronized (calls) {
                calls.add(call.method + " " + path + (grantType != null ? " " + grantType : ""));
            }
            // A context also catches longer paths: only its own path is served.
            String context = exchange.getHttpContext().getPath();
            if (!path.equals(context) && !context.equals("/")) {
                sendJson(exchange, 404, error("not_found"));
            } else if (method != null && !method.equals(call.method)) {
                sendJson(exchange, 405, error("method_not_allowed"));
            } else {
                route.handle(call);
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, error("internal_error"));
        } finally {
            exchange.close();
        }
    }

    private static void redirect(HttpExchange exchange, String redirectUri, String... params) throws IOException {
        StringBuilder location = new StringBuilder(redirectUri);
        char sep = redirectUri.contains("?") ? '&' : '?';
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] == null) continue;
            location.append(sep).append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
            sep = '&';
        }
        exchange.getResponseHeaders().set("Location", location.toString());
        exchange.sendResponseHeaders(302, -1);
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = Json.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
