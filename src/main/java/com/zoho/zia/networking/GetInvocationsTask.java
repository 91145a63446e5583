/*
 * Requests the sample sentences of one session with an HTTPS GET to that session's
 * sample_sentences path, asking for the page at offset 0 with limit 100. The body is read from the
 * normal stream on 200 and from errorStreamOrEmpty otherwise. The finally block closes the stream
 * and sets the code to OK for 200, to NETWORK_ERROR for any other status that was read, and to
 * UNKNOWN_ERROR with null data when an exception occurred.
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

public final class GetInvocationsTask extends ZiaTask
{
    public String sessionId;

    @Override
    public final ZiaResponse execute() {
        ZiaResponse.Code errorCode = ZiaResponse.Code.UNKNOWN_ERROR;
        ZiaResponse.Code successRequestCode = ZiaResponse.Code.OK;
        ZiaResponse.Code requestFailCode = ZiaResponse.Code.NETWORK_ERROR;
        ZiaResponse response = new ZiaResponse();
        HttpsURLConnection conn;
        InputStream inputStream = null;
        int status = 0;
        StringBuilder result = null;
        try
        {
            // sessionId fills the first format argument, so it must be set before execute is
            // called.
            baseUrl = URLConstants.formatUrl("api/v1/sessions/%1$s/sample_sentences", sessionId);
            // This is a fixed first page of at most 100 entries starting at index 0; entries past
            // that are not requested.
            putParam("offset", "0");
            putParam("limit", "100");
            conn = createConnection(new URL(this.buildUrl()));
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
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
            // Lines are joined without breaks, so a multi-line body arrives as one string.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null)
            {
                result.append(line);
            }
        }
        catch (Exception e)
        {
            ZiaLog.logError("GetInvocationsTask", e.getMessage());
            // a failed request reports no data
            result = null;
        }
        finally
        {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (Exception e)
                {
                    ZiaLog.logError("GetInvocationsTask", e.getMessage());
                }
            }
            // This is 0 if the connection failed before a response code was read.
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
