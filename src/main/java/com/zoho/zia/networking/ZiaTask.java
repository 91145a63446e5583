/*
 * Base for the networking tasks: each subclass implements execute, and run wraps it with handler
 * checks and listener callbacks so the task can go to the shared thread pool. A subclass sets
 * baseUrl, adds query parameters through putParam or setBotOrSkill, and calls buildUrl to compose
 * url. It then opens the connection with createConnection, which adds authentication and custom
 * headers from ZiaExecutor.handler. run calls onStart and then runs execute, and notifyListener
 * routes the result to onSuccess, onBadRequest or onFailure by its code. When the handler is
 * missing or lacks credentials, run instead sends HANDLER_INITIALIZATION_ERROR to onFailure.
 */
package com.zoho.zia.networking;

import com.zoho.zia.Zia;
import com.zoho.zia.networking.authentication.Credential;
import com.zoho.zia.networking.utils.BlockingLifoQueue;
import com.zoho.zia.utils.ZiaLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

public abstract class ZiaTask implements Runnable {

    /**
     * Shared pool for tasks: 5 core threads and up to 20, with extra threads ended after 10 idle
     * seconds and waiting tasks held in a BlockingLifoQueue.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 20, 10, TimeUnit.SECONDS, new BlockingLifoQueue<Runnable>());
    /**
     * Query parameters for buildUrl; a later put with the same key replaces the earlier value.
     */
    public final HashMap<String, String> params = new HashMap<>();
    public String baseUrl;
    public String url;
    public ZiaTask.Listener listener;

    /**
     * Reads ZiaExecutor.handler without a null check, so it relies on run having checked the
     * handler first.
     */
    public static HttpsURLConnection createConnection(URL url) throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        final boolean hasAuthentication = ZiaExecutor.handler.getCredentialType() == Credential.Type.OAUTH2;
        if (hasAuthentication) {
            String authorization = ZiaExecutor.handler.getAccountId();
            // Prefix the token with the OAuth scheme unless it already carries one
            if (authorization != null) {
                // Example: a token abc becomes Zoho-oauthtoken abc, while Bearer abc is kept as
                // is.
                authorization = authorization.contains("Zoho-oauthtoken") || authorization.contains("Bearer") ? authorization : "Zoho-oauthtoken " + authorization;
            }
            connection.addRequestProperty("Authorization", authorization);
        }
        // The X-ZIA-PORTAL header is set only for a non-blank access token.
        if(ZiaExecutor.handler.getAccessToken() != null && ZiaExecutor.handler.getAccessToken().trim().length() > 0) {
            connection.addRequestProperty("X-ZIA-PORTAL", ZiaExecutor.handler.getAccessToken());
        }
        HashMap<String, String> headers = ZiaExecutor.handler.getHeaders();
        if (headers != null && !headers.isEmpty()) {
            Set<Map.Entry<String, String>> headerItemSet = headers.entrySet();
            for (Map.Entry<String, String> headerEntry : headerItemSet) {
                String key = headerEntry.getKey();
                String value = headerEntry.getValue();
                // Entries with a null or empty key or value are skipped.
                if ((key != null && !key.isEmpty()) && (value != null && !value.isEmpty())) {
                    connection.addRequestProperty(key, value);
                }
            }
        }
        connection.addRequestProperty("User-Agent", ZiaExecutor.handler.getBaseUrl());
        return connection;
    }

    /**
     * The connection's error stream, or an empty stream when it has none (getErrorStream gives
     * null when the server sent no body), so an error reply without a body reads as empty text.
     */
    protected static InputStream errorStreamOrEmpty(HttpsURLConnection connection) {
        InputStream errorStream = connection.getErrorStream();
        return errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]);
    }

    public final void setBotOrSkill(String botName) {
        // The key follows the global Zia.botType, so the same name is sent as skill=name for
        // skills and as bot=name otherwise.
        String key = Zia.BotTypes.SKILL == Zia.botType ? "skill" : "bot";
        this.params.put(key, botName);
    }

    public final void putParam(String key, String value) {
        this.params.put(key, value);
    }

    public final void notifyListener(ZiaResponse response) {
        if (listener != null) {
            if (response.code == ZiaResponse.Code.OK) {
                ZiaLog.logInfo("ZiaTask", "Task completed successfully " + ZiaTask.this);
                listener.onSuccess(response);
            } else if (response.code == ZiaResponse.Code.BAD_REQUEST_RETRY) {
                ZiaLog.logWarning("ZiaTask", "Bad request entry for the task " + ZiaTask.this);
                listener.onBadRequest(response);
            } else {
                ZiaLog.logWarning("ZiaTask", "Task is failed " + ZiaTask.this);
                listener.onFailure(response);
            }
        }
    }

    public abstract ZiaResponse execute();

    /**
     * Appends params as key=value& pairs in HashMap order, each value URL encoded, and drops the
     * trailing '&'.
     */
    public final String buildUrl() {
        // With no params, url is not rebuilt and keeps its previous value, which is null on a new
        // task.
        if (baseUrl != null && !params.isEmpty()) {
            StringBuilder requestUrl = new StringBuilder(baseUrl);
            requestUrl.append("?");
            final Enumeration<String> requestParams = Collections.enumeration(params.keySet());
            while (requestParams.hasMoreElements()) {
                String requestParam = requestParams.nextElement();
                String requestParamValue = params.get(requestParam);
                if (requestParamValue != null) {
                    try {
                        requestParamValue = URLEncoder.encode(requestParamValue, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        ZiaLog.logError("ZiaTask", e.getMessage());
                    }
                    requestUrl.append(requestParam).append("=").append(requestParamValue).append("&");
                }
            }
            // Removes the last '&', or the '?' itself when every value was null; for example, bot
            // holding a b gives base?bot=a+b, and a lone null search gives just base.
            url = requestUrl.deleteCharAt(requestUrl.length() - 1).toString();
        } else {
            ZiaLog.logWarning("ZiaTask", "URL string is null or no params");
        }
        return url;
    }

    @Override
    public final void run() {
        if (listener != null) {
            listener.onStart();
        }
        // Runs execute when the handler exists and either needs no credentials or has both a
        // credential type and an account id.
        if (ZiaExecutor.handler != null && (ZiaExecutor.handler.getCredentialType() == Credential.Type.NONE || (ZiaExecutor.handler.getCredentialType() != null && ZiaExecutor.handler.getAccountId() != null))) {
            ZiaLog.logInfo("ZiaTask", "ZiaHandler is fine executing the task");
            ZiaResponse response;
            try {
                response = execute();
            } catch (RuntimeException e) {
                ZiaLog.logError("ZiaTask", e.getMessage());
                response = new ZiaResponse();
                response.code = ZiaResponse.Code.UNKNOWN_ERROR;
            }
            notifyListener(response);
        } else {
            ZiaLog.logWarning("ZiaTask", "ZiaHandler is not properly initiated. Cancelling the task with handler initialization error");
            ZiaResponse response = new ZiaResponse();
            response.code = ZiaResponse.Code.HANDLER_INITIALIZATION_ERROR;
            // This path calls onFailure directly instead of going through notifyListener.
            if (listener != null) {
                listener.onFailure(response);
            }
        }
    }

    /**
     * Callbacks run on the thread that runs the task; each default does nothing, so subclasses
     * override only what they need.
     */
    public static class Listener {
        public void onStart() {
        }

        public void onSuccess(ZiaResponse response) {
        }

        public void onBadRequest(ZiaResponse response) {
        }

        public void onFailure(ZiaResponse response) {
        }
    }
}
