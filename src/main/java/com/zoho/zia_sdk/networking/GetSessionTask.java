/*
 * Creates a chat session by POSTing the constructor's non-null values as a JSON body to the
 * sessions endpoint, and wraps the reply in a ZiaResponse. execute builds the body, writes it,
 * reads the whole reply from either the success stream or the error stream, and then maps the
 * outcome to a code. A 201 gives OK, any other status gives NETWORK_ERROR with the error body as
 * data, and a local exception gives GENERAL_ERROR with null data.
 */
package com.zoho.zia_sdk.networking;

import com.zoho.zia_sdk.networking.contants.URLConstants;
import com.zoho.zia_sdk.networking.utils.HttpDataWraper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class GetSessionTask extends ZiaTask {

    private String medium;
    private String client_host;
    private String client_host_type;
    /**
     * Optional extra data, sent as client_data only when it has at least one key.
     */
    private JSONObject customData;

    public GetSessionTask(String medium, String client_host, String client_host_type, JSONObject customData) {
        this.medium = medium;
        this.client_host = client_host;
        this.client_host_type = client_host_type;
        this.customData = customData;

    }

    /**
     * Leaves customData null, so the body carries no client_data entry.
     */
    public GetSessionTask(String medium, String client_host, String client_host_type) {
        this.medium = medium;
        this.client_host = client_host;
        this.client_host_type = client_host_type;
    }

    @Override
    public ZiaResponse execute() {
        ZiaResponse ziaResponse = new ZiaResponse();
        InputStream in = null;
        BufferedReader r;
        StringBuilder total = new StringBuilder();
        int responseCode = 0;
        try {
            String getUrl = URLConstants.getResolvedUrl("api/v1/sessions");
            URL url = new URL(getUrl);
            HttpsURLConnection connection = getURLConnection(url);
            // Output must be enabled for getOutputStream to send the JSON body; the connect
            // timeout below is 10 seconds.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);


            Hashtable<String, Object> hashtable = new Hashtable<>();
            Hashtable<String, String> sessionHashtable = new Hashtable<>();
            // Hashtable.put throws NullPointerException on a null value, so each optional field is
            // added only when it is set, and an unset one is simply absent from the body.
            if (medium != null) {
                sessionHashtable.put("medium", medium);
            }

            if (client_host != null) {
                sessionHashtable.put("client_host", client_host);
            }

            if (client_host_type != null) {
                sessionHashtable.put("client_host_type", client_host_type);
            }

            // An empty object such as {} adds nothing, the same as a null one.
            if(customData!=null&&customData.length()>0){
                sessionHashtable.put("client_data", HttpDataWraper.getString(customData));
            }

            // The fields are nested under a single "sessions" key before HttpDataWraper.getString
            // turns the whole table into the text that is sent.
            hashtable.put("sessions", sessionHashtable);
            String jsonData = HttpDataWraper.getString(hashtable);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(connection.getOutputStream());
            outputStreamWriter.write(jsonData);
            outputStreamWriter.flush();

            // getResponseCode completes the request and blocks until the status line arrives.
            responseCode = connection.getResponseCode();

            // Only 201 counts as success; for a 200, getErrorStream returns null, so the data
            // becomes empty text under NETWORK_ERROR.
            if (responseCode == 201) {
                in = new BufferedInputStream(connection.getInputStream());
            } else {
                in = new BufferedInputStream(errorStreamOrEmpty(connection));
            }
            r = new BufferedReader(new InputStreamReader(in));

            String line;
            // readLine drops line breaks, so a body with the two lines "a" and "b" is stored as
            // "ab".
            while ((line = r.readLine()) != null) {
                total.append(line);
            }


        } catch (Exception e) {
            // A null builder marks a local failure, such as an I/O error, as opposed to a server
            // error reply.
            total = null;
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The status is kept even on GENERAL_ERROR: if reading the body throws after
        // getResponseCode returned 201, the response holds 201, GENERAL_ERROR and null data, and
        // if the connection fails first the status stays 0.
        ziaResponse.setHttpStatus(responseCode);
        if (total != null) {
            ziaResponse.setData(total.toString());
            if (responseCode == 201) {
                ziaResponse.setCode(ZiaResponse.Code.OK);
            } else {
                ziaResponse.setCode(ZiaResponse.Code.NETWORK_ERROR);
            }
        } else {
            ziaResponse.setData(null);
            ziaResponse.setCode(ZiaResponse.Code.GENERAL_ERROR);
        }
        return ziaResponse;

    }


}
