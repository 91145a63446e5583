/*
 * Translates between the server's JSON and the app's in-memory forms: construct methods build
 * request bodies, and parse methods turn responses into Properties, lists of JSONObject, maps or
 * single strings. Most older calls wrap their fields as {"operation":{"Details":{...}}} through
 * getOperation(JSONObject). Asset calls instead build a list_info object whose keys all come from
 * string resources. Parsing likewise handles both the operation/result/Details envelope and
 * replies carrying a response_status object or array. The single enum constant holds only a
 * reference to ApiUtil.INSTANCE for resource strings, while several methods write into objects or
 * lists the caller passes in and the portal parsers also store values through
 * AppDelegate.appDelegate.
 */
package com.calvodex.sdp.ondemand.util;

import android.database.Cursor;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.calvodex.sdp.ondemand.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single constant makes this a process-wide singleton reached as JSONUtil.INSTANCE; apart from
 * the apiUtil reference it keeps no fields, so results depend only on the arguments, resources and
 * AppDelegate.
 */
public enum JSONUtil {

    INSTANCE;

    /**
     * Resolves R.string ids to text; labels, date patterns and every asset JSON key pass through
     * it, so changing those resources changes what is sent and parsed.
     */
    ApiUtil apiUtil = ApiUtil.INSTANCE;

