/*
 * Posts one chat message to an existing session's transcript endpoint, optionally naming a skill,
 * and wraps the reply in a ZiaResponse. The constructor prepares the request body once, and
 * execute sends it and reads the reply the same way session creation does. A 201 gives OK, other
 * statuses give NETWORK_ERROR with the error body, and a local exception gives GENERAL_ERROR with
 * null data.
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
import java.net.URLEncoder;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

public class SendMessageTask extends ZiaTask {
    private String skillName;
    private String session_id;
    /**
     * Request body built in the constructor as a transcript entry holding the message;
     * HttpDataWraper.getString turns it into text when execute runs.
     */
    private Hashtable<String, Hashtable<String, String>> msgTable = new Hashtable<String, Hashtable<String, String>>();

    public SendMessageTask(String session_id, String skillName, String message) {
        Hashtable<String, String> msg = new Hashtable<String, String>();
        // A null message leaves the inner table empty, since Hashtable rejects null values, but
        // the transcript key is still sent.
        if (message != null) {

            msg.put("message", message);

        }
        msgTable.put("transcript", msg);
        this.session_id = session_id;
        this.skillName = skillName;
    }


    @Override
    protected ZiaResponse execute() {

        ZiaResponse ziaResponse = new ZiaResponse();
        BufferedReader reader;
        StringBuilder totalValues = null;
        InputStream in = null;
        int responseCode = 0;
        try {

            // session_id is passed along for the %1$s slot in the path.
            String getUrl = URLConstants.getResolvedUrl("api/v1/sessions/%1$s/transcript", session_id);


            // skillName is URL encoded before it is appended.
            if (skillName != null && !skillName.isEmpty()) {
                // For example, a skill of "Sales Bot" is appended as ?skill=Sales+Bot; a null or
                // empty skill adds no query.
                getUrl = getUrl + "?skill=" + URLEncoder.encode(skillName, "UTF-8");
            }
            URL url = new URL(getUrl);
            HttpsURLConnection connection = getURLConnection(url);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            String jsonString = HttpDataWraper.getString(msgTable);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(connection.getOutputStream());
            outputStreamWriter.write(jsonString);
            outputStreamWriter.flush();
            responseCode = connection.getResponseCode();
            // Any status other than 201, including other 2xx codes, is read from the error stream
            // and reported as NETWORK_ERROR.
            if (responseCode == 201) {
                totalValues = new StringBuilder();
                in = new BufferedInputStream(connection.getInputStream());
            } else {
                totalValues = new StringBuilder();
                in = new BufferedInputStream(errorStreamOrEmpty(connection));

            }
            reader = new BufferedReader(new InputStreamReader(in));

            String line;
            while ((line = reader.readLine()) != null) {
                totalValues.append(line);
            }


        } catch (Exception e) {
            // Null here tells the code below that the failure was local rather than a server
            // reply, which gives GENERAL_ERROR with null data.
            totalValues = null;
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // This stays 0 when the exception came before getResponseCode returned.
        ziaResponse.setHttpStatus(responseCode);
        if (totalValues != null) {
            ziaResponse.setData(totalValues.toString());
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
