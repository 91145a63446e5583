// Stand-in for the assistant's (Zia) server, which can't be had: a small working replacement on
// loopback (com.sun.net.httpserver over TLS + Gson) serving the calls of com.zoho.zia.networking
// and keeping sessions and transcripts in memory. Replies come from an intent table built from the
// help-desk stand-in's store for the portal the app names in its x-zia-orgid header.
//
// The SDK calls https://zia.<ziasdk_basedomain>/api/v1/..., and the app sets the base domain to the
// accounts stand-in's host:port ("127.0.0.1:<port>"), so the host is "zia.127.0.0.1" on the
// accounts port. The test JVM resolves that name from src/test/resources/loopback-hosts
// (-Djdk.net.hosts.file, see build/app/pom.xml) to 127.0.0.2, where this server listens on the
// accounts port. Its key pair and self-signed certificate (SAN dns:zia.127.0.0.1) are made at
// start by the JDK's keytool; trustOnThisJvm() makes HTTPS connections of this JVM trust it.
//
//   GET    /api/v1/clientcontract?skill                 -> 200 {clientcontract{skill, welcome_sentences}}
//   POST   /api/v1/sessions?skill   {sessions{...}}     -> 201 {sessions{id}}
//   GET    /api/v1/sessions/{id}/sample_sentences        -> 200 {sample_sentences[{id, sentence, actual_sentence}]}
//   POST   /api/v1/sessions/{id}/transcript {transcript{message}} -> 201 {transcript{id, time, reply{...}}}
//          (unknown session: 400 {code: INVALID_DATA})
//   GET    /api/v1/transcript?skill&to_time&limit       -> 200 {transcript[...]} oldest first, 204 when none
//   DELETE /api/v1/sessions/{id}                         -> 200
// Every call needs "Authorization: Zoho-oauthtoken <token>" with a token the accounts stand-in
// issued (else 401).
//
// From a test:   ZiaServer zia = ZiaServer.start(servers); zia.trustOnThisJvm(); ... zia.stop();
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class ZiaServer {

    /** The loopback address the hosts file gives the assistant's host. */
    public static final String ADDRESS = "127.0.0.2";
    private static final char[] PASSWORD = "zia-stand-in".toCharArray();

    private final HttpsServer server;
    private final SSLContext tls;
    private final Store store;
    private final TokenValidator tokens;
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    /** session id -> account. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** account -> messages and replies, oldest first. */
    private final Map<String, List<JsonObject>> transcripts = new ConcurrentHashMap<>();

    private ZiaServer(HttpsServer server, SSLContext tls, Store store, TokenValidator tokens) {
        this.server = server;
        this.tls = tls;
        this.store = store;
        this.tokens = tokens;
    }

    /** Listens at ADDRESS on the accounts stand-in's port, answering for its tokens and the help-desk's store. */
    public static ZiaServer start(Servers servers) throws IOException {
        URI accounts = URI.create(servers.accountsUrl());
        SSLContext tls = selfSigned("zia." + accounts.getHost());
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ADDRESS, accounts.getPort()), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.setExecutor(Executors.newCachedThreadPool());
        ZiaServer zia = new ZiaServer(https, tls, servers.helpDesk.store(), servers.accounts::accountFor);
        https.createContext("/api/v1/", zia::handle);
        https.start();
        return zia;
    }

    /** HTTPS connections of this JVM trust this server's certificate. */
    public void trustOnThisJvm() {
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** Every message and reply the account's chats hold, oldest first. */
    public List<JsonObject> transcript(String account) {
        return transcripts.getOrDefault(account, List.of());
    }

    public void stop() {
        server.stop(0);
    }

    private static SSLContext selfSigned(String host) throws IOException {
        File dir = Files.createTempDirectory("zia-stand-in").toFile();
        File keys = new File(dir, "keys.p12");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "zia",
                "-dname", "CN=" + host, "-ext", "SAN=dns:" + host, "-validity", "2", "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).redirectOutput(new File(dir, "keytool.log")).start();
        try {
            if (p.waitFor() != 0) throw new IOException("keytool failed, see " + dir);
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys)) {
                store.load(in, PASSWORD);
            }
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(store, PASSWORD);
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(store);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            return tls;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String token = auth == null ? null : auth.replaceFirst("^(Zoho-oauthtoken|Bearer) ", "");
            String account = token == null ? null : tokens.accountFor(token);
            if (account == null) {
                AppticsServer.send(exchange, 401, Json.obj("code", "INVALID_OAUTHTOKEN"));
                return;
            }
            String portalId = exchange.getRequestHeaders().getFirst("x-zia-orgid");
            String[] path = exchange.getRequestURI().getPath().substring("/api/v1/".length()).split("/");
            String method = exchange.getRequestMethod();
            if (path[0].equals("clientcontract") && method.equals("GET")) {
                JsonObject contract = Json.obj("skill", query(exchange).get("skill"));
                contract.add("welcome_sentences", strings("Hello {0}, ask me about your requests, tasks or solutions."));
                AppticsServer.send(exchange, 200, Json.obj("clientcontract", contract));
            } else if (path[0].equals("transcript") && method.equals("GET")) {
                history(exchange, account);
            } else if (path[0].equals("sessions") && path.length == 1 && method.equals("POST")) {
                String id = "s" + ids.incrementAndGet();
                sessions.put(id, account);
                AppticsServer.send(exchange, 201, Json.obj("sessions", Json.obj("id", id)));
            } else if (path[0].equals("sessions") && path.length == 2 && method.equals("DELETE")) {
                AppticsServer.send(exchange, sessions.remove(path[1]) != null ? 200 : 404, new JsonObject());
            } else if (path[0].equals("sessions") && path.length == 3 && path[2].equals("sample_sentences")) {
                JsonArray samples = new JsonArray();
                for (Map.Entry<String, Function<String, String>> intent : intents().entrySet()) {
                    samples.add(Json.obj("id", intent.getKey(), "sentence", "Show my " + intent.getKey(),
                            "actual_sentence", "Show my " + intent.getKey()));
                }
                JsonObject answer = new JsonObject();
                answer.add("sample_sentences", samples);
                AppticsServer.send(exchange, 200, answer);
            } else if (path[0].equals("sessions") && path.length == 3 && path[2].equals("transcript") && method.equals("POST")) {
                if (!account.equals(sessions.get(path[1]))) {
                    AppticsServer.send(exchange, 400, Json.obj("code", "INVALID_DATA"));
                    return;
                }
                JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                String message = Json.string(body.getAsJsonObject("transcript"), "message", "");
                AppticsServer.send(exchange, 201, Json.obj("transcript", converse(account, portalId, message)));
            } else {
                AppticsServer.send(exchange, 404, Json.obj("code", "URL_NOT_FOUND"));
            }
        } catch (RuntimeException e) {
            AppticsServer.send(exchange, 500, Json.obj("code", "INTERNAL_ERROR", "message", String.valueOf(e.getMessage())));
        }
    }

    /** Stores the message and the reply the intent table gives for it; answers {id, time, reply}. */
    private JsonObject converse(String account, String portalId, String message) {
        List<JsonObject> transcript = transcripts.computeIfAbsent(account, a -> new CopyOnWriteArrayList<>());
        long now = System.currentTimeMillis();
        JsonObject sent = entry("user", message, now);
        transcript.add(sent);
        String words = message.toLowerCase(Locale.ROOT);
        String answer = null;
        Map<String, Function<String, String>> intents = intents();
        for (Map.Entry<String, Function<String, String>> intent : intents.entrySet()) {
            if (words.contains(intent.getKey()) || words.contains(intent.getKey().replaceFirst("s$", ""))) {
                answer = intent.getValue().apply(portalId);
                break;
            }
        }
        if (answer == null) {
            answer = "I can't answer \"" + message + "\" yet. Ask me about your " + String.join(", ", intents.keySet()) + ".";
        }
        JsonObject reply = entry("zia", answer, now + 1);
        transcript.add(reply);
        JsonObject result = Json.obj("id", sent.get("id").getAsString(), "time", now);
        result.add("reply", reply);
        return result;
    }

    /** Intent -> answer for a portal, from what the help-desk stand-in holds. */
    private Map<String, Function<String, String>> intents() {
        Map<String, Function<String, String>> intents = new LinkedHashMap<>();
        intents.put("requests", portal -> listing(portal, RequestsHandler.REQUESTS, "subject", "request"));
        intents.put("tasks", portal -> listing(portal, TasksHandler.TASKS, "title", "task"));
        intents.put("solutions", portal -> listing(portal, SolutionsHandler.SOLUTIONS, "title", "solution"));
        return intents;
    }

    private String listing(String portalId, String kind, String field, String noun) {
        if (portalId == null || store.portal(portalId) == null) return "I don't know that portal.";
        List<String> names = new ArrayList<>();
        for (JsonObject record : store.find(portalId, kind, r -> !Json.bool(r, "is_trashed", false))) {
            names.add(Json.string(record, field, ""));
        }
        if (names.isEmpty()) return "You have no " + noun + "s.";
        return "You have " + names.size() + " " + noun + (names.size() == 1 ? "" : "s") + ": " + String.join(", ", names) + ".";
    }

    private JsonObject entry(String sender, String message, long time) {
        JsonObject entry = Json.obj("id", String.valueOf(ids.incrementAndGet()), "message", message, "sender", sender,
                "time", String.valueOf(time), "mode", "chat", "content_type", "text");
        if (sender.equals("zia")) entry.addProperty("status", "action_completion");
        return entry;
    }

    private void history(HttpExchange exchange, String account) throws IOException {
        Map<String, String> query = query(exchange);
        long toTime = Long.parseLong(query.getOrDefault("to_time", "-1"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : transcript(account)) {
            if (toTime < 0 || Long.parseLong(row.get("time").getAsString()) <= toTime) rows.add(row);
        }
        if (rows.isEmpty()) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        JsonArray page = new JsonArray();
        rows.subList(Math.max(0, rows.size() - limit), rows.size()).forEach(page::add);
        JsonObject answer = new JsonObject();
        answer.add("transcript", page);
        AppticsServer.send(exchange, 200, answer);
    }

    private static JsonArray strings(String... values) {
        JsonArray array = new JsonArray();
        for (String v : values) array.add(v);
        return array;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) params.put(kv[0], java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
