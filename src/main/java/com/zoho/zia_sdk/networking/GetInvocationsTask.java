/*
 * Requests the api/v1/sentences resource over HTTPS GET, optionally filtered by one skill, and
 * wraps the reply in a ZiaResponse. On 200 the body is taken from the input stream, and otherwise
 * from the error-stream helper. Status 200 yields OK, other statuses yield NETWORK_ERROR with the
 * error body as data, and any exception yields GENERAL_ERROR with null data.
 */
package com.zoho.zia_sdk.networking;

import com.zoho.zia_sdk.networking.contants.URLConstants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

public class GetInvocationsTask extends ZiaTask {
    private String skillName;
    public GetInvocationsTask(String skillName) {
        super();
        this.skillName = skillName;
    }

    @Override
    protected ZiaResponse execute() {
        URL url = null;
        String urlEndPoint = "api/v1/sentences";
        InputStream in = null;
        int curRespStatus = 0;
        StringBuilder result = null;
        ZiaResponse ziaResponse = new ZiaResponse();
        try {
            String endPoint = URLConstants.getResolvedUrl(urlEndPoint);
            // The skill is added only when it is non-empty, and the name is URL encoded.
            if (skillName!=null && !skillName.isEmpty()) {
                // A skill named "a&b" is sent as ?skill=a%26b, so the ampersand cannot start a new
                // parameter.
                endPoint += "?skill=" + URLEncoder.encode(skillName, "UTF-8");
            }
            url = new URL(endPoint);
            HttpsURLConnection httpsURLConnection = getURLConnection(url);
            // The read timeout is 30 seconds and the connect timeout 15 seconds; exceeding either
            // throws and ends as GENERAL_ERROR.
            httpsURLConnection.setReadTimeout(30000 /* milliseconds */);
            httpsURLConnection.setConnectTimeout(15000 /* milliseconds */);
            httpsURLConnection.setRequestMethod("GET");
            // If this throws, curRespStatus stays 0 and that 0 is what the response reports.
            curRespStatus = httpsURLConnection.getResponseCode();

            String line;
            result = new StringBuilder();
            if (curRespStatus == 200) {
                in = new BufferedInputStream(httpsURLConnection.getInputStream());
            }
            else {
                in = new BufferedInputStream(errorStreamOrEmpty(httpsURLConnection));
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            // Line breaks are dropped while joining, so a multi-line body arrives as one line.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is reported as a general error without data
            result = null;
        } finally {
            try {
                // close throws when no stream was opened; catching it lets the response below
                // still be filled.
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
