/*
 * Gives screens one shared entry point, the single INSTANCE, for server calls and small UI
 * helpers. It covers notification sync, registration and read state; portal listing and switching;
 * asset search, scan, add and edit; and request approvals. Most server methods follow one path:
 * build input JSON with jsonUtil, pass it through enCodeString or wrap it as form pairs, get a URL
 * from apiUtil, call apiUtil.getResponse, and parse the reply with jsonUtil.
 * ResponseFailureException is usually rethrown to the caller, while any other exception goes to
 * handleException and the method returns null. The two refresh flags on the instance are shared by
 * every caller of INSTANCE.
 */
package com.calvodex.sdp.ondemand.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.AssetDetails;
import com.calvodex.sdp.ondemand.persistence.DBContract;
import com.calvodex.sdp.ondemand.view.ProgressDialogFragment;
import com.zoho.utils.hybridicsspinner.HybridICSSpinner;
import java.util.ArrayList;
import java.util.Properties;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An enum with a single constant, so INSTANCE is created once when the class initialises and every
 * caller shares the fields and flags below.
 */
public enum SDPUtil {
	INSTANCE;
	
	/**
	 * Read once when INSTANCE is built, so a later reassignment of the static
	 * AppDelegate.appDelegate is not seen through this field.
	 */
	AppDelegate appDelegate = AppDelegate.appDelegate;

	ApiUtil apiUtil = ApiUtil.INSTANCE;

	CursorUtil cursorUtil = CursorUtil.INSTANCE;

	JSONUtil jsonUtil = JSONUtil.INSTANCE;

	Permissions permissions = Permissions.INSTANCE;
	
	/**
	 * Starts false; only setRefreshRequests changes it and getRefreshRequests reports it.
	 */
	private boolean refreshRequestList;

	/**
	 * Replaces the local notification table with the server's current list. On a "success" status
	 * every row under NOTIFICATION_URI is deleted, because the selection is null, and then the
	 * detail array is inserted. Any other status becomes a ResponseFailureException that carries
	 * the server's "message". Other errors reach handleException, and the method returns without
	 * throwing.
	 */
	private void getGCMMessages() throws ResponseFailureException {
		Uri notificationUri = DBContract.NOTIFICATION_URI;
        try {
            String getGetMessageUrl = apiUtil.getGCMGetMessagesUrl();
            String responseString = apiUtil.getResponse(getGetMessageUrl);
            JSONObject responseObject = jsonUtil.getResultObject(responseString);
            String status = responseObject.optString("status");
            if(status.equalsIgnoreCase("success")) {
                JSONArray responseArray = jsonUtil.getDetailArray(responseString);
                // Deleting before inserting stops old rows from surviving beside the new ones; the
                // delete runs even when the array turns out to be null, which leaves the table
                // empty.
                deleteTableRows(notificationUri,null,null);
                if(responseArray != null) {
                    cursorUtil.insertNotifications(responseArray);
                }
            }
            else {
                // Thrown inside the try but passed straight on by the first catch, so a failed
                // status reaches the caller instead of handleException.
                throw new ResponseFailureException(responseObject.optString("message"));
            }
		}
        catch(ResponseFailureException ex) {
            throw ex;
		}
        catch (Exception ex) {
			handleException(ex);
		}
	}

	/**
	 * Sends the push token, the access token and the package name as form data to the unregister
	 * URL. A "success" status clears the registered flag and turns notifications off. A null
	 * object or any other status calls revokeFcmToken, keeps the flag set and leaves notifications
	 * on. The parsed object is returned in both cases; null comes back only after an error that
	 * went to handleException.
	 */
	private JSONObject unRegisterWithAppServer(String gcmToken, String accessToken) throws ResponseFailureException {

        try {
            String getUnRegisterUrl = apiUtil.getGCMUnregisterUrl();
            String jsonString = jsonUtil.constructGCMRegisterObject(gcmToken, accessToken, getPackageName());
            ArrayList<NameValuePair> unRegisterData = getInputData(jsonString);
            String responseString = apiUtil.getGCMResponse(getUnRegisterUrl, unRegisterData);
            JSONObject responseObject = jsonUtil.getResultObject(responseString);
            // The null check comes first so that a missing result object falls to the else branch
            // instead of failing on optString.
            if(responseObject != null && responseObject.optString("status").equalsIgnoreCase("success")) {
                setFCMRegistered(false);
                appDelegate.enableNotifications(false);
            }
            else {
                revokeFcmToken();
                setFCMRegistered(true);
                appDelegate.enableNotifications(true);
            }
            return responseObject;
		}
        catch(ResponseFailureException ex) {
            throw ex;
		}
        catch (Exception ex) {
            handleException(ex);
		}
		return null;
	}