    /**
     * Returns one of three things, so callers must test the type. A result status of "failed"
     * gives the failure message String, and otherwise the Details array becomes an
     * ArrayList<Properties>. Null comes back when Details is absent or not an array, or when
     * parsing throws; the exception is only printed.
     */
    public Object parseCustomViewResult(String json) {
        try {
            Object obj = getFilterDetails(json);

            if (obj instanceof JSONObject) {
                JSONObject jObject = (JSONObject) obj;
                return jObject.optString("message");
            } else if (obj instanceof JSONArray) {
                JSONArray dataArray = (JSONArray) obj;
                return getPropertyList(dataArray);
            }
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Flattens each element with getProperties, keeping order. A null array gives null and an
     * empty one an empty list; an element that is not a JSONObject makes getJSONObject throw, and
     * the whole call fails.
     */
    public ArrayList<Properties> getPropertyList(JSONArray dataArray) throws Exception {
        if (dataArray == null) {
            return null;
        }
        ArrayList<Properties> propertiesList = new ArrayList<>();
        int length = dataArray.length();
        for (int index = 0; index < length; index++) {
            JSONObject dataObject = dataArray.getJSONObject(index);
            Properties properties = getProperties(dataObject);
            propertiesList.add(properties);
        }
        return propertiesList;
    }

    /**
     * Does the getPropertyList work through getPortalProperties, which may update the default
     * portal, and also records one "id-name-display_name" string per portal. For
     * {"id":"5","name":"it","display_name":"IT Desk"} the string is "5-it-IT Desk"; a missing key
     * contributes an empty part, as in "5--IT Desk".
     */
    public ArrayList<Properties> getPortalsPropertyList(JSONArray dataArray) throws Exception {
        if (dataArray == null) {
            return null;
        }
        ArrayList<Properties> propertiesList = new ArrayList<>();
        ArrayList<String> portalsList = new ArrayList<>();
        int length = dataArray.length();
        for (int index = 0; index < length; index++) {
            JSONObject dataObject = dataArray.getJSONObject(index);
            String list = dataObject.optString("id");
            list += ("-" + dataObject.optString("name"));
            list += ("-" + dataObject.optString("display_name"));
            portalsList.add(list);
            Properties properties = getPortalProperties(dataObject);
            propertiesList.add(properties);
        }
        // Stored once after the loop, so the preference is written only when every element parsed;
        // an exception partway leaves it untouched.
        AppDelegate.appDelegate.setPortalsListInPreference(portalsList);
        return propertiesList;
    }

    /**
     * Copies keys as getProperties does, but an entry whose is_default trims to exactly "true"
     * also becomes the current default, with its name, display_name and id stored in AppDelegate.
     */
    public Properties getPortalProperties(JSONObject jsObject) throws JSONException {
        Properties properties = new Properties();

        if (jsObject == null) {
            return properties;
        }
        for (Iterator iterator = jsObject.keys(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            if (key.equals("is_default")) {
                if (jsObject.optString(key).trim().equals("true")) {
                    // The flag is cleared before the comparison below, so for each default entry
                    // only the outcome of its own comparison is left.
                    AppDelegate.appDelegate.setIsDefaultPortalChanged(false);
                    String defaultPortal = jsObject.optString("name");
                    String displayName = jsObject.optString("display_name");
                    String portalId = jsObject.optString("id");
                    // Read before the setters overwrite it, since the change check needs the
                    // previous display name.
                    String currentDefaultPortalName = AppDelegate.appDelegate.getDefaultPortalDisplayName();
                    AppDelegate.appDelegate.setDefaultPortalName(defaultPortal);
                    AppDelegate.appDelegate.setDefaultPortalDisplayName(displayName);
                    AppDelegate.appDelegate.setCurrentPortalId(portalId);
                    String newDefaultPortalName = AppDelegate.appDelegate.getDefaultPortalDisplayName();
                    // A null previous name, as when nothing was stored yet, does not count as a
                    // change; otherwise differing names set the flag, e.g. "IT Desk" replaced by
                    // "HR Desk".
                    if (currentDefaultPortalName != null && !currentDefaultPortalName.equals(newDefaultPortalName))
                    {
                        AppDelegate.appDelegate.setIsDefaultPortalChanged(true);
                    }
                }
            }
            // Runs for is_default too, so that flag also lands in the Properties; keys and values
            // are trimmed, and nested arrays or objects become their JSON text.
            properties.setProperty(key.trim(), jsObject.optString(key).trim());
        }
        return properties;
    }

    /**
     * Appends to the caller's list without clearing it, accepting either a JSONArray or a
     * comma-separated String; any other type, or null, adds nothing. Empty items are skipped in
     * both forms, so "a,,b" adds "a" and "b". Items are not trimmed, so "a, b" adds " b" with its
     * leading space.
     */
    public void setAllowedValuesList(ArrayList<String> allowedValues, Object allowed_values) {
        String value;

        if (allowed_values != null) {
            if (allowed_values instanceof JSONArray) {
                JSONArray allowedvalue_array = (JSONArray) allowed_values;
                int length = allowedvalue_array.length();
                for (int i = 0; i < length; i++) {
                    value = allowedvalue_array.optString(i);
                    if (value != null && !value.equals("")) {
                        allowedValues.add(value);
                    }
                }
            } else if (allowed_values instanceof String) {
                for (String newValue : ((String) allowed_values).split(",")) {
                    if (newValue != null && !newValue.equals("")) {
                        allowedValues.add(newValue);
                    }
                }
            }

        }
    }

    /**
     * Keeps only objects that produced a NAME property; because getProperties trims keys, a key
     * written " NAME " also qualifies.
     */
    public ArrayList<Properties> getRequestPropertyList(JSONArray jsArray) throws Exception {
        Properties properties;

        if (jsArray == null) {
            return null;
        }
        ArrayList<Properties> formData = new ArrayList<>();
        int length = jsArray.length();
        for (int i = 0; i < length; i++) {
            properties = getProperties(jsArray.getJSONObject(i));
            if (properties.getProperty("NAME") != null) { // No I18N
                formData.add(properties);
            }
        }
        return formData;
    }

    /**
     * Elements are added in array order as the JSONObject instances the array holds; any
     * non-object element throws.
     */
    public ArrayList<JSONObject> getJsonList(JSONArray jsArray) throws Exception {
        if (jsArray == null) {
            return null;
        }
        ArrayList<JSONObject> jsonList = new ArrayList<>();
        int length = jsArray.length();
        for (int i = 0; i < length; i++) {
            jsonList.add(jsArray.getJSONObject(i));
        }
        return jsonList;
    }

    /**
     * The text must be a top-level JSON array; an object or malformed text throws JSONException,
     * while null returns null before any parsing.
     */
    public ArrayList<JSONObject> getJsonList(String json) throws Exception {
        if (json == null) {
            return null;
        }
        return getJsonList(new JSONArray(json));
    }

    /**
     * Builds the choice list for one field object from its NAME and "ALLOWED VALUES" entries, then
     * adds leading labels from resources depending on the name. NAME is read with optString, so a
     * missing name behaves like an ordinary field and gets the select label.
     */
    public ArrayList<String> getAllowedValuesList(JSONObject jsObject) {
        ArrayList<String> allowedValues = new ArrayList<>();

        String fieldName = jsObject.optString("NAME");
        Object allowed_values = jsObject.opt("ALLOWED VALUES"); // No I18N

        setAllowedValuesList(allowedValues, allowed_values);

        // Every field except STATUS and SITE gets the sdp_mobile_list_select label inserted at
        // index 0, so real choices start at index 1.
        if (!fieldName.equals("STATUS") && !fieldName.equals("SITE")) {
            allowedValues.add(0, apiUtil.getString(R.string.sdp_mobile_list_select));
        }
        // For SITE the sdp_admin_org_technician_organizationdefault label must end up first. If
        // absent it is inserted, and if elsewhere it is moved, so ["A","B",L] becomes [L,"A","B"];
        // already at index 0, nothing changes.
        if (fieldName.equals("SITE")) {
            String label = apiUtil.getString(R.string.sdp_admin_org_technician_organizationdefault);
            int idx = allowedValues.indexOf(label);
            if (idx == -1) {
                allowedValues.add(0, label);
            } else if (idx > 0) {
                allowedValues.remove(idx);
                allowedValues.add(0, label);
            }
        }

        return allowedValues;
    }

    /**
     * Needs the {"operation":{...}} envelope, since getOperation throws without it; returns null
     * when Details is missing or not an array.
     */
    public JSONArray getDetailArray(String inputStream) throws Exception {
        JSONObject operation = getOperation(inputStream);
        return operation.optJSONArray("Details");  // No I18N
    }

    /**
     * Same lookup on an already parsed object, for callers holding JSON without the operation
     * envelope.
     */
    public JSONArray getDetailArray(JSONObject feedJSON) throws Exception {
        return feedJSON.optJSONArray("Details");
    }

    /**
     * Reads operation.result first; its status is read directly, so the result object must be
     * present. A case-insensitive "failed" returns that result object, and any other status
     * returns the Details array, which may be null.
     */
    public Object getFilterDetails(String inputStream) throws Exception {
        JSONObject operation = getOperation(inputStream);

        JSONObject jsObject = operation.optJSONObject("result");  // No I18N

        if (jsObject.optString("status").equalsIgnoreCase("failed")) {
            return jsObject;
        }

        return operation.optJSONArray("Details");   // No I18N
    }

    /**
     * Normalizes a response_status reply into {"result": ..., "details": <the whole reply>}.
     * response_status may be an array, whose first element is used, or an object; a missing key
     * makes get throw.
     */
    public JSONObject getResponseDetailObject(String inputStream) throws Exception {
        JSONObject srcJson = new JSONObject(inputStream);
        JSONObject dest = new JSONObject();
        Object jsObject = srcJson.get("response_status");
        if (jsObject instanceof JSONArray) {
            JSONArray result = (JSONArray) jsObject;
            // The cast assumes the first array element is an object.
            JSONObject resultObject = (JSONObject) result.get(0);
            dest.put("result", resultObject);
        } else {
            JSONObject resultObject = (JSONObject) jsObject;
            // Copies the first messages entry's text onto the result as "message", so callers read
            // result.message for both shapes. The result object is the same instance held inside
            // srcJson, so this key also shows up under details.response_status.
            if (resultObject.has("messages")) {
                JSONArray messagesArray = resultObject.getJSONArray("messages");
                JSONObject resultArray = (JSONObject) messagesArray.get(0);
                String message = resultArray.optString("message");
                resultObject.put("message", message);
            }
            dest.put("result", resultObject);
        }
        dest.put("details", srcJson);

        return dest;
    }

    /**
     * Unlike getResponseDetailObject this uses opt, so a missing response_status, or one that is
     * neither array nor object, returns null instead of throwing.
     */
    public JSONObject getV3ResultObject(String inputStream) throws Exception {
        JSONObject srcJson = new JSONObject(inputStream);
        Object jsObject = srcJson.opt("response_status");
        if (jsObject instanceof JSONArray) {
            JSONArray result = (JSONArray) jsObject;
            JSONObject resultObject = (JSONObject) result.get(0);
            return resultObject;
        } else if (jsObject instanceof JSONObject) {
            JSONObject resultObject = (JSONObject) jsObject;
            return resultObject;
        }
        return null;
    }


    /**
     * Rebuilds the operation envelope as {"result": ..., "details": ...}. Details is read as an
     * object; when it is missing or an array, put with null drops the key, so callers see no
     * "details" entry.
     */
    public JSONObject getResultDetailObject(String inputStream) throws Exception {
        JSONObject operation = getOperation(inputStream);
        JSONObject dest = new JSONObject();
        dest.put("result", operation.optJSONObject("result"));  // No I18N
        dest.put("details", operation.optJSONObject("Details")); // No I18N

        return dest;
    }

    /**
     * Flattens one level: each key and value is trimmed, and nested arrays or objects are stored
     * as their JSON text. A null object yields empty Properties. Keys that become equal after
     * trimming, such as "A" and " A", collapse into one, the later one iterated winning.
     */
    public Properties getProperties(JSONObject jsObject) throws JSONException {
        Properties properties = new Properties();

        if (jsObject == null) {
            return properties;
        }
        for (Iterator iterator = jsObject.keys(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            properties.setProperty(key.trim(), jsObject.optString(key).trim());
        }
        return properties;
    }

    /**
     * Only prints the stack trace; callers that use it fall through to their own null return.
     */
    private void handleException(Exception e) {
        e.printStackTrace();
    }

    /**
     * Produces the paging request: (0, 25, "Open") gives
     * {"operation":{"Details":{"FROM":0,"LIMIT":25,"FILTERBY":"Open"}}}, with FROM and LIMIT kept
     * as JSON numbers.
     */
    public String getRequestData(int from, int limit, String filterBy) throws Exception {
        JSONObject inputObject = new JSONObject();
        inputObject.put("FROM", from); // No I18N
        inputObject.put("LIMIT", limit); // No I18N
        inputObject.put("FILTERBY", filterBy); // No I18N

        return getOperation(inputObject).toString();
    }

    /**
     * Like the other construct methods below, builds a flat Details object and returns it as text
     * inside the operation envelope.
     */
    public String constructAddResolution(String resolution) throws Exception {
        JSONObject inputObject = new JSONObject();
        inputObject.put("RESOLUTION", resolution);

        return getOperation(inputObject);
    }

    /**
     * Sends only SITENAME; a null site makes put remove the key, leaving Details empty.
     */
    public String constructGetSites(String site) throws Exception {
        JSONObject inputObject = new JSONObject();
        inputObject.put("SITENAME", site); // No I18N

        return getOperation(inputObject);
    }

    /**
     * Five request fields go into one Details object; a null argument removes that key rather than
     * writing JSON null.
     */
    public String constructAddRequest(String subject, String description, String requester, String site, ArrayList<String> attachmentIDs) throws Exception {
        JSONObject jInput = new JSONObject();
        jInput.put("SUBJECT", subject); // No I18N
        jInput.put("DESCRIPTION", description); // No I18N
        jInput.put("REQUESTER", requester); // No I18N
        jInput.put("SITE", site); // No I18N
        jInput.put("ATTACHMENT_IDS", attachmentIDs); // No I18N

        return getOperation(jInput);
    }

    /**
     * Every property name, including those from the Properties' defaults that propertyNames also
     * returns, becomes a key with a string value, so numbers and booleans are sent as text.
     */
    public String constructEditRequest(Properties properties) throws Exception {
        JSONObject jInput = new JSONObject();
        for (Enumeration keys = properties.propertyNames(); keys.hasMoreElements(); ) {
            String key = (String) keys.nextElement();
            jInput.put(key, properties.getProperty(key));
        }

        return getOperation(jInput);
    }

    /**
     * Writes the reply fields into the technician object supplied by the caller, so that object
     * changes in place and keeps any keys it already had; null starts a fresh one.
     */
    public String constructReplyRequest(String to, String cc, String subject, String description, boolean includeThread, ArrayList<String> attachmentIDs, String status, JSONObject technician) throws Exception {
        if (technician == null) {
            technician = new JSONObject();
        }
        technician.put("TO", to);// No I18N
        technician.put("CC", cc);// No I18N
        technician.put("SUBJECT", subject);// No I18N
        technician.put("DESCRIPTION", description);// No I18N
        technician.put("ATTACHMENT_IDS", attachmentIDs);
        technician.put("STATUS", status);
        // The flag travels as the strings "True" or "False", not as a JSON boolean.
        technician.put("INCLUDE_THREAD", includeThread ? "True" : "False");
        return getOperation(technician);
    }

    /**
     * NOOFROWS stays a JSON number while SEARCHSTRING is text.
     */
    public String constructRequester(String searchString, int noOfRows) throws Exception {
        JSONObject technician = new JSONObject();
        technician.put("SEARCHSTRING", searchString);
        technician.put("NOOFROWS", noOfRows);
        return getOperation(technician);
    }

    /**
     * status goes out as ONHOLDCOMMENTS, statusRequest as SCHEDULEDSTATUS and scheduleTime as
     * SCHEDULEDTIME, so callers must pass the arguments in that order.
     */
    public String constructUpdateScheduleStatus(String status, String statusRequest, String scheduleTime) throws Exception {
        JSONObject technician = new JSONObject();
        technician.put("ONHOLDCOMMENTS", status);
        technician.put("SCHEDULEDSTATUS", statusRequest);
        technician.put("SCHEDULEDTIME", scheduleTime);
        return getOperation(technician);
    }

    /**
     * getAddNoteObject returns the bare note object for callers that need it without the envelope;
     * this method wraps it.
     */
    public String constructAddNote(String notesText, boolean isPublic, boolean notifyTo) throws Exception {
        return getOperation(getAddNoteObject(notesText, isPublic, notifyTo));
    }

    public JSONObject getAddNoteObject(String notesText, boolean isPublic, boolean notifyTo) throws Exception {
        JSONObject technician = new JSONObject();
        technician.put("NOTESTEXT", notesText);
        // Both flags travel as "yes"/"no" strings.
        technician.put("ISPUBLIC", isPublic ? "yes" : "no");
        technician.put("NOTIFYTECH", notifyTo ? "yes" : "no");
        return technician;
    }

    /**
     * closeAccepted is sent as the text given, alongside the comment.
     */
    public String constructCloseRequest(String closeComment, String closeAccepted) throws Exception {
        JSONObject technician = new JSONObject();
        technician.put("CLOSEACCEPTED", closeAccepted);
        technician.put("CLOSECOMMENT", closeComment);
        return getOperation(technician);
    }

    /**
     * Unlike the operation-envelope methods, this body is {"worklog":{...}} with lower-case keys.
     */
    public String constructAddWorklog(String description, String startTime, String endTime, String hours, String minutes,
                                      String technicianId, String techCharge, String otherCharge) throws Exception {
        JSONObject jsonObject = new JSONObject();
        JSONObject worklogObject = getAddWorklogObject(description, startTime, endTime, hours, minutes, technicianId, techCharge, otherCharge);
        jsonObject.put("worklog", worklogObject);

        return jsonObject.toString();
    }

    public JSONObject getAddWorklogObject(String description, String startTime, String endTime, String hours, String minutes, String technicianId, String techCharge, String otherCharge) throws Exception {
        JSONObject worklogObject = new JSONObject();

        // The nested values are built by inserting the arguments into JSON text, so each ends up
        // as a JSON string: hours "2" and minutes "30" give {"hours":"2","minutes":"30"}.
        JSONObject startJSON = new JSONObject("{\"value\":\"" + startTime + "\"}");
        JSONObject endJSON = new JSONObject("{\"value\":\"" + endTime + "\"}");
        JSONObject hoursJSON = new JSONObject("{\"hours\":\"" + hours + "\",\"minutes\":\"" + minutes + "\"}");
        JSONObject ownerJSON = new JSONObject("{\"id\":\"" + technicianId + "\"}");

        worklogObject.put("description", description);
        worklogObject.put("start_time", startJSON);
        worklogObject.put("end_time", endJSON);
        worklogObject.put("time_spent", hoursJSON);
        worklogObject.put("other_charge", otherCharge);
        worklogObject.put("tech_charge", techCharge);
        worklogObject.put("owner", ownerJSON);

        return worklogObject;
    }

    /**
     * OSCODE and NFCHANNEL are fixed literals; SINFO and DINFO carry the device's Android release
     * string and model from Build.
     */
    public String constructGCMRegisterObject(String nfId, String insId, String appId) throws Exception {
        JSONObject technician = new JSONObject();
        technician.put("OSCODE", "AND");
        technician.put("APPID", appId);
        technician.put("NFID", nfId);
        technician.put("NFCHANNEL", "CNS");
        technician.put("INSID", insId);
        technician.put("SINFO", Build.VERSION.RELEASE);
        technician.put("DINFO", Build.MODEL);
        return getOperation(technician);
    }

    /**
     * Parses the input twice, once for result and once for Details. INSTALLATIONID is returned
     * only when the status is "success" in any case, otherwise null; Details must then be an
     * object or getJSONObject throws.
     */
    public String parseInsId(String inputStream) throws Exception {
        JSONObject result = getResultObject(inputStream);
        if (result.optString("status").equalsIgnoreCase("success")) {
            JSONObject detail = getDetailObject(inputStream);
            return detail.optString("INSTALLATIONID");
        }
        return null;
    }

    /**
     * Not wrapped in the operation envelope; the body is just {"REQUESTID": ...}.
     */
    public String constructGetTasks(String searchString) throws Exception {
        JSONObject technician = new JSONObject();
        technician.put("REQUESTID", searchString);
        return technician.toString();
    }

    /**
     * Builds the envelope {"operation":{"Details": request}} that most construct methods return;
     * getOperation(String) reads the same shape back.
     */
    public String getOperation(JSONObject request) throws Exception {
        JSONObject operation = new JSONObject();
        operation.put("Details", request);
        JSONObject result = new JSONObject();
        result.put("operation", operation);

        return result.toString();
    }

    /**
     * getJSONArray throws when the key is missing or not an array, so this never returns null.
     */
    public JSONArray getJsonArray(String inputStream, String key) throws Exception {
        JSONObject jsObject = new JSONObject(inputStream);
        return jsObject.getJSONArray(key);
    }

    /**
     * Same contract for an object value: a missing or non-object value throws.
     */
    public JSONObject getJsonObject(String inputStream, String key) throws Exception {
        JSONObject jsObject = new JSONObject(inputStream);
        return jsObject.getJSONObject(key);
    }

    /**
     * Returns response_status.status whether response_status is an array, taking its first
     * element, or an object. A missing key throws, and any other value type fails the cast.
     */
    public String getResponseStatus(String inputStream) throws Exception {
        JSONObject jObj = new JSONObject(inputStream);
        String status;
        Object jsObject = jObj.get("response_status");
        if (jsObject instanceof JSONArray) {
            JSONArray result = (JSONArray) jsObject;
            status = result.getJSONObject(0).optString("status");
        } else {
            JSONObject jObject = (JSONObject) jsObject;
            status = jObject.optString("status");

        }

        return status;
    }

    /**
     * Requires response_status to be an object with a messages array; only the first message's
     * text is returned.
     */
    public String getErrorMessage(String inputStream) throws Exception {
        JSONObject jObj = new JSONObject(inputStream);
        JSONObject jResult = jObj.getJSONObject("response_status");
        JSONArray jArray = jResult.getJSONArray("messages");
        jResult = (JSONObject) jArray.get(0);
        return jResult.optString("message");
    }

    /**
     * A null argument returns a fixed English text, not a resource string; otherwise the first
     * message is read, and a missing messages array throws.
     */
    public String getStatusMessage(JSONObject jResult) throws Exception {
        if (jResult != null) {
            JSONArray jArray = jResult.getJSONArray("messages");
            jResult = (JSONObject) jArray.get(0);
            return jResult.optString("message");
        } else {
            return "Unknown error occured";
        }
    }

    /**
     * Inverse of getOperation(JSONObject). Most parsers go through here and so need the top-level
     * "operation" key; without it JSONException is thrown.
     */
    public JSONObject getOperation(String input) throws Exception {
        JSONObject jObj = new JSONObject(input);
        return jObj.getJSONObject("operation"); // No I18N
    }

    /**
     * Throws when result is absent or not an object.
     */
    public JSONObject getResultObject(JSONObject operationObject) throws Exception {
        return operationObject.getJSONObject("result");
    }

    public JSONObject getResultObject(String inputStream) throws Exception {
        JSONObject operationObject = getOperation(inputStream);
        return getResultObject(operationObject);
    }

    /**
     * Reads Details as an object; list responses, where it is an array, go through getDetailArray
     * instead.
     */
    public JSONObject getDetailObject(String inputStream) throws Exception {
        JSONObject operationObject = getOperation(inputStream);
        return operationObject.getJSONObject("Details");
    }

    /**
     * Splits the keys of payloadObj by their values: a value equal to "MATCHES" in any case puts
     * the key in MatchingRequests, anything else in NonMatchingRequests, so
     * {"101":"MATCHES","102":"x"} gives [101] and [102]. A null or empty object returns null,
     * since names() yields null for no keys, and any exception is printed and null returned.
     */
    public HashMap<String, ArrayList<String>> parseRequests(JSONObject payloadObj) throws Exception {
        try {
            JSONArray jArray = null;
            if (payloadObj != null) {
                jArray = payloadObj.names();
            }
            HashMap<String, ArrayList<String>> requestHashMap = null;
            if (jArray == null) {
                return null;
            }
            String id;
            int len = jArray.length();
            ArrayList<String> mArray = new ArrayList<>();
            ArrayList<String> nArray = new ArrayList<>();

            for (int i = 0; i < len; i++) {
                id = jArray.getString(i);
                // getString turns non-string values into text, so numbers or booleans land in the
                // non-matching list.
                if (payloadObj.getString(id).equalsIgnoreCase("MATCHES")) {
                    mArray.add(id);
                } else {
                    nArray.add(id);
                }
            }
            requestHashMap = new HashMap<>();
            requestHashMap.put("MatchingRequests", mArray);
            requestHashMap.put("NonMatchingRequests", nArray);
            return requestHashMap;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The result object of the operation envelope, flattened by getProperties.
     */
    public Properties getResultProperties(String inputStream) throws Exception {
        Properties properties;
        JSONObject result = getResultObject(inputStream);

        properties = getProperties(result);

        return properties;
    }

    /**
     * Clears all three caller lists and sorts each Details entry into one. An entry with
     * CONVERSATIONS adds its array's objects to conversationId, one with ATTACHMENTS adds to
     * attachments, and the rest go to displayValues. An entry holding both keys counts only as
     * conversations. A null Details array leaves every list empty.
     */
    public void parseRequestFieldResult(ArrayList<JSONObject> displayValues, ArrayList<JSONObject> conversationId, ArrayList<JSONObject> attachments, String inputStream) throws Exception {
        displayValues.clear();
        conversationId.clear();
        attachments.clear();

        JSONArray jsArray = getDetailArray(inputStream);
        if (jsArray == null) {
            return;
        }
        int len = jsArray.length();
        JSONObject jsObject;
        for (int i = 0; i < len; i++) {
            jsObject = jsArray.getJSONObject(i);
            if (jsObject.has("CONVERSATIONS")) {
                parseConversation(jsObject, conversationId);
            } else if (jsObject.has("ATTACHMENTS")) {
                parseAttachments(jsObject, attachments);
            } else {
                // The remaining entries must have NAME, since getString throws otherwise; a
                // DELETED_TIME entry is kept only when its VALUE is non-empty.
                String name = jsObject.getString("NAME");
                if (name != null) {
                    if (name.equals("DELETED_TIME")) {
                        String deleteTime = jsObject.optString("VALUE");
                        if (!deleteTime.equals("")) {
                            displayValues.add(jsObject);
                        }
                    } else {
                        displayValues.add(jsObject);
                    }
                }
            }
        }
    }

    /**
     * Appends to dataValues without clearing it, keeping entries that have a NAME property, as
     * getRequestPropertyList does.
     */
    public void parseProperties(JSONArray jsArray, ArrayList<Properties> dataValues) throws Exception {
        Properties properties;
        if (jsArray == null) {
            return;
        }
        int length = jsArray.length();
        for (int i = 0; i < length; i++) {
            properties = getProperties(jsArray.getJSONObject(i));
            if (properties.getProperty("NAME") != null) {
                dataValues.add(properties);
            }
        }
    }

    /**
     * Stops at the first entry with a CONVERSATIONS array, so later entries are ignored, and
     * collects each conversation's CONVERSATIONID text, "" when missing.
     */
    public void parseRequestFieldResult(ArrayList<String> conversationId, JSONArray jsArray) throws Exception {
        conversationId.clear();
        if (jsArray == null) {
            return;
        }

        int len = jsArray.length();
        JSONObject jsObject;
        for (int i = 0; i < len; i++) {
            jsObject = jsArray.getJSONObject(i);
            JSONArray conversations = jsObject.optJSONArray("CONVERSATIONS");
            if (conversations != null) {
                parseConversation(conversations, conversationId);
                break;
            }
        }
    }

    /**
     * ATTACHMENTS must be an array, or getJSONArray throws.
     */
    public void parseAttachments(JSONObject jsObject, ArrayList<JSONObject> attachments) throws Exception {
        addToList(jsObject.getJSONArray("ATTACHMENTS"), attachments);
    }

    /**
     * Elements are appended one at a time, so a non-object element throws after the earlier ones
     * were already added.
     */
    private void addToList(JSONArray jsArray, ArrayList<JSONObject> list) throws Exception {
        if (jsArray == null) {
            return;
        }
        int length = jsArray.length();
        for (int i = 0; i < length; i++) {
            list.add(jsArray.getJSONObject(i));
        }
    }

    /**
     * This overload keeps whole conversation objects; the JSONArray overload below keeps only
     * their ids.
     */
    private void parseConversation(JSONObject jsObject, ArrayList<JSONObject> conversationId) throws Exception {
        addToList(jsObject.getJSONArray("CONVERSATIONS"), conversationId);
    }

    private void parseConversation(JSONArray jsArray, ArrayList<String> conversationId) throws Exception {
        int length = jsArray.length();
        JSONObject jsObject;
        for (int i = 0; i < length; i++) {
            jsObject = jsArray.getJSONObject(i);
            conversationId.add(jsObject.optString("CONVERSATIONID"));
        }
    }

    /**
     * Throws NumberFormatException unless the text is a whole number of milliseconds.
     */
    public String getDate(String msDate) {
        return getDate(Long.parseLong(msDate));
    }

    /**
     * Joins a date with abbreviated month and year to a time with AM/PM marker, using
     * AppDelegate.appDelegate as the Context, so the text follows the device locale and clock
     * setting.
     */
    public String getDate(long msDate) {
        return DateUtils.formatDateTime(AppDelegate.appDelegate, msDate, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR) + ", "
                + DateUtils.formatDateTime(AppDelegate.appDelegate, msDate, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_CAP_AMPM);
    }

    /**
     * Enriches each history entry in place and returns them in order. Each entry gets headerMonth
     * and headerDay grouping labels, a formatted historyTime, a numeric headerId, and a
     * DESCRIPTION rewritten by operation type. TIME must be a numeric millisecond string. A null
     * Details array returns null.
     */
    public ArrayList<JSONObject> parseHistory(String inputStream) throws Exception {
        JSONArray jsArray = getDetailArray(inputStream);
        if (jsArray == null) {
            return null;
        }
        int len = jsArray.length();
        JSONObject jsObject;

        ArrayList<JSONObject> resultArray = new ArrayList<>();
        // One formatter per call, built from the sdp_time_format1 resource pattern and the device
        // locale.
        SimpleDateFormat df = new SimpleDateFormat(apiUtil.getString(R.string.sdp_time_format1), Locale.getDefault());
        for (int i = 0; i < len; i++) {
            jsObject = jsArray.getJSONObject(i);
            long allTime = Long.parseLong(jsObject.optString("TIME"));
            String yearMonth = (String) DateFormat.format(apiUtil.getString(R.string.sdp_reports_customreport_mmmyyyy), allTime);
            String day = (String) DateFormat.format(apiUtil.getString(R.string.sdp_date_alone_format), allTime);
            jsObject.put("headerMonth", yearMonth);
            jsObject.put("headerDay", day);
            jsObject.put("historyTime", df.format(allTime));
            String uniqueTime = (String) DateFormat.format(apiUtil.getString(R.string.sdp_date_format), allTime);
            String operation = jsObject.optString("OPERATION");
            String description = jsObject.optString("DESCRIPTION");
            // headerId is the date formatted with the sdp_date_format resource and parsed as a
            // long, so that pattern must produce digits only or each entry throws
            // NumberFormatException; entries with the same formatted date share an id.
            jsObject.put("headerId", Long.parseLong(uniqueTime));
            // ONHOLDSCHEDULE is tested before FIELDS, so its entries never reach the field-change
            // branch; the order of this chain decides which rewrite applies.
            if (operation.equalsIgnoreCase("ONHOLDSCHEDULE")) {
                description = jsObject.optString("DESCRIPTION");
                if (description.equals("")) {
                    description = "Status scheduler updated";
                }
                // DISPLAYNAME receives the original description or the fixed fallback before
                // DESCRIPTION itself is rewritten below.
                jsObject.put("DISPLAYNAME", description);
                if (!jsObject.isNull("FIELDS")) {
                    String fields = jsObject.optString("FIELDS");
                    JSONArray fieldsArray = new JSONArray(fields);
                    JSONObject fieldObject = fieldsArray.getJSONObject(0);
                    if (fieldObject != null && !fieldObject.isNull("DESCRIPTION")) {
                        // Keeps the text before the first " by" and appends REASON on a new line,
                        // so "Status set to Onhold by admin" with REASON "Waiting" becomes "Status
                        // set to Onhold\nWaiting".
                        description = fieldObject.optString("DESCRIPTION").split(" by")[0];
                        if (!fieldObject.isNull("REASON")) {
                            description = description + "\n" + fieldObject.optString("REASON");
                        }
                    }
                }
            } else if (!jsObject.isNull("FIELDS")) {
                String fields = jsObject.optString("FIELDS");
                JSONArray fieldsArray = new JSONArray(fields);
                JSONObject fieldObject;
                StringBuilder stringBuilder = new StringBuilder();
                String fieldValue;
                String oldValue;
                String newValue;
                int fieldsLen = fieldsArray.length();
                for (int j = 0; j < fieldsLen; j++) {
                    fieldObject = fieldsArray.getJSONObject(j);
                    fieldValue = fieldObject.optString("FIELD");
                    if (!fieldObject.isNull("OLD VALUE")) {
                        oldValue = fieldObject.optString("OLD VALUE").trim();
                        // Old and new values of "None", "0", "-1" or empty, and missing values,
                        // are all replaced by the
                        // sdp_admin_technician_addtechnician_departmentname_none label.
                        if (oldValue.equalsIgnoreCase("None") || oldValue.equalsIgnoreCase("0") || oldValue.equalsIgnoreCase("-1") || oldValue.equalsIgnoreCase("")) {
                            oldValue = apiUtil.getString(R.string.sdp_admin_technician_addtechnician_departmentname_none);
                        }
                    } else {
                        oldValue = apiUtil.getString(R.string.sdp_admin_technician_addtechnician_departmentname_none);
                    }
                    if (!fieldObject.isNull("VALUE")) {
                        newValue = fieldObject.optString("VALUE").trim();
                        if (newValue.equalsIgnoreCase("None") || newValue.equalsIgnoreCase("0") || newValue.equalsIgnoreCase("-1") || newValue.equalsIgnoreCase("")) {
                            newValue = apiUtil.getString(R.string.sdp_admin_technician_addtechnician_departmentname_none);
                        }
                    } else {
                        newValue = apiUtil.getString(R.string.sdp_admin_technician_addtechnician_departmentname_none);
                    }
                    // For Date fields, values other than that label are millisecond strings
                    // converted with getDate; comparing against the label keeps placeholders away
                    // from Long.parseLong.
                    if (!(fieldObject.isNull("TYPE")) && (fieldObject.optString("TYPE").equalsIgnoreCase("Date"))) {
                        if (!(newValue.equalsIgnoreCase(apiUtil.getString(R.string.sdp_admin_technician_addtechnician_departmentname_none)))) {
                            newValue = getDate(newValue);
                        }
                        if (!(oldValue.equalsIgnoreCase(apiUtil.getString(R.string.sdp_admin_technician_addtechnician_departmentname_none)))) {
                            oldValue = getDate(oldValue);
                        }
                    }
                    // Each line reads field, the sdp_purchase_history_changedfrom text, old value,
                    // the sdp_common_mail_to text, then new value.
                    stringBuilder = stringBuilder.append(fieldValue).append(apiUtil.getString(R.string.sdp_purchase_history_changedfrom)).append(oldValue).append(apiUtil.getString(R.string.sdp_common_mail_to)).append(newValue).append("\n");
                }
                // Drops the trailing newline of the last line; an empty FIELDS array gives an
                // empty description.
                if (stringBuilder.length() == 0) {
                    description = stringBuilder.toString();
                } else {
                    description = stringBuilder.substring(0, stringBuilder.length() - 1);
                }
            } else if (operation.equalsIgnoreCase("ASSIGN")) {
                description = jsObject.optString("DISPLAYNAME");
                if (description.equals("")) {
                    description = jsObject.optString("I18NVALUE");
                }
                description = description + " " + jsObject.optString("ASSIGNED TO") + " " + apiUtil.getString(R.string.sdp_requests_history_from) + " " + jsObject.optString("ASSIGNED FROM");
            } else if (operation.equalsIgnoreCase("NOTE UPDATED")) {
                // Old and new note text are separated by blank lines around the from and to
                // labels.
                description = apiUtil.getString(R.string.sdp_requests_history_from) + " " + "\n\n" + jsObject.optString("OLD VALUE") + "\n\n"
                        + apiUtil.getString(R.string.sdp_common_mail_to) + "\n\n" + jsObject.optString("VALUE");
            } else if (operation.equalsIgnoreCase("REQAPPROVAL")) {
                // Without SUBMITTED TO, description keeps the entry's own DESCRIPTION.
                if (!jsObject.isNull("SUBMITTED TO")) {
                    description = jsObject.optString("DISPLAYNAME");
                    if (description.equals("")) {
                        description = jsObject.optString("I18NVALUE");
                    }
                    description = description + " " + apiUtil.getString(R.string.sdp_sent_to_field) + " " + jsObject.optString("SUBMITTED TO");
                }
            } else if (operation.equalsIgnoreCase("WORKLOG ADDED")) {
                // The resource formats take positional arguments in this order: technician, hours,
                // minutes, currency, total cost; the UPDATED format takes nine, old values before
                // new.
                description = String.format(apiUtil.getString(R.string.sdp_itil_changehisview_timeentryadded), jsObject.optString("TECHNICIAN"), jsObject.optString("WORKHOURS"), jsObject.optString("WORKMINUTES"), jsObject.optString("CURRENCY"), jsObject.optString("TOTALCOST"));
            } else if (operation.equalsIgnoreCase("WORKLOG UPDATED")) {
                description = String.format(apiUtil.getString(R.string.sdp_itil_changehisview_timeentrychanged), jsObject.optString("TECHNICIAN"), jsObject.optString("OLD WORKHOURS"), jsObject.optString("OLD WORKMINUTES"), jsObject.optString("CURRENCY"), jsObject.optString("OLD TOTALCOST"), jsObject.optString("WORKHOURS"), jsObject.optString("WORKMINUTES"), jsObject.optString("CURRENCY"), jsObject.optString("TOTALCOST"));
            } else if (operation.equalsIgnoreCase("WORKLOG DELETED")) {
                description = String.format(apiUtil.getString(R.string.sdp_itil_changehisview_timeentrydeleted), jsObject.optString("TECHNICIAN"), jsObject.optString("WORKHOURS"), jsObject.optString("WORKMINUTES"), jsObject.optString("CURRENCY"), jsObject.optString("TOTALCOST"));
            }
            // Operations matching no branch write back their own DESCRIPTION, or "" when it was
            // absent.
            jsObject.put("DESCRIPTION", description);

            resultArray.add(jsObject);
        }
        return resultArray;
    }


    /**
     * Collects NAME to VALUE for a fixed set of request fields into one object and removes each
     * DESCRIPTION record from the caller's list, so its value is carried only in the result. An
     * empty list returns null. DELETED_TIME is taken only with a non-empty VALUE, since && binds
     * tighter than the || chain.
     */
    public JSONObject parseRequestDetails(ArrayList<JSONObject> dataValues) {
        JSONObject results = null;
        int length = dataValues.size();
        if (length == 0) {
            return null;
        }
        results = new JSONObject();
        JSONObject record;
        String fieldName;
        for (int i = 0; i < length; i++) {
            record = dataValues.get(i);
            fieldName = record.optString("NAME");
            if (fieldName.equals("REQUESTER") || fieldName.equals("MOBILE") || fieldName.equals("PHONE") || fieldName.equals("SUBJECT") || fieldName.equals("TECHNICIAN") || fieldName.equals("GROUP")
                    || fieldName.equals("DUEBYTIME") || fieldName.equals("CREATEDTIME") || fieldName.equals("STATUS") || fieldName.equals("PRIORITY") || fieldName.equals("SITE") || fieldName.equals("DESCRIPTION")
                    || fieldName.equals("LONG_REQUESTID") || (fieldName.equals("DELETED_TIME")) && (!record.optString("VALUE").equals(""))) {
                try {
                    results.put(fieldName, record.optString("VALUE"));
                    if (fieldName.equals("DESCRIPTION")) {
                        dataValues.remove(i);
                        // Keeps the loop bound equal to the shrinking list size.
                        length--;
                        // the next record has shifted into index i
                        i--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return results;
    }

    /**
     * Like parseRequestDetails for a shorter field list, but reads Properties and leaves the list
     * unchanged; each element must carry NAME, since equals is called on it.
     */
    public JSONObject parsePropertyList(ArrayList<Properties> dataValues) {
        JSONObject results = null;
        int length = dataValues.size();
        if (length == 0) {
            return null;
        }
        String fieldName;
        Properties properties;
        results = new JSONObject();
        for (int i = 0; i < length; i++) {
            properties = dataValues.get(i);
            fieldName = properties.getProperty("NAME");

            if (fieldName.equals("REQUESTER") || fieldName.equals("SUBJECT") || fieldName.equals("TECHNICIAN") || fieldName.equals("DUEBYTIME") || fieldName.equals("STATUS") || fieldName.equals("PRIORITY")) {
                try {
                    results.put(fieldName, properties.getProperty("VALUE"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return results;
    }

    /**
     * Each row's DESCRIPTION column holds a stored operation-envelope response. Rows whose status
     * is "success" become one summary object plus that row's WORKORDERID. The cursor is moved from
     * its first row but not closed here, and any exception discards the whole result and returns
     * null.
     */
    public JSONArray parseRequestCursor(Cursor cursor) {
        try {
            JSONArray jsArray = new JSONArray();
            JSONObject jsObject;
            ArrayList<Properties> dataValues;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String row = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
                String id = cursor.getString(cursor.getColumnIndex("WORKORDERID"));
                JSONObject result = getResultObject(row);
                if (result.optString("status").equalsIgnoreCase("success")) {
                    dataValues = getRequestPropertyList(getDetailArray(row));
                    jsObject = parsePropertyList(dataValues);
                    jsObject.put("WORKORDERID", id);
                    jsArray.put(jsObject);
                }
                cursor.moveToNext();
            }
            return jsArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a technician picker list for the group at pos: the none label as TECHNICIANNAME
     * first, then that group's technicians. A group without a Technicians array yields only the
     * label. A null list returns empty, and an out-of-range pos throws before anything is added,
     * so the caught exception also leaves an empty list.
     */
    public ArrayList<JSONObject> parseTechnicians(int pos, ArrayList<JSONObject> techData) {
        ArrayList<JSONObject> tempData = new ArrayList<>();
        if (techData == null) {
            return tempData;
        }
        try {
            int len;
            JSONObject tempObject = new JSONObject();
            tempObject.put("TECHNICIANNAME", apiUtil.getString(R.string.sdp_admin_technician_addtechnician_departmentname_none));
            JSONArray technicians = techData.get(pos).optJSONArray("Technicians");
            if (technicians != null) {
                tempData.add(0, tempObject);
                len = technicians.length();
                for (int i = 0; i < len; i++) {
                    tempObject = technicians.getJSONObject(i);
                    tempData.add(tempObject);
                }
            } else {
                tempData.add(tempObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempData;
    }

    /**
     * Returns the Details objects in order; a failure is printed and whatever was added so far is
     * returned, never null.
     */
    public ArrayList<JSONObject> parseGroups(String techJson) {
        ArrayList<JSONObject> tempData = new ArrayList<>();
        try {
            JSONArray jsArray = getDetailArray(techJson);
            if (jsArray == null) {
                return tempData;
            }
            int length = jsArray.length();
            for (int i = 0; i < length; i++) {
                tempData.add(jsArray.getJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempData;
    }

    /**
     * Copies groups in order until the "__All_Technicians" entry, which is replaced by a
     * placeholder put first, and the loop stops there, so later groups are not returned. [A,
     * __All_Technicians, B] becomes [placeholder, A]; without that entry every group is copied
     * unchanged.
     */
    public ArrayList<JSONObject> parseTechnicianGroups(ArrayList<JSONObject> groupArray) {

        ArrayList<JSONObject> tempData = new ArrayList<>();
        if (groupArray == null) {
            return tempData;
        }
        try {
            String id;
            JSONObject tObject;
            int len = groupArray.size();
            for (int i = 0; i < len; i++) {
                tObject = groupArray.get(i);
                id = tObject.optString("GROUPNAME");
                if (id.equals("__All_Technicians")) {
                    // The placeholder is a new object, leaving the caller's group untouched; its
                    // GROUPID holds the none label, not an id.
                    tObject = new JSONObject();
                    tObject.put("GROUPNAME", apiUtil.getString(R.string.sdp_technician_select_message));
                    tObject.put("GROUPID", apiUtil.getString(R.string.sdp_admin_technician_addtechnician_departmentname_none));
                    tempData.add(0, tObject);
                    break;
                }
                tempData.add(tObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempData;
    }

    /**
     * Reads the top-level "worklogs" array, tags each entry with DATETIME and AMOUNT, and appends
     * a total row from getTotalObject. Entries of 1 h 30 min costing 10 and 0 h 45 min costing 5.5
     * give a total of 2 h 15 min and "15.50".
     */
    public ArrayList<JSONObject> parseWorklogs(String inputStream) {
        JSONArray jsArray;
        JSONObject jsObject;
        double cost, costValue = 0;
        int minutes, minuteValue = 0;
        int length;

        ArrayList<JSONObject> tempData = new ArrayList<>();
        try {
            // getJsonArray throws rather than returning null, so a missing key ends in the catch
            // with an empty list.
            jsArray = getJsonArray(inputStream, "worklogs");
            if (jsArray == null) {
                return tempData;
            }
            length = jsArray.length();
            for (int i = 0; i < length; i++) {
                jsObject = jsArray.optJSONObject(i);
                // optLong gives 0 when EXECUTEDTIME is missing; optDouble gives NaN when
                // total_charge is missing, and NaN then carries into the total.
                long executedTime = jsObject.optLong("EXECUTEDTIME");
                jsObject.put("DATETIME", executedTime);
                cost = jsObject.optDouble("total_charge");
                jsObject.put("AMOUNT", cost);
                // The entry is added before time_spent is read, so a bad time_spent keeps this
                // entry but ends the loop, and no total row is added.
                tempData.add(jsObject);
                jsObject = jsObject.getJSONObject("time_spent");
                minutes = Integer.parseInt(jsObject.optString("hours"));
                int addMin = Integer.parseInt(jsObject.optString("minutes"));
                minuteValue += (60 * minutes) + addMin;
                costValue += cost;
            }
            if (length > 0) {
                jsObject = getTotalObject(minuteValue, costValue);
                tempData.add(jsObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempData;
    }

    /**
     * Same tagging and totals as the String overload, but each entry has its own try, so a bad
     * entry is skipped while the rest remain. The total row is added whenever the list is
     * non-empty, even if every entry failed.
     */
    public ArrayList<JSONObject> parseWorklogs(ArrayList<JSONObject> wJson) {
        JSONObject jsObject;
        double cost, costValue = 0;
        int minuteValue = 0;
        int length;

        ArrayList<JSONObject> workArray = new ArrayList<>();
        if (wJson == null) {
            return workArray;
        }
        length = wJson.size();
        for (int i = 0; i < length; i++) {
            jsObject = wJson.get(i);
            try {
                long executedTime = jsObject.optLong("EXECUTEDTIME");
                jsObject.put("DATETIME", executedTime);
                cost = jsObject.optDouble("total_charge");
                jsObject.put("AMOUNT", cost);
                JSONObject worklogJSON = jsObject.getJSONObject("time_spent");
                int convHours = Integer.parseInt(worklogJSON.optString("hours"));
                int convMinutes = Integer.parseInt(worklogJSON.optString("minutes"));
                // Minute overflow is folded into hours in the entry itself, e.g. 1 h 75 min
                // becomes 2 h 15 min; the total below uses the unconverted numbers, which give the
                // same minute count.
                if (convMinutes > 60) {
                    int newHours = convMinutes / 60;
                    worklogJSON.put("hours", convHours + newHours);
                    worklogJSON.put("minutes", convMinutes % 60);
                }

                workArray.add(jsObject);
                minuteValue += (60 * convHours) + convMinutes;
                costValue += cost;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (length > 0) {
            jsObject = getTotalObject(minuteValue, costValue);
            workArray.add(jsObject);
        }

        return workArray;
    }

    /**
     * Splits a minute count into hours and minutes and formats the cost with two decimals using
     * Locale.US, so the separator is always a point: 135 and 15.5 give
     * {"hours":2,"minutes":15,"AMOUNT":"15.50"}. A JSONException returns null.
     */
    private JSONObject getTotalObject(int totalMinutes, double cost) {
        JSONObject jsObject = null;
        try {
            jsObject = new JSONObject();
            int hours = totalMinutes / 60;
            int minutes = totalMinutes % 60;
            jsObject.put("hours", hours);
            jsObject.put("minutes", minutes);
            jsObject.put("AMOUNT", String.format(Locale.US, "%.2f", cost));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsObject;
    }

    /**
     * Returns a map with "result" and, when present, "details", whose object also gets back the
     * note text and ISPUBLIC as a boolean, unlike the "yes"/"no" text getAddNoteObject sends. The
     * map is created before parsing, so a failure returns it empty or partly filled rather than
     * null.
     */
    public HashMap<String, JSONObject> parseAddNoteResult(String notesText, boolean checkBox, String inputStream) {
        HashMap<String, JSONObject> addNoteResult = null;

        try {
            addNoteResult = new HashMap<>();
            JSONObject jsObject = getResultDetailObject(inputStream);
            JSONObject jsObject1 = jsObject.optJSONObject("result");
            JSONObject jsObject2 = jsObject.optJSONObject("details");
            if (jsObject2 != null) {
                jsObject2.put("NOTESTEXT", notesText);
                jsObject2.put("ISPUBLIC", checkBox);
                addNoteResult.put("details", jsObject2);
            }
            addNoteResult.put("result", jsObject1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addNoteResult;
    }

    /**
     * GROUPID and SITENAME are sent only for a group assignment; otherwise the body holds just
     * TECHNICIANID.
     */
    public String constructAssignRequest(String techId, String groupId, String site, boolean isGroupAssign) throws Exception {
        JSONObject technician = new JSONObject();
        technician.put("TECHNICIANID", techId);
        if (isGroupAssign) {
            technician.put("GROUPID", groupId);
            technician.put("SITENAME", site);
        }
        return getOperation(technician);
    }

    /**
     * Only the site is placed in the request body.
     */
    public String constructGetTechnician(String site, String temp) throws Exception {
        JSONObject inputObject = new JSONObject();
        inputObject.put("SITENAME", site);
        return getOperation(inputObject);
    }

    /**
     * Returns null when SDPUtil.INSTANCE.containsIgnorecase finds "failed" in the text, otherwise
     * the CNS value under the "uns" object. If the text is not JSON or lacks "uns", the raw input
     * string is returned instead.
     */
    public String parseGCMBadge(String resultString) throws Exception {
        if (SDPUtil.INSTANCE.containsIgnorecase(resultString, "failed")) {
            return null;
        }
        JSONObject jsObject = null;
        try {
            jsObject = new JSONObject(resultString);
            jsObject = jsObject.getJSONObject("uns");
            return jsObject.optString("CNS");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultString;
    }

    /**
     * Clears both caller containers, then lists every category NAME in order. Each category with
     * SUBCATEGORY maps to a list of maps, one per subcategory, holding "subCategory" and, when
     * ITEM exists, "itemList" with the item names. Categories without SUBCATEGORY get no map
     * entry, and a repeated name appears twice in the list while its map entry is replaced.
     */
    public void parseCategoryResult(String categoryString, ArrayList<String> category, HashMap<String, ArrayList<HashMap<String, ?>>> subCategoryItem) throws Exception {

        category.clear();
        subCategoryItem.clear();

        JSONArray detailArray = getDetailArray(categoryString);

        if (detailArray == null) {
            return;
        }

        JSONObject rObject, sObject, iObject;
        JSONArray sArray, iArray;

        int length = detailArray.length(), length1, length2;
        String categoryName, subCategoryName;
        for (int i = 0; i < length; i++) {
            rObject = detailArray.getJSONObject(i);
            categoryName = rObject.optString("NAME");
            category.add(categoryName);
            if (rObject.has("SUBCATEGORY")) {
                sArray = rObject.getJSONArray("SUBCATEGORY");
                length1 = sArray.length();
                ArrayList<HashMap<String, ?>> subCategory = new ArrayList<>();
                for (int j = 0; j < length1; j++) {
                    HashMap<String, Object> temp = new HashMap<>();
                    sObject = sArray.getJSONObject(j);
                    subCategoryName = sObject.optString("NAME");
                    temp.put("subCategory", subCategoryName);
                    if (sObject.has("ITEM")) {
                        iArray = sObject.getJSONArray("ITEM");
                        length2 = iArray.length();
                        ArrayList<String> itemList = new ArrayList<>();
                        for (int k = 0; k < length2; k++) {
                            iObject = iArray.getJSONObject(k);
                            itemList.add(iObject.optString("NAME"));
                        }
                        temp.put("itemList", itemList);
                    }

                    subCategory.add(temp);
                }

                subCategoryItem.put(categoryName, subCategory);
            }
        }
    }

    /**
     * Clears both containers, lists every GROUPNAME in order and maps each to its technicians'
     * names; a group without Technicians maps to an empty list. A repeated group name is listed
     * twice, and its later technicians replace the earlier ones in the map.
     */
    public void parseSiteTechnicianResult(String technicianString, ArrayList<String> groups,
                                          HashMap<String, ArrayList<String>> technicians) throws Exception {

        groups.clear();
        technicians.clear();

        JSONArray detailArray = getDetailArray(technicianString);

        if (detailArray == null) {
            return;
        }

        JSONObject rObject, tObject;
        JSONArray tArray;

        int length = detailArray.length(), length1;
        String groupName, techName;
        for (int i = 0; i < length; i++) {
            rObject = detailArray.getJSONObject(i);
            groupName = rObject.optString("GROUPNAME");
            groups.add(groupName);
            ArrayList<String> tempArray = new ArrayList<>();
            if (rObject.has("Technicians")) {
                tArray = rObject.getJSONArray("Technicians");
                length1 = tArray.length();
                for (int j = 0; j < length1; j++) {
                    tObject = tArray.getJSONObject(j);
                    techName = tObject.optString("TECHNICIANNAME");
                    tempArray.add(techName);
                }

            }
            technicians.put(groupName, tempArray);
        }
    }

    /**
     * A missing PRIORITY, "-" and "" all map to the sdp_request_priority_not_set label;
     * optString's fallback covers only the missing key, hence the second check.
     */
    public String getPriority(JSONObject rObject) {
        String priorityValue = rObject.optString("PRIORITY", apiUtil.getString(R.string.sdp_request_priority_not_set));
        if (priorityValue.equals("-") || priorityValue.equals("")) {
            priorityValue = apiUtil.getString(R.string.sdp_request_priority_not_set);
        }
        return priorityValue;
    }

    /**
     * Clears groupDetails and adds the Details objects in order, except that "__All_Technicians"
     * is renamed in place to the literal "All Technicians" and moved to the front.
     */
    public void parseSiteGroupResult(String groupString, ArrayList<JSONObject> groupDetails) throws Exception {
        groupDetails.clear();

        JSONArray detailArray = getDetailArray(groupString);

        if (detailArray == null) {
            return;
        }

        JSONObject gObject;

        int length = detailArray.length();
        for (int i = 0; i < length; i++) {
            gObject = detailArray.getJSONObject(i);
            if (gObject.optString("GROUPNAME").equals("__All_Technicians")) {
                gObject.put("GROUPNAME", "All Technicians");
                groupDetails.add(0, gObject);
            } else {
                groupDetails.add(gObject);
            }
        }
    }

    /**
     * Besides returning the Properties list, this stores the portal strings and may update the
     * default portal through getPortalsPropertyList. A missing "portals" array returns null, as
     * does any exception, which is only printed.
     */
    public ArrayList<Properties> parsePortals(String result) {
        ArrayList<Properties> portalsList = null;
        try {
            JSONObject resultObject = new JSONObject(result);
            JSONArray dataArray = resultObject.optJSONArray("portals");
            portalsList = getPortalsPropertyList(dataArray);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return portalsList;
    }

    /**
     * response_status must be an object here; its status text is returned, or null when parsing
     * fails.
     */
    public String parseToggleDefaultPortalResponse(String result) {
        String status = null;
        try {
            JSONObject mainObject = new JSONObject(result);
            mainObject = mainObject.getJSONObject("response_status");
            status = mainObject.optString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Builds the asset list query {list_info_key:{start_index_key, row_count_key,
     * search_criteria_key:{...}}}, every key taken from resources. Its single criterion applies
     * neq_key on product_type_name_key against a one-element values array holding software_key,
     * with an empty children array.
     */
    public String constructGetAssetsInputData(String startIndex, String rowCount) throws JSONException {
        JSONObject assetInputData = new JSONObject();
        JSONObject listInfoData = new JSONObject();
        JSONObject searchCriteriaData = new JSONObject();
        listInfoData.put(apiUtil.getString(R.string.start_index_key), startIndex);
        listInfoData.put(apiUtil.getString(R.string.row_count_key), rowCount);
        searchCriteriaData.put(apiUtil.getString(R.string.field_key), apiUtil.getString(R.string.product_type_name_key));
        searchCriteriaData.put(apiUtil.getString(R.string.condition_key), apiUtil.getString(R.string.neq_key));
        JSONArray valuesArray = new JSONArray();
        JSONArray childrenArray = new JSONArray();
        valuesArray.put(apiUtil.getString(R.string.software_key));
        searchCriteriaData.put(apiUtil.getString(R.string.values_key), valuesArray);
        searchCriteriaData.put(apiUtil.getString(R.string.logical_operator_key), apiUtil.getString(R.string.and_key));
        searchCriteriaData.put(apiUtil.getString(R.string.children_key), childrenArray);
        listInfoData.put(apiUtil.getString(R.string.search_criteria_key), searchCriteriaData);
        assetInputData.put(apiUtil.getString(R.string.list_info_key), listInfoData);
        return assetInputData.toString();
    }

    /**
     * Builds a search whose children are like_key criteria on asset fields. Only with all five
     * flags set does it search every field, the first child joined by and_key and the rest by
     * or_key. Otherwise only the first set flag in the order name, productName, assetTag,
     * serialNumber, barcode is used, so name=false, assetTag=true, barcode=true searches the asset
     * tag alone. With no flag set, children stays empty.
     */
    public String constructSearchAssetsInputData(String searchString, String startIndex, String rowCount, boolean isFirst, boolean name, boolean productName, boolean assetTag, boolean serialNumber, boolean barcode) throws JSONException {
        JSONObject assetInputData = new JSONObject();
        JSONObject listInfoData = new JSONObject();
        JSONObject searchCriteriaData = new JSONObject();
        listInfoData.put(apiUtil.getString(R.string.start_index_key), startIndex);
        listInfoData.put(apiUtil.getString(R.string.row_count_key), rowCount);
        JSONArray childrenArray = new JSONArray();
        if (name && productName && assetTag && serialNumber && barcode) {
            setSearchFields(searchString, apiUtil.getString(R.string.like_key), apiUtil.getString(R.string.name_key), apiUtil.getString(R.string.and_key), childrenArray);
            setSearchFields(searchString, apiUtil.getString(R.string.like_key), apiUtil.getString(R.string.product_name_key), apiUtil.getString(R.string.or_key), childrenArray);
            setSearchFields(searchString, apiUtil.getString(R.string.like_key), apiUtil.getString(R.string.asset_tag_key), apiUtil.getString(R.string.or_key), childrenArray);
            setSearchFields(searchString, apiUtil.getString(R.string.like_key), apiUtil.getString(R.string.serial_number_key), apiUtil.getString(R.string.or_key), childrenArray);
            setSearchFields(searchString, apiUtil.getString(R.string.like_key), apiUtil.getString(R.string.barcode_key), apiUtil.getString(R.string.or_key), childrenArray);

        } else if (name) {
            setSearchFields(searchString, apiUtil.getString(R.string.like_key), apiUtil.getString(R.string.name_key), apiUtil.getString(R.string.and_key), childrenArray);

        } else if (productName) {
            setSearchFields(searchString, apiUtil.getString(R.string.like_key), apiUtil.getString(R.string.product_name_key), apiUtil.getString(R.string.and_key), childrenArray);

        } else if (assetTag) {
            setSearchFields(searchString, apiUtil.getString(R.string.like_key), apiUtil.getString(R.string.asset_tag_key), apiUtil.getString(R.string.and_key), childrenArray);

        } else if (serialNumber) {
            setSearchFields(searchString, apiUtil.getString(R.string.like_key), apiUtil.getString(R.string.serial_number_key), apiUtil.getString(R.string.and_key), childrenArray);

        } else if (barcode) {
            setSearchFields(searchString, apiUtil.getString(R.string.like_key), apiUtil.getString(R.string.barcode_key), apiUtil.getString(R.string.and_key), childrenArray);
        }
        searchCriteriaData.put(apiUtil.getString(R.string.children_key), childrenArray);
        // Adds the product-type exclusion at the top level of the criteria, next to the children.
        excludeSoftwareTypeAssets(searchCriteriaData);
        listInfoData.put(apiUtil.getString(R.string.search_criteria_key), searchCriteriaData);
        assetInputData.put(apiUtil.getString(R.string.list_info_key), listInfoData);
        return assetInputData.toString();
    }

    /**
     * Writes the exclusion straight onto the given object, replacing any condition, field, logical
     * operator or values it already held.
     */
    public void excludeSoftwareTypeAssets(JSONObject searchCriteriaData) throws JSONException {
        searchCriteriaData.put(apiUtil.getString(R.string.condition_key), apiUtil.getString(R.string.neq_key));
        searchCriteriaData.put(apiUtil.getString(R.string.field_key), apiUtil.getString(R.string.product_type_name_key));
        searchCriteriaData.put(apiUtil.getString(R.string.logical_operator_key), apiUtil.getString(R.string.and_key));
        JSONArray valuesArray = new JSONArray();
        valuesArray.put(apiUtil.getString(R.string.software_key));
        searchCriteriaData.put(apiUtil.getString(R.string.values_key), valuesArray);
    }

    /**
     * Appends one criterion {condition: like, field: name, logical operator: or,
     * values:[searchString]}; like and or are whatever condition and operator strings the caller
     * passes, eq_key included.
     */
    public void setSearchFields(String searchString, String like, String name, String or, JSONArray jsonArray) throws JSONException {
        JSONObject nameData = new JSONObject();
        JSONArray valuesData = new JSONArray();
        nameData.put(apiUtil.getString(R.string.condition_key), like);
        nameData.put(apiUtil.getString(R.string.field_key), name);
        nameData.put(apiUtil.getString(R.string.logical_operator_key), or);
        valuesData.put(searchString);
        nameData.put(apiUtil.getString(R.string.values_key), valuesData);
        jsonArray.put(nameData);
    }

    /**
     * The returned list holds one Properties per asset followed by one extra Properties built from
     * list_info, so callers must treat the last element as paging info, not an asset.
     */
    public ArrayList<Properties> parseAssetsList(String result) throws Exception {
        ArrayList<Properties> assetsList = new ArrayList<>();
        JSONObject resultObject = new JSONObject(result);
        JSONArray dataArray = resultObject.optJSONArray(apiUtil.getString(R.string.assets_key));
        assetsList = getPropertyList(dataArray);
        assetsList.add(getAssetsListInfoDetails(result));
        return assetsList;
    }

    /**
     * A missing list_info gives empty Properties, since getProperties handles null.
     */
    public Properties getAssetsListInfoDetails(String result) throws Exception {
        Properties assetsList = null;
        JSONObject resultObject = new JSONObject(result);
        assetsList = getProperties(resultObject.optJSONObject(apiUtil.getString(R.string.list_info_key)));
        return assetsList;
    }

    /**
     * A missing asset object gives empty Properties; malformed text is printed and null returned.
     */
    public Properties parseAssetDetails(String result) throws Exception {
        Properties assetDetails = null;
        try {
            JSONObject resultObject = new JSONObject(result);
            assetDetails = getProperties(resultObject.optJSONObject(apiUtil.getString(R.string.asset_key)));
        } catch (Exception e) {
            handleException(e);
        }
        return assetDetails;
    }

    /**
     * Walks metainfo, fields, udf_fields and fields again, all resource keys, and returns each
     * value object under the last level in key iteration order. If any level is missing the
     * chained lookup throws, the exception is printed and null is returned.
     */
    public ArrayList<JSONObject> parseAdditionalAssetDetails(String result) throws Exception {
        try {
            JSONObject resultObject = new JSONObject(result);
            resultObject = resultObject.optJSONObject(apiUtil.getString(R.string.metainfo_key));
            resultObject = resultObject.optJSONObject(apiUtil.getString(R.string.fields_key));
            resultObject = resultObject.optJSONObject(apiUtil.getString(R.string.udf_fields_key));
            resultObject = resultObject.optJSONObject(apiUtil.getString(R.string.fields_key));
            ArrayList<JSONObject> assetDetails = new ArrayList<>();
            Iterator<String> iterator = resultObject.keys();
            while(iterator.hasNext()){
                String key = iterator.next();
                JSONObject current = resultObject.getJSONObject(key);
                assetDetails.add(current);
            }
            return assetDetails;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * jsonKey is an R.string id resolved to the key name. The literal text "null", in any case,
     * becomes "-", while an absent key gives "" because optString's default is not rewritten.
     * Malformed JSON returns null.
     */
    public String getJsonValues(String result, int jsonKey) {
        String jsonValues = null;
        try {
            JSONObject resultObject = new JSONObject(result);
            jsonValues = resultObject.optString(apiUtil.getString(jsonKey));
            if (jsonValues.equalsIgnoreCase("null")) {
                jsonValues = "-";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonValues;
    }

    /**
     * Same query shape as the search builder, but with one eq_key criterion on barcode_key for an
     * exact match, plus the product-type exclusion.
     */
    public String constructScanBarcodesInputData(String data, String startIndex, String rowCount) throws JSONException {
        JSONObject assetInputData = new JSONObject();
        JSONObject listInfoData = new JSONObject();
        JSONObject searchCriteriaData = new JSONObject();
        listInfoData.put(apiUtil.getString(R.string.start_index_key), startIndex);
        listInfoData.put(apiUtil.getString(R.string.row_count_key), rowCount);
        JSONArray childrenArray = new JSONArray();
        setSearchFields(data, apiUtil.getString(R.string.eq_key), apiUtil.getString(R.string.barcode_key), apiUtil.getString(R.string.and_key), childrenArray);
        searchCriteriaData.put(apiUtil.getString(R.string.children_key), childrenArray);
        excludeSoftwareTypeAssets(searchCriteriaData);
        listInfoData.put(apiUtil.getString(R.string.search_criteria_key), searchCriteriaData);
        assetInputData.put(apiUtil.getString(R.string.list_info_key), listInfoData);
        return assetInputData.toString();
    }

    /**
     * Nested values are serialized to text before being put, so the body carries JSON inside
     * strings: product becomes the string "{\"id\":\"7\"}" and barcodes "[\"a\",\"b\"]". A
     * property missing from properties yields null, and put then omits that key.
     */
    public String constructAddAssetsInputData(ArrayList<String> barcodeList, ArrayList<String> namesList, Properties properties) throws JSONException {
        JSONObject asset = new JSONObject();
        JSONObject product_type = new JSONObject();
        JSONObject product = new JSONObject();
        JSONObject site = new JSONObject();
        product_type.put("id", properties.getProperty(apiUtil.getString(R.string.product_type_key)));
        product.put("id", properties.getProperty(apiUtil.getString(R.string.product_key)));
        site.put("id", properties.getProperty("SITEID"));
        JSONArray barcode = new JSONArray();
        JSONArray asset_names = new JSONArray();
        if (barcodeList.size() >= 1) {
            for (int x = 0; x < barcodeList.size(); x++) {
                barcode.put(barcodeList.get(x));
            }
        }
        if (namesList.size() >= 1) {
            for (int y = 0; y < namesList.size(); y++) {
                asset_names.put(namesList.get(y));
            }
        }
        asset.put(apiUtil.getString(R.string.scanned_barcodes_key), barcode.toString());
        asset.put(apiUtil.getString(R.string.asset_names_key), asset_names.toString());
        asset.put(apiUtil.getString(R.string.product_key), product.toString());
        asset.put(apiUtil.getString(R.string.location_key), properties.getProperty(apiUtil.getString(R.string.location_key)));
        asset.put(apiUtil.getString(R.string.comments_key), properties.getProperty(apiUtil.getString(R.string.comments_key)));
        asset.put(apiUtil.getString(R.string.barcode_history_key), false);
        asset.put(apiUtil.getString(R.string.vendor_barcode_key), true);
        asset.put(apiUtil.getString(R.string.site_key), site.toString());
        return asset.toString();
    }

    /**
     * The array is looked up under the product_type_key resource; getJSONArray throws when it is
     * absent.
     */
    public ArrayList<JSONObject> parseAssetProductTypes(String result) throws Exception {
        JSONObject resultObject = new JSONObject(result);
        return getJsonList(resultObject.getJSONArray(apiUtil.getString(R.string.product_type_key)));
    }

    /**
     * Asks for the first 100 rows, start and count as JSON numbers unlike the string arguments
     * elsewhere, filtered by eq_key on product_type_id_key, with one like_key child on name_key.
     */
    public String constructGetProductNamesInputData(String productTypeID) throws JSONException {
        JSONObject assetInputData = new JSONObject();
        JSONObject listInfoData = new JSONObject();
        JSONObject searchCriteriaData = new JSONObject();
        JSONArray valuesArray = new JSONArray();
        listInfoData.put(apiUtil.getString(R.string.start_index_key), 0);
        listInfoData.put(apiUtil.getString(R.string.row_count_key), 100);
        JSONArray childrenArray = new JSONArray();
        searchCriteriaData.put(apiUtil.getString(R.string.field_key), apiUtil.getString(R.string.product_type_id_key));
        searchCriteriaData.put(apiUtil.getString(R.string.condition_key), apiUtil.getString(R.string.eq_key));
        searchCriteriaData.put(apiUtil.getString(R.string.logical_operator_key), apiUtil.getString(R.string.and_key));
        valuesArray.put(productTypeID);
        searchCriteriaData.put(apiUtil.getString(R.string.values_key), valuesArray);
        setSearchFields("", apiUtil.getString(R.string.like_key), apiUtil.getString(R.string.name_key),
                apiUtil.getString(R.string.and_key), childrenArray);
        searchCriteriaData.put(apiUtil.getString(R.string.children_key), childrenArray);
        listInfoData.put(apiUtil.getString(R.string.search_criteria_key), searchCriteriaData);
        assetInputData.put(apiUtil.getString(R.string.list_info_key), listInfoData);
        return assetInputData.toString();
    }

    /**
     * First 100 rows with a single eq_key filter on department_id_key for the given id; unlike the
     * other queries it sets no logical operator and no children.
     */
    public String constructGetAssetUsersDepartmentInputData(String departmentId, boolean isDepartmentId) throws JSONException {
        JSONObject assetInputData = new JSONObject();
        JSONObject listInfoData = new JSONObject();
        JSONObject searchCriteriaData = new JSONObject();
        JSONArray valuesArray = new JSONArray();
        listInfoData.put(apiUtil.getString(R.string.start_index_key), 0);
        listInfoData.put(apiUtil.getString(R.string.row_count_key), 100);
        if (isDepartmentId) {
            searchCriteriaData.put(apiUtil.getString(R.string.field_key), apiUtil.getString(R.string.department_id_key));
        } else {
            searchCriteriaData.put(apiUtil.getString(R.string.field_key), apiUtil.getString(R.string.department_id_key));
        }
        searchCriteriaData.put(apiUtil.getString(R.string.condition_key), apiUtil.getString(R.string.eq_key));
        valuesArray.put(departmentId);
        searchCriteriaData.put(apiUtil.getString(R.string.values_key), valuesArray);
        listInfoData.put(apiUtil.getString(R.string.search_criteria_key), searchCriteriaData);
        assetInputData.put(apiUtil.getString(R.string.list_info_key), listInfoData);
        return assetInputData.toString();
    }

    /**
     * Paging only, with no search criteria.
     */
    public String getListInfo(String startIndex, String rowCount) throws JSONException {
        JSONObject assetInputData = new JSONObject();
        JSONObject listInfoData = new JSONObject();
        listInfoData.put(apiUtil.getString(R.string.start_index_key), startIndex);
        listInfoData.put(apiUtil.getString(R.string.row_count_key), rowCount);
        assetInputData.put(apiUtil.getString(R.string.list_info_key), listInfoData);
        return assetInputData.toString();
    }

    /**
     * Copies every property, defaults included, into one object under asset_key; all values go out
     * as strings.
     */
    public String constructUpdateEditAsset(Properties properties) throws JSONException {
        JSONObject assetInputData = new JSONObject();
        JSONObject assetData = new JSONObject();
        for (Enumeration keys = properties.propertyNames(); keys.hasMoreElements(); ) {
            String key = (String) keys.nextElement();
            assetData.put(key, properties.getProperty(key));
        }
        assetInputData.put(apiUtil.getString(R.string.asset_key), assetData);
        return assetInputData.toString();
    }

    public ArrayList<JSONObject> parseAssetProducts(String result) throws Exception {
        JSONObject resultObject = new JSONObject(result);
        return getJsonList(resultObject.getJSONArray(apiUtil.getString(R.string.product_key)));
    }

    public ArrayList<JSONObject> parseAssetVendors(String result) throws Exception {
        JSONObject resultObject = new JSONObject(result);
        return getJsonList(resultObject.getJSONArray(apiUtil.getString(R.string.asset_vendor_key)));
    }

    /**
     * Reads the array under resource_state_key when present, else under state_key, which must then
     * exist.
     */
    public ArrayList<JSONObject> parseAssetStates(String result) throws Exception {
        JSONObject resultObject = new JSONObject(result);
        if (resultObject.has(apiUtil.getString(R.string.resource_state_key))) {
            return getJsonList(resultObject.getJSONArray(apiUtil.getString(R.string.resource_state_key)));
        } else {
            return getJsonList(resultObject.getJSONArray(apiUtil.getString(R.string.state_key)));
        }
    }

    public ArrayList<JSONObject> parseAssetPickListValues(String result, String key) throws Exception {
        JSONObject resultObject = new JSONObject(result);
        return getJsonList(resultObject.getJSONArray(key));
    }

    /**
     * Reads the array under whichever key iterates last, so the reply is expected to have a single
     * top-level key; with no keys the lookup finds nothing and throws.
     */
    public ArrayList<JSONObject> parseAssetUdfPickListValues(String result) throws Exception {
        JSONObject resultObject = new JSONObject(result);
        String name ="";
        Iterator<String> keys = resultObject.keys();
        while(keys.hasNext()){
            name = keys.next();
        }
        JSONArray dataArray = resultObject.getJSONArray(name);
        return getJsonList(dataArray);
    }

    /**
     * Handles response_status as an array. It returns the status text when that is "success" in
     * any case, or the whole array as JSON text when it has more than one entry. Otherwise it
     * returns the first message text, or null when messages is empty.
     */
    public String getSuccessResponse(String response) throws Exception {
        JSONObject obj1 = new JSONObject(response);
        String status;
        JSONArray jArray = obj1.optJSONArray("response_status");
        status = jArray.optJSONObject(0).optString("status");
        if (status.equalsIgnoreCase("success"))
            return status;
        if (jArray.length() > 1) {
            return jArray.toString();
        }
        JSONArray msJArray = jArray.optJSONObject(0).optJSONArray("messages");
        if (msJArray.length() > 0) {
            JSONObject msJObject = msJArray.optJSONObject(0);
            msJObject.optString("type");
            String msgMsg = msJObject.optString("message");
            return msgMsg;
        }
        return null;
    }

    /**
     * Object-form response_status is handled here and the array form passed to getSuccessResponse.
     * A failed reply returns the first message's text or, when it has none, its field and type
     * joined by a space.
     */
    public String getSuccessMessageResponse(String response) throws Exception {
        String status;
        JSONObject jsonObject = new JSONObject(response);
        JSONObject respObject = jsonObject.optJSONObject("response_status");
        if (respObject != null) {
            status = respObject.optString("status");
            if (status.equalsIgnoreCase("success"))
                return status;
            JSONArray msJArray = respObject.getJSONArray("messages");
            JSONObject msJObject = msJArray.getJSONObject(0);
            if (msJObject.has("message"))
                return msJObject.optString("message");
            else
                return msJObject.optString("field") + " " + msJObject.optString("type");
        } else {
            return getSuccessResponse(response);
        }

    }
    /**
     * True only for a non-null string equal to "success" ignoring case.
     */
    private boolean checkResultStatus(String checkString) {
        if ((checkString != null) && checkString.equalsIgnoreCase("success")) {
            return true;
        }
        return false;
    }
    /**
     * Body is {"approval":{"comments": ...}}; getPendingApprovalActionCommentsObject gives the
     * inner object alone.
     */
    public String constructPendingApprovalActionComments(String approvalComments) throws Exception {
        JSONObject inputObject = new JSONObject();
        inputObject.put("approval", getPendingApprovalActionCommentsObject(approvalComments)); // No I18N
        return inputObject.toString();
    }

    public JSONObject getPendingApprovalActionCommentsObject(String approvalComments) throws Exception {
        JSONObject inputObject = new JSONObject();
        inputObject.put("comments", approvalComments); // No I18N
        return inputObject;
    }

    /**
     * Body is {"notification":{"to": recipients, "subject", "description"}}; recipients can come
     * from getJsonArray(String[]).
     */
    public String constructSubmitApproval(String subject, String description, JSONArray recipients) throws Exception {
        JSONObject inputObject = new JSONObject();
        JSONObject allInputObject = new JSONObject();
        inputObject.put("to", recipients);
        inputObject.put("subject", subject);
        inputObject.put("description", description);
        allInputObject.put("notification", inputObject);

        return allInputObject.toString();
    }

    /**
     * Keeps the order of the given recipients.
     */
    public JSONArray getJsonArray(String[] recipientsList) {
        JSONArray recipientsArray = new JSONArray();
        for (String recipient : recipientsList) {
            recipientsArray.put(recipient);
        }
        return recipientsArray;
    }

    /**
     * Joins items with ", " and no trailing separator, so ["a","b","c"] gives "a, b, c". For one
     * item the loop is skipped and i stays 0; an empty array gives "".
     */
    public String getStringFromJsonStringArray(JSONArray array) {
        String result = "";
        int i = 0;
        if (array.length() > 0) {
            for (i = 0; i < (array.length() - 1); i++) {
                result = result.concat(array.optString(i) + ", ");
            }
            result = result.concat(array.optString(i));
        }
        return result;
    }
}
