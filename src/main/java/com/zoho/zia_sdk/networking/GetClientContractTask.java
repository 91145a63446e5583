/*
 * Fetches the client contract over HTTPS GET, optionally scoped to one skill, and wraps the reply
 * in a ZiaResponse. On 200 the body comes from the input stream, and otherwise from the
 * error-stream helper. Status 200 maps to OK, 400 and 403 map to BAD_REQUEST_RETRY, any other
 * status maps to NETWORK_ERROR, and any exception gives GENERAL_ERROR with null data.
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

public class GetClientContractTask extends ZiaTask {
    private String skillName;
    public GetClientContractTask(String skillName) {
        super();
        this.skillName = skillName;
    }

    @Override
    public ZiaResponse execute() {
        URL url = null;
        String urlEndPoint = "api/v1/clientcontract";
        InputStream in = null;
        int curRespStatus = 0;
        StringBuilder result = null;
        ZiaResponse ziaResponse = new ZiaResponse();
        try {
            String endPoint = URLConstants.getResolvedUrl(urlEndPoint);
            // A null or empty skill name leaves the query string off; the name is appended URL
            // encoded.
            if (skillName!=null && !skillName.isEmpty()) {
                // For a skill named "sales report" the query becomes ?skill=sales+report, since
                // URLEncoder encodes spaces as plus signs.
                endPoint += "?skill=" + URLEncoder.encode(skillName, "UTF-8");
            }
            url = new URL(endPoint);
            HttpsURLConnection httpsURLConnection = getURLConnection(url);
            // Reads wait up to 30 seconds and the connect step up to 15 seconds; a timeout throws
            // and ends as GENERAL_ERROR.
            httpsURLConnection.setReadTimeout(30000 /* milliseconds */);
            httpsURLConnection.setConnectTimeout(15000 /* milliseconds */);
            httpsURLConnection.setRequestMethod("GET");
            // getResponseCode sends the request; if it throws, curRespStatus keeps 0.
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
            // Lines are joined without their line breaks.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is reported as a general error without data
            result = null;
        } finally {
            try {
                // A stream that was never opened makes close throw; the catch keeps the response
                // mapping below running.
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ziaResponse.setHttpStatus(curRespStatus);
            if (result != null) {
                ziaResponse.setData(result.toString());
                if (curRespStatus == 200) {
                    ziaResponse.setCode(ZiaResponse.Code.OK);
                } else if (curRespStatus == 403 || curRespStatus == 400) {
                    ziaResponse.setCode(ZiaResponse.Code.BAD_REQUEST_RETRY);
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
