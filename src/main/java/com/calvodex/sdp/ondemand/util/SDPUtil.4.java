/*
 * A single enum instance that sits between the screens, the server API and the local
 * content-provider tables. Most network methods follow one pattern: ask apiUtil for a URL,
 * optionally post one INPUT_DATA form field built by jsonUtil, and check the response's result
 * status against "success". On any other status they throw ResponseFailureException with the
 * server message. That exception is rethrown unchanged, while any other exception goes to
 * handleException and the method returns null or its default. Request lists and conversation
 * bodies are cached through cursorUtil, so offline methods can rebuild screens from stored
 * DESCRIPTION text. logout wipes that state.
 */
package com.calvodex.sdp.ondemand.util;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.Login;
import com.calvodex.sdp.ondemand.activity.NavigationDrawerActivity;
import com.calvodex.sdp.ondemand.activity.Saml;
import com.calvodex.sdp.ondemand.fragments.Notifications;
import com.calvodex.sdp.ondemand.persistence.DBContract;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Being an enum constant makes INSTANCE a lazily created, one-per-classloader singleton. The
 * fields below copy references from the other singletons at the moment the constant is
 * constructed, so a later reassignment of AppDelegate.appDelegate is not seen here.
 */
public enum SDPUtil {
	INSTANCE;
	AppDelegate appDelegate = AppDelegate.appDelegate;
	ApiUtil apiUtil = ApiUtil.INSTANCE;
	CursorUtil cursorUtil = CursorUtil.INSTANCE;
	JSONUtil jsonUtil = JSONUtil.INSTANCE;
	Permissions permissions = Permissions.INSTANCE;

	/**
	 * Cached so every caller shares one Notifications fragment. getNotificationFragment creates it
	 * lazily, and logout sets it back to null.
	 */
	private Notifications notificationFragment;

	/**
	 * With shouldRefresh, the current page is pulled from the server into the request table before
	 * the query runs. Either way, every stored request row is returned, with the highest
	 * WORKORDERID first.
	 */
	public Cursor getRequestCursor(String filter, int index, int limit,
			boolean shouldFetchAll, boolean shouldRefresh)
			throws ResponseFailureException {

		Uri uri = DBContract.REQUEST_URI;
		if (shouldRefresh) {
			refreshFilter(filter, index, limit, shouldFetchAll);
			setFetchRequests(false);
		}
		String sortOrder = "WORKORDERID DESC";
		return cursorUtil.getCursor(uri, null, null, null, sortOrder);
	}

