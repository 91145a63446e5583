/*
 * Gathers the app's screen helpers into one shared instance: action bar setup, progress and alert
 * dialogs, soft keyboard control, choosing and attaching a screen fragment from an integer id,
 * building the permission record from server responses, and forwarding preference flags to
 * AppDelegate. For the screen flow, onCreateActions sets the layout and toolbar, then on a fresh
 * start calls replaceFragment, which reads the "currentItem" extra, maps it through getFragment
 * and attaches the result with addFragment. The dialog overloads funnel into one another and
 * finally into getDialogFragment, which builds the fragment that showDialogFragment then shows
 * under the tag "dialog". The notify and fetchRequests flags live on the single INSTANCE, so a
 * value set from one screen is read by every other caller in the process.
 */
package com.calvodex.sdp.ondemand.util;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.Actions;
import com.calvodex.sdp.ondemand.activity.NotificationPage;
import com.calvodex.sdp.ondemand.fragments.About;
import com.calvodex.sdp.ondemand.fragments.Acknowledgement;
import com.calvodex.sdp.ondemand.fragments.AddNotes;
import com.calvodex.sdp.ondemand.fragments.AddOrEditTask;
import com.calvodex.sdp.ondemand.fragments.AddOrEditWorkLog;
import com.calvodex.sdp.ondemand.fragments.AddWorkLog;
import com.calvodex.sdp.ondemand.fragments.ApprovalView;
import com.calvodex.sdp.ondemand.fragments.Attachments;
import com.calvodex.sdp.ondemand.fragments.BaseFragment;
import com.calvodex.sdp.ondemand.fragments.CloseRequest;
import com.calvodex.sdp.ondemand.fragments.Comments;
import com.calvodex.sdp.ondemand.fragments.DetailsList;
import com.calvodex.sdp.ondemand.fragments.EditRequest;
import com.calvodex.sdp.ondemand.fragments.History;
import com.calvodex.sdp.ondemand.fragments.Notes;
import com.calvodex.sdp.ondemand.fragments.Notifications;
import com.calvodex.sdp.ondemand.fragments.PrivacyPolicy;
import com.calvodex.sdp.ondemand.fragments.Reply;
import com.calvodex.sdp.ondemand.fragments.RequestApprovals;
import com.calvodex.sdp.ondemand.fragments.RequestConversations;
import com.calvodex.sdp.ondemand.fragments.RequestView;
import com.calvodex.sdp.ondemand.fragments.Resolution;
import com.calvodex.sdp.ondemand.fragments.TaskView;
import com.calvodex.sdp.ondemand.fragments.Tasks;
import com.calvodex.sdp.ondemand.fragments.Technicians;
import com.calvodex.sdp.ondemand.fragments.WorkLog;
import com.calvodex.sdp.ondemand.fragments.WorkLogs;
import com.calvodex.sdp.ondemand.view.CustomDialogFragment;
import com.calvodex.sdp.ondemand.view.ProgressDialogFragment;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single-constant enum gives one instance per process; all its fields are shared by every
 * caller.
 */
public enum SDPUtil {
	
	INSTANCE;
	
	/**
	 * Copied once when the enum is first initialized, so a later assignment to
	 * AppDelegate.appDelegate is not seen through this field.
	 */
	AppDelegate appDelegate = AppDelegate.appDelegate;
    ApiUtil apiUtil = ApiUtil.INSTANCE;
    JSONUtil jsonUtil = JSONUtil.INSTANCE;
    Permissions permissions = Permissions.INSTANCE;
    /**
     * Starts true on every process start because the enum is initialized again; it is only changed
     * through setFetchRequests.
     */
    private boolean fetchRequests = true;

