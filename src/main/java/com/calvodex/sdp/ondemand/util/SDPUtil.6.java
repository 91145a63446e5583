/*
 * Gathers app-wide helpers behind one enum instance: starting the requester search task, holding a
 * shared history list, converting display units, finding or creating folders on external storage,
 * building feedback mail and store-rating intents, and syncing cached requests with the server's
 * filter-match answers. Push registration runs as a chain: registerNotification gets a token when
 * none is stored, registerWithAppServer first makes sure an instance id exists through fetchInsId,
 * and the final server call records the outcome on the delegate. ResponseFailureException is
 * always rethrown unchanged, while other exceptions go to handleException. State is shared through
 * AppDelegate and the static requester task.
 */
package com.calvodex.sdp.ondemand.util;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.Login;
import com.calvodex.sdp.ondemand.activity.NavigationDrawerActivity;
import com.calvodex.sdp.ondemand.persistence.DBContract;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single constant INSTANCE makes this a process-wide singleton, so every field below is shared
 * by all callers.
 */
public enum SDPUtil {
	INSTANCE;
	
	/**
	 * setHistoryList keeps this same list object once one exists, so a reference handed out
	 * earlier by getHistoryList keeps seeing later contents.
	 */
	private ArrayList<JSONObject> historyList;
	
	/**
	 * Static, so at most one requester search is tracked; starting a new search cancels the
	 * previous one if it is still running.
	 */
	private static GetRequestersTask requestersTask = null;
	
	/**
	 * These references are read once, when INSTANCE is created, so later changes to the static
	 * sources are not picked up here.
	 */
	AppDelegate appDelegate = AppDelegate.appDelegate;
	ApiUtil apiUtil = ApiUtil.INSTANCE;
	CursorUtil cursorUtil = CursorUtil.INSTANCE;
	JSONUtil jsonUtil = JSONUtil.INSTANCE;
	
	
	
	public void showDropDown(Activity activity, AutoCompleteTextView auto_requesters, boolean isTapToShowEnabled) {
		// Showing a popup for an activity that is already finishing is skipped.
		if(activity.isFinishing()) {
			return;
		}
		
		if(isTapToShowEnabled) {
			auto_requesters.showDropDown();
		}
		
	}
	
	/**
	 * Starts a fresh requester search; nothing happens when checkNetworkConnection reports no
	 * connection.
	 */
	public void runGetReqeustersTask(String searchText, View tap_to_show_view, AutoCompleteTextView auto_requesters,
										AppCompatActivity appCompatActivity, boolean isTapToLoadMore) {
		
		if (!checkNetworkConnection()) {
            return;
        }
		
		// Only a RUNNING task is cancelled (cancel(true) also interrupts it); the reference is
		// then replaced by the new task.
		if(requestersTask != null && requestersTask.getStatus() == AsyncTask.Status.RUNNING) {
			requestersTask.cancel(true);
		}
		
		requestersTask = new GetRequestersTask(tap_to_show_view, auto_requesters, appCompatActivity, isTapToLoadMore);
		// The "requester" tag and the search text go to the serial executor helper along with the
		// new task.
		executeAbstractTaskSerial("requester", appCompatActivity, requestersTask, searchText);
		
	}
	
	public ArrayList<JSONObject> getHistoryList() {
		return historyList;
	}
	
	/**
	 * Null is turned into an empty list. If a different list is already stored, it is cleared and
	 * refilled with the new entries, so the new list object itself is not kept. The identity check
	 * matters: clearing the stored list when it is the same object as the argument would empty it
	 * before addAll could copy anything.
	 */
	public void setHistoryList(ArrayList<JSONObject> historyList) {
		if(historyList == null) {
			historyList = new ArrayList<>();
		}
		
		if(this.historyList != null && this.historyList != historyList) {
			this.historyList.clear();
			this.historyList.addAll(historyList);
		}
		else {
			this.historyList = historyList;
		}
		
	}
	
	/**
	 * px = dp * densityDpi / 160. Example: 16 dp at densityDpi 480 gives 16 * 3 = 48 px. A null
	 * context falls back to the application's resources.
	 */
	public float convertDpToPixel(float dp, Context context){
	    Resources resources;

        if(context == null){
            resources = appDelegate.getResources();
        }
        else{
            resources = context.getResources();
        }

	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}
	
