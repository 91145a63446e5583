package com.zoho.zanalytics;

import android.content.ContentValues;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserUtils helps to perform user related operations
 */
class UserUtils extends Utils {
    public UserUtils() {}

    /**
     * Helps to register a user to the backend
     * @param uInfo UInfo instance
     */
    public static void registerUser(UInfo uInfo) {
        // The cached device info is read once here and is used for both the headers and the query
        // params, so a later refresh does not change this request.
        DInfo dInfo = DInfoProcessor.cachedInfo;

        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();

        // The email goes in a header, not in the query string built from params.
        headers.put("mam", uInfo.emailId);

        // Add auth and identity params
        ApiUtils.addAuthParams(headers);
        ApiUtils.addIdentityParams(params);

        // The body is the full device JSON, sent without the length check that setOptStatus
        // applies.
        JSONRequest body = new JSONRequest(DInfoProcessor.getDInfoJson().toString());

        // Set device and user details
        ApiUtils.addDeviceOrUserParams(headers, params, dInfo, uInfo);

        // Initiate request
        String response = Singleton.engine.networkStack.send(new StringBuilder().append(ApiUtils.getBaseUrl())
                .append("api/janalytic/v3/").append("reguser?").append(ApiUtils.buildQueryString(params))
                .toString(), "POST", body, headers, Singleton.engine.userAgent);

        // Process response
        if(response != null) {
            try {
                JSONObject json = new JSONObject(response);
                // Only a JSON "status" of 2000 counts as success. Any other reply, or one that
                // fails to parse, leaves the stored jp_id unchanged.
                if(Validator.instance.isSuccessResponse(json)) {
                    // The response is parsed a second time here. getString throws JSONException
                    // when "data" is missing, and the outer catch handles it.
                    String jpId = new JSONObject(response).getString("data");

                    // The jp id is set in memory only when this is the same object as the current
                    // user, compared by reference. The database row below is updated by email
                    // either way.
                    if(uInfo == UInfoProcessor.currentUserInfo)
                        uInfo.jpId = jpId;

                    String email = uInfo.emailId;

                    // Update jp id of the user from backend response
                    try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("jp_id", jpId);
                        DataManager.getInstance().getDatabase().update("uinfo", contentValues
                                , "emailid = ?", new String[]{email});
                    } catch (Exception e) {
                        // A database failure is logged and swallowed, so the caller never learns
                        // that the jp_id was not saved.
                        logException(e);
                    }
                }
            } catch (JSONException e) {
                logException(e);
            }
        }
    }

    /**
     * Unregister an user from the backend
     * @param uInfo UInfo instance
     */
    public static void unregisterUser(UInfo uInfo) {
        // Update opt status in local database
        DataWrapper.updateOptStatus(uInfo.emailId, false);

        DInfo dInfo = DInfoProcessor.cachedInfo;

        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();

        // Add auth headers and identity params
        ApiUtils.addAuthParams(headers);
        ApiUtils.addIdentityParams(params);

        // Add device and user info
        ApiUtils.addDeviceOrUserParams(headers, params, dInfo, uInfo);

        // Initiate request
        String response = Singleton.engine.networkStack.send(new StringBuilder().append(ApiUtils.getBaseUrl()).append("api/janalytic/v3/").append("unreguser?").append(ApiUtils.buildQueryString(params)).toString(), "POST", null
                , headers, Singleton.engine.userAgent);

        // Process response
        if(response != null) {
            try {
                JSONObject json = new JSONObject(response);
                // The opt status goes back to true only after the backend confirms with status
                // 2000.
                if(Validator.instance.isSuccessResponse(json))
                    // Update opt status in local database
                    DataWrapper.updateOptStatus(uInfo.emailId, true);
            } catch (JSONException e) {
                logException(e);
            }
        }
    }

    /**
     * Opt out or opt in an user
     * @param uInfo UInfo instance
     * @return Operation status
     */
    public static Boolean setOptStatus(UInfo uInfo) {
        // Update opt status in local database
        DataWrapper.updateOptStatus(uInfo.emailId, false);

        DInfo dInfo = DInfoProcessor.cachedInfo;

        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();

        // Add auth and identity params
        ApiUtils.addAuthParams(headers);
        ApiUtils.addIdentityParams(params);

        // Add device and user info
        ApiUtils.addDeviceOrUserParams(headers, params, dInfo, uInfo);

        // Add new opt status (Invert existing status to set the new status)
        boolean optStatus = Boolean.parseBoolean(uInfo.optOutStatus);
        // The new status is the inverse of the stored one. A null or non-"true" optOutStatus
        // parses as false, so "true" is sent.
        params.put("optstatus", String.valueOf(!optStatus));

        // Prepare request body
        JSONRequest body = null;

        // The size check uses getDInfoJson, but the body is built from dInfo.toJson(). Past the
        // limit, or on a JSON error, the body is null and the request still goes out.
        if(Validator.instance.validateField("deviceBody", DInfoProcessor.getDInfoJson().toString())) {
            try {
                JSONObject json = new JSONObject();
                json.put("deviceinfo", dInfo.toJson());
                body = new JSONRequest(json.toString());
            } catch (JSONException e) {
                logException(e);
            }
        }

        // Initiate request
        String response = Singleton.engine.networkStack.send(new StringBuilder().append(ApiUtils.getBaseUrl())
                .append("api/janalytic/v3/").append("setoptinoptout?").append(ApiUtils.buildQueryString(params))
                .append("&").append("optstatus").append("=").append(params.get("optstatus")).toString(), "POST"
                , body, headers, Singleton.engine.userAgent);

        // Process response
        if(response != null) {
            try {
                JSONObject json = new JSONObject(response);
                if(Validator.instance.isSuccessResponse(json))
                    // Update opt status in local database
                    return DataWrapper.updateOptStatus(uInfo.emailId, true);
            } catch (JSONException e) {
                logException(e);
            }
        }
        // Returns false on a null response, a parse failure or a non-success status.
        return false;
    }
}