	/**
	 * Marks notification ids as read on the server and then locally. A null or empty list returns
	 * null with no request. Each id becomes its own "ID" form pair, so ["5","9"] sends ID=5 and
	 * ID=9 in one request. The server's status string is returned whatever its value. Null means
	 * there was no result object or an error was handled by handleException.
	 */
	public String gcmMarkAsRead(final ArrayList<String> notificationIds) throws ResponseFailureException {
		if(notificationIds != null) {
            try {
                int size = notificationIds.size();
                if(size > 0) {
                    String getMarkAsReadUrl = apiUtil.getGCMMarkAsReadUrl();
                    ArrayList<NameValuePair> markAsReadData = new ArrayList();
                    for(int i=0; i<size; i++) {
                        markAsReadData.add(new BasicNameValuePair("ID",notificationIds.get(i)));
                    }
                    String responseString = apiUtil.getResponse(getMarkAsReadUrl,markAsReadData);
                    JSONObject responseObject = jsonUtil.getResultObject(responseString);
                    if(responseObject != null) {
                        String status = responseObject.optString("status");
                        if(status.equalsIgnoreCase("success")) {
							// Local rows are flagged VIEWED only after the server confirms, so a
							// failed call leaves them unread and a retry sends the same ids again.
							cursorUtil.updateNotification(notificationIds,"VIEWED","true");
                        }
                        return status;
                    }
                }
            }
            catch(ResponseFailureException ex) {
                throw ex;
			}
            catch (Exception ex) {
                handleException(ex);
			}
		}
		return null;
	}

