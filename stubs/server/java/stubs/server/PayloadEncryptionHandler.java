// Stand-in for the help-desk server: payload encryption of a portal whose is_payload_encryption_enabled
// is on, as the app's payload library (com/zoho/payload) and EncryptionInterceptor speak it:
//   POST /zwaf/encryption/handshake?scope=org&algorithm=RSA&size=2048&data={"client-public-key":<X.509, Base64>}
//       -> {"server-public-key":<X.509, Base64>, "waf-encryption-id", "client-id-expiry"}: the client's key is
//       kept under the id (Store.SERVER "waf_clients");
//   every call with a Waf-Encryption-Key header (the call's AES-256-GCM key and 12-byte nonce, RSA-OAEP
//       SHA-256 encrypted with the server key, Base64) and its Waf-Encryption-Id: the raw query and the body
//       (each Base64 of the AES-GCM cipher text) are decrypted before the routes see the call, and the answer
//       is sent back encrypted the same way with a fresh key for the client key of that id (body Base64,
//       key in the answer's Waf-Encryption-Key). Each such call is noted in Store.SERVER "waf_encrypted_calls"
//       (method, path, the decrypted query and body). Calls without the header pass as they are.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpPrincipal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

public final class PayloadEncryptionHandler implements ModuleHandler {

    static final String CLIENTS = "waf_clients";
    static final String ENCRYPTED_CALLS = "waf_encrypted_calls";

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    private KeyPair serverKeys;

