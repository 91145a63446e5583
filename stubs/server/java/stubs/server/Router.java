// Stand-in for the help-desk server: the one router. Handlers register routes as
// "METHOD /path/{var}/..."; a call goes to the matching route with the most literal segments,
// after its OAuth token ("Authorization: Zoho-oauthtoken <token>") has been checked where the
// route needs one (401 otherwise). Unknown paths get 404, known paths with another method 405.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

public final class Router implements HttpHandler {

    /** What a route does with a call. */
    @FunctionalInterface
    public interface Action {
        void handle(Call call) throws IOException;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean needsToken;
        final Action action;
        final int literals;

        Route(String method, String pattern, boolean needsToken, Action action) {
            this.method = method;
            this.segments = split(pattern);
            this.needsToken = needsToken;
            this.action = action;
            int n = 0;
            for (String s : segments) if (!s.startsWith("{")) n++;
            this.literals = n;
        }

        Map<String, String> match(String[] path) {
            if (path.length != segments.length) return null;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    vars.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store store;
    private final Supplier<TokenValidator> validator;

    Router(Store store, Supplier<TokenValidator> validator) {
        this.store = store;
        this.validator = validator;
    }

    /** A route whose calls must carry a valid OAuth token. */
    public Router route(String method, String pattern, Action action) {
        routes.add(new Route(method.toUpperCase(Locale.ROOT), pattern, true, action));
        return this;
    }

    /** A route that answers without a token (only GET /server/info). */
    public Router openRoute(String method, String pattern, Action action) {
        routes.add(new Route(method.toUpperCase(Locale.ROOT), pattern, false, action));
        return this;
    }

    private static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        if (p.isEmpty()) return new String[0];
        String[] parts = p.split("/");
        for (int i = 0; i < parts.length; i++) parts[i] = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
        return parts;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Call call = null;
        try {
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            String[] path = split(exchange.getRequestURI().getRawPath());
            Route best = null;
            Map<String, String> bestVars = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Map<String, String> vars = r.match(path);
                if (vars == null) continue;
                pathKnown = true;
                if (!r.method.equals(method)) continue;
                if (best == null || r.literals > best.literals) {
                    best = r;
                    bestVars = vars;
                }
            }
            call = new Call(exchange, bestVars == null ? new HashMap<>() : bestVars, store);
            if (best == null) {
                throw pathKnown ? new ApiError(405, 4015, "Method " + method + " not allowed")
                        : ApiError.notFound("Path " + exchange.getRequestURI().getPath());
            }
            if (best.needsToken) {
                String account = accountOf(exchange.getRequestHeaders().getFirst("Authorization"));
                if (account == null) throw ApiError.unauthorized();
                call.setAccount(account);
            }
            best.action.handle(call);
            if (!call.answered()) call.send(Json.obj("response_status", Json.successStatus()));
        } catch (ApiError e) {
            JsonObject body = new JsonObject();
            body.add("response_status", Json.failedStatus(e.statusCode, e.getMessage()));
            if (call != null) call.send(e.httpStatus, body);
            else sendRaw(exchange, e.httpStatus, body);
        } catch (RuntimeException e) {
            JsonObject body = new JsonObject();
            body.add("response_status", Json.failedStatus(5000, String.valueOf(e)));
            if (call != null) call.send(500, body);
            else sendRaw(exchange, 500, body);
        } finally {
            exchange.close();
        }
    }

    private String accountOf(String header) {
        if (header == null) return null;
        String token = header.trim();
        String prefix = "Zoho-oauthtoken ";
        if (token.regionMatches(true, 0, prefix, 0, prefix.length())) token = token.substring(prefix.length()).trim();
        if (token.isEmpty() || token.equals("null")) return null;
        return validator.get().accountFor(token);
    }

    private static void sendRaw(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = Json.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
