/*
 * Creates a chat session by POSTing JSON to the api/v1/sessions endpoint and turns the reply into
 * a ZiaResponse. The constructor fixes the client host fields. execute builds the URL through the
 * inherited baseUrl, params and buildUrl, and opens a connection that carries the shared handler's
 * headers. It then writes the body and reads either the success or the error stream into text. A
 * 201 reply becomes OK, any other status becomes NETWORK_ERROR with the error text as data, and
 * any exception becomes UNKNOWN_ERROR with null data.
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

import org.json.JSONObject;

public final class GetSessionTask extends ZiaTask {
    public final String medium;
    public final String clientHost;
    public final String clientHostType;
    public final String clientIdentifier;
    public final JSONObject clientData;
    public final String botName;

    /**
     * clientHost and clientHostType are always the fixed values mobile and android; the other
     * fields come from the caller and may be null.
     */
    public GetSessionTask(String botName, String medium, String clientIdentifier, JSONObject clientData) {
        this.botName = botName;
        this.medium = medium;
        this.clientHost = "mobile";
        this.clientHostType = "android";
        this.clientIdentifier = clientIdentifier;
        this.clientData = clientData;
    }

    @Override
    public final ZiaResponse execute() {
        ZiaResponse.Code responseCode;
        ZiaResponse ziaTaskResponse = new ZiaResponse();
        HttpsURLConnection connection;
        InputStream input = null;
        StringBuilder result = new StringBuilder();
        // Stays 0 in the response when an exception is thrown before the server answers.
        int responseStatusCode = 0;
        try {
            baseUrl = URLConstants.formatUrl("api/v1/sessions");
            // Adds a bot or skill query parameter only for a non-empty name; for example, botName
            // sales gives ?bot=sales or ?skill=sales depending on Zia.botType.
            if (botName != null && !botName.isEmpty()) {
                setBotOrSkill(botName);
            }
            connection = createConnection(new URL(buildUrl()));
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10 * 1000);
            Hashtable<String, Hashtable<String, Object>> requestWrapper = new Hashtable<>();
            Hashtable<String, Object> sessionData = new Hashtable<>();
            // Null fields are left out of the body rather than sent as JSON null.
            if (medium != null) {
                sessionData.put("medium", medium);
            }
            if (clientHost != null) {
                sessionData.put("client_host", clientHost);
            }
            if (clientHostType != null) {
                sessionData.put("client_host_type", clientHostType);
            }
            if (clientIdentifier != null) {
                sessionData.put("client_identifier", clientIdentifier);
            }
            // An empty clientData object (length 0) is also left out.
            if (clientData != null && clientData.length() > 0) {
                sessionData.put("client_data", clientData);
            }
            // The whole payload is nested under a sessions key, so the server sees sessions
            // holding medium, client_host, client_host_type and whichever optional fields were
            // set.
            requestWrapper.put("sessions", sessionData);
            String requestBody = HttpDataWrapper.toJsonString(requestWrapper);

            OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream());
            if (requestBody != null) {
                osw.write(requestBody);
            }
            osw.flush();

            // Reading the status code completes the request; only 201 Created counts as success.
            responseStatusCode = connection.getResponseCode();
            if (responseStatusCode == HttpURLConnection.HTTP_CREATED) {
                input = new BufferedInputStream(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
            } else {
                // On any other status the error body, or empty text when there is none, becomes
                // the response data.
                result = new StringBuilder();
                input = new BufferedInputStream(errorStreamOrEmpty(connection));
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
            }

        } catch (Exception e) {
            // A null result is the marker for the UNKNOWN_ERROR branch below.
            result = null;
            ZiaLog.logError("GetSessionTask", e.getMessage());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    ZiaLog.logError("GetSessionTask", e.getMessage());
                }
            }
        }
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