    public PayloadEncryptionHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("POST", "/zwaf/encryption/handshake", this::handshake);
    }

    private synchronized KeyPair serverKeys() throws GeneralSecurityException {
        if (serverKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            serverKeys = generator.generateKeyPair();
        }
        return serverKeys;
    }

    private void handshake(Call call) throws IOException {
        String clientKey = Json.string(Json.parseObject(call.query.get("data")), "client-public-key", "");
        if (clientKey.isEmpty()) throw ApiError.badRequest("client-public-key is missing");
        try {
            KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(clientKey)));
            String id = "waf-" + UUID.randomUUID();
            store.create(Store.SERVER, CLIENTS, Json.obj("id", id, "account", call.account(), "client_public_key", clientKey));
            JsonObject answer = new JsonObject();
            answer.addProperty("server-public-key", Base64.getEncoder().encodeToString(serverKeys().getPublic().getEncoded()));
            answer.addProperty("waf-encryption-id", id);
            answer.addProperty("client-id-expiry", String.valueOf(System.currentTimeMillis() + 86_400_000L));
            call.send(answer);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw ApiError.badRequest("Invalid client-public-key");
        }
    }

    /** The filter that decrypts encrypted calls and encrypts their answers. */
    public Filter filter() {
        return new Filter() {
            @Override
            public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
                String header = exchange.getRequestHeaders().getFirst("Waf-Encryption-Key");
                if (header == null || header.isEmpty()) {
                    chain.doFilter(exchange);
                    return;
                }
                try {
                    serve(exchange, header, chain);
                } catch (GeneralSecurityException | IllegalArgumentException e) {
                    byte[] bytes = ("{\"response_status\":{\"status\":\"failed\",\"status_code\":4000,\"messages\":[{\"message\":\""
                            + "Payload decryption failed\"}]}}").getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(400, bytes.length);
                    exchange.getResponseBody().write(bytes);
                    exchange.close();
                }
            }

            @Override
            public String description() {
                return "payload encryption";
            }
        };
    }

    private void serve(HttpExchange exchange, String header, Filter.Chain chain) throws IOException, GeneralSecurityException {
        JsonObject client = store.get(Store.SERVER, CLIENTS, String.valueOf(exchange.getRequestHeaders().getFirst("Waf-Encryption-Id")));
        if (client == null) throw new GeneralSecurityException("unknown Waf-Encryption-Id");
        byte[] keyAndNonce = rsa(Cipher.DECRYPT_MODE, serverKeys().getPrivate(), Base64.getDecoder().decode(header));
        URI uri = exchange.getRequestURI();
        String query = uri.getRawQuery() == null ? null
                : new String(aes(Cipher.DECRYPT_MODE, keyAndNonce, Base64.getDecoder().decode(uri.getRawQuery())), StandardCharsets.UTF_8);
        byte[] sent = exchange.getRequestBody().readAllBytes();
        byte[] body = sent.length == 0 ? sent
                : aes(Cipher.DECRYPT_MODE, keyAndNonce, Base64.getDecoder().decode(new String(sent, StandardCharsets.UTF_8).trim()));
        store.create(Store.SERVER, ENCRYPTED_CALLS, Json.obj("method", exchange.getRequestMethod(), "path", uri.getRawPath(),
                "query", query, "body", new String(body, StandardCharsets.UTF_8)));

        Decrypted decrypted = new Decrypted(exchange, URI.create(uri.getRawPath() + (query == null ? "" : "?" + query)), body);
        chain.doFilter(decrypted);

        byte[] answerKey = new byte[44];
        random.nextBytes(answerKey);
        byte[] answer = Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, answerKey, decrypted.answer.toByteArray()));
        PublicKey clientKey = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(client.get("client_public_key").getAsString())));
        exchange.getResponseHeaders().putAll(decrypted.answerHeaders);
        exchange.getResponseHeaders().set("Waf-Encryption-Key",
                Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, clientKey, answerKey)));
        exchange.sendResponseHeaders(decrypted.status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
        exchange.close();
    }

    /** RSA-OAEP with SHA-256 and MGF1 SHA-256, as the payload library's CryptLib. */
    private static byte[] rsa(int mode, java.security.Key key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        cipher.init(mode, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        return cipher.doFinal(data);
    }

    /** AES-256-GCM (128-bit tag) with the 32-byte key and 12-byte nonce of keyAndNonce. */
    private static byte[] aes(int mode, byte[] keyAndNonce, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(keyAndNonce, 0, 32), "AES"),
                new GCMParameterSpec(128, Arrays.copyOfRange(keyAndNonce, 32, 44)));
        return cipher.doFinal(data);
    }

    /** The call as the routes see it: decrypted query and body; its answer is kept to be encrypted. */
    private static final class Decrypted extends HttpExchange {
        private final HttpExchange exchange;
        private final URI uri;
        private final InputStream body;
        final Headers answerHeaders = new Headers();
        final ByteArrayOutputStream answer = new ByteArrayOutputStream();
        int status = 200;

        Decrypted(HttpExchange exchange, URI uri, byte[] body) {
            this.exchange = exchange;
            this.uri = uri;
            this.body = new ByteArrayInputStream(body);
        }

        @Override public Headers getRequestHeaders() { return exchange.getRequestHeaders(); }
        /**
         * Answer headers a route sets go into this separate map rather than the real exchange's,
         * and serve copies them over only after the route has finished.
         */
        @Override public Headers getResponseHeaders() { return answerHeaders; }
        @Override public URI getRequestURI() { return uri; }
        @Override public String getRequestMethod() { return exchange.getRequestMethod(); }
        @Override public HttpContext getHttpContext() { return exchange.getHttpContext(); }
        /**
         * Does nothing, unlike HttpExchange.close(), which closes the exchange and its streams;
         * serve closes the wrapped exchange itself once the encrypted answer is written.
         */
        @Override public void close() { }
        @Override public InputStream getRequestBody() { return body; }
        /**
         * Gives an in-memory buffer rather than the connection's stream, so whatever a route
         * writes stays here until serve encrypts it and sends it as the body.
         */
        @Override public OutputStream getResponseBody() { return answer; }
        /**
         * Only records the status and sends nothing, unlike HttpExchange, which writes the headers
         * at once and throws IOException on a second call; responseLength is ignored because serve
         * sends this status with the encrypted answer's length.
         */
        @Override public void sendResponseHeaders(int rCode, long responseLength) { status = rCode; }
        @Override public InetSocketAddress getRemoteAddress() { return exchange.getRemoteAddress(); }
        @Override public int getResponseCode() { return status; }
        @Override public InetSocketAddress getLocalAddress() { return exchange.getLocalAddress(); }
        @Override public String getProtocol() { return exchange.getProtocol(); }
        @Override public Object getAttribute(String name) { return exchange.getAttribute(name); }
        @Override public void setAttribute(String name, Object value) { exchange.setAttribute(name, value); }
        /**
         * Ignores both streams, unlike HttpExchange.setStreams, which makes later getRequestBody
         * and getResponseBody return the given streams (null leaving one unchanged).
         */
        @Override public void setStreams(InputStream i, OutputStream o) { }
        @Override public HttpPrincipal getPrincipal() { return exchange.getPrincipal(); }
    }
}