    /**
     * Returns null when the activity is null or has no support action bar set. Otherwise it turns
     * on the up arrow and the title, turns off any custom view, and sets the title only when one
     * is given, so a null title keeps the current one.
     */
    public ActionBar getActionBar(AppCompatActivity aCompatActivity, String title){
        ActionBar actionBar = null;
        if(aCompatActivity!=null) {
            actionBar = aCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayShowCustomEnabled(false);
                if (title != null) {
                    actionBar.setTitle(title);
                }
            }
        }
        return actionBar;
    }

    /**
     * Lets a caller keep the returned bar and pass it back in. With a null bar the first overload
     * fully configures a new one; with a cached bar only the title is changed and the display
     * flags are not set again.
     */
    public ActionBar getActionBar(AppCompatActivity aCompatActivity, ActionBar actionBar, String title){
        if(actionBar == null) {
            actionBar = getActionBar(aCompatActivity, title);
        }else{
            if(title!=null) {
                actionBar.setTitle(title);
            }
        }
        return actionBar;
    }

    @SuppressWarnings({"deprecation", "unchecked"})
    public ProgressDialogFragment showProgressDialog(AppCompatActivity aCompatActivity, int msgContentId) {
        try {
            ProgressDialogFragment.Builder progressDialogBuilder = new ProgressDialogFragment.Builder();
            progressDialogBuilder.setMessage(SDPUtil.INSTANCE.getString(msgContentId)).setCancelableOnTouchOutside(false);
            ProgressDialogFragment progressDialogFragment = progressDialogBuilder.build();
            progressDialogFragment.show(aCompatActivity.getSupportFragmentManager(), "dialog");
            return progressDialogFragment;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings({"deprecation", "unchecked"})
    public ProgressDialogFragment showProgressDialog(int msgContentId) {
        try {
        	FragmentActivity activity = TaskHelper.getActivityInstance();
            if (activity != null) {
                ProgressDialogFragment.Builder progressDialogBuilder = new ProgressDialogFragment.Builder();
                // Here the message text comes from the found activity's resources, while the other
                // overload resolves it through getString.
                progressDialogBuilder.setMessage(activity.getString(msgContentId)).setCancelableOnTouchOutside(false);
                ProgressDialogFragment progressDialogFragment = progressDialogBuilder.build();
                progressDialogFragment.show(activity.getSupportFragmentManager(), "dialog");
                return progressDialogFragment;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolves the message id against the activity and hands off to showDialog. The result is null
     * in every case, so callers cannot keep a handle on the dialog shown.
     */
    public CustomDialogFragment showDialogFragment(int titleId, int msgId, AppCompatActivity activityInstance, DialogInterface.OnClickListener clickListener, FragmentManager fermentManager, boolean showNegativeButton){
        if(activityInstance != null && !activityInstance.isFinishing()) {
            showDialog(titleId, activityInstance.getString(msgId), activityInstance, clickListener, fermentManager, showNegativeButton);
        }
        return null;
    }

    /**
     * Adds cancelOnTouchOutside set to true and forwards all other arguments unchanged.
     */
    public CustomDialogFragment showDialogFragment(String title, String msg, AppCompatActivity activityInstance, DialogInterface.OnClickListener clickListener, FragmentManager fermentManager, View customLayoutId, boolean cancelable, boolean showNegativeButton){
        return showDialogFragment(title, msg, activityInstance, clickListener, fermentManager, customLayoutId, cancelable, showNegativeButton, true);
    }

    /**
     * Builds the fragment through getDialogFragment and shows it on the given FragmentManager, or
     * on the activity's own manager when none is given. When getDialogFragment returns null
     * because the activity is null or finishing, the call to show throws, the exception is printed
     * and null is returned.
     */
    public CustomDialogFragment showDialogFragment(String title, String msg, AppCompatActivity activityInstance, DialogInterface.OnClickListener clickListener, FragmentManager fermentManager, View customLayoutId, boolean cancelable, boolean showNegativeButton, boolean cancelOnTouchOutside){
        try {
            CustomDialogFragment alertDialogFragment = getDialogFragment(title, msg, activityInstance, clickListener, customLayoutId, cancelable, showNegativeButton, null, cancelOnTouchOutside);
            alertDialogFragment.show(fermentManager == null ? activityInstance.getSupportFragmentManager() : fermentManager, "dialog");
            return alertDialogFragment;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shorthand with no negative listener and with closing on an outside touch turned on.
     */
    public CustomDialogFragment getDialogFragment(String title, String msg, AppCompatActivity activityInstance, DialogInterface.OnClickListener clickListener, View customLayout, boolean showPositiveButton, boolean showNegativeButton){
        return getDialogFragment(title, msg, activityInstance, clickListener, customLayout, showPositiveButton, showNegativeButton, null, true);
    }

    /**
     * Returns the fragment without showing it, so the caller must call show. A non-null custom
     * view takes the place of the message, and msg is then ignored.
     */
    public CustomDialogFragment getDialogFragment(String title, String msg, AppCompatActivity activityInstance, DialogInterface.OnClickListener clickListener, View customLayout, boolean showPositiveButton, boolean showNegativeButton, DialogInterface.OnClickListener negativeClickListener, boolean cancelOnTouchOutside){
        try {
            if (activityInstance != null && !activityInstance.isFinishing()) {
                CustomDialogFragment alertDialogFragment = new CustomDialogFragment();
                alertDialogFragment.setTitle(title);
                if(customLayout == null) {
                    alertDialogFragment.setMessage(msg);
                }else{
                    alertDialogFragment.setCustomView(customLayout);
                }
                // Fixed to false here; only the outside-touch behaviour is left to the caller.
                alertDialogFragment.setCancelable(false);
                alertDialogFragment.setCancelOnTouchOutside(cancelOnTouchOutside);
                alertDialogFragment.setShowPositive(showPositiveButton);
                // The positive listener is attached only when the positive button is shown. The
                // negative listener below is set in every case, even when it is null.
                if(showPositiveButton){
                    alertDialogFragment.setPositiveListener(clickListener);
                }
                alertDialogFragment.setShowNegative(showNegativeButton);
                alertDialogFragment.setNegativeListener(negativeClickListener);
                return alertDialogFragment;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows a dialog with only the positive button, labelled by the given title, and displays it
     * at once under the tag "dialog". The click handler comes from getOnClickListener, which
     * receives the message. Returns null when the activity is null, is finishing, or when showing
     * throws.
     */
    public CustomDialogFragment showErrorDialog(String title, String msg, AppCompatActivity activityInstance){
        try {
            if (activityInstance != null && !activityInstance.isFinishing()) {
                CustomDialogFragment alertDialogFragment = new CustomDialogFragment();
                alertDialogFragment.setTitle(title);
                alertDialogFragment.setMessage(msg);
                alertDialogFragment.setCancelable(false);
                alertDialogFragment.setPositiveListener(getOnClickListener(msg, activityInstance));
                alertDialogFragment.setShowNegative(false);
                alertDialogFragment.show(activityInstance.getSupportFragmentManager(), "dialog");
                return alertDialogFragment;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the common error string as the title.
     */
    public CustomDialogFragment showErrorDialog(String msg, AppCompatActivity activityInstance){
        return showErrorDialog(appDelegate.getString(R.string.sdp_common_error), msg, activityInstance);
    }

    /**
     * Resolves the title id, then shows a cancelable dialog with no custom view through the
     * eight-argument overload. The return value is null in every case.
     */
    public CustomDialogFragment showDialog(int titleId, String msg, AppCompatActivity activityInstance, DialogInterface.OnClickListener listener, FragmentManager fermentManager, boolean showNegativeButton) {
        if(activityInstance != null && !activityInstance.isFinishing()) {
            showDialogFragment(activityInstance.getString(titleId), msg, activityInstance, listener, fermentManager, null, true, showNegativeButton);
        }
        return null;
    }

    /**
     * Asks the user whether to load the page even though it has an SSL error. The url is inserted
     * into the confirmation text with String.format. OK calls handler.proceed(), which lets the
     * WebView go on loading. Cancel runs only the caller's listener, and handler.cancel() is not
     * called from here.
     */
    public void askSSLSkipConfirmation(final SslErrorHandler handler, Activity activityInstance, String url, DialogInterface.OnClickListener cancelListener){
        try {
            AlertDialog.Builder alertDialog = getAlertDialog(R.string.sdp_ssl_error_title, String.format(getString(R.string.sdp_ssl_skip_confirmation), url), activityInstance);
            alertDialog.setPositiveButton(R.string.sdp_common_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            alertDialog.setNegativeButton(R.string.sdp_common_cancel, cancelListener);
            showDialog(alertDialog, activityInstance, false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard before the fragment handles the back press. Returns false when there is
     * no fragment, so the back press counts as not handled.
     */
    public boolean onActionsBackPressed(AppCompatActivity aCompatActivity,BaseFragment onBackFragment) {
        boolean isProcessed = false;
        hideKeyboard(aCompatActivity);
        if (onBackFragment != null) {
            isProcessed = onBackFragment.backPressed();
        }
        return isProcessed;
    }

    /**
     * Acts only when the view is an EditText; a null view or any other view type does nothing.
     */
    public void hideKeyboard(AppCompatActivity activity, View view){
        if(view != null && view instanceof EditText) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Uploads the stream or attachment object to the OAuth attachment URL with an empty
     * extra-parameter list, then parses the response through jsonUtil. A ResponseFailureException
     * goes back to the caller. Any other exception is passed to handleException, and the method
     * then returns null.
     */
    public JSONObject saveAttachment(Object objInputStreamOrAttatchment, String fileName) throws ResponseFailureException{
        try {
            String url = apiUtil.getsaveAttachmentUrlOauth();
            String response = apiUtil.getAttachmentResponse(url, objInputStreamOrAttatchment, fileName, new ArrayList<>());
            JSONObject jObj = jsonUtil.getResultDetailObject(response);
  
            return jObj;
        }
        catch (ResponseFailureException ex) {
            throw ex;
        }
        catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Passes flag 0 to InputMethodManager.showSoftInput; the view is not focused here first.
     */
    public void showKeyBoard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }
    
    /**
     * Tells callers whether the notifications fragment is open. It starts false and is shared
     * through the single instance.
     */
    private boolean notify = false;
    
    /**
     * The layout must be set before the toolbar can be found. A NotificationPage hides the
     * toolbar; any other activity uses it as its support action bar. Any exception, including a
     * failed cast below, is printed and null is returned.
     */
    public BaseFragment onCreateActions(AppCompatActivity activity, WeakReference<Actions> notifyActivityRef,Bundle savedInstanceState){
        try{
            activity.setContentView(R.layout.layout_fragment);
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            if(activity instanceof NotificationPage){
                toolbar.setVisibility(View.GONE);
            }else{
                activity.setSupportActionBar(toolbar);
            }
            BaseFragment fragment = null;
            // On a restore the FragmentManager has already recreated the fragments, so this branch
            // only looks up the first one and casts it to BaseFragment instead of adding a new
            // one.
            if (savedInstanceState == null) {
                fragment = replaceFragment(activity,notifyActivityRef);
            }else{
                List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
                if(fragmentList!=null && fragmentList.size()>0){
                    fragment = (BaseFragment) fragmentList.get(0);
                }
            }
            return fragment;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
       
    public boolean getNotificationFragmentOpen(){
    	return notify;
    }
    public void setNotificationFragmentOpen(boolean open){
    	this.notify = open;
    }

    /**
     * Reads the int extra "currentItem" and maps it through getFragment; a missing key reads as 0,
     * which matches no case. With a weak reference, the referenced Actions activity's manager is
     * used only while that activity is alive and not finishing. Otherwise the manager stays null,
     * addFragment does nothing, and the new fragment is still returned without being attached.
     * With no reference, the activity's own manager is used.
     */
    public BaseFragment replaceFragment(AppCompatActivity activity,WeakReference<Actions> notifyActivityRef) {
        Intent intent = activity.getIntent();
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                Fragment fragment = getFragment(bundle.getInt("currentItem"));
                FragmentManager fermentManager = null;
                if(notifyActivityRef != null){
                    Actions aCompatActivity = notifyActivityRef.get();
                    if(aCompatActivity != null && !aCompatActivity.isFinishing()){
                       fermentManager = aCompatActivity.getSupportFragmentManager();    
                    }
                }else{
                    fermentManager = activity.getSupportFragmentManager();
                }
                // The whole extras bundle, including "currentItem", becomes the new fragment's
                // arguments.
                addFragment(bundle, fermentManager, fragment);
                return (BaseFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Turns a screen id into a new fragment instance. Ids 1 and 14 both give DetailsList. Ids with
     * no case, namely 0, 8, 11, 18, 19, 22, negatives and anything above 32, return null. For
     * example, currentItem 27 gives a TaskView.
     */
    public BaseFragment getFragment(int fragmentid){
        BaseFragment fragment = null;
        switch (fragmentid) {
            case 1:
            case 14:
                fragment = new DetailsList();
                break;
            case 2:
                fragment = new WorkLog();
                break;
            case 3:
                fragment = new Resolution();
                break;
            case 4:
                fragment = new Notes();
                break;
            case 5:
                fragment = new History();
                break;
            case 6:
                fragment = new EditRequest();
                break;
            case 7:
                fragment = new Technicians();
                break;
            case 9:
                fragment = new Reply();
                break;
            case 10:
                fragment = new CloseRequest();
                break;
            case 12:
            	fragment = new AddWorkLog();
                break;
            case 13:
            	fragment = new AddNotes();
                break;
            case 15:
                fragment = new Attachments();
                break;
            case 16:
                fragment = new RequestView();
                break;
            case 17:
                fragment = new Notifications();
                break;
            case 20:
                fragment = new Acknowledgement();
                break;
            case 21:
                fragment = new About();
                break;
            case 23:
                fragment = new PrivacyPolicy();
                break;
            case 24:
                fragment = new ApprovalView();
                break;
            case 25:
                fragment = new RequestConversations();
                break;
            case 26:
                fragment = new RequestApprovals();
                break;
            case 27:
                fragment = new TaskView();
                break;
            case 28:
                fragment = new Comments();
                break;
            case 29:
                fragment = new WorkLogs();
                break;
            case 30:
                fragment = new AddOrEditWorkLog();
                break;
            case 31:
                fragment = new AddOrEditTask();
                break;
            case 32:
                fragment = new Tasks();
                break;
        }
        return fragment;
    }

    /**
     * Arguments are set before the commit, and replace removes whatever is in
     * main_fragment_content. A null manager skips the whole transaction.
     */
    private void addFragment(Bundle bundle, FragmentManager aFragmentManager, Fragment newFragment) {
        if(aFragmentManager != null) {
            FragmentTransaction fragmentTransaction = aFragmentManager.beginTransaction();
            newFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.main_fragment_content, newFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Dismisses through the manager of the activity TaskHelper reports, falls back to the given
     * activity's manager, and uses dismissAllowingStateLoss only when neither activity is
     * available. A null dialog does nothing in every branch.
     */
    public void dismissProgressDialog(AppCompatActivity aCompatActivity, ProgressDialogFragment progressDialog) {
        try {
        	FragmentActivity activity = TaskHelper.getActivityInstance();
            if (activity != null && progressDialog!=null) {
                progressDialog.dismiss(activity.getSupportFragmentManager());
            }
            else if (aCompatActivity != null && progressDialog!=null) {
                progressDialog.dismiss(aCompatActivity.getSupportFragmentManager());
            }
            else if(progressDialog!=null){
                progressDialog.dismissAllowingStateLoss();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the text id through appDelegate and hands off to the String overload.
     */
    public void setEmptyView(int emptyTextId, int drawbleId, View emptyContainer) {
        setEmptyView(appDelegate.getString(emptyTextId),drawbleId, emptyContainer);
    }

    /**
     * Requires the container to hold the views empty_message and empty_image. The drawable is
     * first set as the image's background, and a tinted version of that background, in
     * empty_icons_grey, is then set as the image drawable. A null container does nothing.
     */
    public void setEmptyView(String emptyMsgText, int drawbleId, View emptyContainer) {
        if(emptyContainer != null){
            TextView tV = (TextView)emptyContainer.findViewById(R.id.empty_message);
            ImageView emptyImageView = (ImageView)emptyContainer.findViewById(R.id.empty_image);
            tV.setText(emptyMsgText);
            emptyImageView.setBackgroundResource(drawbleId);
            emptyImageView.setImageDrawable(tintImages(emptyImageView.getBackground(), appDelegate.getResources().getColor(R.color.empty_icons_grey)));
        }
    }
    
    /**
     * Reads permissions.technician, or, when that is absent, treats the user as a requester and
     * reads permissions.requester. It returns the fetch-error string when there is no "requests"
     * object. The general settings are then fetched and merged, the user fields are added, and the
     * merged object goes to Permissions and AppDelegate. It returns "success", or "" after a
     * JSONException. For example, technician {technicianname:"A", loginname:"a"} stores
     * requesterLogin false, username "A" and loginname "a".
     */
    private String parsePermissions(JSONObject jsonObject) throws ResponseFailureException {
        try {
            JSONObject permissionsObject = jsonObject.optJSONObject("permissions");
            JSONObject userDetailsObj = permissionsObject.optJSONObject("technician");
            String userName = null;
            String loginName = null;
            boolean isRequester = false;
            if(userDetailsObj!=null){
                userName = userDetailsObj.optString("technicianname");
                loginName = userDetailsObj.optString("loginname");
            } else {
                isRequester = true;
                JSONObject requesterDetailsObj = permissionsObject.optJSONObject("requester");
                userName = requesterDetailsObj.optString("requestername");
                loginName = requesterDetailsObj.optString("loginname");
            }
            JSONObject requestObject = permissionsObject.optJSONObject("requests");
            if(requestObject == null){
                return appDelegate.getString(R.string.sdp_permissions_fetch_error);
            }
            // This makes a second network request on the current thread. A null result, or a
            // status other than "success" (compared ignoring case), skips the merge, but the
            // permissions are still saved.
            JSONObject generalObj = getGeneralSettings();
            if(generalObj != null){
                JSONObject resultObj = generalObj.optJSONObject("result");
                if(resultObj != null && resultObj.optString("status").equalsIgnoreCase("success")){
                    JSONObject detailsObj = generalObj.optJSONObject("details");
                    if(detailsObj != null) {
                        // optString gives "" for a missing key, so every copied key is always
                        // added, though it may be empty.
                        requestObject.putOpt("RequesterReopenAllowed", detailsObj.optString("REQUESTER_REOPENREQUEST_ALLOWED"));
                        requestObject.putOpt("RequesterCloseAllowed", detailsObj.optString("REQUESTER_CLOSEREQUEST_ALLOWED"));
                        requestObject.putOpt("currency", detailsObj.optString("DEFAULT_CURRENCY"));
                        requestObject.putOpt("TimeFormat", detailsObj.optString("TIME_FORMAT"));
                        requestObject.putOpt("DateFormat", detailsObj.optString("DATE_FORMAT"));
                        requestObject.putOpt("ScheduleStatusChange", detailsObj.optString("SCHEDULE_STATUSCHANGE_ONHOLD_REQUEST_OPTION"));
                        requestObject.putOpt("MandateReason", detailsObj.optString("MANDATE_REASON_ONHOLD_REQUEST_OPTION"));
                        requestObject.putOpt("ResponseTimeWorklog", detailsObj.optString("SET_RESPONSE_TIME_ON_WORKLOG_OPTION"));
                        requestObject.putOpt("ZiaMobileChatEnabled", detailsObj.optString("ISZIACHATENABLED_MOBILE_CHAT"));
                        requestObject.putOpt("ZiaMobileVoiceEnabled", detailsObj.optString("ISZIACHATENABLED_MOBILE_VOICE"));
                    }
                }
            }
            requestObject.putOpt("requesterLogin", isRequester);
            requestObject.putOpt("username", userName);
            requestObject.putOpt("loginname", loginName);
            // Permissions receives the merged object first, and its string form is then stored
            // through appDelegate. The login name is also stored as the login email id.
            permissions.setPermissionAttributes(requestObject);
            appDelegate.setPermissionDetails(requestObject.toString());
            appDelegate.setLoginEmailId(loginName);
            return "success";
        }
        catch (ResponseFailureException ex) {
            throw ex;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Passing flags 0 and 0 makes toggleSoftInput show the keyboard when it is hidden and hide it
     * when it is shown.
     */
    public void toggleKeyboard(AppCompatActivity aCopatActivity) {
        InputMethodManager imm = (InputMethodManager) aCopatActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, 0);
    }

    public String getVersionName() {
        return appDelegate.getVersionName();
    }

    public String getPackageName() {
        return appDelegate.getPackageName();
    }

    /**
     * Fetches the permission URL and returns the parsed detail object. Error handling follows
     * saveAttachment: a ResponseFailureException is passed on, and any other exception gives null
     * after handleException.
     */
    public JSONObject getPermissions() throws ResponseFailureException{
        try {
            String url = apiUtil.getPermissionUrl();
            String response = apiUtil.getResponse(url);
            JSONObject object = jsonUtil.getResultDetailObject(response);
  
            return object;
        }
        catch (ResponseFailureException ex) {
            throw ex;
        }
        catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Uses the same request, parse and error pattern as getPermissions, with the general-settings
     * URL; parsePermissions reads this result.
     */
    public JSONObject getGeneralSettings() throws ResponseFailureException{
        try {
            String url = apiUtil.getGeneralSettingsUrl();
            String response = apiUtil.getResponse(url);
            JSONObject object = jsonUtil.getResultDetailObject(response);
  
            return object;
        }
        catch (ResponseFailureException ex) {
            throw ex;
        }
        catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * The hint getters and setters below only forward to AppDelegate and keep no copy in this
     * instance.
     */
    public boolean isDrawerHintShown() {
        return appDelegate.isDrawerHintShown();
    }

    public void setDrawerHintShown(boolean drawerHintShown) {
        appDelegate.setDrawerHintStatus(drawerHintShown);
    }
    public boolean isNotesHintShown() {
        return appDelegate.isNotesHintShown();
    }

    public void setNotesHintShown(boolean isShown) {
        appDelegate.setNotesHintStatus(isShown);
    }

    public boolean isThemeHintShown() {
        return appDelegate.isThemeHintShown();
    }

    public void setThemeHintShown(boolean isShown) {
        appDelegate.setThemeHintStatus(isShown);
    }

    public boolean isWorklogHintShown() {
        return appDelegate.isWorklogHintShown();
    }

    public void setWorklogHintShown(boolean isShown) {
        appDelegate.setWorklogHintStatus(isShown);
    }

    public String getCurrentAppVersion() {
        return appDelegate.getCurrentAppVersion();
    }

    public void setCurrentAppVersion(String currentVersion) {
        appDelegate.setCurrentAppVersion(currentVersion);
    }


    /**
     * Unlike the hint flags, this value lives only in this instance and is not forwarded to
     * AppDelegate.
     */
    public boolean getFetchRequests() {
        return fetchRequests;
    }

    public void setFetchRequests(boolean fetchRequests) { this.fetchRequests = fetchRequests; }

    /**
     * Reads AppDelegate's field directly, while the setter goes through AppDelegate's method.
     */
    public boolean getIsGAppsLogin(){
        return appDelegate.isGAppsLogin;
    }

    public void setIsGAppsLogin(boolean isGApps) {
        appDelegate.setIsGAppsLogin(isGApps);
    }

    public boolean isPhone() {
        return appDelegate.phone;
    }

    public void loadAuthType() {
        appDelegate.loadAuthType();
    }

    public void setIsPhone(boolean flag) {
        appDelegate.setIsPhone(flag);
    }

    public void setIsSamlLogin(boolean isSamlLogin, String samlProvider) {
        appDelegate.setIsSamlLogin(isSamlLogin, samlProvider);
    }

    public void setFCMRegistered(boolean registered) {
        appDelegate.setFCMRegistered(registered);
    }

    /**
     * Tags the view with its data type under R.id.field_type so the type can be read back from the
     * view later. Types other than 2 only receive the tag.
     */
    public void setMandatory(JSONObject dataTypeObject, View view, int dataType) {
        view.setTag(R.id.field_type, dataType);
        // Type 2 fields hold separate date and time inputs
        if(dataType == 2) {
            setMandatoryTextChangedListener(view.findViewById(R.id.date));
            setMandatoryTextChangedListener(view.findViewById(R.id.time));
        }
    }

}