	/**
	 * Uses the shared thread pool, so the task can run alongside other tasks instead of queuing
	 * behind them on AsyncTask's default serial executor.
	 */
	public <T> void executeAsyncTask(AsyncTask<T,?,?> asyncTask, T ...params){
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	/**
	 * Registers the task with TaskHelper under className and the activity before starting it, so
	 * the helper already holds it by the time it runs; the start goes through the task's own
	 * executingTask.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public <T> void executeAbstractTask(String className, AppCompatActivity activity, AbstractTask<T,?,?> asyncTask, T ...params){
		TaskHelper.getInstance().addTask(className, asyncTask, activity);
        asyncTask.executingTask(params);
	}

	/**
	 * Same registration as executeAbstractTask, but starts the task with execute instead of
	 * executingTask.
	 */
	public <T> void executeAbstractTaskSerial(String className, AppCompatActivity activity,AbstractTask<T,?,?> asyncTask, T ...params){
		TaskHelper.getInstance().addTask(className, asyncTask, activity);
		asyncTask.execute(params);
	}

	/**
	 * Posts the runnable to the activity's decor view, so it runs on the UI thread's message
	 * queue. A null activity, window or decor view makes this a no-op, and any exception is only
	 * printed, so the runnable may never run.
	 */
	public void executePostRunnable(AppCompatActivity parentActivity, Runnable runnable) {
		try {
			if (parentActivity != null) {
				Window window = parentActivity.getWindow();
				if (window != null) {
					View view = window.getDecorView();
					if (view != null) {
						view.post(runnable);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The delayed variant has no activity null check and no try block: activity must be non-null,
	 * and exceptions reach the caller. A null window or decor view still skips the post.
	 */
	public void executePostDelayed(Activity activity, Runnable runnable, long delayMillis) {
		Window window = activity.getWindow();
		if (window != null) {
			View view = window.getDecorView();
			if (view != null) {
				view.postDelayed(runnable, delayMillis);
			}
		}
	}
	
	/**
	 * Shows the text on one line and, once laid out, adds a trailing arrow drawable and the click
	 * listener only if the text was cut off. Otherwise it clears both, which also resets a view
	 * that is reused for shorter text.
	 */
	public void setEllipsizableText(final TextView textView, String text, final AppCompatActivity activity, final View.OnClickListener onClickListener) {
		try {
			textView.setText(text);
			textView.setSingleLine(true);
			// Posting defers the check until the view has been measured and laid out; checking
			// right after setText could see a null or stale Layout and report no ellipsis.
			textView.post(new Runnable() {
				@Override
				public void run() {
					try {
						if(isEllipsized(textView)) {
							textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_show_arrow, 0);
							textView.setOnClickListener(onClickListener);
						}
						else{
							textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							textView.setOnClickListener(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 /**
	  * True only when the last laid-out line has ellipsized characters; no layout yet, or zero
	  * lines, gives false. With setSingleLine the last line is the only line, so a layout that
	  * reports an ellipsis count of 3 for it yields true.
	  */
	 public boolean isEllipsized(TextView textView) {
		  boolean result = false;
		  Layout layout = textView.getLayout();
		  if(layout != null) {
			  int lines = layout.getLineCount();
			  if(lines > 0) {
				  int ellipsisCount = layout.getEllipsisCount(lines-1);
				  if(ellipsisCount > 0) {
					  result = true;
				  }
			  }
		  }
		  return result;
	  }
	 
	 	public boolean getRefreshRequests(){
	 		return this.refreshRequestList;
	 }
	 	
	 	public void setRefreshRequests(final boolean value) {
	 		this.refreshRequestList = value;
	 	}

	 	/**
	 	 * Starts true, unlike refreshRequestList, so getRefreshNotifications returns true until
	 	 * setRefreshNotifications(false) is called.
	 	 */
	 	private boolean refreshNotifications = true;
	 	
	 	public boolean getRefreshNotifications() {
	 		return refreshNotifications;
	 	}

	 	public void setRefreshNotifications(final boolean refreshNotifications) {
	 		this.refreshNotifications = refreshNotifications;
	 	}

	 	/**
	 	 * Cancels the shown notifications before unregistering, so they are gone even if the
	 	 * server call then throws ResponseFailureException, which propagates to the caller.
	 	 */
	 	public JSONObject deRegisterNotification() throws ResponseFailureException {
	 		NotificationUtil.cancelAllNotification();
	 		JSONObject responseObject = unRegisterWithAppServer();
            return responseObject;
	 	}

	 	public String getNotificationCount() {
	 		return appDelegate.getNotificationCount();
	 	}

	 	public void setNotificationCount(final String value) {
	 		appDelegate.setNotificationCount(value);
	 	}
	 	
		public boolean backOnline() {
			return appDelegate.backOnline();
		}
		
		/**
		 * view must be a HybridICSSpinner whose adapter is an ArrayAdapter; otherwise the cast
		 * fails and the exception is only printed. The adapter is told its data changed first, and
		 * performClick is posted so the popup opens on a later UI pass with the refreshed items.
		 */
		public void showSpinner(final View view) {
			try {
				final HybridICSSpinner spinner = (HybridICSSpinner) view;
                ArrayAdapter arrayAdapter = (ArrayAdapter) spinner.getAdapter();
                arrayAdapter.notifyDataSetChanged();
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        spinner.performClick();
                    }
                });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * The URL is built outside the try, so an exception from getPortalsUrl reaches the caller
		 * directly instead of handleException. Returns the portals parsed from a GET, or null
		 * after a handled error.
		 */
		public ArrayList<Properties> getAllPortals() throws ResponseFailureException {
	        String getPortalsUrl = apiUtil.getPortalsUrl();
	        try {
	            String responseString = apiUtil.getPortalsGetResponse(getPortalsUrl, "GET");
	            ArrayList<Properties> propertiesArrayList = jsonUtil.parsePortals(responseString);
	            return propertiesArrayList;
			}
            catch(ResponseFailureException ex) {
                throw ex;
			}
            catch (Exception ex) {
                handleException(ex);
			}
			return null;
		}

		/**
		 * Sends a PUT to the toggle URL for portalId and returns the string that jsonUtil parses
		 * from the reply; as in getAllPortals, URL building sits outside the try.
		 */
		public String getToggleDefaultPortalResponse(String portalId) throws ResponseFailureException {
	        String getToggleDefaultPortalUrl = apiUtil.getToggleDefaultPortalUrl(portalId);
	        try {
                String responseString = apiUtil.getPortalsGetResponse(getToggleDefaultPortalUrl, "PUT");
	            String portalNamePath = jsonUtil.parseToggleDefaultPortalResponse(responseString);
	            return portalNamePath;
			}
            catch(ResponseFailureException ex) {
                throw ex;
			}
            catch (Exception ex) {
                handleException(ex);
			}
			return null;
		}
		
		/**
		 * Returns "name-url" for the first stored entry whose id piece equals portalId, or null
		 * when none does. For example, the entry "7-Support-portalhost" with portalId "7" splits
		 * into ["7","Support","portalhost"] and gives "Support-portalhost". Each entry must split
		 * into at least three pieces, or indexing throws ArrayIndexOutOfBoundsException; pieces
		 * after the third are not used.
		 */
		public String getPortalNameForId(final String portalId) {
			// Each stored entry has the form "id-name-url"
			for(String portalName:appDelegate.getPortalsListFromPreference()) {
				String[] portalInfo = portalName.split("-");
				String portalId2 = portalInfo[0];
				String portalName2 = portalInfo[1];
				String portalUrl = portalInfo[2];
				if(portalId2.equals(portalId)) {
					return (portalName2 + "-" + portalUrl);
				}
			}
			return null;
		}
		
		/**
		 * Shows a progress dialog, then unregisters notifications only for a non-requester login
		 * that is currently FCM-registered, then dismisses the dialog and logs out the token. A
		 * ResponseFailureException from unregistering is logged and logout still goes ahead.
		 * context must be an AppCompatActivity, because it is cast for the dismissal.
		 */
		public void logoutOAuth(Context context) {
	        ProgressDialogFragment dialogFragment = showProgressDialog(R.string.sdp_logging_out_message);
	        if(!permissions.isRequesterLogin()) {
                if(appDelegate.isFCMRegistered()) {
                    try {
                        deRegisterNotification();
                    }
                    catch (ResponseFailureException ex) {
                        Log.e(getString(R.string.app_name), "", ex);
                    }
                }
	        }
	        dismissProgressDialog((AppCompatActivity) context, dialogFragment);
	        logoutOauthToken(appDelegate);
		}

		/**
		 * Encodes the list-info JSON into the URL and sends a GET. The reply is parsed by
		 * parseAssetsList, the same parser used for search and scan results, so all three return
		 * lists of the same shape.
		 */
		public ArrayList<Properties> getAssetsList(String listInfo, String selectionString) throws ResponseFailureException {
	        try {
                String inputDataString = jsonUtil.constructGetAssetsInputData(listInfo, selectionString);
                String inputData = enCodeString(inputDataString);
	            String getAssetsUrl = apiUtil.getAllAssetsUrl(inputData);
	            String responseString = apiUtil.getResponse(getAssetsUrl, null, "GET");
	            return jsonUtil.parseAssetsList(responseString);
			}
            catch(ResponseFailureException ex) {
                throw ex;
			}
            catch (Exception ex) {
                handleException(ex);
			}
			return null;
		}
		
		/**
		 * The flags and filter strings go unchanged to constructSearchAssetsInputData, and the
		 * resulting JSON is encoded into the all-assets URL just as in getAssetsList.
		 */
		public ArrayList<Properties> getSearchAssetsList(String productName, String productTypeValue, String supportGroup, boolean isMine, boolean decommissionedAsset, boolean expiredWarranty, boolean retiredAsset, boolean orphanAsset, boolean preAcquisitionAsset) throws ResponseFailureException {
	        try {
	            String inputDataString = jsonUtil.constructSearchAssetsInputData(productName, productTypeValue, supportGroup, isMine, decommissionedAsset, expiredWarranty, retiredAsset, orphanAsset, preAcquisitionAsset);
	            String inputData = enCodeString(inputDataString);
	            String getAssetsUrl = apiUtil.getAllAssetsUrl(inputData);
	            String responseString = apiUtil.getResponse(getAssetsUrl, null, "GET");
	            return jsonUtil.parseAssetsList(responseString);
			}
            catch(ResponseFailureException ex) {
                throw ex;
			}
            catch (Exception ex) {
                handleException(ex);
			}
			return null;
		}
		
		/**
		 * GET on the details URL for assetId; returns the parsed Properties, or null after a
		 * handled error.
		 */
		public Properties getAssetDetails(String assetId) throws ResponseFailureException {
	        try {
                String getAssetsDetailsUrl = apiUtil.getAssetDetailsUrl(assetId);
	            String responseString = apiUtil.getResponse(getAssetsDetailsUrl, null, "GET");
	            return jsonUtil.parseAssetDetails(responseString);
			}
            catch(ResponseFailureException ex) {
                throw ex;
			}
            catch (Exception ex) {
                handleException(ex);
			}
			return null;
		}
		
		public ArrayList<JSONObject> getAdditionalAssetDetails(String assetId) throws ResponseFailureException {
	        try {
                String getAdditionAssetsUrl = apiUtil.getAssetAdditionalFieldsUrl();
	            String responseString = apiUtil.getResponse(getAdditionAssetsUrl, null, "GET");
	            return jsonUtil.parseAdditionalAssetDetails(responseString);
			}
            catch(ResponseFailureException ex) {
                throw ex;
			}
            catch (Exception ex) {
                handleException(ex);
			}
			return null;
		}
		
		/**
		 * The detail screen gets the asset id under the extra key "ID", so the receiving side must
		 * read that same key.
		 */
		public void startAssetDetailsActivity(Context context, String id) {
	        Intent assetDetailsIntent = new Intent(context, AssetDetails.class);
	        assetDetailsIntent.putExtra("ID", id);
	        context.startActivity(assetDetailsIntent);
		}
		
		/**
		 * The barcode is wrapped with the fixed arguments "1" and "100", encoded into the scan URL
		 * and sent as a GET; matches are parsed like the asset list.
		 */
		public ArrayList<Properties> getScannedResponse(String barcode) throws ResponseFailureException {
	        try {
	            String inputData = jsonUtil.constructScanBarcodesInputData(barcode, "1","100");
	            inputData = enCodeString(inputData);
	            String url = apiUtil.getScanBarCodeUrl(inputData);
	            String responseString = apiUtil.getResponse(url, null, "GET");
	            return jsonUtil.parseAssetsList(responseString);
			}
            catch(ResponseFailureException ex) {
                throw ex;
			}
            catch (Exception ex) {
                handleException(ex);
			}
			return null;
		}
		
		/**
		 * Builds one add request from the barcode and name lists plus shared properties, encodes
		 * it into the URL and POSTs it with no form body; returns the success message parsed from
		 * the reply.
		 */
		public String getAddAssetsResponse(ArrayList<String> assetBarcodesList, ArrayList<String> assetNamesList, Properties assetProperties) throws ResponseFailureException {
	        try {
                String jsonString = jsonUtil.constructAddAssetsInputData(assetBarcodesList, assetNamesList, assetProperties);
                String inputData = enCodeString(jsonString);
	            String getAddAssetsUrl = apiUtil.getAddAssetsUrl(inputData);
	            String responseString = apiUtil.getResponse(getAddAssetsUrl, null, "POST");
	            return jsonUtil.getSuccessMessageResponse(responseString);
			}
            catch(ResponseFailureException ex) {
                throw ex;
			}
            catch (Exception ex) {
                handleException(ex);
			}
			return null;
		}
		
		/**
		 * A ResponseFailureException is caught without being rethrown, so callers get null both
		 * for a server failure and for a handled error.
		 */
		public ArrayList<JSONObject> getAssetProductType() throws ResponseFailureException {
	        try {
                String productTypesUrl = apiUtil.getAssetProductTypesUrl();
	            String productTypesResponse = apiUtil.getResponse(productTypesUrl, null, "GET");
	            return jsonUtil.parseAssetProductTypes(productTypesResponse);
			}
            catch(ResponseFailureException ex) {
			}
            catch (Exception ex) {
                handleException(ex);
			}
			return null;
		}
		
		/**
		 * As in getAssetProductType, a ResponseFailureException is dropped and null returned; the
		 * parameter is encoded into the product URL before the GET.
		 */
		public ArrayList<JSONObject> getAssetProducts(String inputParamValue) throws ResponseFailureException {
	        try {
	            String inputData = jsonUtil.constructGetProductNamesInputData(inputParamValue);
	            inputData = enCodeString(inputData);
                String assetProductUrl = apiUtil.getAssetProductUrl(inputData);
	            String productsResponseString = apiUtil.getResponse(assetProductUrl, null, "GET");
	            return jsonUtil.parseAssetProducts(productsResponseString);
			}
            catch(ResponseFailureException ex) {
			}
            catch (Exception ex) {
                handleException(ex);
			}
			return null;
		}
		
		/**
		 * Same handling as the other pick-list loaders: a server failure yields null instead of an
		 * exception.
		 */
		public ArrayList<JSONObject> getAssetVendors() throws ResponseFailureException {
	        try {
                String vendorsUrl = apiUtil.getAssetVendorsUrl();
	            String vendorsResponseString = apiUtil.getResponse(vendorsUrl, null, "GET");
	            return jsonUtil.parseAssetVendors(vendorsResponseString);
			}
            catch(ResponseFailureException ex) {
			}
            catch (Exception ex) {
                handleException(ex);
			}
			return null;
		}
		
		/**
		 * isRetired only selects the states URL; a ResponseFailureException is printed and not
		 * rethrown, so the method returns null.
		 */
		public ArrayList<JSONObject> getAssetStates(boolean isRetired) throws ResponseFailureException{
	        try {
                String statesUrl = apiUtil.getAssetStatesUrl(isRetired);
	            String statesResponseString = apiUtil.getResponse(statesUrl, null, "GET");
	            return jsonUtil.parseAssetStates(statesResponseString);
			}
            catch(ResponseFailureException ex) {
                ex.printStackTrace();
			}
            catch (Exception ex) {
                handleException(ex);
			}
			return null;
		}
		
		/**
		 * Picks the users URL when udfKey equals the user_key string resource and the departments
		 * URL for any other key. Both use the same encoded list info built from "0" and "100", and
		 * the reply is parsed against udfKey. A ResponseFailureException is dropped and null
		 * returned.
		 */
		public ArrayList<JSONObject> getAssetSpinnerValuesList(String udfKey) throws ResponseFailureException {
	    	try {
                String inputData = jsonUtil.getListInfo("0", "100");
                String spinnerValuesUrl;
                if(udfKey.equals(getString(R.string.user_key))) {
                	spinnerValuesUrl = apiUtil.getAssetUsersUrl(enCodeString(inputData));
                }
                else {
                	spinnerValuesUrl = apiUtil.getAssetDepartmentsUrl(enCodeString(inputData));
                }
	            String spinnerValuesResponse = apiUtil.getResponse(spinnerValuesUrl, null, "GET");
	            return jsonUtil.parseAssetPickListValues(spinnerValuesResponse,udfKey);
			}
            catch(ResponseFailureException ex) {
            }
            catch (Exception ex) {
                handleException(ex);
			}
			return null;
	    }
		
		/**
		 * Filters users by deptId through constructGetAssetUsersDepartmentInputData and parses
		 * them with the same pick-list parser as getAssetSpinnerValuesList, keyed by udfKey.
		 */
		public ArrayList<JSONObject> getAssetDepartmentUsersList(String udfKey, String deptId) throws ResponseFailureException {
	    	try {
	            String inputData = jsonUtil.constructGetAssetUsersDepartmentInputData(deptId, true);
	            String usersUrl = apiUtil.getAssetUsersUrl(enCodeString(inputData));
	            String usersResponseString = apiUtil.getResponse(usersUrl, null, "GET");
	            return jsonUtil.parseAssetPickListValues(usersResponseString,udfKey);
			}
            catch(ResponseFailureException ex) {
            }
            catch (Exception ex) {
                handleException(ex);
			}
			return null;
	    }
		
		/**
		 * Takes a complete URL from the caller, with no encoding applied here, and parses the
		 * reply as UDF pick-list values.
		 */
		public ArrayList<JSONObject> getEditAssetPickListValues(String url) throws ResponseFailureException {
	    	try {
	            String pickListResponseString = apiUtil.getResponse(url, null, "GET");
	            return jsonUtil.parseAssetUdfPickListValues(pickListResponseString);
			}
            catch(ResponseFailureException ex) {
            }
            catch (Exception ex) {
                handleException(ex);
			}
			return null;
	    }
		
		/**
		 * Unlike the pick-list loaders, this rethrows ResponseFailureException, so a failed save
		 * reaches the caller; the edit JSON is encoded into the URL and sent as a PUT.
		 */
		public String getEditAssetSaveResponse(String assetId, Properties properties) throws ResponseFailureException {
	    	try {
	            String jsonString = jsonUtil.constructUpdateEditAsset(properties);
	            String editAssetUrl = apiUtil.getEditAssetUrl(assetId, enCodeString(jsonString));
	            String editAssetResponseString = apiUtil.getResponse(editAssetUrl, null, "PUT");
	            return jsonUtil.getSuccessMessageResponse(editAssetResponseString);
			}
            catch(ResponseFailureException ex) {
                throw ex;
			}
            catch (Exception ex) {
                handleException(ex);
			}
			return null;
	    }
		
		public void setTasksSearchFiltersSelectionString(String string) {
			appDelegate.setTasksSearchFilters(string);
		}

	    public void updateTableRows(Uri uri, ContentValues contentValues,String whereClause, String[] selectionArguments){
	    	cursorUtil.update(uri, contentValues, whereClause, selectionArguments);
	    }

        /**
         * Parses the GET reply and returns the array stored under the key held in the
         * sdp_approval_levels_key string resource.
         */
        public JSONArray getApprovalLevelList(String id) throws ResponseFailureException {
            try {
                String getApprovalListUrl = apiUtil.getApprovalLevelListUrl(id);
                String approvalListResponseString = apiUtil.getResponse(getApprovalListUrl,"GET");
                return jsonUtil.getJsonArray(approvalListResponseString,getString(R.string.sdp_approval_levels_key));
            }
            catch(ResponseFailureException ex) {
                throw ex;
			}
            catch(Exception ex) {
                handleException(ex);
            }
            return null;
        }


        /**
         * Returns the raw reply parsed as a JSONObject with no status check, so the caller must
         * inspect it; invalid JSON raises JSONException, which goes to handleException, and null
         * comes back.
         */
        public JSONObject getSubmitApprovalDescription(String id) throws ResponseFailureException {
            try {
                String getSubmitApprovalUrl = apiUtil.getSubmitApprovalUrl(id);
                String getSubmitApprovalResponseString = apiUtil.getResponse(getSubmitApprovalUrl,"GET");
                return new JSONObject(getSubmitApprovalResponseString);
            }
            catch(ResponseFailureException ex) {
                throw ex;
			}
            catch(Exception ex) {
                handleException(ex);
            }
            return null;
        }


        /**
         * Reuses the submit-approval URL from getSubmitApprovalDescription but POSTs the action,
         * comments and recipients wrapped as an "input_data" form field; the whole reply is
         * returned without a status check.
         */
        public JSONObject postSubmitApproval(String id,String action,String comments,JSONArray recipients) throws ResponseFailureException {
            try {
                String postSubmitApprovalUrl = apiUtil.getSubmitApprovalUrl(id);
                String jsonString = jsonUtil.constructSubmitApproval(action, comments, recipients);
                ArrayList<NameValuePair> params = getInputData(jsonString, "input_data");
                String submitApprovalResponseString = apiUtil.getResponse(postSubmitApprovalUrl,params, "POST");
                return new JSONObject(submitApprovalResponseString);
            }
            catch(ResponseFailureException ex) {
                throw ex;
			}
            catch(Exception ex) {
                handleException(ex);
            }
            return null;
        }

        /**
         * Returns the full reply only when its v3 result status is "success"; any other status
         * returns null without an exception. If getV3ResultObject returns null, the resulting
         * NullPointerException goes to handleException. The URL is built outside the try.
         */
        public JSONObject getRequestApprovalsByLevel(String id,String level,String sortField) throws ResponseFailureException {
            String approvalsByLevelUrl = apiUtil.getRequestApprovalsByLevelUrl(id, level, sortField);
            try {
                String approvalDetailsString = apiUtil.getResponse(approvalsByLevelUrl,"GET");
                JSONObject responseObject = jsonUtil.getV3ResultObject(approvalDetailsString);
                if(responseObject.optString("status").equalsIgnoreCase("success")) {
                    // The reply is parsed again so the caller gets the whole document, not just
                    // the result object used for the status check.
                    return new JSONObject(approvalDetailsString);
                }
            }
            catch(ResponseFailureException ex) {
                throw ex;
			}
            catch(Exception ex) {
                handleException(ex);
            }
            return null;
        }

        /**
         * Wraps the comment as "input_data" and PUTs it to the action URL built from all five
         * identifiers; only the v3 result object is returned, not the full reply.
         */
        public JSONObject takeActionOnApproval(String requestType,String sortField,String actionId,String requestId,String approvalId,String comment) throws ResponseFailureException {
            try {
                String approvalActionUrl = apiUtil.getApprovalActionUrl(requestType, sortField, actionId, requestId, approvalId);
                String inputDataString = jsonUtil.constructPendingApprovalActionComments(comment);
                ArrayList<NameValuePair> inputData = getInputData(inputDataString,"input_data");
                String responseString = apiUtil.getResponse(approvalActionUrl, inputData, "PUT");

                return jsonUtil.getV3ResultObject(responseString);
            }
            catch(ResponseFailureException ex) {
                throw ex;
			}
            catch(Exception ex) {
                handleException(ex);

            }
            return  null;

        }

        /**
         * Returns an empty list instead of null after a handled error, so callers can iterate
         * without a null check. A reply without an "approvals" array makes getJSONArray throw
         * JSONException, which also ends in the empty list.
         */
        public ArrayList<JSONObject> getPendingApprovals() throws ResponseFailureException {
            try {
                String pendingApprovalsUrl = apiUtil.getPendingApprovalsUrl();
                String pendingApprovalsResponse = apiUtil.getResponse(pendingApprovalsUrl,"GET");
                JSONObject responseObject = new JSONObject(pendingApprovalsResponse);
                return jsonUtil.getJsonList(responseObject.getJSONArray("approvals"));
            }
            catch(ResponseFailureException ex) {
                throw ex;
			}
            catch(Exception ex) {
                handleException(ex);
            }
            return new ArrayList();
        }

        /**
         * The three arguments go only into the URL; the reply is parsed and returned without a
         * status check, or null after a handled error.
         */
        public JSONObject getRequestOrChangeDetail(String requestType,String sortField,String requestId) throws ResponseFailureException {
            try {
                String requestDetailsUrl = apiUtil.getRequestOrChangeDetailsUrl(requestType, sortField, requestId);
                String requestDetailsResponse = apiUtil.getResponse(requestDetailsUrl,"GET");
                return new JSONObject(requestDetailsResponse);
            }
            catch(ResponseFailureException ex) {
                throw ex;
			}
            catch(Exception ex) {
                handleException(ex);
            }
            return null;
        }

        /**
         * Same unchecked parse as getRequestOrChangeDetail, but for the meta-info URL of actionId.
         */
        public JSONObject getRequestMetainfo(String actionId) throws ResponseFailureException {
            try {
                String actionMetaInfoUrl = apiUtil.getRequestOrChangeMetainfoUrl(actionId);
                String metaInfoString = apiUtil.getResponse(actionMetaInfoUrl,"GET");
                return new JSONObject(metaInfoString);
            }
            catch(ResponseFailureException ex) {
                throw ex;
			}
            catch(Exception ex) {
                handleException(ex);
            }
            return null;
        }

	}