	/**
	 * Width in pixels of the display, taken from the application resources when no context is
	 * given.
	 */
	public float getDeviceWidth(Context context){
        Resources resources;

        if(context == null){
            resources = appDelegate.getResources();
        }
        else{
            resources = context.getResources();
        }

        DisplayMetrics metrics = resources.getDisplayMetrics();

        return metrics.widthPixels;
    }

    /**
     * Only "pdf", in any letter case, gets its own folder name; null and every other extension map
     * to "documents".
     */
    public String getExtnDirectoryName(String extension){
        String extnPath;
        if(extension != null && extension.equalsIgnoreCase("pdf")) {
            extnPath = "pdf";
        }
        else {
            extnPath = "documents";
        }

	    return extnPath;
    }

	/**
	 * Builds <external storage>/<parentDirName>/<directoryName>, creating each level if it is
	 * missing. Returns null when storage is not mounted writable or either level cannot be
	 * created. Example: parent "App" and name "pdf" give ".../App/pdf".
	 */
	public String getDirectory(String directoryName, String parentDirName){
		StringBuilder directory = getExternalStorageDirectory(parentDirName);
		boolean status = false;
		if(directory != null){
			status = isDirExists(directory);
			
			if(status == true){
				directory.append("/").append(directoryName);
				status = isDirExists(directory);
			}
			
			if(status == false){
				directory = null;
			}
			else{
				directory = new StringBuilder(directory.toString());
			}
			
		}
		
		return directory != null ? directory.toString() : null;
	}
	
	public StringBuilder getExternalStorageDirectory(String parentDirName){
		StringBuilder path = null;
		if(isExternalStorageAvailable()){
			path = getStorageDirectory(parentDirName);
		}
		return path;
	}

	/**
	 * Creates the directory when it is missing. mkdir makes only the last path segment, so the
	 * parent must already exist. Returns true when the directory exists afterwards.
	 */
	public boolean isDirExists(StringBuilder directory) {
		File dir = new File(directory.toString());
		boolean status = dir.exists();
		if(!status){
			status = dir.mkdir();
		}

		return status;
	}
	
	/**
	 * Only MEDIA_MOUNTED counts as available; a read-only mount returns false because callers such
	 * as saveInsIdToFile need to write.
	 */
	public boolean isExternalStorageAvailable() {
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
		    mExternalStorageAvailable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but all we need
			//  to know is we can neither read nor write
			mExternalStorageAvailable = false;
		}

