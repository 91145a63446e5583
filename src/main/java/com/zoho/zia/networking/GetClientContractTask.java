/*
 * Fetches the client contract with an HTTPS GET, optionally narrowed by a skill query parameter,
 * and packs the body and status into a ZiaResponse. execute sets baseUrl and the skill param
 * before buildUrl is called, and passes the result to createConnection. The body is read from the
 * normal stream on 200 and from errorStreamOrEmpty otherwise. The finally block maps statuses to
 * codes: 200 to OK, 500 to SERVER_ERROR, 400 to BAD_REQUEST_RETRY, 401 or 403 to
 * AUTHENTICATION_ERROR, other statuses to NETWORK_ERROR, and any exception to UNKNOWN_ERROR with
 * null data.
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

public final class GetClientContractTask extends ZiaTask {

    public String skill;

    @Override
    public final ZiaResponse execute() {
        ZiaResponse.Code errorCode = ZiaResponse.Code.UNKNOWN_ERROR;
        ZiaResponse.Code requestAuthErrorCode = ZiaResponse.Code.AUTHENTICATION_ERROR;
        ZiaResponse.Code requestFailCode = ZiaResponse.Code.NETWORK_ERROR;
        ZiaResponse.Code requestRetryErrorCode = ZiaResponse.Code.BAD_REQUEST_RETRY;
        ZiaResponse.Code requestServerErrorCode = ZiaResponse.Code.SERVER_ERROR;
        ZiaResponse.Code successRequestCode = ZiaResponse.Code.OK;
        ZiaResponse response = new ZiaResponse();
        HttpsURLConnection conn;
        InputStream inputStream = null;
        int status = 0;
        StringBuilder result = null;
        try
        {
            baseUrl = URLConstants.formatUrl("api/v1/clientcontract");
            // A null or empty skill adds no parameter, so the request goes to the bare
            // clientcontract path.
            if (skill != null && !skill.isEmpty()) {
                putParam("skill", skill);
            }
            conn = createConnection(new URL(this.buildUrl()));
            // Uses a read timeout of 30000 ms and a connect timeout of 15000 ms; either timeout
            // throws and ends in UNKNOWN_ERROR.
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            status = conn.getResponseCode();
            if (status == 200)
            {
                inputStream = new BufferedInputStream(conn.getInputStream());
            }
            else
            {
                inputStream = new BufferedInputStream(errorStreamOrEmpty(conn));
            }
            // The builder is created only once a stream is open, so an exception before this point
            // leaves result null and the code UNKNOWN_ERROR.
            result = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null)
            {
                result.append(line);
            }
        }
        catch (Exception e)
        {
            ZiaLog.logError("GetClientContractTask", e.getMessage());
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
                    ZiaLog.logError("GetClientContractTask", e.getMessage());
                }
            }
            response.statusCode = status;
            if (result != null) {
                response.data = result.toString();
                if (status == 200)
                    response.code = successRequestCode;
                else if (status == 500) {
                    response.code = requestServerErrorCode;
                }
                else if (status == 400) {
                    response.code = requestRetryErrorCode;
                }
                else if (status == 403 || status == 401) {
                    response.code = requestAuthErrorCode;
                }
                else {
                    response.code = requestFailCode;
                }
            }
            else {
                response.data = null;
                response.code = errorCode;
            }
        }
        return response;
    }
}
