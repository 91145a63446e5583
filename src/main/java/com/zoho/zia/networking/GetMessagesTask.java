/*
 * Fetches the message transcript with an HTTPS GET and returns it as a ZiaResponse. The session id
 * goes through setBotOrSkill. from_time, to_time and limit are added only when they differ from
 * -1, so -1 means the parameter is left out. A 200 body comes from the normal stream, a 204 gives
 * empty data without opening any stream, and any other status reads errorStreamOrEmpty. In the
 * finally block 200 and 204 both map to OK, other statuses that were read map to NETWORK_ERROR,
 * and exceptions map to UNKNOWN_ERROR with null data.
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

public final class GetMessagesTask extends ZiaTask
{
    public String sessionId;
    /**
     * fromTime, toTime and limit are sent only when they are not -1. Because Java fields default
     * to 0, a task left unset sends from_time=0, to_time=0 and limit=0.
     */
    public long fromTime;
    public long toTime;
    public int limit;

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
            baseUrl = URLConstants.formatUrl("api/v1/transcript");
            setBotOrSkill(sessionId);
            // For example, fromTime 1000, toTime -1 and limit 20 add only from_time=1000 and
            // limit=20.
            if (fromTime != -1)
            {
                putParam("from_time", String.valueOf(fromTime));
            }
            if (toTime != -1)
            {
                putParam("to_time", String.valueOf(toTime));
            }
            if (limit != -1)
            {
                putParam("limit", String.valueOf(limit));
            }
            conn = createConnection(new URL(this.buildUrl()));
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            status = conn.getResponseCode();

            if (status == 200)
            {
                result = new StringBuilder();
                inputStream = new BufferedInputStream(conn.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    result.append(line);
                }
            }
            else if (status != 204)
            {
                result = new StringBuilder();
                inputStream = new BufferedInputStream(errorStreamOrEmpty(conn));
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    result.append(line);
                }
            }
            else {
                // On 204 No Content no stream is opened, so inputStream stays null and the data
                // ends as an empty string with code OK.
                result = new StringBuilder();
            }
        }
        catch (Exception e)
        {
            ZiaLog.logError("GetMessagesTask", e.getMessage());
            // a failed request reports no data
            result = null;
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (Exception e)
                {
                    ZiaLog.logError("GetMessagesTask", e.getMessage());
                }
            }
            response.statusCode = status;
            if (result != null) {
                response.data = result.toString();
                if (status == 200 || status == 204)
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