		return mExternalStorageAvailable;
	}
	
	/**
	 * No mount check happens here; getExternalStorageDirectory does that before calling this.
	 */
	public StringBuilder getStorageDirectory(String parentDirName){
		StringBuilder path = null;
		path = new StringBuilder(Environment.getExternalStorageDirectory() + "/" + parentDirName);
		
		return path;
	}
	
	/**
	 * Each key of jResult is treated as a request id and its value as that request's message,
	 * giving lines like "<label> : 12 - message". An empty object yields an empty string because
	 * count is 0, so the null names() is never read. A failed key read stops the loop and keeps
	 * the lines built so far.
	 */
	public String displayErrorMessage(JSONObject jResult){
		StringBuilder message = new StringBuilder();
		JSONArray names = jResult.names();
		int count = jResult.length();
		for (int i = 0; i < count; i++){
			String requestId;
			try {
				requestId = (String) names.get(i);
				message.append(appDelegate.getString(R.string.sdp_requests_common_requestid) + " : ");
				message.append(requestId);
				message.append(" - ");
				message.append(jResult.optString(requestId));
				message.append("\n");
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return message.toString();
	}
	
	/**
	 * Builds the device and app details block for the feedback mail body, one labelled value per
	 * line. The date uses the default locale and time zone and shows weekday, month, day, time,
	 * zone and year. The last line reports the login type from the delegate's SAML flag.
	 */
	private String getMessage(){
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String version = Build.VERSION.RELEASE;
		String display = Build.DISPLAY;
		String apiCode = String.valueOf(Build.VERSION.SDK_INT);
		
		Date curDate = new Date();
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy");
		String date = format.format(curDate);
		
		String sdpMobileVersion = getVersionName();
		
		StringBuilder message = new StringBuilder();
		message.append(getString(R.string.sdp_feedback_extradetails_title) + " \n");
		message.append(getString(R.string.sdp_feedback_devicedetails_manufacturer) + " " + manufacturer +"\n");
		message.append(getString(R.string.sdp_feedback_devicedetails_devicemodel) + " " + model +"\n");
		message.append(getString(R.string.sdp_feedback_devicedetails_androidversion) + " " +version+" "+display+"\n");
		message.append(getString(R.string.sdp_feedback_devicedetails_devicetime) + " " +date+"\n");
		message.append(getString(R.string.sdp_feedback_devicedetails_api_version) + " " + apiCode + "\n");
		message.append(getString(R.string.sdp_feedback_applicationdetails_sdp_version) + " " + sdpMobileVersion + "\n");
		message.append(getString(R.string.sdp_auth_type)+ " " + (appDelegate.getIsSamlLogin() ? getString(R.string.sdp_saml_login_title) : getString(R.string.sdp_zoho_login)) + "\n");
		return message.toString();
	}
	
	/**
	 * A SENDTO intent with a mailto URI limits the chooser to mail apps, and the subject is
	 * formatted with the version name. When no app can handle it, the exception is swallowed and
	 * nothing is shown.
	 */
	public void sendFeedback(Context context){
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", getString(R.string.feedback_toaddress), null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.sdp_feedback_usersubject), getVersionName()));
		emailIntent.putExtra(Intent.EXTRA_TEXT, getMessage());
		try {
			context.startActivity(Intent.createChooser(emailIntent, "Send email via"));	
		} catch (ActivityNotFoundException ex) {
			
		}
	}
	
	/**
	 * Runs only when the action result reports success. It then asks the server whether this work
	 * order still matches the current filter. On MATCHES, the cached row is updated with the whole
	 * request object when fieldName is null, or with just that field otherwise. Any other answer
	 * deletes the row. The authtoken is sent only when one is set.
	 */
	private void processRequestMatchesFilter(JSONObject jResult, String workOrderId, String fieldName, String fieldValue,
												JSONObject requestObject) throws ResponseFailureException {
		if(jResult == null || !jResult.optString("status").equalsIgnoreCase("success")) {
			return;
		}
		
		try {
			ArrayList<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("ID", workOrderId));
			if(appDelegate.authToken != null) {
				params.add(new BasicNameValuePair("authtoken", appDelegate.authToken));
			}
			
			JSONObject matchesResponse = getRequestMatchesFilterResponse(params);
			if(matchesResponse == null) {
				return;
			}
			
			JSONObject result = matchesResponse.optJSONObject("result");
			if(result == null || !result.optString("status").equalsIgnoreCase("success")) {
				return;
			}
			
			JSONObject details = matchesResponse.optJSONObject("details");
			String selection = "WORKORDERID = ?";
			String[] selectionArgs = new String[] { workOrderId };
			if(details != null && details.optString(workOrderId).equalsIgnoreCase("MATCHES")) {
				ContentValues values = new ContentValues();
				if(fieldName == null && requestObject != null) {
					long dueByTime = requestObject.optLong("DUEBYTIME");
					// Due time is in milliseconds and is compared with the current clock. Example:
					// a due time of 1000 ms ago with value > 0 sets ISOVERDUE to true. This only
					// ever sets the flag to true.
					if(dueByTime > 0L && dueByTime < System.currentTimeMillis()) {
						requestObject.put("ISOVERDUE", true);
					}
					values.put("PROPERTIES", requestObject.toString());
					// The id is parsed as a long; a non-numeric id throws NumberFormatException,
					// which the generic catch passes to handleException.
					values.put("WORKORDERID", Long.valueOf(Long.parseLong(requestObject.optString("WORKORDERID"))));
					values.put("SUBJECT", requestObject.optString("SUBJECT"));
					values.put("PRIORITY", jsonUtil.getPriority(requestObject));
					values.put("REQUESTER", requestObject.optString("REQUESTER"));
					values.put("TECHNICIAN", requestObject.optString("TECHNICIAN"));
					values.put("STATUS", requestObject.optString("STATUS"));
				}
				else {
					values.put(fieldName, fieldValue);
				}
				cursorUtil.update(DBContract.REQUEST_URI, values, selection, selectionArgs);
			}
			else {
				// The request no longer matches the current filter, so it is dropped locally
				cursorUtil.delete(DBContract.REQUEST_URI, selection, selectionArgs);
			}
		} catch (ResponseFailureException e) {
			// Server failures propagate to the caller, while any other exception is handled here.
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	/**
	 * Bulk version: the caller builds the params listing the requests to check.
	 */
	private void processRequestsMatchesFilter(JSONObject jResult, ArrayList<NameValuePair> params, String fieldName,
												String fieldValue) throws ResponseFailureException {
		try {
			processRequestsMatchesFilterResult(jResult, getRequestMatchesFilterResponse(params), fieldName, fieldValue);
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	/**
	 * Expects the parsed details to hold "MatchingRequests" and "NonMatchingRequests" lists. Rows
	 * that no longer match are deleted first, then the changed field is written to the matching
	 * rows.
	 */
	private void processRequestsMatchesFilterResult(JSONObject jResult, JSONObject matchesResponse, String fieldName,
													String fieldValue) throws Exception {
		JSONObject result = null;
		if(matchesResponse != null) {
			result = matchesResponse.optJSONObject("result");
		}
		
		if(result == null || !result.optString("status").equalsIgnoreCase("success")) {
			return;
		}
		
		JSONObject details = matchesResponse.optJSONObject("details");
		HashMap<String, ArrayList<String>> requestsMap = jsonUtil.parseRequests(details);
		if(requestsMap == null) {
			return;
		}
		
		ArrayList<String> matchingRequests = requestsMap.get("MatchingRequests");
		// deleteNonMatchingRows gets a copy of the matching list, so the list used below is
		// unaffected by anything it does with it.
		deleteNonMatchingRows(requestsMap.get("NonMatchingRequests"), (ArrayList<String>) matchingRequests.clone());
		
		int count = matchingRequests.size();
		if(count > 0 && fieldName != null) {
			JSONObject jStatus = jResult.optJSONObject("result");
			// When the action result is missing, or a technician assignment did not succeed, ids
			// that appear in the failure details text are dropped before the update.
			if(jStatus == null || (!jStatus.optString("status").equalsIgnoreCase("success") && fieldName.equals("TECHNICIAN"))) {
				JSONObject jDetails = jResult.optJSONObject("details");
				if(jDetails != null) {
					// Requests named in the failure details are left out of the local update
					String failedDetails = jDetails.toString();
					for(int i = 0; i < count; i++) {
						if(failedDetails.contains(matchingRequests.get(i))) {
							// After remove(i), the next id slides into index i, so count and i
							// step back to keep the scan aligned. Example: [5, 7, 9] with 7 failed
							// removes 7 at i=1, sets count to 2, and rechecks i=1, which now holds
							// 9.
							matchingRequests.remove(i);
							count--;
							i--;
						}
					}
				}
			}
			cursorUtil.updateRequestsField(matchingRequests, fieldName, fieldValue);
		}
	}

	/**
	 * Stored on the delegate so the flag is shared across screens.
	 */
	public void setShowTapToloadMore(boolean showTapToloadMore) {
		appDelegate.setShowTapToLoadMore(showTapToloadMore);
	}
	
	public boolean getShowTapToLoadMore(){
		return appDelegate.showTapToLoadMore;
	}
	
	/**
	 * Hands the filter name and the resolved message string back to the calling activity, then
	 * finishes it; message is a string resource id.
	 */
	public void setRequestBulkActionResultIntent(AppCompatActivity activity, String filter_name,int result, int message){
		Intent data = new Intent();
		data.putExtra("search_text", filter_name);
		data.putExtra("message", activity.getString(message));

	    activity.setResult(result, data);
	    activity.finish();
	}
	
	/**
	 * Acts only on text-entry views: it hides the soft keyboard using the view's window token,
	 * then clears focus.
	 */
	public void clearCurrentFocus(AppCompatActivity activity) {
		View current_focus = activity.getCurrentFocus();
	    if ( current_focus != null && (current_focus instanceof EditText || current_focus instanceof AutoCompleteTextView) ) {
	        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(current_focus.getWindowToken(), 0);
	        
	        current_focus.clearFocus();
	    }
	}
	
	/**
	 * The installer package decides which store page opens. A null or any other installer takes
	 * the default store link, and only the one installer string compared here opens the alternate
	 * store.
	 */
	public void openRateUsPage(AppCompatActivity activity) {
		String package_name = getPackageName();
		String installer_name = activity.getPackageManager().getInstallerPackageName(package_name);
		
		if(installer_name == null || !installer_name.equalsIgnoreCase("com.sec.android.app.samsungapps")) {
			startGooglePlayRateAppIntent(activity);
		}
		else {
			startSamsungRateAppIntent(activity);
		}
	}
	
	private void startGooglePlayRateAppIntent(AppCompatActivity activity) {
		// The link resource is a format string with the package name inserted.
		// FLAG_ACTIVITY_NEW_TASK opens the store as its own task.
		Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(getString(R.string.google_play_link), getPackageName())));
		googlePlayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(googlePlayIntent);
	}
	
	private void startSamsungRateAppIntent(AppCompatActivity activity) {
		Intent samsungIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(getString(R.string.samsung_appstore_link), getPackageName())));
		samsungIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(samsungIntent);
	}
	
	/**
	 * Adds the on-hold comment when it is set. Scheduled status and time are added only when both
	 * the schedule layout and status are set. The passed Properties is modified and returned, even
	 * after an exception.
	 */
	public Properties getScheduleProp(Properties prop) {
		try {
			if(StatusUtil.getStatusComment() != null) {
				prop.setProperty("ONHOLDCOMMENTS", StatusUtil.getStatusComment());
			}
			if(StatusUtil.getScheduleLayout() != null && StatusUtil.getScheduleStatus() != null) {
				prop.setProperty("SCHEDULEDSTATUS", StatusUtil.getScheduleStatus());
				prop.setProperty("SCHEDULEDTIME", String.valueOf(StatusUtil.getScheduleTime()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prop;
	}
	
	/**
	 * The acceptance value is likewise written only when it is non-null.
	 */
	public Properties getCloseProp(Properties prop) {
		try {
			if(StatusUtil.getCloseComment() != null) {
				// CLOSECOMMENT is written only when a close comment is set.
				prop.setProperty("CLOSECOMMENT", StatusUtil.getCloseComment());
			}
			if(StatusUtil.getAck() != null) {
				prop.setProperty("CLOSEACCEPTED", StatusUtil.getAck());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prop;
	}
	
	public String getString(int id) {
		return appDelegate.getString(id);
	}
	
	/**
	 * When logged in, opens the drawer activity carrying the message, the badge and the rfid extra
	 * split on ':'. Example: "1234:77" gives WORKORDERID 1234 and notification_id 77. The rfid
	 * extra must be present and contain a colon. Otherwise it opens the login screen.
	 */
	public Intent getOnClickIntent(Intent intent) {
        Intent target_intent = null;
        if(isLogged()){
            target_intent = new Intent(appDelegate.getApplicationContext(), NavigationDrawerActivity.class);
            String message = intent.getStringExtra("msg");
            String badge = intent.getStringExtra("badge");
            String data = intent.getStringExtra("rfid");

            String[] dataParts = data.split(":");
            String requestID = dataParts[0];
            String notificationID = dataParts[1];

            target_intent.putExtra("from_notifications",    true);
            target_intent.putExtra("message",       message);
            target_intent.putExtra("badge_count",   badge);
            target_intent.putExtra("WORKORDERID",   requestID);
            target_intent.putExtra("notification_id",   notificationID);
        }
        else{
            target_intent = new Intent(appDelegate.getApplicationContext(), Login.class);
        }

        // Started from a non-activity context, so NEW_TASK is needed; CLEAR_TOP removes activities
        // above an existing instance of the target.
        target_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        target_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return target_intent;
    }
	
	/**
	 * Skipped once registered. When no token is stored, getFcmToken runs first and getRegId is
	 * read again afterwards, so the call below sees whatever it stored, which may still be null.
	 */
	public void registerNotification() throws ResponseFailureException {
		if(appDelegate.fcmRegistered) {
			return;
		}

        String regId = appDelegate.getRegId();

		if(regId == null) {
			getFcmToken();
		}

        registerWithAppServer(appDelegate.getRegId());

	}
	
	/**
	 * Registration stops quietly when no instance id can be obtained.
	 */
	public void registerWithAppServer(String regId) throws ResponseFailureException {
		
		boolean gotInsId = fetchInsId();
        
        if (!gotInsId) {
            return;
        }
        
        registerWithAppServer(regId, appDelegate.getInsId());
	}
	
	/**
	 * Returns null when no instance id is available; otherwise it returns the server's unregister
	 * response.
	 */
	public JSONObject unRegisterWithAppServer() throws ResponseFailureException {
		boolean gotInsId = fetchInsId();
        
        if (!gotInsId) {
            return null;
        }
        
        return unRegisterWithAppServer(appDelegate.getRegId(),appDelegate.getInsId());
	}
	
	/**
	 * Returns the badge text parsed from the server response, or null after a handled non-server
	 * exception.
	 */
	public String getGCMBadge() throws ResponseFailureException {
		try{
			String url = apiUtil.getGCMGetBadgeUrl();
			String json = apiUtil.getResponse(url);
			return jsonUtil.parseGCMBadge(json);
			
		}
		catch (ResponseFailureException e) {
			throw e;
		}
		catch (Exception e) {
			handleException(e);
		}
		
		return null;
	}
	
	/**
	 * Asks the server for a new instance id with no input data, returning null after a handled
	 * exception.
	 */
	private String getGCMInsId() throws ResponseFailureException {
		
		String result = null;
		
		try{
			
			String url = apiUtil.getGCMInsIdUrl();
            String response = apiUtil.getGCMResponse(url, null);
            
            result = jsonUtil.parseInsId(response);
		}
		catch (ResponseFailureException e) {
			throw e;
		} 
		catch (Exception e) {
			handleException(e);
		}
		
		return result;
	}
	
	/**
	 * Order of sources: the delegate's value first, then ins.txt, then the server, and a server id
	 * is saved to the file. If the delegate has an id but the file is missing, the file is written
	 * back, which is why the file is read even when the delegate already has a value. Returns
	 * false only when all three give nothing.
	 */
	public boolean fetchInsId() throws ResponseFailureException {
		
		String existingInsId = appDelegate.getInsId();
		
		String insIdFromFile = getInsIdFromFile();
		
		if(existingInsId == null) {
			
			String newInsId;
			
			if(insIdFromFile != null) {
				newInsId = insIdFromFile;
			}
			else {
				newInsId = getGCMInsId();
				
				if(newInsId != null) {
					saveInsIdToFile(newInsId);
				}
			}
			
			if(newInsId != null) {
				appDelegate.setInsId(newInsId);
			}
			else {
				return false;
			}
		}
		else if(insIdFromFile == null){
			saveInsIdToFile(existingInsId);
		}
		
		return true;
	}
	
	/**
	 * Reads the first line of ins.txt in the app-named folder. It returns null when storage is
	 * unavailable, the file is missing or the read fails. A close on a reader that was never
	 * opened throws, and that is swallowed.
	 */
	private String getInsIdFromFile() {
		String insId = null;

		StringBuilder externalStorageDirectory = getExternalStorageDirectory(appDelegate.getString(R.string.app_name));

		if (externalStorageDirectory == null) {
			return insId;
		}

		externalStorageDirectory.append("/").append("ins.txt");

		File statusFile = new File(externalStorageDirectory.toString());

		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		try {
			fileReader = new FileReader(statusFile);
			bufferedReader = new BufferedReader(fileReader);
			insId = bufferedReader.readLine();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			try {
				bufferedReader.close();
			} catch (Exception ex) {

			}

			try {
				fileReader.close();
			} catch (Exception ex) {

			}
		}

		return insId;
	}
    
	/**
	 * Creates the app folder if needed, then overwrites ins.txt with the id followed by a line
	 * break; failures are only printed.
	 */
	private void saveInsIdToFile(String insId) {
		StringBuilder externalStorageDirectory = getExternalStorageDirectory(appDelegate.getString(R.string.app_name));

		if (externalStorageDirectory == null) {
			return;
		}

		isDirExists(externalStorageDirectory);
		externalStorageDirectory.append("/").append("ins.txt");

		File statusFile = new File(externalStorageDirectory.toString());

		FileOutputStream fileOutputStream = null;
		PrintWriter pw = null;
		try {
			fileOutputStream = new FileOutputStream(statusFile);
			pw = new PrintWriter(fileOutputStream);
			pw.println(insId);
			pw.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}

			try {
				fileOutputStream.close();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Sends the token, instance id and package name. A success status marks the app as registered
	 * and enables notifications; any other result clears both, so registerNotification tries again
	 * on its next call.
	 */
	private void registerWithAppServer(String regId, String insId) throws ResponseFailureException {
		try {
			
			String url = apiUtil.getGCMRegisterUrl();

			String gcmInputData = jsonUtil.constructGCMRegisterObject(regId,insId, getPackageName());

			String json = apiUtil.getGCMResponse(url, getInputData(gcmInputData));
			
			JSONObject jResult = jsonUtil.getResultObject(json);
			
			if (jResult != null && jResult.optString("status").equalsIgnoreCase("success")) {
				setFCMRegistered(true);
				appDelegate.enableNotifications(true);
			}
			else {
				setFCMRegistered(false);
				appDelegate.enableNotifications(false);
			}
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			handleException(e);
		}
	}


}
