/*
 * Ends a chat session by sending an HTTPS DELETE for the given session id and turning the reply
 * into a ZiaResponse. On 200 the body is read from the input stream, and otherwise from the
 * error-stream helper. The HTTP status and body then set the response code: OK on 200,
 * NETWORK_ERROR with the error body on any other status, and GENERAL_ERROR with null data when
 * anything throws.
 */
package com.zoho.zia_sdk.networking;

import com.zoho.zia_sdk.networking.contants.URLConstants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class EndSessionTask extends ZiaTask {
    private String session_id;

    public EndSessionTask(String session_id) {
        this.session_id = session_id;
    }
    @Override
    protected ZiaResponse execute() {
        URL url = null;
        // The %1$s placeholder is passed to getResolvedUrl together with the session id.
        String urlEndPoint = "api/v1/sessions/%1$s";
        InputStream in = null;
        int curRespStatus = 0;
        StringBuilder result = null;
        ZiaResponse ziaResponse = new ZiaResponse();
        try {
            url = new URL(URLConstants.getResolvedUrl(urlEndPoint, session_id));

            HttpsURLConnection httpsURLConnection = getURLConnection(url);
            httpsURLConnection.setDoOutput(true);
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setRequestMethod("DELETE");
            httpsURLConnection.setConnectTimeout(10000);
            // If an exception is thrown before this call returns, curRespStatus stays 0 and 0 is
            // what the response reports.
            curRespStatus = httpsURLConnection.getResponseCode();

            String line;
            result = new StringBuilder();
            if (curRespStatus == 200) {
                in = new BufferedInputStream(httpsURLConnection.getInputStream());
            }
            else {
                in = new BufferedInputStream(errorStreamOrEmpty(httpsURLConnection));
            }
            // readLine drops line breaks, so a body with the lines "a" and "b" is stored as "ab".
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is reported as a general error without data
            result = null;
        } finally {
            try {
                // If no stream was opened, close throws here and is caught, so the status and code
                // below are still set.
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ziaResponse.setHttpStatus(curRespStatus);
            if (result != null) {
                ziaResponse.setData(result.toString());
                if (curRespStatus == 200) {
                    ziaResponse.setCode(ZiaResponse.Code.OK);
                } else {
                    ziaResponse.setCode(ZiaResponse.Code.NETWORK_ERROR);
                }
            } else {
                ziaResponse.setData(null);
                ziaResponse.setCode(ZiaResponse.Code.GENERAL_ERROR);
            }
        }

        return ziaResponse;
    }
}
