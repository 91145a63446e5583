/*
 * Searches the users of an integration service with a GET request that asks for ten results.
 * execute first resolves the service name. It uses the static ZiaSdkConstants.sdkLocale when that
 * is set. Otherwise it reads the stored user data from shared preferences, takes
 * clientcontract.integration_service_name and caches it in sdkLocale. Without a name it returns at
 * once with status 400 and UNKNOWN_ERROR. Otherwise it maps 200 to OK, 400 or 403 to
 * AUTHENTICATION_ERROR and other statuses to NETWORK_ERROR.
 */
package com.zoho.zia.networking;

import android.content.SharedPreferences;

import com.zoho.zia.constants.ZiaSdkConstants;
import com.zoho.zia.networking.contants.URLConstants;
import com.zoho.zia.networking.utils.HttpDataWrapper;
import com.zoho.zia.utils.ZiaLog;
import com.zoho.zia.utils.ZiaPreferenceUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

public final class UserSearchTask extends ZiaTask {

    /**
     * Search term sent as the search query parameter; set it before execute, since buildUrl leaves
     * a null value out of the URL.
     */
    public String searchText = null;

    @Override
    public final ZiaResponse execute() {
        ZiaResponse ziaTaskResponse = new ZiaResponse();

        String serviceName;
        if (ZiaSdkConstants.sdkLocale != null) {
            serviceName = ZiaSdkConstants.sdkLocale;
        } else {
            SharedPreferences preferences = ZiaPreferenceUtil.getPreferences();
            // True when preferences are unavailable or lack the user data key, so either case
            // leads to a null service name.
            Boolean preferenceKeyNotFound = preferences != null ? !preferences.contains("ziasdk_current_user_data") : true;
            if (preferenceKeyNotFound == null || preferenceKeyNotFound) {
                serviceName = null;
                ZiaLog.logWarning("", "User data not found. Returning null for integration service name.");
            } else {
                SharedPreferences userPreferences = ZiaPreferenceUtil.getPreferences();
                String userDataJson = userPreferences != null ? userPreferences.getString("ziasdk_current_user_data", null) : null;
                // The stored JSON is read as nested Hashtables; for example, clientcontract
                // holding integration_service_name x yields x.
                Hashtable<String, Object> userData = (Hashtable<String, Object>) HttpDataWrapper.parseJson(userDataJson);
                if (userData != null && userData.containsKey("clientcontract")) {
                    Hashtable<String, Object> client = (Hashtable<String, Object>) userData.get("clientcontract");
                    if (client != null && client.containsKey("integration_service_name")) {
                        serviceName = (String) client.get("integration_service_name");
                        // Caching here lets later executions take the first branch and skip the
                        // preference lookup.
                        ZiaSdkConstants.sdkLocale = serviceName;
                    } else {
                        serviceName = null;
                    }
                } else {
                    serviceName = null;
                }
            }
        }
        if(serviceName == null) {
            // No request is made in this case; 400 is reported as the status code with no data.
            ziaTaskResponse.statusCode = HttpURLConnection.HTTP_BAD_REQUEST;
            ziaTaskResponse.code = ZiaResponse.Code.UNKNOWN_ERROR;
            ZiaLog.logWarning("UserSearchTask", "Service name found null for user search task");
            return ziaTaskResponse;
        }
        HttpsURLConnection connection;
        StringBuilder result = null;
        InputStream input = null;
        int responseStatusCode = 0;
        try {
            baseUrl = URLConstants.formatUrl("api/v1/integrations/%1$s/users", serviceName);
            // With the service name x and search jo, the URL becomes api/v1/integrations/x/users
            // with search=jo and limit=10 in HashMap order.
            putParam("search", searchText);
            putParam("limit", "10");
            connection = createConnection(new URL(buildUrl()));
            connection.setReadTimeout(30 * 1000);
            connection.setConnectTimeout(15 * 1000); // milliseconds
            connection.setRequestMethod("GET");
            responseStatusCode = connection.getResponseCode();
            // The body is read from the success stream for 200 and from the error stream for every
            // other status.
            if (responseStatusCode == HttpURLConnection.HTTP_OK) {
                input = new BufferedInputStream(connection.getInputStream());
            } else {
                input = new BufferedInputStream(connection.getErrorStream());
            }
            result = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
            }
        } catch (MalformedURLException e) {
            ZiaLog.logError("UserSearchTask", e.getMessage());
        } catch (IOException e) {
            ZiaLog.logError("UserSearchTask", e.getMessage());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    ZiaLog.logError("UserSearchTask", e.getMessage());
                }
            }
        }
        ziaTaskResponse.statusCode = responseStatusCode;
        if (result == null) {
            ziaTaskResponse.data = null;
            ziaTaskResponse.code = ZiaResponse.Code.UNKNOWN_ERROR;
        } else {
            ziaTaskResponse.data = result.toString();
            if (responseStatusCode == HttpURLConnection.HTTP_OK) {
                ziaTaskResponse.code = ZiaResponse.Code.OK;
            } else if (responseStatusCode == HttpURLConnection.HTTP_BAD_REQUEST || responseStatusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                ziaTaskResponse.code = ZiaResponse.Code.AUTHENTICATION_ERROR;
            } else {
                ziaTaskResponse.code = ZiaResponse.Code.NETWORK_ERROR;
            }
        }
        return ziaTaskResponse;
    }
}