	/**
	 * Rebuilds the request table from stored conversation rows, so the list works without a
	 * network. The table is wiped and refilled only when parsing yields a non-null array;
	 * otherwise the existing rows are returned as they are.
	 */
	public Cursor getOfflineRequestCursor() throws Exception {
		try {
			Uri uri = DBContract.REQUEST_URI;
			// rows whose conversation id equals the request id hold the request itself
			JSONArray requests = jsonUtil
					.parseRequestCursor(getOfflineRequestFieldsCursor("WORKORDERID = CONVERSATIONID"));
			if (requests != null) {
				deleteTableRows(uri, null, null);
				cursorUtil.insertRequests(requests);
			}
			String sortOrder = "WORKORDERID DESC";
			return cursorUtil.getCursor(uri, null, null, null, sortOrder);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * The selection is raw SQL text with no bound arguments, so callers build it by concatenating
	 * ids.
	 */
	private Cursor getOfflineRequestFieldsCursor(String selection) {
		Uri uri = DBContract.CONVERSATION_URI;
		return cursorUtil.getCursor(uri, null, selection, null, null);
	}

	/**
	 * Reads DESCRIPTION from the first stored conversation row matching the selection and closes
	 * the cursor; an empty cursor makes getString throw.
	 */
	private String getOfflineDescription(String selection) {
		Cursor cursor = getOfflineRequestFieldsCursor(selection);
		try {
			cursor.moveToFirst();
			return cursor.getString(cursor
					.getColumnIndex("DESCRIPTION"));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/*
	 * notification
	 */
	public Notifications getNotificationFragment() {
		// Created on first use and then reused, until setNotificationFragment replaces it or
		// logout clears it.
		if (notificationFragment == null) {
			notificationFragment = new Notifications();
		}
		return notificationFragment;
	}

	public void setNotificationFragment(Notifications notifications) {
		notificationFragment = notifications;
	}

	/*
	 * end notification
	 */

	/*
	 * request
	 */

	public void refreshFilter(String filter, int index, int limit,
			boolean shouldFetchAll) throws ResponseFailureException {
		// Fetches one page and stores it. When shouldFetchAll is true, the table is cleared first
		// so the page replaces the cache; when it is false, the rows are appended for "load more".
		// The delete runs only after a success status, so a failed call leaves the old rows in
		// place.
		Uri uri = DBContract.REQUEST_URI;
		try {
			String response = getRequests(index, limit, filter);
			JSONObject result = jsonUtil.getResultObject(response);
			if (result.optString("status").equalsIgnoreCase(
					"success")) {
				JSONArray requests = jsonUtil.getDetailArray(response);
				if (shouldFetchAll) {
					deleteTableRows(uri, null, null);
				}
				if (requests != null) {
					// A full page suggests more rows exist: 50 or more rows turns "tap to load
					// more" on, and 49 turns it off.
					setShowTapToloadMore(requests.length() >= 50 ? true
							: false);
					cursorUtil.insertRequests(requests);
				}
			} else {
				throw new ResponseFailureException(
						result.optString("message"));
			}
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Posts index, limit and filter as JSON in INPUT_DATA and returns the raw response text. It
	 * returns null when a non-ResponseFailureException error is handled.
	 */
	public String getRequests(int index, int limit, String filterName)
			throws ResponseFailureException {
		try {
			ArrayList<NameValuePair> inputData = new ArrayList<NameValuePair>();

			String jsonInputString = jsonUtil.getRequestData(index, limit,
					filterName);
			inputData.add(new BasicNameValuePair("INPUT_DATA",
					jsonInputString));

			String url = apiUtil.getRequestsUrl();
			return apiUtil.getResponse(url, inputData);

		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
		return null;

	}

	/*
	 * end request
	 */

	/*
	 * filter
	 */
	public String fetchCustomViews(boolean shouldAddViews,
			Cursor filterViewCursor) throws ResponseFailureException {

		// The status starts as the localized "no filters" text. It becomes the parser's string
		// when one is returned, or "success" once at least one view is stored. An empty list keeps
		// the default text.
		String status = apiUtil.getString(R.string.sdp_no_filters_message);
		try {
			String url = apiUtil.getCustomViewsUrl();
			String response = apiUtil.getResponse(url);
			Object result = jsonUtil.parseCustomViewResult(response);
			if (result instanceof String) {
				status = (String) result;
			} else if (result != null) {
				// The cast depends on parseCustomViewResult returning either a String message or
				// an ArrayList of JSONObject.
				ArrayList<JSONObject> customViews = (ArrayList<JSONObject>) result;
				if (customViews.size() > 0) {
					// Only when shouldAddViews is true is the existing filter cursor passed on as
					// well, through the three-argument overload.
					if (shouldAddViews) {
						cursorUtil.addCustomView(customViews, shouldAddViews,
								filterViewCursor);
					} else {
						cursorUtil.addCustomView(customViews, shouldAddViews);
					}
					status = "success";
				}
			}
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
		return status;
	}

	public Cursor getFilterViewCursor(boolean all) {
		String[] projection = { "_id", "VIEWNAME",
				"VIEWID", "ISFETCHED",
				"TYPE" };
		String selection = null;
		if (!all) {
			// Matches only the exact spellings 'TRUE' and 'true'. A value such as 'True' is left
			// out.
			selection = "ISFETCHED='TRUE' OR ISFETCHED='true'";
		}
		return cursorUtil.getCursor(DBContract.CUSTOM_VIEW_URI, projection, selection,
				null, null);
	}

	/**
	 * A default is chosen only when the name or the id is missing, so a saved filter survives
	 * repeated calls.
	 */
	public void loadDefaultFilter() {
		if (getCurrentFilterName() == null || getCurrentFilterId() == null) {
			saveDefaultFilter();
		}
	}

	/**
	 * Scans the fetched views for one whose name equals the localized "my open or unassigned"
	 * label, ignoring case, and saves it. If none matches, the first fetched view is saved. If
	 * there are no fetched views, nothing is saved.
	 */
	public void saveDefaultFilter() {
		Cursor cursor = getFilterViewCursor(false);
		try {
			if (cursor.moveToFirst()) {

				while (!cursor.isAfterLast()) {
					if (cursor
							.getString(
									cursor.getColumnIndex("VIEWNAME"))
							.equalsIgnoreCase(
									appDelegate
											.getString(R.string.sdp_requests_viewrequest_myopenorunassigned))) {
						saveFilterCriteria(
								cursor.getString(cursor
										.getColumnIndex("VIEWNAME")),
								cursor.getString(cursor
										.getColumnIndex("VIEWID")));
						// Returning here still runs the finally block, so the cursor is closed on
						// this path too.
						return;
					}
					cursor.moveToNext();
				}
				// no "my open or unassigned" view: fall back to the first one
				cursor.moveToFirst();

				saveFilterCriteria(
						cursor.getString(cursor
								.getColumnIndex("VIEWNAME")),
						cursor.getString(cursor
								.getColumnIndex("VIEWID")));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public String getCurrentFilterName() {
		return appDelegate.currentFilter;
	}

	public String getCurrentFilterId() {
		return appDelegate.currentFilterId;
	}

	/**
	 * Storage is delegated to appDelegate. getCurrentFilterName and getCurrentFilterId read back
	 * its currentFilter and currentFilterId fields.
	 */
	public void saveFilterCriteria(String filter, String filterId) {
		appDelegate.saveFilter(filter, filterId);
	}

	/*
	 * end filter
	 */

	/*
	 * request field
	 */
	public String getRequestFields(ArrayList<JSONObject> requestFields,
			ArrayList<JSONObject> conversations,
			ArrayList<JSONObject> conversationOrder, String requestId,
			boolean onlineMode) throws ResponseFailureException {
		// Online, the request's JSON comes from the server. Offline, it is the stored DESCRIPTION
		// of the conversation row whose CONVERSATIONID equals the request id. Either way, it is
		// parsed into the three caller-supplied lists, and the raw text is returned, or null after
		// a handled error.
		String response = null;
		try {
			if (onlineMode) {
				String url = apiUtil.getRequestFieldsUrl(requestId);
				response = apiUtil.getResponse(url);
			} else {
				response = getOfflineDescription("CONVERSATIONID = " + requestId);
			}
			jsonUtil.parseRequestFieldResult(requestFields, conversations,
					conversationOrder, response);
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
		return response;
	}

	public String saveRequestFields(String requestId)
			throws ResponseFailureException {
		try {

			// Downloads a request and its conversations for offline use. It returns "success" only
			// when the status is success and a details array is present. Any other outcome,
			// including a non-success status, returns "failed" instead of throwing.
			String url = apiUtil.getRequestFieldsUrl(requestId);
			String response = apiUtil.getResponse(url);
			JSONObject result = jsonUtil.getResultObject(response);
			if (result.optString("status").equalsIgnoreCase(
					"success")) {
				JSONArray conversations = jsonUtil.getDetailArray(response);
				if (conversations != null) {
					ArrayList<String> conversationOrder = new ArrayList<String>();
					jsonUtil.parseRequestFieldResult(conversationOrder,
							conversations);
					// requestId is passed as both ids. That matches the pairing that
					// getOfflineRequestCursor selects with WORKORDERID = CONVERSATIONID and that
					// getRequestFields reads offline.
					cursorUtil.insertRequestFields(requestId,
							requestId, response);
					saveConversations(requestId, conversationOrder);
					return "success";
				}
			}
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
		return "failed";
	}

	public void saveConversations(String requestId,
			ArrayList<String> conversationOrder) throws ResponseFailureException {
		// A null or empty list stores nothing. Conversations are fetched in list order. A response
		// without success status is skipped and the loop continues, but a ResponseFailureException
		// stops the remaining ones.
		if (conversationOrder != null) {
			try {
				int size = conversationOrder.size();
				if (size <= 0)
					return;
				for (int i = 0; i < size; i++) {
					String conversationId = conversationOrder.get(i);
					// The online flag is true here, so this calls the server rather than reading
					// the stored conversation row.
					String response = getConversation(requestId,
							conversationId, true);
					JSONObject result = jsonUtil.getResultObject(response);
					if (result.optString("status")
							.equalsIgnoreCase("success")) {
						cursorUtil.insertRequestFields(
								requestId,
								conversationId, response);
					}

				}

			} catch (ResponseFailureException e) {
				throw e;
			} catch (Exception e) {
				handleException(e);
			}
		}
	}

	/**
	 * Merges the parsed field objects into one details object through jsonUtil.
	 */
	public JSONObject getOptimizedRequestDetails(
			ArrayList<JSONObject> requestFields) {
		JSONObject mergedDetails = jsonUtil.parseRequestDetails(requestFields);

		return mergedDetails;
	}

	/*
	 * end request field
	 */

	public ArrayList<JSONObject> getAttachments(JSONObject requestDetails) {
		// ATTACHMENTS holds JSON array text. A missing key gives "" from optString, and the method
		// then returns null. For example, "[{...},{...}]" yields a two-element list and "[]"
		// yields an empty list. Malformed text is handled and null is returned.
		try {
			String attachment = requestDetails
					.optString("ATTACHMENTS");
			if (!attachment.equals("")) {
				ArrayList<JSONObject> attachments = new ArrayList<JSONObject>();
				JSONArray attachmentsArray = new JSONArray(attachment);
				int attachmentSize = attachmentsArray.length();
				for (int j = 0; j < attachmentSize; j++) {
					attachments.add(attachmentsArray.getJSONObject(j));
				}
				return attachments;
			}
		} catch (Exception e) {
			handleException(e);
		}
		return null;
	}

	/**
	 * Sends the user back to sign-in. SAML is used only when isSaml is set and a samlUrl exists;
	 * otherwise the Login screen opens. The flags start a new task and clear the old one, so Back
	 * cannot return to signed-in screens.
	 */
	public void logout(Activity context) {
		Intent intent = null;
		if (appDelegate.samlUrl == null || !appDelegate.isSaml) {
			intent = new Intent(context, Login.class);
		} else {
			intent = new Intent(context, Saml.class);
			intent.putExtra("saml_url", appDelegate.samlUrl);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// A NavigationDrawerActivity starts the intent through its own method. Any other activity
		// starts it directly and then finishes itself.
		if (context instanceof NavigationDrawerActivity) {
			((NavigationDrawerActivity) context).startLoginActivity(intent);
		} else {
			context.startActivity(intent);
			context.finish();
		}
		// Local state is wiped after the navigation call. The state covers tables, preferences,
		// image caches and status fields.
		clearData();
		StatusUtil.clearFields();
		// Notifications are cancelled only for a non-requester login that is registered with FCM.
		// The check reads isFCMRegistered before the next line resets it, so swapping the two
		// lines would skip the cancel.
		if (!permissions.isRequesterLogin() && appDelegate.isFCMRegistered()) {
			NotificationUtil.cancelAllNotification();
		}
		setFCMRegistered(false);
		appDelegate.enableNotifications(true);
		setRefreshNotifications(true);
		// Dropping the fragment makes the next getNotificationFragment call build a fresh one for
		// the next user.
		notificationFragment = null;
	}

	private void clearData() {
		cursorUtil.clearAllTables();
		appDelegate.clearPreferences();
		clearImageLoaderCache();
	}

	/**
	 * Clears both the disk cache and the memory cache of the shared ImageLoader singleton, so no
	 * images from the previous session remain.
	 */
	public void clearImageLoaderCache() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.clearDiskCache();
		imageLoader.clearMemoryCache();
	}

	/**
	 * Builds a one-pair form body. For example, with the key "INPUT_DATA" and the text "{...}", it
	 * yields INPUT_DATA={...}.
	 */
	public ArrayList<NameValuePair> getInputData(String input,
			String inputMessageKey) {
		ArrayList<NameValuePair> inputData = new ArrayList<NameValuePair>();
		inputData.add(new BasicNameValuePair(inputMessageKey, input));
		return inputData;
	}

	public String getConversationURL(String requestId, String conversationId) {
		return apiUtil.getConversationUrl(requestId, conversationId);
	}

	/**
	 * Online, it calls the conversation URL with an empty parameter list. Offline, it reads the
	 * DESCRIPTION of the stored row matching both ids. Unlike most methods here, it catches every
	 * exception, including ResponseFailureException, prints it and returns null.
	 */
	public String getConversation(String requestId, String conversationId,
			boolean onlineMode) throws ResponseFailureException {
		String response;
		try {
			if (onlineMode) {
				String url = getConversationURL(requestId, conversationId);
				response = apiUtil.getResponse(url,
						new ArrayList<NameValuePair>());
			} else {
				response = getOfflineDescription("WORKORDERID = "
						+ requestId
						+ " AND CONVERSATIONID = "
						+ conversationId);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return response;
	}

	/**
	 * The status sits under "result" inside the detail object. On success, the "details" object is
	 * converted to Properties; otherwise the server message is thrown.
	 */
	public Properties getResolution(String requestId)
			throws ResponseFailureException {
		try {
			String url = apiUtil.getResolutionUrl(requestId);
			String response = apiUtil.getResponse(url);
			JSONObject detailObject = jsonUtil.getResultDetailObject(response);
			JSONObject result = detailObject.optJSONObject("result");
			if (result.optString("status").equalsIgnoreCase(
					"success")) {
				JSONObject details = detailObject.optJSONObject("details");
				return jsonUtil.getProperties(details);
			} else {
				throw new ResponseFailureException(
						result.optString("message"));
			}
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
		return null;
	}

	/**
	 * Builds the same resolution body as editResolution; the two differ only in URL. No status
	 * check is made here, because the parsed result Properties are returned to the caller.
	 */
	public Properties addResolution(String resolution, String requestId)
			throws ResponseFailureException {
		try {
			String url = apiUtil.getAddResolutionUrl(requestId);
			String input = jsonUtil.constructAddResolution(resolution);
			ArrayList<NameValuePair> inputData = getInputData(input);
			String response = apiUtil.getResponse(url, inputData);
			return jsonUtil.getResultProperties(response);
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
		return null;
	}

	/**
	 * Returns the whole detail object without checking status, so the caller must inspect its
	 * result.
	 */
	public JSONObject addRequest(Properties request)
			throws ResponseFailureException {
		try {
			String url = apiUtil.getAddRequestUrl();
			String input = jsonUtil.constructEditRequest(request);
			ArrayList<NameValuePair> inputData = getInputData(input);
			String response = apiUtil.getResponse(url, inputData);
			return jsonUtil.getResultDetailObject(response);
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
		return null;
	}

	/**
	 * Returns a map with the keys "result" and "details", and either value may be null. The edited
	 * request is then checked against the current filter. After a handled error, the map may be
	 * empty or only partly filled.
	 */
	public HashMap<String, JSONObject> editRequest(String requestId,
			Properties fields) throws ResponseFailureException {
		HashMap<String, JSONObject> resultAndDetails = new HashMap<String, JSONObject>();
		try {
			String url = apiUtil.getEditRequestUrl(requestId);
			String input = jsonUtil.constructEditRequest(fields);
			ArrayList<NameValuePair> inputData = getInputData(input);
			String response = apiUtil.getResponse(url, inputData);
			JSONObject detailObject = jsonUtil.getResultDetailObject(response);
			JSONObject result = detailObject.optJSONObject("result");
			resultAndDetails.put("result", result);
			JSONObject details = detailObject
					.optJSONObject("details");
			resultAndDetails.put("details", details);
			processRequestMatchesFilter(result, requestId, null, null, details);
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
		return resultAndDetails;
	}

	public Properties editResolution(String resolution, String requestId)
			throws ResponseFailureException {
		try {
			String url = apiUtil.getEditResolutionUrl(requestId);
			String input = jsonUtil.constructAddResolution(resolution);
			ArrayList<NameValuePair> inputData = getInputData(input);
			String response = apiUtil.getResponse(url, inputData);
			return jsonUtil.getResultProperties(response);
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
		return null;
	}

	/**
	 * INPUT_DATA is the form key that every posting method here uses for its JSON body.
	 */
	public ArrayList<NameValuePair> getInputData(String input) {
		ArrayList<NameValuePair> inputData;
		inputData = getInputData(input, "INPUT_DATA");
		return inputData;
	}

	/**
	 * Null params give null. The current filter id is added as FILTERNAME to the caller's own
	 * list, so that list is changed. The POST is made only while an OAuth token exists; otherwise
	 * null is returned.
	 */
	private JSONObject getRequestMatchesFilterResponse(
			ArrayList<NameValuePair> params) throws ResponseFailureException {
		if (params == null) {
			return null;
		}
		try {
			params.add(new BasicNameValuePair("FILTERNAME",
					getCurrentFilterId()));
			String url = apiUtil.getRequestMatchesFilterUrl();
			if (getOauthToken() != null) {
				String response = apiUtil.getPostResponse(url, params, "POST");
				return jsonUtil.getResultDetailObject(response);
			}
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
		return null;
	}

	public String getDate(String stringMilliseconds) {
		return jsonUtil.getDate(stringMilliseconds);
	}

	public String getDate(long milliseconds) {
		return jsonUtil.getDate(milliseconds);
	}

	public String getDateWithoutTime(String stringMilliseconds) {
		// Long.parseLong throws NumberFormatException for non-numeric text, and nothing here
		// catches it.
		return getDateWithoutTime(Long.parseLong(stringMilliseconds));
	}

	public String getDateWithoutTime(long milliseconds) {
		// The pattern comes from a localized string resource and the default locale. A new
		// formatter is built on every call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				getString(R.string.sdp_reports_customreport_ddmmmyyyy),
				Locale.getDefault());

		Date netDate = (new Date(milliseconds));
		return dateFormat.format(netDate);
	}

	public String getDueDate(long dueDateLong) {
		// Zero or negative means no due date. For example, 0 or -1 gives the "not set" text, while
		// a positive millisecond value is formatted by getDate.
		if (dueDateLong <= 0) {
			return appDelegate
					.getString(R.string.sdp_iphone_request_dueDateNotSet);
		}
		return getDate(dueDateLong);
	}

	/*
	 * request history
	 */
	public JSONObject getHistory(String requestId)
			throws ResponseFailureException {
		// The result object is returned whether or not the status is success. The history list is
		// stored only on success, so a failed call keeps the previous list.
		try {
			String url = apiUtil.getHistoryUrl(requestId);
			String response = apiUtil.getResponse(url);
			JSONObject result = jsonUtil.getResultObject(response);
			if (result.optString("status").equalsIgnoreCase(
					"success")) {
				ArrayList<JSONObject> historyList = jsonUtil
						.parseHistory(response);
				setHistoryList(historyList);
			}
			return result;
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
		return null;
	}

	/*
	 * end request history
	 */

	/*
	 * technicians
	 */
	public ArrayList<JSONObject> getTechnicians(String siteId, String groupId) throws ResponseFailureException{
		// Posts the site and group as JSON. A success response is parsed into a list of objects;
		// any other status throws with the server message.
		try {
			String url = apiUtil.getTechniciansUrl();
			String input = jsonUtil.constructGetTechnician(siteId, groupId);
			ArrayList<NameValuePair> inputData = getInputData(input);
			String response = apiUtil.getResponse(url, inputData);
			JSONObject result = jsonUtil.getResultObject(response);
			if (result.optString("status").equalsIgnoreCase(
					"success")) {
				ArrayList<JSONObject> technicians = jsonUtil.parseGroups(response);
				return technicians;
			} else {
				throw new ResponseFailureException(
						result.optString("message"));
			}
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
		return null;
	}
	
	/**
	 * Identical to getTechnicians except for the URL it calls.
	 */
	public ArrayList<JSONObject> getAllTechnicians(String siteId, String groupId) throws ResponseFailureException{
		try {
			String url = apiUtil.getAllTechniciansUrl();
			String input = jsonUtil.constructGetTechnician(siteId, groupId);
			ArrayList<NameValuePair> inputData = getInputData(input);
			String response = apiUtil.getResponse(url, inputData);
			JSONObject result = jsonUtil.getResultObject(response);
			if (result.optString("status").equalsIgnoreCase(
					"success")) {
				ArrayList<JSONObject> technicians = jsonUtil
						.parseGroups(response);
				return technicians;
			} else {
				throw new ResponseFailureException(
						result.optString("message"));
			}
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
		return null;
	}

	/*
	 * end technicians
	 */

	/*
	 * status
	 */
	public ArrayList<JSONObject> getStatusList() throws ResponseFailureException {
		// On success, the details array becomes a list of JSONObject; any other status throws.
		try {
			String url = apiUtil.getStatusUrl();
			String response = apiUtil.getResponse(url);
			JSONObject result = jsonUtil.getResultObject(response);
			if (result.optString("status").equalsIgnoreCase(
					"success")) {
				JSONArray detailsArray = jsonUtil.getDetailArray(response);
				ArrayList<JSONObject> jsonList = jsonUtil
						.getJsonList(detailsArray);
				return jsonList;
			} else {
				throw new ResponseFailureException(
						result.optString("message"));
			}
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
		return null;
	}

	/**
	 * Keeps the names of statuses whose TYPE equals "In Progress", ignoring case. When isFollow is
	 * set, TIMER_STATUS must also be exactly "Running", with case mattering. For example, TYPE "in
	 * progress" with TIMER_STATUS "Stopped" is kept only when isFollow is false. A null list is
	 * caught, and an empty list is returned.
	 */
	public ArrayList<String> getPendingStatus(ArrayList<JSONObject> statusList,
			boolean isFollow) {
		ArrayList<String> pendingStatuses = new ArrayList<String>();
		try {

			int statusSize = statusList.size();
			for (int i = 0; i < statusSize; i++) {

				JSONObject status = statusList.get(i);
				if (status.optString("TYPE").equalsIgnoreCase("In Progress")) {
					// when following, only statuses whose timer keeps running count
					if (!isFollow
							|| status.optString("TIMER_STATUS")
									.equals("Running")) {
						pendingStatuses.add(status
								.optString("NAME"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pendingStatuses;
	}

	/*
	 * end status
	 */

	/*
	 * category
	 */

	public void getCategory(ArrayList<String> category,
			HashMap<String, ArrayList<HashMap<String, ?>>> categoryMap)
			throws ResponseFailureException {

		// Returns nothing, because the parser fills the caller's category list and map in place.
		try {
			String url = apiUtil.getCategoryUrl();
			String response = apiUtil.getResponse(url);
			jsonUtil.parseCategoryResult(response, category, categoryMap);
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
	}

	/*
	 * end category
	 */

	/*
	 * groups
	 */
	public void getSiteTechnician(String siteId, ArrayList<String> sites,
			HashMap<String, ArrayList<String>> groups)
			throws ResponseFailureException {
		// Reuses the all-technicians URL with a site-only body. The parser fills the caller's
		// sites list and groups map.
		try {
			String url = apiUtil.getAllTechniciansUrl();
			String input = jsonUtil.constructGetSites(siteId);
			ArrayList<NameValuePair> inputData = getInputData(input);
			String response = apiUtil.getResponse(url, inputData);
			jsonUtil.parseSiteTechnicianResult(response, sites, groups);
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
	}

	/*
	 * end groups
	 */

	/*
	 * notes
	 */

	public ArrayList<JSONObject> getNotes(String requestId)throws ResponseFailureException{
		// On success, the details array is returned as a list; any other status throws with the
		// server message.
		try {
			String url = apiUtil.getNotesUrl(requestId);
			String response = apiUtil.getResponse(url);
			JSONObject result = jsonUtil
					.getResultObject(response);
			if (result.optString("status").equalsIgnoreCase(
					"success")) {
				JSONArray detailArray = jsonUtil.getDetailArray(response);
				return jsonUtil.getJsonList(detailArray);
			} else {
				throw new ResponseFailureException(
						result.optString("message"));
			}
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
		return null;
	}
	/*
	 * end notes
	 */
}
