/*
 * Wraps a ticketing REST service and some UI helpers in a single enum instance. Each remote call
 * follows the same path: apiUtil builds the URL and performs the request, jsonUtil pulls the
 * result object, and the method either returns the whole parsed body or throws
 * ResponseFailureException with localized text. Other exceptions are logged or passed to
 * handleException, and the method returns null. The inner task classes run these calls off the
 * main thread and push results into views, dialogs or StatusUtil. The requester search shares the
 * static requestersTask and the hasMoreRows flag.
 */
package com.calvodex.sdp.ondemand.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.adapter.RequestersAdapter;
import com.calvodex.sdp.ondemand.view.ProgressDialogFragment;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum  SDPUtil {
	INSTANCE;

	/**
	 * These helpers are read once, when the enum constant is created, and are shared by every
	 * call.
	 */
	AppDelegate appDelegate = AppDelegate.appDelegate;
	ApiUtil apiUtil = ApiUtil.INSTANCE;
	JSONUtil jsonUtil = JSONUtil.INSTANCE;
	/**
	 * Static, so the search handler's cancel() works on the one requester lookup held here,
	 * whichever instance started it.
	 */
	private static GetRequestersTask requestersTask = null;
	/**
	 * Starts true and is overwritten by each requester lookup from the response's "hasMoreRows"
	 * flag, which also defaults to true when absent.
	 */
	private boolean hasMoreRows = true;


	/**
	 * Returns the body only when the result status is "success", ignoring case. A missing result
	 * object or any other status becomes a ResponseFailureException with generic failure text.
	 */
	public JSONObject getTasksFromServer(String criteria, boolean getArchivedTasks, String sort) throws ResponseFailureException {
		try {
			String taskUrl = apiUtil.getTasksUrl(criteria, getArchivedTasks, sort);
			String content = apiUtil.getResponse(taskUrl, "GET");
			JSONObject responseStatus = jsonUtil.getV3ResultObject(content);
			if (responseStatus != null && responseStatus.optString("status").equalsIgnoreCase("success")) {
				return new JSONObject(content);
			} else {
				throw new ResponseFailureException(getString(R.string.sdp_response_failure));
			}
		} catch (ResponseFailureException failureException) {
			// Rethrown so the broad Exception handler below does not swallow the caller-facing
			// failure.
			throw failureException;
		} catch (Exception e) {
			handleException(e);
		}
		// Reached only when handleException caught an error.
		return null;
	}

	/**
	 * Uses the same success-only rule as getTasksFromServer, but fetches one task by id.
	 */
	public JSONObject getTaskDetail(String taskId) throws ResponseFailureException {
		try {
			String taskDetailUrl = apiUtil.getTaskDetailUrl(taskId);
			String content = apiUtil.getResponse(taskDetailUrl, "GET");
			JSONObject resultObject = jsonUtil.getV3ResultObject(content);
			if (resultObject != null && resultObject.optString("status").equalsIgnoreCase("success")) {
				return new JSONObject(content);
			} else {
				throw new ResponseFailureException(getString(R.string.sdp_response_failure));
			}
		} catch (ResponseFailureException failureException) {
			throw failureException;
		} catch (Exception e) {
			handleException(e);
		}

		return null;
	}

	/**
	 * Sends DELETE to the task detail URL. A "success" status returns only the "response_status"
	 * object, not the whole body. A "failed" status always throws. If the result object is missing
	 * or has another status, null is returned.
	 */
	public JSONObject deleteTask(String taskId) throws ResponseFailureException {
		try {
			String taskDetailUrl = apiUtil.getTaskDetailUrl(taskId);
			String content = apiUtil.getResponse(taskDetailUrl, "DELETE");
			JSONObject resultObject = jsonUtil.getV3ResultObject(content);
			if (resultObject != null) {
				if (resultObject.optString("status").equalsIgnoreCase("failed")) {
					JSONArray messages = resultObject.optJSONArray("messages");
					// Only the first message decides the error text that is shown.
					JSONObject messageObject = ((JSONObject) messages.opt(0));
					int statusCode = messageObject.optInt("status_code");
					// With status code 4002, the server's own message text reaches the user. Any
					// other code gets the generic delete-failure format, filled with the
					// lower-cased task name.
					if (statusCode == 4002) {
						throw new ResponseFailureException(messageObject.optString("message"));
					} else {
						throw new ResponseFailureException(String.format(getString(R.string.sdp_delete_failure), getString(R.string.sdp_task_name_string).toLowerCase()));
					}
				} else if (resultObject.optString("status").equalsIgnoreCase("success"))
					return new JSONObject(content).optJSONObject("response_status");
			}
		} catch (ResponseFailureException failureException) {
			throw failureException;
		} catch (Exception e) {
			handleException(e);
		}

		return null;
	}

	/**
	 * If the result object is missing, null is returned rather than an exception. Other errors are
	 * only printed, not passed to handleException.
	 */
	public JSONObject getComments(String taskId, String listInfo, String filterBy) throws ResponseFailureException {
		try {
			String commentsUrl = apiUtil.getCommentsUrl(taskId, listInfo, filterBy);
			String content = apiUtil.getResponse(commentsUrl, "GET");
			JSONObject resultObject = jsonUtil.getV3ResultObject(content);
			if (resultObject != null) {
				if (resultObject.optString("status").equalsIgnoreCase("success")) {
					return new JSONObject(content);
				} else {
					throw new ResponseFailureException(getString(R.string.sdp_comments_fetch_failure));
				}
			}
		} catch (ResponseFailureException failureException) {
			throw failureException;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Only the "tasks" module gets a body. For any other module an empty string is wrapped by
	 * getInputData and posted as is.
	 */
	public JSONObject postComments(String module, String listInfo, String comment) throws ResponseFailureException {
		try {
			String commentsUrl = apiUtil.getCommentsUrl(module, listInfo, null);
			String inputData = "";
			if (module.equalsIgnoreCase("tasks")) {
				inputData = constructCommentsForTasks(comment);
			}
			// The JSON body goes under the "input_data" key through getInputData before the POST.
			String content = apiUtil.getResponse(commentsUrl, getInputData(inputData, "input_data"), "POST");
			JSONObject resultObject = jsonUtil.getV3ResultObject(content);
			if (resultObject != null) {
				if (resultObject.optString("status").equalsIgnoreCase("success")) {
					return new JSONObject(content);
				} else {
					throw new ResponseFailureException(getString(R.string.sdp_comments_add_progress_failure_hint));
				}
			}
		} catch (ResponseFailureException failureException) {
			throw failureException;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Mode 0 means PUT (edit) and mode 1 means DELETE. Any other value leaves the method as an
	 * empty string, which is passed to getResponse unchanged.
	 */
	public JSONObject editOrDeleteComment(int mode, String taskId, String listInfo, String comment, String message) throws ResponseFailureException {
		String requestMethod = "";
		switch (mode) {
			case 0:
				requestMethod = "PUT";
				break;

			case 1:
				requestMethod = "DELETE";
				break;
		}

		// The empty-text check applies only to edits, so a delete may pass an empty message.
		if (requestMethod.equals("PUT") && message.length() <= 0) {
			throw new ResponseFailureException(getString(R.string.sdp_comments_edit_empty_error));
		}

		try {
			String commentsUrl = apiUtil.getEditOrDeleteCommentUrl(listInfo, comment, taskId);
			String inputData = "";
			// A body is built for DELETE too, from whatever message was passed.
			inputData = constructCommentsForTasks(message);
			String content = apiUtil.getResponse(commentsUrl, getInputData(inputData, "input_data"), requestMethod);
			JSONObject resultObject = jsonUtil.getV3ResultObject(content);
			if (resultObject != null)
				if (resultObject.optString("status").equalsIgnoreCase("success")) {
					return new JSONObject(content);
				} else {
					throw new ResponseFailureException(getString(R.string.sdp_comments_edit_or_delete_progress_failure_hint));
				}
		} catch (ResponseFailureException failureException) {
			throw failureException;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Wraps the text as {"task_comment":{"comment":message}}. For example, "done" becomes
	 * {"task_comment":{"comment":"done"}}.
	 */
	private String constructCommentsForTasks(String message) throws JSONException {
		JSONObject headingObject = new JSONObject();
		JSONObject taskCommentObject = new JSONObject();
		headingObject.put("comment", message);
		taskCommentObject.put("task_comment", headingObject);
		return taskCommentObject.toString();
	}

	/**
	 * The rule here is looser than in the task calls: only an explicit "failed" status throws. A
	 * missing result object or any other status still returns the full body.
	 */
	public JSONObject getTechniciansFromAllowedValues(String module, String fieldName) throws ResponseFailureException {
		try {
			String url = apiUtil.getTechniciansFromAllowedValuesUrl(module, fieldName);
			String content = apiUtil.getResponse(url, "GET");
			JSONObject jsonObject = jsonUtil.getV3ResultObject(content);
			if (jsonObject != null && jsonObject.optString("status").equalsIgnoreCase("failed")) {
				throw new ResponseFailureException(getString(R.string.sdp_technicians_no_data));
			} else {
				return new JSONObject(content);
			}
		} catch (ResponseFailureException failureException) {
			throw failureException;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The caller supplies the HTTP method and the JSON body, so this one method serves both
	 * creating and updating a work log.
	 */
	public JSONObject saveWorkLog(String module, String id, String workLogId, String inputData, String requestMethod) throws ResponseFailureException {
		try {
			// The last URL argument is passed as null here.
			String url = apiUtil.getWorkLogsUrl(module, id, workLogId, null);
			String content = apiUtil.getResponse(url, getInputData(inputData, "input_data"), requestMethod);
			JSONObject jsonObject = jsonUtil.getV3ResultObject(content);
			if (jsonObject != null && jsonObject.optString("status").equalsIgnoreCase("success")) {
				return new JSONObject(content);
			} else {
				throw new ResponseFailureException(getString(R.string.sdp_worklogs_save_failure));
			}
		} catch (ResponseFailureException failureException) {
			throw failureException;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Like the technician lookup, only an explicit "failed" status is rejected.
	 */
	public JSONObject getAllowedValuesForTasks() throws ResponseFailureException {
		try {
			String url = apiUtil.getAllowedValuesForTasksUrl();
			String content = apiUtil.getResponse(url, "GET");
			JSONObject jsonObject = jsonUtil.getV3ResultObject(content);
			if (jsonObject != null && jsonObject.optString("status").equalsIgnoreCase("failed"))
				throw new ResponseFailureException(getString(R.string.sdp_response_failure));
			else
				return new JSONObject(content);
		} catch (ResponseFailureException failureException) {
			throw failureException;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The criteria travel as "input_data" on a GET request, not in the URL path.
	 */
	public JSONObject getV3Sites(String criteria) throws ResponseFailureException {
		try {
			String url = apiUtil.getV3SitesUrl();
			String content = apiUtil.getResponse(url, getInputData(criteria, "input_data"), "GET");
			JSONObject jsonObject = jsonUtil.getV3ResultObject(content);
			if (jsonObject != null && jsonObject.optString("status").equalsIgnoreCase("failed"))
				throw new ResponseFailureException(getString(R.string.sdp_response_failure));
			else
				return new JSONObject(content);
		} catch (ResponseFailureException failureException) {
			throw failureException;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Rejects only an explicit "failed" status, like the other lookup calls.
	 */
	public JSONObject getSiteGroups(String siteId) throws ResponseFailureException {
		try {
			String url = apiUtil.getSiteGroupsUrl(siteId);
			String content = apiUtil.getResponse(url, "GET");
			JSONObject jsonObject = jsonUtil.getV3ResultObject(content);
			if (jsonObject != null && jsonObject.optString("status").equalsIgnoreCase("failed"))
				throw new ResponseFailureException(getString(R.string.sdp_response_failure));
			else
				return new JSONObject(content);
		} catch (ResponseFailureException failureException) {
			throw failureException;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Rejects only an explicit "failed" status, like the other lookup calls.
	 */
	public JSONObject getGroupTechnicians(String groupId) throws ResponseFailureException {
		try {
			String url = apiUtil.getGroupTechniciansUrl(groupId);
			String content = apiUtil.getResponse(url, "GET");
			JSONObject jsonObject = jsonUtil.getV3ResultObject(content);
			if (jsonObject != null && jsonObject.optString("status").equalsIgnoreCase("failed"))
				throw new ResponseFailureException(getString(R.string.sdp_response_failure));
			else
				return new JSONObject(content);
		} catch (ResponseFailureException failureException) {
			throw failureException;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The base task URL is built without criteria. With a task id, "/" and the id are appended, so
	 * id "42" adds "/42" and the request targets that one task. With a null id, the request goes
	 * to the collection. Only a "success" status returns the body.
	 */
	public JSONObject saveTask (String taskId, String inputData, String requestMethod, boolean getArchiveTasks, String sort) throws ResponseFailureException {
		try {
			String taskUrl = apiUtil.getTasksUrl(null, getArchiveTasks, sort);
			if (taskId != null) {
				taskUrl +="/" + taskId;
			}
			String content = apiUtil.getResponse(taskUrl, getInputData(inputData, "input_data"), requestMethod);
			JSONObject jsonObject = jsonUtil.getV3ResultObject(content);
			if (jsonObject != null && jsonObject.optString("status").equalsIgnoreCase("success"))
				return new JSONObject(content);
			else
				throw new ResponseFailureException(getString(R.string.sdp_task_save_failure));
		} catch (ResponseFailureException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String[] getStringArray(int resourceId) {
		String[] stringArray = appDelegate.getResources().getStringArray(resourceId);
		return stringArray;
	}

	/**
	 * A null input returns false before the platform email pattern is tried. The whole sequence
	 * must match, not just a part of it.
	 */
	public boolean isValidEmail(CharSequence target) {
		return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	public String getNotAssignedString() {
		return getString(R.string.sdp_reports_default_replacenullas);
	}

	public String getNoPriorityString() {
		return getString(R.string.sdp_no_priority);
	}

	public String getNoDueDateString() {
		return getString(R.string.sdp_iphone_request_dueDateNotSet);
	}

	/**
	 * The "TITLE" and "EDIT_TEXT_HINT" keys hold resource ids, not resolved strings.
	 */
	public Bundle getEditTextDialogArguments(int titleId, int editTextHintId) {
		Bundle bundle = new Bundle();
		bundle.putInt("TITLE", titleId);
		bundle.putInt("EDIT_TEXT_HINT", editTextHintId);
		return bundle;
	}

	/**
	 * Tints the given drawable in place and returns that same object. A null input is returned
	 * untouched.
	 */
	public Drawable tintImages(Drawable img, int color) {
		if(img != null) {
			DrawableCompat.setTint(img, color);
		}
		return img;
	}

	/**
	 * Fetches the token asynchronously. It stores the token and marks it as changed only in the
	 * success callback. No failure listener is attached, so on failure nothing is stored.
	 */
	public void getFcmToken() {
		FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
			@Override
			public void onSuccess(InstanceIdResult instanceIdResult) {
				String newToken = instanceIdResult.getToken();
				appDelegate.setRegId(newToken);
				appDelegate.setFcmTokenChanged(true);
			}
		});
	}


	/**
	 * deleteInstanceId blocks on network I/O, so it runs on its own thread. Failures are only
	 * logged under the app name.
	 */
	public void revokeFcmToken() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FirebaseInstanceId.getInstance().deleteInstanceId();
				} catch (IOException e) {
					Log.e(getString(R.string.app_name),"", e);
				}
			}
		}).start();
	}

	/**
	 * Looks up requesters for the text passed as the first parameter and fills the auto-complete
	 * field's drop-down with the results.
	 */
	public class GetRequestersTask extends AbstractTask<String, Void, JSONObject>{
		private View requesterProgressView;
		private AutoCompleteTextView requesterView;
		private Activity context;
		private String failureResponse;
		private String orgValue;
		private boolean showRequestPopup;


		public GetRequestersTask(View requesterProgressView, AutoCompleteTextView requesterView, Activity context, boolean showRequestPopup) {
			this.requesterProgressView = requesterProgressView;
			this.requesterView = requesterView;
			this.context = context;
			this.showRequestPopup = showRequestPopup;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress view is shown here and hidden in onPostExecute on every path, including
			// failures.
			requesterProgressView.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Cleared so that a failure from an earlier run is not reported again.
			failureResponse = null;
			try {
				orgValue = params[0];
				// Fetches up to 200 rows for the given text.
				return getRequester(orgValue, 200);
			} catch (ResponseFailureException failureException) {
				failureResponse = failureException.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			try {
				super.onPostExecute(jsonObject);
				requesterProgressView.setVisibility(View.GONE);
				// A null result with no failure message, such as a swallowed exception, ends
				// quietly with no message.
				if (jsonObject == null) {
					if (failureResponse != null) {
						displayMessage(appDelegate.getString(R.string.sdp_requesters_search_failure_message) + "\n" + failureResponse, context.getWindow().getDecorView());
					}
					return;
				}
				hasMoreRows = jsonObject.optBoolean("hasMoreRows", true);
				JSONArray jsonArray = jsonUtil.getDetailArray(jsonObject);
				ArrayList<Properties> requestersList = jsonUtil.getPropertyList(jsonArray);
				if (requestersList == null) {
					return;
				}
				if (requestersList.size() > 0) {
					RequestersAdapter adapter = new RequestersAdapter(context, R.layout.list_item_requesters, requestersList);
					requesterView.setAdapter(adapter);
					// The user may have kept typing during the fetch. If the field still equals
					// the searched text, say "ann", and has focus, the drop-down opens. If it now
					// reads "anna", the new adapter filters locally by "anna" instead of fetching
					// again. An emptied field closes the drop-down.
					String searchString = requesterView.getText().toString().trim();
					if (searchString.length() > 0) {
						if (searchString.equals(orgValue) && requesterView.isFocused()) {
							showDropDown(context, requesterView, showRequestPopup);
						} else {
							adapter.getFilter().filter(searchString);
						}
					} else {
						requesterView.dismissDropDown();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


		}

		@Override
		public void attach(AppCompatActivity context) {}

		@Override
		public void detach() {}
	}

	/**
	 * Posted to its own message queue to debounce requester searches. When run, it searches
	 * whatever the field holds at that moment.
	 */
	public class RequestersSearchHandler extends Handler implements Runnable {

		private View progressView;
		private AutoCompleteTextView requesterView;
		private AppCompatActivity context;
		private boolean mCancelled;
		private boolean showRequestPopup;

		public RequestersSearchHandler(View progressView, final AutoCompleteTextView requesterView, final AppCompatActivity context, final boolean showRequestPopup) {
			this.progressView = progressView;
			this.requesterView = requesterView;
			this.context = context;
			this.showRequestPopup = showRequestPopup;
		}

		@Override
		public void run() {
			// Once cancelled, any post that is still queued does nothing until uncancel() is
			// called.
			if (mCancelled) {
				return;
			}
			// Drops any duplicate queued posts of this runnable, so one run starts just one
			// lookup.
			removeCallbacks(this);
			runGetReqeustersTask(requesterView.getText().toString().trim(), progressView, requesterView, context, showRequestPopup);
		}

		/**
		 * Removes pending posts and interrupts the shared lookup if it is still running. The flag
		 * is set last, and a second call does nothing.
		 */
		void cancel() {
			if (!mCancelled) {
				removeCallbacks(this);
				if (requestersTask != null && requestersTask.getStatus() == AsyncTask.Status.RUNNING) {
					requestersTask.cancel(true);
				}
				mCancelled = true;
			}
		}

		void uncancel() {
			mCancelled = false;
		}
	}

	/**
	 * Runs the sign-in SDK's token fetch off the main thread and returns the token string as the
	 * task result.
	 */
	public class GetToken extends AsyncTask<Void, String, String> {

		@Override
		protected String doInBackground(Void... voids) {
			IAMOAuth2SDK iamSdk = IAMOAuth2SDK.getInstance(appDelegate);
			String token = iamSdk.getToken().getToken();
			return token;
		}
	}

	/**
	 * Loads the status list in the background and hands it to StatusUtil along with the attached
	 * activity.
	 */
	public class GetStatusTask extends AbstractTask<Void, Void, ArrayList<JSONObject>> {

		private String failureResponse;
		private AppCompatActivity activity;

		@Override
		protected ArrayList<JSONObject> doInBackground(Void... voids) {
			failureResponse = null;
			try {
				// Errors other than ResponseFailureException are left to getStatusList. A null
				// result with no message then ends quietly.
				return getStatusList();
			} catch (ResponseFailureException failureException) {
				failureResponse = failureException.getMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<JSONObject> jsonObjects) {
			super.onPostExecute(jsonObjects);
			try {
				if (jsonObjects == null) {
					if (failureResponse != null) {
						showErrorDialog(failureResponse, activity);
					}
					return;
				}
				// The activity is set before the list, and both come from attach(). Without a
				// prior attach, both calls receive null.
				StatusUtil.setFragmentActivity(activity);
				StatusUtil.setStatusList(jsonObjects);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void attach(AppCompatActivity context) {
			// Only this task keeps the activity. The other tasks ignore attach().
			this.activity = context;
		}

		@Override
		public void detach() {}
	}

	/**
	 * In one mode it reads the scheduled status of a work order and shows it. In the other it
	 * sends the values held in StatusUtil as an update.
	 */
	public class ScheduleStatusTask extends AbstractTask<Void, JSONObject, JSONObject> {

		private String failureResponse, workOrderId;
		private boolean getScheduleTask;
		private ProgressDialogFragment progressBar;
		private View layoutView;
		private AppCompatActivity activity;

		public ScheduleStatusTask(AppCompatActivity activity, boolean isGetStatusTask, String workOrderId, View layoutView) {
			this.getScheduleTask = isGetStatusTask;
			this.workOrderId = workOrderId;
			this.layoutView = layoutView;
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog opened here is closed first thing in onPostExecute, so it closes on
			// errors too.
			progressBar = showProgressDialog(R.string.sdp_requests_loading_message);
		}

		@Override
		protected JSONObject doInBackground(Void... voids) {
			failureResponse = null;
			JSONObject jsonObject = null;
			try {
				if (getScheduleTask) {
					jsonObject = getScheduledStatusDetails(workOrderId);
				} else {
					// The schedule time is sent as a string built with String.valueOf.
					jsonObject = updateScheduledStatusDetails(workOrderId, StatusUtil.getStatusComment(), StatusUtil.getScheduleStatus(), String.valueOf(StatusUtil.getScheduleTime()));
				}
			} catch (ResponseFailureException failureException) {
				failureResponse = failureException.getMessage();
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			super.onPostExecute(jsonObject);
			dismissProgressDialog(activity, progressBar);
			try {
				if (jsonObject == null) {
					if (failureResponse != null) {
						showErrorDialog(failureResponse, activity);
					}
					return;
				}

				if (getScheduleTask) {
					// The get response is checked at "result.status" and shown from "details".
					// getJSONObject throws if either object is missing, and the catch below only
					// prints it.
					if (jsonObject.getJSONObject("result").optString("status").equalsIgnoreCase("success")) {
						StatusUtil.showScheduleStatus(null, activity, layoutView, 0, jsonObject.getJSONObject("details"));
					}
				} else {
					// For updates, the StatusUtil dialogs close whatever the outcome. An error
					// dialog follows only when the top-level "status" is not "success".
					StatusUtil.dismissDialogs();
					if (!jsonObject.optString("status").equalsIgnoreCase("success")) {
						showErrorDialog(jsonObject.optString("message"), activity);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void attach(AppCompatActivity context) {}

		@Override
		public void detach() {}
	}
}
