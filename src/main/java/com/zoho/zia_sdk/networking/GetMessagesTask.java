/*
 * Fetches the transcript of past messages over HTTPS GET, with optional time bounds and a size
 * limit, and wraps the reply in a ZiaResponse. Each of the three settings is left out of the query
 * when it equals -1. A 204 reply counts as OK with empty data. On other non-200 statuses the error
 * stream is read only when the connection provides one, and any exception gives GENERAL_ERROR with
 * null data.
 */
package com.zoho.zia_sdk.networking;

import com.zoho.zia_sdk.networking.contants.URLConstants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class GetMessagesTask extends ZiaTask {
    private long fromTime;
    private long toTime;
    private int limit;

    public GetMessagesTask(long from_time, long to_time, int limit) {
        super();
        this.fromTime = from_time;
        this.toTime = to_time;
        this.limit = limit;
    }

    @Override
    protected ZiaResponse execute() {
        URL url = null;
        String urlEndPoint = "api/v1/transcript";
        InputStream in = null;
        int curRespStatus = 0;
        StringBuilder result = null;
        ZiaResponse ziaResponse = new ZiaResponse();
        try {
            String endPoint = URLConstants.getResolvedUrl(urlEndPoint);
            // First query parameter starts with '?', the following ones with '&'
            String separator = "?";
            // With fromTime=100, toTime=-1 and limit=20, the URL gets ?from_time=100&limit=20.
            if (fromTime!=-1) {
                endPoint += separator + "from_time=" + fromTime;
                separator = "&";
            }
            if (toTime!=-1) {
                endPoint += separator + "to_time=" + toTime;
                separator = "&";
            }
            // This is the last parameter, so the separator needs no update.
            if (limit!=-1) {
                endPoint += separator + "limit=" + limit;
            }
            url = new URL(endPoint);
            HttpsURLConnection httpsURLConnection = getURLConnection(url);
            httpsURLConnection.setReadTimeout(30000 /* milliseconds */);
            httpsURLConnection.setConnectTimeout(15000 /* milliseconds */);
            httpsURLConnection.setRequestMethod("GET");
            // Stays 0 in the response when this call or any step before it throws.
            curRespStatus = httpsURLConnection.getResponseCode();

            String line;
            result = new StringBuilder();
            if (curRespStatus == 200) {
                in = new BufferedInputStream(httpsURLConnection.getInputStream());
            }
            else if (curRespStatus == 204) {
                // No content: no stream is opened and the body stays empty, so the data becomes
                // "".
                result.append("");
            }
            else {
                // getErrorStream can return null, in which case nothing is read and the response
                // carries "" with NETWORK_ERROR.
                InputStream errorStream = httpsURLConnection.getErrorStream();
                if (errorStream != null) {
                    in = new BufferedInputStream(errorStream);
                }
            }
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is reported as a general error without data
            result = null;
        } finally {
            try {
                // On 204, or when there is no error stream, in is null and close throws; the catch
                // keeps the mapping below running.
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ziaResponse.setHttpStatus(curRespStatus);
            if (result != null) {
                ziaResponse.setData(result.toString());
                if (curRespStatus == 200 || curRespStatus == 204) {
                    ziaResponse.setCode(ZiaResponse.Code.OK);
                }
                else {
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
