/*
 * Sends an HTTPS DELETE for one session, with sessionId placed in the path, and wraps the outcome
 * in a ZiaResponse. sessionId must be set before execute is called. execute reads the whole body,
 * from the normal stream on 200 and from errorStreamOrEmpty otherwise, and joins the lines without
 * separators. The finally block closes the stream and sets the code: 200 gives OK, any other
 * status that was read gives NETWORK_ERROR, and an exception gives UNKNOWN_ERROR with null data.
 */
package com.zoho.zia.networking;

import com.zoho.zia.networking.contants.URLConstants;
import com.zoho.zia.utils.ZiaLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class EndSessionTask extends ZiaTask {

    public String sessionId;

    @Override
    public final ZiaResponse execute() {
        ZiaResponse.Code errorCode = ZiaResponse.Code.UNKNOWN_ERROR;
        ZiaResponse.Code successRequestCode = ZiaResponse.Code.OK;
        ZiaResponse.Code requestFailCode = ZiaResponse.Code.NETWORK_ERROR;
        ZiaResponse response = new ZiaResponse();
        HttpsURLConnection conn;
        InputStream inputStream = null;
        // Stays 0 if an exception comes before the response code is read, so statusCode then
        // reports 0.
        int status = 0;
        StringBuilder result = null;
        try
        {
            String url = URLConstants.formatUrl("api/v1/sessions/%1$s", sessionId);
            conn = createConnection(new URL(url));
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("DELETE");
            // The connect timeout is 10000 ms, that is 10 seconds; a timeout throws and ends in
            // UNKNOWN_ERROR.
            conn.setConnectTimeout(10000);

            status = conn.getResponseCode();

            if (status == 200)
            {
                result = new StringBuilder();
                inputStream = new BufferedInputStream(conn.getInputStream());
            }
            else
            {
                result = new StringBuilder();
                inputStream = new BufferedInputStream(errorStreamOrEmpty(conn));
            }
            // Lines are appended without their breaks, so a body with the two lines "a" and "b"
            // gives data "ab".
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null)
            {
                result.append(line);
            }
        }
        catch (Exception e)
        {
            // Any thrown failure clears the result so the finally block reports UNKNOWN_ERROR.
            ZiaLog.logError("EndSessionTask", e.getMessage());
            // a failed request reports no data
            result = null;
        }
        finally
        {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (Exception e) {
                    ZiaLog.logError("EndSessionTask", e.getMessage());
                }
            }
            // An exception after the status was read keeps that status here, for example 404,
            // while code becomes UNKNOWN_ERROR.
            response.statusCode = status;
            if (result != null) {
                response.data = result.toString();
                if (status == 200)
                    response.code = successRequestCode;
                else
                    response.code = requestFailCode;
            }
            else {
                response.data = null;
                response.code = errorCode;
            }
        }
        return response;
    }
}
