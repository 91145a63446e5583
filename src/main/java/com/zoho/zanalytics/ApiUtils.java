/*
 * Helpers for ApiEngine that fill parameter maps, render the query string and trim JSON batches.
 * Callers pass a header map and a URL map: the header map gets zak, uuid and sometimes mam, and
 * the URL map gets identifier, mode and, when known, deviceid and userid. buildQueryString later
 * turns the URL map into the query.
 */
package com.zoho.zanalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ApiUtils extends Utils {

    public ApiUtils() {}

    public static void addAuthParams(HashMap<String, String> headerParams) {
        headerParams.put("zak", Singleton.engine.getApiKey());
        headerParams.put("uuid", Singleton.engine.getUuid());
    }

    public static void addIdentityParams(HashMap<String, String> urlParams) {
        urlParams.put("identifier", Singleton.engine.getIdentifier());
        urlParams.put("mode", String.valueOf(Singleton.engine.getMode()));
    }

    /**
     * With a device locale and a userId, userid is added only when uinfo.anonymous is "false".
     * With a locale but no userId, mam goes in the header if the user is not opted out and mam
     * passes validation. With no locale, only that mam rule applies. deviceid is set whenever a
     * locale exists.
     */
    public static void addDeviceParams(HashMap<String, String> headerParams, HashMap<String, String> urlParams, DInfo dinfo, UInfo uinfo) {

        if (dinfo.locale != null && uinfo != null && uinfo.userId != null) {
            if (uinfo.anonymous.equals("false")) {
                urlParams.put("deviceid", dinfo.locale);
                urlParams.put("userid", uinfo.userId);
            } else {
                urlParams.put("deviceid", dinfo.locale);
            }
        } else if (dinfo.locale != null) {
            urlParams.put("deviceid", dinfo.locale);
            if (uinfo != null && !Validator.instance.isOptedOut(uinfo) && Validator.instance.validateField("mam", uinfo.mam))
                headerParams.put("mam", uinfo.mam);
        } else if (uinfo != null && !Validator.instance.isOptedOut(uinfo) && Validator.instance.validateField("mam", uinfo.mam)) {
            headerParams.put("mam", uinfo.mam);
        }

    }

    public static void addDeviceOrUserParams(HashMap<String, String> headerParams, HashMap<String, String> urlParams, DInfo deviceInfo, UInfo userInfo) {

        if (deviceInfo.locale != null && userInfo != null && userInfo.userId != null) {
            urlParams.put("deviceid", deviceInfo.locale);
            urlParams.put("userid", userInfo.userId);
        } else if (deviceInfo.locale != null) {
            urlParams.put("deviceid", deviceInfo.locale);
            if (userInfo != null && userInfo.mam != null && Validator.instance.validateField("mam", userInfo.mam))
                headerParams.put("mam", userInfo.mam);
        } else if (userInfo != null && userInfo.mam != null && Validator.instance.validateField("mam", userInfo.mam)) {
            headerParams.put("mam", userInfo.mam);
        }

    }

    public static String getBaseUrl() {
        return Singleton.engine.getServerUrl() + "/";
    }

    public static String buildQueryString(HashMap<String, String> params) {

        // Only these four keys are ever emitted, URL-encoded; a missing identifier or mode appears
        // as "null".
        String query = "identifier=" + encodeValue(params.get("identifier")) + "&mode=" + encodeValue(params.get("mode"));

        if (params.get("deviceid") != null)
            query += "&deviceid=" + encodeValue(params.get("deviceid"));

        if (params.get("userid") != null)
            query += "&userid=" + encodeValue(params.get("userid"));

        return query;

    }

    /**
     * UTF-8 is a charset every Java platform must support, so the catch branch returning the raw
     * value is not reached in practice.
     */
    private static String encodeValue(String value) {
        if (value == null)
            return "null";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Trims a batch until its JSON form passes Validator's check, using errorMessage as the field
     * name. It first caps the batch at 1000 items, then halves it repeatedly. For example, 1500
     * items become 1000; if that is rejected, 500, then 250. Each step is a subList view of the
     * caller's list, and a single item halves to an empty list.
     */
    public static List<JSONObject> fitToLimit(List<JSONObject> data, String errorMessage) {

        List<JSONObject> items = data;

        if (items.size() > 1000)
            items = items.subList(0, 1000);

        JSONArray itemsArray = new JSONArray(items);
        if (!Validator.instance.validateField(errorMessage, itemsArray.toString())) {
            items = items.subList(0, items.size() / 2);
            return fitToLimit(items, errorMessage);
        } else {
            return items;
        }

    }

}
