/*
 * Singleton enum that turns help-desk actions on requests, notes, worklogs, schedules, requesters,
 * templates, sites and views into server calls. Each call builds a URL through apiUtil, builds a
 * payload through jsonUtil and wraps it with getInputData, then parses the reply with jsonUtil.
 * Calls that change requests pass the parsed reply to processRequestMatchesFilter or
 * processRequestsMatchesFilter with a column and value, such as TECHNICIAN or STATUS and Closed.
 * Server failures arrive as ResponseFailureException and are rethrown unchanged; other exceptions
 * end in null or an empty list. The enum also keeps a font cache and a hasMoreRows flag that gates
 * requester lookups typed into an autocomplete field.
 */
package com.calvodex.sdp.ondemand.util;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import com.calvodex.sdp.ondemand.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public enum SDPUtil {

    /**
     * INSTANCE is the only constant, so every field below is shared by all callers for the life of
     * the process.
     */
    INSTANCE;
    /**
     * Each collaborator is read once, when INSTANCE is initialized, so AppDelegate.appDelegate
     * must already be set by then; a later change to that static field is not seen here.
     */
    AppDelegate appDelegate = AppDelegate.appDelegate;
    ApiUtil apiUtil = ApiUtil.INSTANCE;
    CursorUtil cursorUtil = CursorUtil.INSTANCE;
    JSONUtil jsonUtil = JSONUtil.INSTANCE;
    Permissions permissions = Permissions.INSTANCE;
    /**
     * Starts true and is set back to true whenever the requester text is cleared; while it is
     * false, onRequesterTextChanged schedules no search unless the caller passes newLogin.
     */
    private boolean hasMoreRows = true;
    /**
     * Typefaces keyed by asset path, filled lazily by getTypeFace so each asset is loaded only
     * once; no entry is ever removed.
     */
    private HashMap<String, Typeface> fonts = new HashMap<>();

    /**
     * Assigns one request, then feeds the parsed result to the single-request filter step with
     * groupName as the TECHNICIAN value and the caller's jsonObject.
     */
    public JSONObject assignRequest(String requestId, String userName, String domainNmae, String groupName, JSONObject jsonObject) throws ResponseFailureException {
        try {
            String url = apiUtil.getAssignRequestUrl(requestId);
            // optString yields an empty string when SITE is absent; a null jsonObject throws here,
            // and the method then ends in handleException and returns null.
            String site = jsonObject.optString("SITE");
            // The trailing true picks the single-request form of the payload; assignRequests
            // passes false with a null domain and site.
            String assignRequestData = jsonUtil.constructAssignRequest(userName, domainNmae, site, true);
            String result = apiUtil.getResponse(url, getInputData(assignRequestData));
            JSONObject jsonResult = jsonUtil.getResultObject(result);
            // This runs only after the reply has been parsed, so nothing reaches the filter step
            // when getResponse throws.
            processRequestMatchesFilter(jsonResult, requestId, "TECHNICIAN", groupName, jsonObject);
            return jsonResult;
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * A null helper leaves the list as it is, and no earlier helper is detached.
     */
    public void setSwipe(ItemTouchHelper itemTouchHelper, RecyclerView recyclerView) {
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    /**
     * Batch assignment: one shared payload followed by one ID pair per request.
     */
    public JSONObject assignRequests(String userName, String domainName, ArrayList<String> ids) throws ResponseFailureException {
        try {
            String url = apiUtil.getAssignRequestsUrl();
            String assignRequestsData = jsonUtil.constructAssignRequest(userName, null, null, false);
            ArrayList<NameValuePair> postInput = getInputData(assignRequestsData);
            int requestSize = ids.size();
            // Each id becomes its own ID pair after the payload; for example, ids [5, 9] send
            // payload, ID=5, ID=9, and an empty list sends the payload alone.
            for (int index = 0; index < requestSize; index++) {
                postInput.add(new BasicNameValuePair("ID", ids.get(index)));
            }
            String result = apiUtil.getResponse(url, postInput);
            // Removal must follow the call, because the request needs the payload; dropping index
            // 0 leaves only the appended ID pairs for the filter step, provided getInputData
            // produced a single pair.
            postInput.remove(0);
            JSONObject filterObject = jsonUtil.getResultDetailObject(result);
            // The TECHNICIAN value passed here is domainName, not userName.
            processRequestsMatchesFilter(filterObject, postInput, "TECHNICIAN", domainName);
            return filterObject;
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * parseAddNoteResult receives the note text and its visibility along with the raw reply, so
     * the returned map is built from both the input and the server result.
     */
    public HashMap<String, JSONObject> addNote(String id, String note, boolean isPublic, boolean notifyTechnician) throws ResponseFailureException {
        try {
            String url = apiUtil.getAddNoteUrl(id);
            String addNoteData = jsonUtil.constructAddNote(note, isPublic, notifyTechnician);
            String result = apiUtil.getResponse(url, getInputData(addNoteData));
            return jsonUtil.parseAddNoteResult(note, isPublic, result);
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    public JSONObject addWorklog(String id, String technician, String date, String startTime, String endTime, String hour, String technicianId, String taskTitle, String description) throws ResponseFailureException {
        try {
            String url = apiUtil.getAddWorkLogUrl(id);
            String worklog = jsonUtil.constructAddWorklog(technician, date, startTime, endTime, hour, technicianId, taskTitle, description);
            // The worklog payload is posted under the explicit name input_data, unlike most calls
            // here.
            String result = apiUtil.getResponse(url, getInputData(worklog, "input_data"));
            return jsonUtil.getResponseDetailObject(result);
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Reuses the add-worklog payload, but sends it with PUT to the URL of that worklog and reads
     * the reply with the V3 result parser.
     */
    public JSONObject editWorklog(String id, String worklogId, String technician, String date, String startTime, String endTime, String hour, String technicianId, String taskTitle, String description) throws ResponseFailureException {
        try {
            String url = apiUtil.getEditWorkLogUrl(id, worklogId);
            String worklog = jsonUtil.constructAddWorklog(technician, date, startTime, endTime, hour, technicianId, taskTitle, description);
            String result = apiUtil.getResponse(url, getInputData(worklog, "input_data"), "PUT");
            return jsonUtil.getV3ResultObject(result);
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * For the filter step the request is recorded as STATUS Closed; exceptions other than
     * ResponseFailureException are only printed, not passed to handleException, and null is
     * returned.
     */
    public JSONObject closeRequest(String requestId, String closeAccessCode, String closureStatus, JSONObject expandedObject) throws ResponseFailureException {
        try {
            String url = apiUtil.getCloseRequestUrl(requestId);
            String closeRequestData = jsonUtil.constructCloseRequest(closeAccessCode, closureStatus);
            String result = apiUtil.getResponse(url, getInputData(closeRequestData));
            JSONObject closeObject = jsonUtil.getResultObject(result);
            processRequestMatchesFilter(closeObject, requestId, "STATUS", "Closed", expandedObject);
            return closeObject;
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Batch form of closeRequest, built like assignRequests: a payload first, then one ID pair per
     * request.
     */
    public JSONObject closeRequests(String closeAccessCode, ArrayList<String> requestIds, String closureStatus) throws ResponseFailureException {
        try {
            String url = apiUtil.getCloseRequestsUrl();
            String closeRequestData = jsonUtil.constructCloseRequest(closeAccessCode, closureStatus);
            ArrayList<NameValuePair> postInput = getInputData(closeRequestData);
            int requestSize = requestIds.size();
            for (int index = 0; index < requestSize; index++) {
                postInput.add(new BasicNameValuePair("ID", requestIds.get(index)));
            }
            String result = apiUtil.getResponse(url, postInput);
            // As in assignRequests, the payload at index 0 is dropped after the call so that only
            // ID pairs reach the filter step.
            postInput.remove(0);
            JSONObject filterObject = jsonUtil.getResultDetailObject(result);
            processRequestsMatchesFilter(filterObject, postInput, "STATUS", "Closed");
            return filterObject;
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same payload builder and parser as addNote, posted to the URL of the existing note.
     */
    public HashMap<String, JSONObject> editNote(String requestId, String noteId, String note, boolean isPublic, boolean notifyTechnician) throws ResponseFailureException {
        try {
            String url = apiUtil.getEditNoteUrl(requestId, noteId);
            String addNoteData = jsonUtil.constructAddNote(note, isPublic, notifyTechnician);
            String result = apiUtil.getResponse(url, getInputData(addNoteData));
            return jsonUtil.parseAddNoteResult(note, isPublic, result);
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Sends the URL with no post data and returns the parsed result as Properties.
     */
    public Properties deleteNote(String id, String noteId) throws ResponseFailureException {
        try {
            String url = apiUtil.getDeleteNoteUrl(id, noteId);
            String result = apiUtil.getResponse(url);
            return jsonUtil.getResultProperties(result);
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    public JSONObject getScheduledStatusDetails(String id) throws ResponseFailureException {
        try {
            String url = apiUtil.getScheduledStatusUrl(id);
            String result = apiUtil.getResponse(url);
            return jsonUtil.getResultDetailObject(result);
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * The colour, status and start time go into the payload; the reply is returned as its result
     * object.
     */
    public JSONObject updateScheduledStatusDetails(String id, String color, String status, String startTime) throws ResponseFailureException {
        try {
            String url = apiUtil.updateScheduledStatusUrl(id);
            String result = apiUtil.getResponse(url, getInputData(jsonUtil.constructUpdateScheduleStatus(color, status, startTime)));
            return jsonUtil.getResultObject(result);
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Returns the raw reply text, so parsing is left to the caller.
     */
    public String getWorkLogs(String requestId, String actionPerformedBy, int startIndex) throws ResponseFailureException {
        try {
            JSONObject listInfo = new JSONObject();
            listInfo.put("start_index", startIndex);
            // The page size is fixed at ten, newest end_time first; for example, startIndex 1
            // sends list_info holding start_index 1, row_count 10, sort_order desc and sort_field
            // end_time.
            listInfo.put("row_count", 10);
            listInfo.put("sort_order", "desc");
            listInfo.put("sort_field", "end_time");
            JSONObject filterInfo = new JSONObject();
            filterInfo.put("list_info", listInfo);
            String url = apiUtil.getWorkLogsUrl(requestId, actionPerformedBy, null, filterInfo.toString());
            return apiUtil.getResponse(url, "GET");
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * The same reply is read twice, as Properties for the caller and as a result object for the
     * filter step, which gets a null column and value.
     */
    public Properties deleteRequest(String id) throws ResponseFailureException {
        try {
            String url = apiUtil.getDeleteRequestUrl(id);
            String result = apiUtil.getResponse(url);
            Properties resultProperty = jsonUtil.getResultProperties(result);
            JSONObject filter = jsonUtil.getResultObject(result);
            processRequestMatchesFilter(filter, id, null, null, null);
            return resultProperty;
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    public JSONObject restoreRequests(ArrayList<String> ids) throws ResponseFailureException {
        try {
            // The URL comes straight from a string resource, not from an apiUtil builder.
            String url = apiUtil.getString(R.string.url_restore_request_from_trash);
            // There is no JSON payload, so the post list holds only ID pairs and goes to the
            // filter step whole, with nothing removed first.
            ArrayList<NameValuePair> postInput = new ArrayList<>();
            int requestSize = ids.size();
            for (int index = 0; index < requestSize; index++) {
                postInput.add(new BasicNameValuePair("ID", ids.get(index)));
            }
            String result = apiUtil.getResponse(url, postInput);
            JSONObject resultObject = jsonUtil.getResultDetailObject(result);
            // The filter step gets the result object, while the caller gets the detail object.
            processRequestsMatchesFilter(jsonUtil.getResultObject(result), postInput, null, null);
            return resultObject;
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Local-only deletion with no server call; any exception reaches the caller rather than being
     * handled here.
     */
    public void deleteOfflineRequests(ArrayList<String> ids) throws Exception {
        deleteNonMatchingRows(ids, null);
    }

    /**
     * moveToTrash chooses the URL; the post list holds only ID pairs and goes whole to the filter
     * step with a null column and value.
     */
    public JSONObject deleteRequests(ArrayList<String> ids, boolean moveToTrash) throws ResponseFailureException {
        try {
            String url = apiUtil.getDeleteRequestsUrl(moveToTrash);
            ArrayList<NameValuePair> postInput = new ArrayList<>();
            int requestSize = ids.size();
            for (int index = 0; index < requestSize; index++) {
                postInput.add(new BasicNameValuePair("ID", ids.get(index)));
            }
            String result = apiUtil.getResponse(url, postInput);
            JSONObject resultObject = jsonUtil.getResultDetailObject(result);
            processRequestsMatchesFilter(resultObject, postInput, null, null);
            return resultObject;
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Same shape as deleteRequests: an ID-only post, the detail object returned, and a filter step
     * with no column or value.
     */
    public JSONObject mergeRequests(ArrayList<String> ids) throws ResponseFailureException {
        try {
            String url = apiUtil.getMergeRequestsUrl();
            ArrayList<NameValuePair> postInput = new ArrayList<>();
            int requestSize = ids.size();
            for (int index = 0; index < requestSize; index++) {
                postInput.add(new BasicNameValuePair("ID", ids.get(index)));
            }
            String result = apiUtil.getResponse(url, postInput);
            JSONObject resultObject = jsonUtil.getResultDetailObject(result);
            processRequestsMatchesFilter(resultObject, postInput, null, null);
            return resultObject;
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * The filter step records the logged-in user name from permissions as TECHNICIAN; the caller
     * gets the reply as Properties.
     */
    public Properties pickupRequest(String requestId, JSONObject expandedObject) throws ResponseFailureException {
        try {
            String url = apiUtil.getPickupRequestUrl(requestId);
            String result = apiUtil.getResponse(url);
            JSONObject closeObject = jsonUtil.getResultObject(result);
            processRequestMatchesFilter(closeObject, requestId, "TECHNICIAN", permissions.getUserName(), expandedObject);
            return jsonUtil.getResultProperties(result);
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Batch pickup: the ID-only post list goes whole to the filter step with the current user name
     * as TECHNICIAN.
     */
    public JSONObject pickupRequests(ArrayList<String> ids) throws ResponseFailureException {
        try {
            String url = apiUtil.getPickupRequestsUrl();
            ArrayList<NameValuePair> postInput = new ArrayList<>();
            int requestSize = ids.size();
            for (int index = 0; index < requestSize; index++) {
                postInput.add(new BasicNameValuePair("ID", ids.get(index)));
            }
            String result = apiUtil.getResponse(url, postInput);
            JSONObject resultObject = jsonUtil.getResultDetailObject(result);
            processRequestsMatchesFilter(resultObject, postInput, "TECHNICIAN", permissions.getUserName());
            return resultObject;
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Older form: the URL alone, with the reply returned as its result object and no status check.
     */
    public JSONObject deleteWorkLog(String id, String worklogId) throws ResponseFailureException {
        try {
            String url = apiUtil.getDeleteWorklogUrl(id, worklogId);
            String result = apiUtil.getResponse(url);
            return jsonUtil.getResultObject(result);
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * V3 form: sends DELETE to a URL that includes the technician id, and accepts only an explicit
     * success status.
     */
    public JSONObject deleteWorkLog(String id, String worklogId, String technicianId) throws ResponseFailureException {
        try {
            String url = apiUtil.getDeleteWorklogV3Url(id, worklogId, technicianId);
            String result = apiUtil.getResponse(url, "DELETE");
            JSONObject jsonObject = jsonUtil.getV3ResultObject(result);
            // Success needs a non-null result whose status is exactly success, compared
            // case-sensitively; the whole reply is then parsed again and returned.
            if (jsonObject != null && jsonObject.optString("status").equals("success")) {
                return new JSONObject(result);
            }
            // Thrown inside the try, so the first catch rethrows it and callers receive the
            // localized failure text.
            throw new ResponseFailureException(getString(R.string.sdp_worklogs_delete_failure));
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            // Other exceptions are only printed, and null is returned.
            e.printStackTrace();
        }
        return null;
    }

    public JSONObject getRequester(String requesterName, int limit) throws ResponseFailureException {
        try {
            String url = apiUtil.getRequesterUrl();
            // The name and the limit both go into the posted payload.
            String requesterData = jsonUtil.constructRequester(requesterName, limit);
            String result = apiUtil.getResponse(url, getInputData(requesterData));
            JSONObject jsonResult = jsonUtil.getOperation(result);
            // The status is read from the result inside the operation object; a status other than
            // success, compared ignoring case, becomes an exception carrying the server message,
            // and otherwise the whole operation object is returned.
            JSONObject jsonResultObject = jsonUtil.getResultObject(jsonResult);
            if (!jsonResultObject.optString("status").equalsIgnoreCase("success")) {
                throw new ResponseFailureException(jsonResultObject.optString("message"));
            }
            return jsonResult;
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    public ArrayList<Properties> getSummary(boolean hideCustomViews) throws ResponseFailureException {
        try {
            String url = apiUtil.getCustomViewsUrl();
            String result = apiUtil.getResponse(url);
            Object customViews = jsonUtil.parseCustomViewResult(result);
            // Any parse outcome that is not a list yields null rather than an empty list.
            if (!(customViews instanceof ArrayList<?>)) {
                return null;
            }
            ArrayList<Properties> tempViews = (ArrayList<Properties>) customViews;
            ArrayList<Properties> actualViews = new ArrayList<>();
            int viewSize = tempViews.size();
            // When hideCustomViews is set, the full unfiltered list goes to
            // cursorUtil.addCustomView before filtering, but only if it has at least one entry.
            if (viewSize > 0 && hideCustomViews) {
                cursorUtil.addCustomView(tempViews, true);
            }
            for (int viewIndex = 0; viewIndex < viewSize; viewIndex++) {
                Properties tempProperty = tempViews.get(viewIndex);
                // Only views that carry a COUNT key are returned, in server order; for example,
                // three views of which two have COUNT give a two-element list.
                if (tempProperty.containsKey("COUNT")) {
                    actualViews.add(tempProperty);
                }
            }
            return actualViews;
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * The status check is case-insensitive; other exceptions give an empty list, not null.
     */
    public ArrayList<JSONObject> getRequestTemplates() throws ResponseFailureException {
        try {
            String url = apiUtil.getReqeustTemplatesUrl();
            String result = apiUtil.getResponse(url);
            JSONObject resultJsonObject = jsonUtil.getResultObject(result);
            if (!resultJsonObject.optString("status").equalsIgnoreCase("success")) {
                throw new ResponseFailureException(resultJsonObject.optString("message"));
            }
            return jsonUtil.getJsonList(jsonUtil.getDetailArray(result));
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return new ArrayList<>();
    }

    /**
     * No status check is made here; the detail array is converted directly, and other exceptions
     * give null.
     */
    public ArrayList<JSONObject> getTemplateFields(String templateId) throws ResponseFailureException {
        try {
            String url = apiUtil.getTemplateFieldsUrl(templateId);
            String result = apiUtil.getResponse(url);
            return jsonUtil.getJsonList(jsonUtil.getDetailArray(result));
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    public Properties replyRequest(String requestId, String reply, String replyTo, String replyCc, String emailIds, boolean showContact, ArrayList<String> filePaths, String formData, JSONObject expandedObject) throws ResponseFailureException {
        try {
            String url = apiUtil.getReplyRequestUrl(requestId);
            String replyRequestData = jsonUtil.constructReplyRequest(reply, replyTo, replyCc, emailIds, showContact, filePaths, formData, expandedObject);
            String result = apiUtil.getResponse(url, getInputData(replyRequestData));
            // The filter step runs only for a requester login, and then it records STATUS Closed
            // with no expanded object.
            if (permissions.isRequesterLogin()) {
                processRequestMatchesFilter(jsonUtil.getResultObject(result), requestId, "STATUS", "Closed", null);
            }
            return jsonUtil.getResultProperties(result);
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Same flow as getRequestTemplates: a case-insensitive status check, then the detail array as
     * a list, or an empty list on non-server errors.
     */
    public ArrayList<JSONObject> getSites() throws ResponseFailureException {
        try {
            String url = apiUtil.getSitesUrl();
            String result = apiUtil.getResponse(url);
            JSONObject resultJsonObject = jsonUtil.getResultObject(result);
            if (!resultJsonObject.optString("status").equalsIgnoreCase("success")) {
                throw new ResponseFailureException(resultJsonObject.optString("message"));
            }
            return jsonUtil.getJsonList(jsonUtil.getDetailArray(result));
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception e) {
            handleException(e);
        }
        return new ArrayList<>();
    }

    /**
     * These accessors read and write the server settings held by the appDelegate captured at
     * initialization.
     */
    public String getServerUrl() {
        return appDelegate.getServerUrl();
    }

    public String getServer() {
        return appDelegate.server;
    }

    public String getServerPort() {
        return appDelegate.serverPort;
    }

    public String getServerProtocol() {
        return appDelegate.serverProtocol;
    }

    public void setServer(String domain, String port, String protocol) {
        appDelegate.setServerDetails(domain, port, protocol);
    }

    /**
     * Returns a message string rather than a flag: the server's text on a failed status, a
     * fetch-error string when details is missing, or the result of parsePermissions.
     */
    public String getPermissionStatus() throws ResponseFailureException {
        try {
            JSONObject jsonObject = getPermissions();
            JSONObject resultObject = jsonObject.optJSONObject("result");
            // A null result object throws here, and, like any other non-server exception, that
            // yields the connect-error text.
            if (resultObject.optString("status").equalsIgnoreCase("failed")) {
                return resultObject.optString("message");
            }
            JSONObject permissionObject = jsonObject.optJSONObject("details");
            if (permissionObject == null) {
                return appDelegate.getString(R.string.sdp_permissions_fetch_error);
            }
            return parsePermissions(permissionObject);
        } catch (ResponseFailureException re) {
            throw re;
        } catch (Exception ex) {
            return appDelegate.getString(R.string.sdp_server_connect_error_message);
        }
    }

    public String getAccountServer() {
        return appDelegate.accountServer;
    }

    public void setAccountServer(String domain) {
        appDelegate.setAccServer(domain);
    }

    /**
     * Passes the portal and a boolean protocol flag on to appDelegate, unlike the single-argument
     * form.
     */
    public void setAccountServer(String domain, String port, boolean protocol, String portal) {
        appDelegate.setAccServerDetails(domain, port, protocol, portal);
    }

    public Typeface getTypeFace(String asset) {
        // On the first request for an asset the typeface is created and cached, and later requests
        // for the same path return that same instance.
        Typeface typeface = fonts.get(asset);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(AppDelegate.appDelegate.getAssets(), asset);
            fonts.put(asset, typeface);
        }
        return typeface;
    }

    public void setHasMoreRows(boolean hasMoreRows) {
        this.hasMoreRows = hasMoreRows;
    }

    /**
     * The tapped row must carry a Properties tag under requester_key; a missing tag throws.
     */
    public String onRequesterSelected(View view, AutoCompleteTextView textView) {
        textView.setFocusable(false);
        Properties selectedRequester = (Properties) view.getTag(R.id.requester_key);
        // Focusability is switched off around setText and then restored, with touch-mode focus as
        // well, so the field can be edited again afterwards; the name defaults to empty text.
        textView.setText(selectedRequester.getProperty("REQUESTERNAME", ""));
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.dismissDropDown();
        // Returns the requester's site, or the literal Not in any site when that key is absent.
        return selectedRequester.getProperty("REQUESTERSITE", "Not in any site");
    }

    public void onRequesterTextChanged(CharSequence charSequence, AutoCompleteTextView requesterName, View site, AppCompatActivity activity, RequestersSearchHandler requesterHandler, boolean newLogin, boolean requesterUniqueness) {
        // The text is trimmed before its length is taken, so for example "  ab " counts as two
        // characters and "   " counts as empty.
        String requester = charSequence.toString().trim();
        int requesterSize = requester.length();
        // A null handler means there is no earlier search to cancel.
        if (requesterHandler != null) {
            requesterHandler.cancel(); // To cancel already processing messages
        }
        if (requesterSize > 0) {
            // A lookup is scheduled only while more rows are expected, or on a new login.
            if (hasMoreRows || newLogin) {
                RequestersSearchHandler handler = new RequestersSearchHandler(site, requesterName, activity, requesterUniqueness);
                // The new search runs one second from now on the uptime clock; it is not kept
                // here, so cancelling it on the next keystroke depends on the caller passing it
                // back as requesterHandler.
                handler.postAtTime(handler, SystemClock.uptimeMillis() + 1000);
            }
        } else {
            // Clearing the text re-enables later lookups and removes the adapter, so no stale
            // suggestions are shown.
            hasMoreRows = true;
            requesterName.setAdapter(null);
            requesterName.dismissDropDown();
        }
    }

}
