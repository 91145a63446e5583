// Stand-in for the analytics/crash/feedback upload server of the Apptics SDK (com.zoho.apptics),
// which can't be had: a small working replacement on loopback (com.sun.net.httpserver + Gson)
// serving the POST calls the SDK makes (core/network/AppticsHttpService, core/feedback/
// SendFeedbackRequest) and keeping what it receives in memory:
//   /sdk/v1/{secret}/{account}/app/bearertoken   authkey = RSA(randomId), body = HS256 JWT
//        -> data {token}                       (unreadable authkey or bad signature: INVALID_DATA)
//   /sdk/v1/{secret}/{account}/device/add       Bearer token, body = JWT of the device's JSON
//        -> data {deviceid, anonymousid}       (unknown token: SESSION_TOKEN_EXPIRED)
//   /sdk/v1/{secret}/{account}/user/register    Bearer token, body = JWT -> data {userid}
//   /sdk/v1/{secret}/{account}/device/updateconsent?deviceid&devicestatus  Bearer token -> success
//   /sdk/v1/{secret}/{account}/getupdates       Bearer token, body = JWT of {appversionid, moduleids, ...}
//        -> data {engagementtracking, errortracking, versionarchivestatus, timezone} (no rate-us, update,
//           remote-config or cross-promotion set up, so those sections are left out)
//   /sdk/v1/{secret}/{account}/[debug/]engagement/add, /sdk/api/apptics/v1_1/engagement/add
//        Bearer token, body = gzip JWT of the batch {sessions, events, screens, ..., meta} -> success
//   /sdk/v1/{secret}/{account}/feedback/add     Bearer token, feedinfo = gzip JWT of {meta, feedinfo}
//        -> data {feedid}
//   /sdk/v1/{secret}/{account}/feedback/addattachment?feedid  multipart file -> success
//   /hsdk/v1/{secret}/{account}/[debug/]exception/{type}  Bearer token, body = gzip JWT of {meta, exceptiondetails}
// Answers are the SDK's envelope {"result":"success","data":{...}} or {"result":"failure",
// "error_code":...}. The stand-in makes its own RSA key pair and HS256 signing key; the app is
// pointed at it with the system properties apptics.base_url, apptics.public_key and
// apptics.signing_key (see configure()).
//
// From a test:   AppticsServer apptics = AppticsServer.start(); apptics.configure(); ...
//                apptics.feedbacks() ... apptics.stop();
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AppticsServer {

    /** One feedback as received: its {meta, feedinfo} and the files attached to it. */
    public static final class Feedback {
        public final long id;
        public final String deviceId;
        public final JsonObject payload;
        public final List<Attachment> attachments = new CopyOnWriteArrayList<>();

        Feedback(long id, String deviceId, JsonObject payload) {
            this.id = id;
            this.deviceId = deviceId;
            this.payload = payload;
        }
    }

    public static final class Attachment {
        public final String field;
        public final String fileName;
        public final byte[] content;

        Attachment(String field, String fileName, byte[] content) {
            this.field = field;
            this.fileName = fileName;
            this.content = content;
        }
    }

    private final HttpServer server;
    private final KeyPair rsa;
    private final String signingKey;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(1000);
    /** Bearer token -> the install's random id it was issued to. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Device id -> the device JSON the app registered. */
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<Long, Feedback> feedbacks = new ConcurrentHashMap<>();
    private final List<JsonObject> exceptions = new CopyOnWriteArrayList<>();
    private final List<JsonObject> engagements = new CopyOnWriteArrayList<>();
    /** Device id -> the tracking status (devicestatus) its last consent update sent. */
    private final Map<String, String> consents = new ConcurrentHashMap<>();

    private AppticsServer(HttpServer server) throws IOException {
        this.server = server;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            rsa = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] key = new byte[32];
        random.nextBytes(key);
        signingKey = hex(key);
    }

    /** On 127.0.0.1 at a free port. */
    public static AppticsServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AppticsServer apptics = new AppticsServer(http);
        http.createContext("/", apptics::handle);
        http.start();
        return apptics;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The key the app encrypts with (X.509, Base64), as apptics_public_key holds it. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded());
    }

    public String signingKey() {
        return signingKey;
    }

    /** Points the app at this stand-in (the settings AppticsResourceProcessor reads first). */
    public void configure() {
        System.setProperty("apptics.base_url", baseUrl());
        System.setProperty("apptics.public_key", publicKey());
        System.setProperty("apptics.signing_key", signingKey);
    }

    public void stop() {
        System.clearProperty("apptics.base_url");
        System.clearProperty("apptics.public_key");
        System.clearProperty("apptics.signing_key");
        server.stop(0);
    }

    public Map<String, JsonObject> devices() {
        return devices;
    }

    public List<Feedback> feedbacks() {
        return new ArrayList<>(feedbacks.values());
    }

    public List<JsonObject> exceptions() {
        return exceptions;
    }

    /** The engagement batches received, each {sessions, events, screens, ..., meta}. */
    public List<JsonObject> engagements() {
        return engagements;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().split("/");
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String call = path.length > 5 ? String.join("/", java.util.Arrays.copyOfRange(path, 5, path.length)) : "";
            JsonObject data;
            if (call.equals("app/bearertoken")) {
                data = bearerToken(exchange, new String(body, StandardCharsets.UTF_8));
            } else {
                String token = exchange.getRequestHeaders().getFirst("Authorization");
                if (token == null || !tokens.containsKey(token.replaceFirst("^Bearer ", ""))) {
                    throw new Failure("SESSION_TOKEN_EXPIRED");
                }
                data = call(call, query, exchange.getRequestHeaders().getFirst("Content-Type"), body);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("result", "success");
            answer.add("data", data);
            send(exchange, 200, answer);
        } catch (RuntimeException f) {
            JsonObject answer = new JsonObject();
            answer.addProperty("result", "failure");
            answer.addProperty("error_code", f instanceof Failure ? f.getMessage() : "INVALID_DATA");
            send(exchange, 400, answer);
        }
    }

    private JsonObject call(String call, Map<String, String> query, String contentType, byte[] body) {
        JsonObject data = new JsonObject();
        switch (call) {
            case "device/add": {
                JsonObject device = JsonParser.parseString(jwtSubject(new String(body, StandardCharsets.UTF_8))).getAsJsonObject();
                String deviceId = query.containsKey("deviceid") && devices.containsKey(query.get("deviceid"))
                        ? query.get("deviceid") : String.valueOf(ids.incrementAndGet());
                devices.put(deviceId, device);
                data.addProperty("deviceid", deviceId);
                if ("true".equals(query.get("isanonrequired"))) data.addProperty("anonymousid", String.valueOf(ids.incrementAndGet()));
                return data;
            }
            case "user/register": {
                jwtSubject(new String(body, StandardCharsets.UTF_8));
                String userId = String.valueOf(ids.incrementAndGet());
                users.put(userId, query.getOrDefault("deviceid", ""));
                data.addProperty("userid", userId);
                return data;
            }
            case "device/updateconsent": {
                String deviceId = query.get("deviceid");
                if (deviceId == null || !devices.containsKey(deviceId) || query.get("devicestatus") == null) throw new Failure("INVALID_DATA");
                consents.put(deviceId, query.get("devicestatus"));
                return data;
            }
            case "getupdates": {
                jwtSubject(new String(body, StandardCharsets.UTF_8));
                data.addProperty("engagementtracking", true);
                data.addProperty("errortracking", true);
                data.addProperty("versionarchivestatus", false);
                data.addProperty("timezone", java.util.TimeZone.getDefault().getID());
                return data;
            }
            case "feedback/add": {
                String feedInfo = query.get("feedinfo");
                if (feedInfo == null) throw new Failure("INVALID_DATA");
                JsonObject payload = JsonParser.parseString(gzipJwtPayload(URLDecoder.decode(feedInfo, StandardCharsets.UTF_8))).getAsJsonObject();
                long id = ids.incrementAndGet();
                feedbacks.put(id, new Feedback(id, query.getOrDefault("deviceid", query.get("anondeviceid")), payload));
                data.addProperty("feedid", id);
                return data;
            }
            case "feedback/addattachment": {
                Feedback feedback = feedbacks.get(Long.parseLong(query.getOrDefault("feedid", "-1")));
                if (feedback == null) throw new Failure("INVALID_DATA");
                feedback.attachments.add(multipart(contentType, body));
                return data;
            }
            default:
                if (call.matches("(debug/)?engagement/add")) {
                    engagements.add(JsonParser.parseString(gzipJwtPayload(new String(body, StandardCharsets.UTF_8))).getAsJsonObject());
                    return data;
                }
                if (call.matches("(debug/)?exception/.+")) {
                    exceptions.add(JsonParser.parseString(gzipJwtPayload(new String(body, StandardCharsets.UTF_8))).getAsJsonObject());
                    return data;
                }
                throw new Failure("INVALID_DATA");
        }
    }

    /** A token for the install whose random id the authkey carries, when the body is signed with our key. */
    private JsonObject bearerToken(HttpExchange exchange, String body) {
        String authKey = exchange.getRequestHeaders().getFirst("authkey");
        String randomId;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
            cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            randomId = new String(cipher.doFinal(Base64.getUrlDecoder().decode(authKey)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Failure("INVALID_DATA");
        }
        jwtSubject(body);
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = hex(bytes);
        tokens.put(token, randomId);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return data;
    }

    /** The subject of a signed JWT (UtilsKt.generateJwt). */
    private String jwtSubject(String jwt) {
        return JsonParser.parseString(new String(verified(jwt), StandardCharsets.UTF_8)).getAsJsonObject().get("sub").getAsString();
    }

    /** The gunzipped payload of a signed JWT (UtilsKt.buildGzipJwt). */
    private String gzipJwtPayload(String jwt) {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(verified(jwt)))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new Failure("INVALID_DATA");
        }
    }

    /** The decoded payload segment of a JWT whose HS256 signature matches the signing key. */
    private byte[] verified(String jwt) {
        String[] parts = jwt.trim().split("\\.");
        if (parts.length != 3) throw new Failure("INVALID_DATA");
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] expected = mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
            if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[2]))) throw new Failure("INVALID_DATA");
            return Base64.getUrlDecoder().decode(parts[1]);
        } catch (Failure f) {
            throw f;
        } catch (Exception e) {
            throw new Failure("INVALID_DATA");
        }
    }

    /** The one file part of a multipart/form-data body. */
    private static Attachment multipart(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) throw new Failure("INVALID_DATA");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        int headersEnd = text.indexOf("\r\n\r\n", start);
        int end = text.indexOf("\r\n" + boundary, headersEnd);
        if (start < 0 || headersEnd < 0 || end < 0) throw new Failure("INVALID_DATA");
        String headers = text.substring(start, headersEnd);
        byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, end);
        return new Attachment(param(headers, "name"), param(headers, "filename"), content);
    }

    private static String param(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : "";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static final class Failure extends RuntimeException {
        Failure(String code) {
            super(code);
        }
    }
}
