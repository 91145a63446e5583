/*
 * Builds the SDK's server requests, one method per endpoint. Each method fills a header map and a
 * URL parameter map through ApiUtils: the auth keys go in the headers, and identifier, mode and
 * any device or user ids go in the query. It then builds a JSON, file or image body, joins
 * ApiUtils.getBaseUrl(), an endpoint path and the query, and passes everything to
 * Singleton.engine.networkStack.request with the engine's user agent. Every method except
 * sendRateUsPopupAction returns the response string from that call unparsed.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

enum ApiEngine {

    INSTANCE;

    /**
     * Posts a batch of tracked API records as {"deviceinfo": ..., "apis": array}. deviceinfo is
     * included only when the string form of dinfo passes Validator's "deviceBody" check; otherwise
     * the array is sent on its own.
     */
    String addApis(JSONArray array, DInfo dinfo, UInfo uinfo) throws JSONException {

        HashMap<String, String> authParams = new HashMap<>();
        HashMap<String, String> identityParams = new HashMap<>();

        ApiUtils.addAuthParams(authParams);
        ApiUtils.addIdentityParams(identityParams);
        // Depending on which of dinfo and uinfo are known, this may add deviceid and userid to the
        // query map and mam to the header map.
        ApiUtils.addDeviceParams(authParams, identityParams, dinfo, uinfo);

        JSONObject bodyJSON = new JSONObject();
        if (Validator.instance.validateField("deviceBody", dinfo.toString())) {
            bodyJSON.put("deviceinfo", dinfo.toJson());
        }
        bodyJSON.put("apis", array);

        JSONRequest requestBody = new JSONRequest(bodyJSON.toString());

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiUtils.getBaseUrl()).append("api/janalytic/v3/").append("addapis?");
        // buildQueryString renders only identifier, mode, deviceid and userid, so any other key
        // put in identityParams would not reach the URL.
        urlBuilder.append(ApiUtils.buildQueryString(identityParams));

        String response = Singleton.engine.networkStack.request(urlBuilder.toString(), "POST", requestBody, authParams, Singleton.engine.userAgent);

        return response;

    }

    /**
     * Uploads an image for an existing feedback entry as an ImageRequest under the field name
     * "attachment". Only the auth headers are sent, with no identity query.
     */
    String addAttachment(String feedId, Bitmap image) {

        HashMap<String, String> authParams = new HashMap<>();
        HashMap<String, String> feedParams = new HashMap<>();

        ApiUtils.addAuthParams(authParams);
        feedParams.put("feedid", feedId);

        ImageRequest body = new ImageRequest("attachment", image);

        StringBuilder urlBuilder = new StringBuilder();
        // The "?&" leaves an empty first parameter, giving for example
        // ".../attachment?&feedid=42".
        urlBuilder.append(ApiUtils.getBaseUrl()).append("api/janalytic/v3/").append("attachment?&").append("feedid").append("=").append(feedParams.get("feedid"));

        String response = Singleton.engine.networkStack.request(urlBuilder.toString(), "POST", body, authParams, Singleton.engine.userAgent);

        return response;

    }

    /**
     * Uploads a crash report. info becomes the body file crashFile.txt, and survey travels in the
     * crashinfo query parameter.
     */
    String addCrash(String info, String survey, DInfo dinfo, UInfo uinfo) throws UnsupportedEncodingException {

        HashMap<String, String> headerParams = new HashMap<>();
        HashMap<String, String> urlParams = new HashMap<>();

        ApiUtils.addAuthParams(headerParams);
        ApiUtils.addIdentityParams(urlParams);
        ApiUtils.addDeviceParams(headerParams, urlParams, dinfo, uinfo);

        // This is the case where the user is not opted out, has no userId and has a mam. Here
        // addDeviceParams may have put mam in the headers, and this header accompanies it.
        if (!Validator.instance.isOptedOut(uinfo) && uinfo.userId == null && uinfo.mam != null)
            headerParams.put("isMamEncrypted", "false");

        urlParams.put("crashinfo", survey);

        FileRequest body = new FileRequest("crashFile.txt", info);

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiUtils.getBaseUrl()).append("api/janalytic/v3/").append("addandroidcrash?");
        urlBuilder.append(ApiUtils.buildQueryString(urlParams));

        // crashinfo is appended by hand, UTF-8 encoded, because buildQueryString drops it. A null
        // survey makes URLEncoder.encode throw NullPointerException, which propagates to the
        // caller.
        String response = Singleton.engine.networkStack.request(urlBuilder.toString() + "&crashinfo=" + URLEncoder.encode(urlParams.get("crashinfo"), "utf-8"), "POST", body, headerParams, Singleton.engine.userAgent);

        return response;

    }

    /**
     * Reports a cross-promotion statistic for the given promo id. Unlike the batch senders it does
     * not call addDeviceParams: deviceid comes from DInfoProcessor.cachedInfo.locale when cached,
     * and mam is added by hand below.
     */
    String addCrossPromoStats(String id) throws JSONException {

        HashMap<String, String> authParams = new HashMap<>();
        HashMap<String, String> identityParams = new HashMap<>();

        ApiUtils.addAuthParams(authParams);
        ApiUtils.addIdentityParams(identityParams);

        if (DInfoProcessor.cachedInfo != null && DInfoProcessor.cachedInfo.locale != null) {
            identityParams.put("deviceid", DInfoProcessor.cachedInfo.locale);
        }

        JSONObject bodyJSON = new JSONObject();
        // requestBody stays null when the device JSON fails the "deviceBody" check, and null is
        // then passed to request as the body.
        JSONRequest requestBody = null;
        if (Validator.instance.validateField("deviceBody", DInfoProcessor.getDInfoJson().toString())) {
            JSONObject customProperties = BasicInfo.customProperties;
            bodyJSON.put("deviceinfo", DInfoProcessor.getDInfoJson());
            requestBody = new JSONRequest(bodyJSON.toString());
        }

        JSONObject customProperties = BasicInfo.customProperties;

        // mam goes into the headers only for a user who is not opted out and whose mam is
        // non-empty and passes the "mam" field check.
        if (!Validator.instance.isOptedOut(UInfoProcessor.getUser())) {
            String mam = UInfoProcessor.getUser().mam;
            if (mam != null && !mam.isEmpty() && Validator.instance.validateField("mam", mam))
                authParams.put("mam", mam);
        }

        StringBuilder urlBuilder = new StringBuilder();
        // id is appended unencoded ahead of the identity query, for example
        // "...addcrosspromostats?crosspromoid=7&identifier=...&mode=...".
        urlBuilder.append(ApiUtils.getBaseUrl()).append("api/janalytic/v3/addcrosspromostats?crosspromoid=").append(id).append("&").append(ApiUtils.buildQueryString(identityParams));

        String response = Singleton.engine.networkStack.request(urlBuilder.toString(), "POST", requestBody, authParams, Singleton.engine.userAgent);

        return response;

    }

    /**
     * Same request shape as addApis, but the array is sent under "events".
     */
    String addEvents(JSONArray array, DInfo dinfo, UInfo uinfo) throws JSONException {

        HashMap<String, String> authParams = new HashMap<>();
        HashMap<String, String> identityParams = new HashMap<>();

        ApiUtils.addAuthParams(authParams);
        ApiUtils.addIdentityParams(identityParams);
        ApiUtils.addDeviceParams(authParams, identityParams, dinfo, uinfo);

        JSONObject bodyJSON = new JSONObject();
        if (Validator.instance.validateField("deviceBody", dinfo.toString())) {
            bodyJSON.put("deviceinfo", dinfo.toJson());
        }
        bodyJSON.put("events", array);

        JSONRequest requestBody = new JSONRequest(bodyJSON.toString());

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiUtils.getBaseUrl()).append("api/janalytic/v3/").append("addevents?");
        urlBuilder.append(ApiUtils.buildQueryString(identityParams));

        String response = Singleton.engine.networkStack.request(urlBuilder.toString(), "POST", requestBody, authParams, Singleton.engine.userAgent);

        return response;

    }

    /**
     * Sends a feedback ticket. ticket.toString() goes in the feedinfo query parameter, and the
     * body is two files, logfile.txt and dyninfo.txt, filled from ticket.userName and
     * ticket.userPhone.
     */
    String addFeedback(Ticket ticket, DInfo deviceInfo, UInfo userInfo) throws UnsupportedEncodingException {

        HashMap<String, String> headerParams = new HashMap<>();
        HashMap<String, String> urlParams = new HashMap<>();
        HashMap<String, String> fileParams = new HashMap<>();

        ApiUtils.addAuthParams(headerParams);
        ApiUtils.addIdentityParams(urlParams);
        // Unlike addDeviceParams, this adds userid whenever both a device locale and a userId
        // exist. It also checks mam without the opt-out test.
        ApiUtils.addDeviceOrUserParams(headerParams, urlParams, deviceInfo, userInfo);

        String email = ticket.email;
        // A non-null ticket email is sent in the guestmam header.
        if (email != null) {
            headerParams.put("guestmam", email);
        }

        urlParams.put("feedinfo", ticket.toString());

        fileParams.put("logfile.txt", ticket.userName);
        fileParams.put("dyninfo.txt", ticket.userPhone);

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiUtils.getBaseUrl()).append("api/janalytic/v3/").append("addfeedback?&").append(ApiUtils.buildQueryString(urlParams));
        // feedinfo is appended separately, UTF-8 encoded, since buildQueryString ignores it. The
        // URL takes the form "addfeedback?&identifier=...&mode=...&feedinfo=...".
        urlBuilder.append("&").append("feedinfo").append("=").append(URLEncoder.encode(urlParams.get("feedinfo"), "utf-8"));

        ArrayList<FileRequest> body = new ArrayList<>();
        body.add(new FileRequest("logfile.txt", fileParams.get("logfile.txt")));
        body.add(new FileRequest("dyninfo.txt", fileParams.get("dyninfo.txt")));

        String response = Singleton.engine.networkStack.request(urlBuilder.toString(), "POST", body, headerParams, Singleton.engine.userAgent);

        return response;

    }

    /**
     * Same request shape as addApis, under the "screenviews" key.
     */
    String addScreens(JSONArray array, DInfo dinfo, UInfo uinfo) throws JSONException {

        HashMap<String, String> authParams = new HashMap<>();
        HashMap<String, String> identityParams = new HashMap<>();

        ApiUtils.addAuthParams(authParams);
        ApiUtils.addIdentityParams(identityParams);
        ApiUtils.addDeviceParams(authParams, identityParams, dinfo, uinfo);

        JSONObject bodyJSON = new JSONObject();
        if (Validator.instance.validateField("deviceBody", dinfo.toString())) {
            bodyJSON.put("deviceinfo", dinfo.toJson());
        }
        bodyJSON.put("screenviews", array);

        JSONRequest requestBody = new JSONRequest(bodyJSON.toString());

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiUtils.getBaseUrl()).append("api/janalytic/v3/").append("addscreens?");
        urlBuilder.append(ApiUtils.buildQueryString(identityParams));

        String response = Singleton.engine.networkStack.request(urlBuilder.toString(), "POST", requestBody, authParams, Singleton.engine.userAgent);

        return response;

    }

    /**
     * Same request shape as addApis, under the "sessions" key.
     */
    String addSessions(JSONArray array, DInfo dinfo, UInfo uinfo) throws JSONException {

        HashMap<String, String> authParams = new HashMap<>();
        HashMap<String, String> identityParams = new HashMap<>();

        ApiUtils.addAuthParams(authParams);
        ApiUtils.addIdentityParams(identityParams);
        ApiUtils.addDeviceParams(authParams, identityParams, dinfo, uinfo);

        JSONObject bodyJSON = new JSONObject();
        if (Validator.instance.validateField("deviceBody", dinfo.toString())) {
            bodyJSON.put("deviceinfo", dinfo.toJson());
        }
        bodyJSON.put("sessions", array);

        JSONRequest requestBody = new JSONRequest(bodyJSON.toString());

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiUtils.getBaseUrl()).append("api/janalytic/v3/").append("addsessions?");
        urlBuilder.append(ApiUtils.buildQueryString(identityParams));

        String response = Singleton.engine.networkStack.request(urlBuilder.toString(), "POST", requestBody, authParams, Singleton.engine.userAgent);

        return response;

    }

    /**
     * Fetches the tracking rules that ApiConfigLoader parses. Only the zak key is passed, in the
     * header position, with no body and no identity query.
     */
    String getApiConfig() {

        HashMap<String, String> params = new HashMap<>();
        params.put("zak", Singleton.engine.getApiKey());

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiUtils.getBaseUrl()).append("api/janalytic/apiconfig/get");

        String response = Singleton.engine.networkStack.request(urlBuilder.toString(), "POST", null, params, Singleton.engine.userAgent);

        return response;

    }

    /**
     * Reads the cross-promotion mapping by GET from the sdk/api/apptics/v1 path instead of
     * api/janalytic/v3. It adds an sdk=true header and fixes os=android at the front of the query.
     */
    String getCrossPromoMapping() {

        HashMap<String, String> headerParams = new HashMap<>();
        HashMap<String, String> urlParams = new HashMap<>();

        ApiUtils.addAuthParams(headerParams);
        headerParams.put("sdk", "true");
        ApiUtils.addIdentityParams(urlParams);

        String urlString = ApiUtils.getBaseUrl() + "sdk/api/apptics/v1/getcrosspromomapping?os=android&" + ApiUtils.buildQueryString(urlParams);

        String response = Singleton.engine.networkStack.request(urlString, "GET", null, headerParams, Singleton.engine.userAgent);

        return response;

    }

    /**
     * Requests the rate-us criteria. The device JSON is posted only if it passes the "deviceBody"
     * check; otherwise requestBody is null.
     */
    String getRateUsCriteria() {

        HashMap<String, String> headerParams = new HashMap<>();
        HashMap<String, String> urlParams = new HashMap<>();

        ApiUtils.addAuthParams(headerParams);
        ApiUtils.addIdentityParams(urlParams);

        JSONRequest requestBody = null;
        if (Validator.instance.validateField("deviceBody", DInfoProcessor.getDInfoJson().toString())) {
            JSONObject customProperties = BasicInfo.customProperties;
            requestBody = new JSONRequest(DInfoProcessor.getDInfoJson().toString());
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiUtils.getBaseUrl()).append("api/janalytic/v3/").append("rateus/getorcriteriawithmode?");
        urlBuilder.append(ApiUtils.buildQueryString(urlParams));

        String response = Singleton.engine.networkStack.request(urlBuilder.toString(), "POST", requestBody, headerParams, Singleton.engine.userAgent);

        return response;

    }

    /**
     * Fetches remote config with no body. deviceid from the cached device info joins the query
     * when available, and os=Android is appended after the built query.
     */
    String getRemoteConfig() {

        HashMap<String, String> headerParams = new HashMap<>();
        HashMap<String, String> urlParams = new HashMap<>();

        ApiUtils.addAuthParams(headerParams);
        ApiUtils.addIdentityParams(urlParams);
        if (DInfoProcessor.cachedInfo != null && DInfoProcessor.cachedInfo.locale != null) {
            urlParams.put("deviceid", DInfoProcessor.cachedInfo.locale);
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiUtils.getBaseUrl()).append("api/janalytic/v3/").append("remoteconfig/getapi?");
        urlBuilder.append(ApiUtils.buildQueryString(urlParams)).append("&os=Android");

        String response = Singleton.engine.networkStack.request(urlBuilder.toString(), "POST", null, headerParams, Singleton.engine.userAgent);

        return response;

    }

    /**
     * Registers the device by posting the full device JSON, without the "deviceBody" check that
     * the batch senders apply. updateDevice sends the same request to updatedevice.
     */
    String registerDevice() {

        HashMap<String, String> headerParams = new HashMap<>();
        HashMap<String, String> urlParams = new HashMap<>();

        ApiUtils.addAuthParams(headerParams);
        ApiUtils.addIdentityParams(urlParams);

        JSONRequest requestBody = new JSONRequest(DInfoProcessor.getDInfoJson().toString());

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiUtils.getBaseUrl()).append("api/janalytic/v3/").append("regdevice?");
        urlBuilder.append(ApiUtils.buildQueryString(urlParams));

        String response = Singleton.engine.networkStack.request(urlBuilder.toString(), "POST", requestBody, headerParams, Singleton.engine.userAgent);

        return response;

    }

    /**
     * Reports what the user did with the rate-us popup. The response is ignored, and nothing is
     * returned.
     */
    void sendRateUsPopupAction(int source, int action, int impressionCount, long criteriaId) throws JSONException {

        HashMap<String, String> headerParams = new HashMap<>();
        HashMap<String, String> urlParams = new HashMap<>();

        ApiUtils.addAuthParams(headerParams);
        ApiUtils.addIdentityParams(urlParams);

        urlParams.put("source", String.valueOf(source));
        urlParams.put("action", String.valueOf(action));
        urlParams.put("impression", String.valueOf(impressionCount));
        urlParams.put("criteriaid", String.valueOf(criteriaId));

        if (DInfoProcessor.cachedInfo != null && DInfoProcessor.cachedInfo.locale != null) {
            urlParams.put("deviceid", DInfoProcessor.cachedInfo.locale);
        }

        JSONObject bodyJSON = new JSONObject();
        if (Validator.instance.validateField("deviceBody", DInfoProcessor.getDInfoJson().toString())) {
            JSONObject customProperties = BasicInfo.customProperties;
            bodyJSON.put("deviceinfo", DInfoProcessor.getDInfoJson());
        }

        JSONObject sessionInfo = new JSONObject();
        // The current activity's canonical class name, or "" when there is none, sent with the
        // session start time, network generation and screen orientation.
        sessionInfo.put("screenname", Singleton.engine.getCurrentActivity() != null ? Singleton.engine.getCurrentActivity().getClass().getCanonicalName() : "");
        sessionInfo.put("sessionstarttime", BasicInfo.getSessionStartTime());
        sessionInfo.put("edge", Utils.getNetworkGeneration());
        sessionInfo.put("orientation", Utils.getScreenOrientation());

        bodyJSON.put("sessioninfo", sessionInfo);

        JSONRequest requestBody = new JSONRequest(bodyJSON.toString());

        // mam is sent in the header under the same rule as in addCrossPromoStats.
        if (!Validator.instance.isOptedOut(UInfoProcessor.getUser())) {
            String mam = UInfoProcessor.getUser().mam;
            if (mam != null && !mam.isEmpty() && Validator.instance.validateField("mam", mam))
                headerParams.put("mam", mam);
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiUtils.getBaseUrl()).append("api/janalytic/v3/").append("rateus/new/popup/action?");
        urlBuilder.append(ApiUtils.buildQueryString(urlParams));
        // These four values are appended by hand because buildQueryString skips them; being
        // numbers, they need no encoding. For example, source 1, action 2, impression 3 and
        // criteriaId 55 give "...&source=1&action=2&impression=3&criteriaid=55".
        urlBuilder.append("&").append("source").append("=").append(urlParams.get("source"));
        urlBuilder.append("&").append("action").append("=").append(urlParams.get("action"));
        urlBuilder.append("&").append("impression").append("=").append(urlParams.get("impression"));
        urlBuilder.append("&").append("criteriaid").append("=").append(urlParams.get("criteriaid"));

        Singleton.engine.networkStack.request(urlBuilder.toString(), "POST", requestBody, headerParams, Singleton.engine.userAgent);

    }

    /**
     * Same request as registerDevice, sent to the updatedevice endpoint.
     */
    String updateDevice() {

        HashMap<String, String> headerParams = new HashMap<>();
        HashMap<String, String> urlParams = new HashMap<>();

        ApiUtils.addAuthParams(headerParams);
        ApiUtils.addIdentityParams(urlParams);

        JSONRequest requestBody = new JSONRequest(DInfoProcessor.getDInfoJson().toString());

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiUtils.getBaseUrl()).append("api/janalytic/v3/").append("updatedevice?");
        urlBuilder.append(ApiUtils.buildQueryString(urlParams));

        String response = Singleton.engine.networkStack.request(urlBuilder.toString(), "POST", requestBody, headerParams, Singleton.engine.userAgent);

        return response;

    }

}
