/*
 * Posts one user message to an existing session's transcript endpoint and wraps the reply in a
 * ZiaResponse. The constructor builds the request payload once, so running execute again resends
 * the same transcript. execute puts the session id into the URL path, adds the bot or skill
 * parameter, writes the payload over a connection from createConnection, and reads the reply. A
 * 201 reply gives OK, other statuses give NETWORK_ERROR with the error text, and exceptions give
 * UNKNOWN_ERROR with null data.
 */
package com.zoho.zia.networking;

import com.zoho.zia.networking.contants.URLConstants;
import com.zoho.zia.networking.utils.HttpDataWrapper;
import com.zoho.zia.utils.ZiaLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class SendMessageTask extends ZiaTask {

    /**
     * Payload shaped as transcript, then message and session_data, with client_data inside
     * session_data; each inner key is present only when its argument is non-null.
     */
    public final Hashtable<String, Object> transcript = new Hashtable<>();
    public final String sessionId;
    public final String botName;

    public SendMessageTask(String sessionId, String botName, String message, JSONObject clientData) {
        Hashtable<String, Object> data = new Hashtable<>();
        if (message != null) {
            data.put("message", message);
        }
        if (clientData != null) {
            JSONObject wrapper = new JSONObject();
            try {
                // If wrapping clientData throws JSONException, the session_data key is skipped and
                // the message is still sent.
                wrapper.put("client_data", clientData);
                data.put("session_data", wrapper);
            } catch (JSONException e) {
                ZiaLog.logDebug("SendMessageTask", e.getMessage());
            }
        }
        transcript.put("transcript", data);
        this.sessionId = sessionId;
        this.botName = botName;
    }

    @Override
    public final ZiaResponse execute() {
        StringBuilder result = null;
        int responseStatusCode = 0;
        HttpsURLConnection connection;
        InputStream input = null;
        ZiaResponse ziaTaskResponse = new ZiaResponse();
        ZiaResponse.Code responseCode;
        try {
            // The session id fills the %1$s slot; for example, abc gives the path
            // api/v1/sessions/abc/transcript.
            baseUrl = URLConstants.formatUrl("api/v1/sessions/%1$s/transcript", sessionId);
            // Same bot or skill query parameter as session creation, added only for a non-empty
            // name.
            if (botName != null && !botName.isEmpty()) {
                setBotOrSkill(botName);
            }
            connection = createConnection(new URL(buildUrl()));
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10 * 1000);

            // If serialization gives null, an empty body is sent instead.
            String requestJson = HttpDataWrapper.toJsonString(transcript);
            OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream());
            if (requestJson != null) {
                osw.write(requestJson);
            }
            osw.flush();

            // Only 201 Created maps to OK below; 0 remains if an exception comes first.
            responseStatusCode = connection.getResponseCode();

            if (responseStatusCode == HttpURLConnection.HTTP_CREATED) {
                input = new BufferedInputStream(connection.getInputStream());
                result = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
            } else {
                // Uses the error stream, or empty text when the server sent none.
                input = new BufferedInputStream(errorStreamOrEmpty(connection));
                result = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
            }
        } catch (Exception e) {
            // Any exception yields UNKNOWN_ERROR with no data.
            result = null;
            ZiaLog.logError("SendMessageTask", e.getMessage());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    ZiaLog.logError("SendMessageTask", e.getMessage());
                }
            }
        }
        // The status code is recorded even for UNKNOWN_ERROR, so callers can tell a failure before
        // any reply (0) from one after it.
        ziaTaskResponse.statusCode = responseStatusCode;
        if (result == null) {
            ziaTaskResponse.data = null;
            ziaTaskResponse.code = ZiaResponse.Code.UNKNOWN_ERROR;
        } else {
            ziaTaskResponse.data = result.toString();
            if (responseStatusCode == HttpURLConnection.HTTP_CREATED) {
                responseCode = ZiaResponse.Code.OK;
            } else {
                responseCode = ZiaResponse.Code.NETWORK_ERROR;
            }
            ziaTaskResponse.code = responseCode;
        }
        return ziaTaskResponse;
    }
}
