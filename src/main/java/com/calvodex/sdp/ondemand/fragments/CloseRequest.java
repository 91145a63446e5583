/*
 * Screen fragment that closes one request or a batch of selected requests: it reads the ids and
 * mode from its arguments, collects a trimmed comment and an acknowledgement flag, and on the
 * menu's done action runs a background task that sends them through sdpUtil. The task shows a
 * progress dialog and marks the fragment busy until it ends, then passes the server reply to a
 * success handler or an error dialog. The fragment is retained across recreation, so its inflated
 * view, fields and running task are reused by onCreateView, onResume and getLayoutView.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.AbstractTask;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.util.ScreenUtil;
import com.calvodex.sdp.ondemand.util.TaskHelper;
import com.calvodex.sdp.ondemand.view.ProgressDialogFragment;
import com.mivarix.paneslayout.FragmentContainer;

import java.util.ArrayList;

import org.json.JSONObject;

public class CloseRequest extends BaseFragment implements FragmentContainer
{
  private MenuItem closeItem;
  private AppCompatActivity fragmentActivity;
  private ImageView tickView;
  /**
   * Holds either "NO" or "YES"; the acknowledge row toggles it, and it is sent to the server
   * unchanged with the comment.
   */
  private String ack = "NO";
  private EditText commentView;
  private String comment;
  private ProgressDialogFragment progressBar;
  private String workerOrderId;
  private View layoutView;
  private String jsonProperties;
  /**
   * Picks the bulk path, using selectedIds, over the single path, using workerOrderId and
   * jsonProperties; it also changes the title and how the reply is read.
   */
  private boolean multiple;
  private String searchText;
  private ArrayList<String> selectedIds;
  private String actionBarTitle;
  private boolean inProcess;
  private ActionBar actionBar;
  SDPUtil sdpUtil = SDPUtil.INSTANCE;
  /**
   * Holds at most one close task, so a new close starts only once the previous one has finished.
   */
  private CloseRequestTask closeRequestTask = null;
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.fragmentActivity = ((AppCompatActivity)getActivity());
    setHasOptionsMenu(true);
    // Because the instance is retained, layoutView and the task survive an activity restart, which
    // is why onCreateView checks for an existing view before inflating.
    setRetainInstance(true);
  }
  
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_action_single_icon, menu);
    this.closeItem = menu.findItem(R.id.action_icon);
    this.closeItem.setTitle(R.string.sdp_common_close);
    this.closeItem.setIcon(R.drawable.ic_action_done);
    // actionBar is cleared in onSaveInstanceState, so after a restart the bar is fetched again
    // here with the saved title.
    if (this.actionBar == null) {
      this.actionBar = this.sdpUtil.getActionBar(this.fragmentActivity, this.actionBarTitle);
    }
  }
  
  public void onSaveInstanceState(Bundle outState)
  {
    this.actionBar = null;
    super.onSaveInstanceState(outState);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.fragmentActivity = ((AppCompatActivity)getActivity());
    setSoftInputMode(this.fragmentActivity, 16);
    if (this.layoutView == null)
    {
      this.layoutView = inflater.inflate(R.layout.layout_close_request, container, false);
      try
      {
        Bundle bundle = getArguments();
        // If there are no arguments, the exception is printed and caught, these fields stay null
        // or false, and initScreen still runs with the generic title.
        this.workerOrderId = bundle.getString("WORKORDERID");
        this.jsonProperties = bundle.getString("json_properties");
        this.selectedIds = bundle.getStringArrayList("selected_workerOrderIds");
        this.multiple = bundle.getBoolean("multiple", false);
        this.searchText = bundle.getString("search_text");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      initScreen();
    }
    else if (this.layoutView != null)
    {
      // Retained view: detach it from its old parent before reuse
      ViewParent viewParent = this.layoutView.getParent();
      if (viewParent != null) {
        ((ViewGroup)viewParent).removeView(this.layoutView);
      }
    }
    // Runs on every call, including when a retained view is reused, so the comment field is
    // animated again each time the screen is shown.
    ScreenUtil.INSTANCE.doAlphaCircularRevealAnimation(this.fragmentActivity, this.commentView, 0, 
      this.fragmentActivity.getResources().getColor(R.color.nav_drawer_sel), 300);
    
    return this.layoutView;
  }
  
  private void initScreen()
  {
    setActionbarTitle();
    
    this.commentView = ((EditText)this.layoutView.findViewById(R.id.comment));
    // Input longer than 150 characters is cut off as it is typed.
    this.commentView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(150) });
    this.tickView = ((ImageView)this.layoutView.findViewById(R.id.close_ack_tick));
    this.tickView.setImageResource(R.drawable.ic_checkbox_gray);
    this.layoutView.findViewById(R.id.acknowledge).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // The check ignores case; starting from "NO", the first tap sets "YES" with the
        // accent-tinted tick and a second tap returns to "NO" with the gray box.
        if (CloseRequest.this.ack.equalsIgnoreCase("yes"))
        {
          CloseRequest.this.tickView.clearColorFilter();
          CloseRequest.this.tickView.setImageResource(R.drawable.ic_checkbox_gray);
          CloseRequest.this.ack = "NO";
        }
        else
        {
          CloseRequest.this.tickView.setColorFilter(CloseRequest.this.sdpUtil.getThemeAccentColor());
          CloseRequest.this.tickView.setImageResource(R.drawable.ic_ra_select_tick);
          CloseRequest.this.ack = "YES";
        }
      }
    });
  }
  
  private void setActionbarTitle()
  {
    try
    {
      // With workerOrderId "42" in single mode the title becomes "#42 - " followed by the
      // close-request string; bulk mode or a missing id gives only that string.
      if ((!this.multiple) && (this.workerOrderId != null)) {
        this.actionBarTitle = ("#" + this.workerOrderId + " - " + this.fragmentActivity.getString(R.string.sdp_requests_viewrequest_closerequest));
      } else {
        this.actionBarTitle = this.fragmentActivity.getString(R.string.sdp_requests_viewrequest_closerequest);
      }
      this.actionBar = this.sdpUtil.getActionBar(this.fragmentActivity, this.actionBarTitle);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void closeRequest()
  {
    // Leading and trailing spaces are removed before the length check, so a comment made only of
    // spaces is sent as an empty string.
    this.comment = this.commentView.getText().toString().trim();
    if (this.comment.length() > 250)
    {
      this.sdpUtil.showErrorDialog(this.fragmentActivity.getString(R.string.sdp_close_comment_limit_exceed), this.fragmentActivity);
      return;
    }
    executeClose();
  }
  
  private void executeClose()
  {
    // With no network the user sees a message on the layout and no task is created.
    if (!this.sdpUtil.checkNetworkConnection())
    {
      this.sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, this.layoutView);
      return;
    }
    // A tap while a task is pending or running does nothing, so the same request cannot be closed
    // twice at once.
    if ((this.closeRequestTask == null) || (this.closeRequestTask.getStatus() == AsyncTask.Status.FINISHED))
    {
      this.closeRequestTask = new CloseRequestTask(this.multiple);
      
      // The task is registered under the name "Close Requests" before it starts.
      TaskHelper.getInstance().addTask("Close Requests", this.closeRequestTask);
      
      this.closeRequestTask.execute(new Void[0]);
    }
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case R.id.action_icon: 
      closeRequest();
      break;
    case android.R.id.home: 
      this.fragmentActivity.onBackPressed();
    }
    // Both handled items and any other item still fall through to the superclass result.
    return super.onOptionsItemSelected(item);
  }
  
  private class CloseRequestTask
    extends AbstractTask<Void, Void, JSONObject>
  {
    private String responseFailure;
    /**
     * The mode is copied when the task is built, so it keeps the value the fragment had when the
     * close began.
     */
    private boolean multiple;
    private AppCompatActivity activity;
    
    /**
     * The activity given here is the one used to dismiss the progress dialog when the task ends.
     */
    public void attach(AppCompatActivity activity)
    {
      this.activity = activity;
    }
    
    CloseRequestTask(boolean multiple)
    {
      this.multiple = multiple;
    }
    
    protected void onPreExecute()
    {
      // Runs on the UI thread before doInBackground; setting inProcess here makes backPressed
      // report true until onPostExecute clears it.
      CloseRequest.this.progressBar = CloseRequest.this.showProgressDialog(R.string.sdp_closing_requests);
      CloseRequest.this.inProcess = true;
    }
    
    protected JSONObject doInBackground(Void... params)
    {
      try
      {
        // Cleared at the start so a failure message from a previous run is not shown again.
        this.responseFailure = null;
        if (this.multiple) {
          return CloseRequest.this.sdpUtil.closeRequests(CloseRequest.this.comment, CloseRequest.this.selectedIds, CloseRequest.this.ack);
        }
        // A single close needs the stored json_properties; a null or malformed value throws here,
        // is caught below and ends with a null result and an error dialog.
        JSONObject jsonObject = CloseRequest.this.sdpUtil.closeRequest(CloseRequest.this.workerOrderId, CloseRequest.this.comment, CloseRequest.this.ack, new JSONObject(CloseRequest.this.jsonProperties));
        if (jsonObject == null) {
          return null;
        }
        return jsonObject;
      }
      catch (ResponseFailureException e)
      {
        this.responseFailure = e.getMessage();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        this.responseFailure = e.getMessage() != null ? e.getMessage() : e.toString();
      }
      return null;
    }
    
    protected void onPostExecute(JSONObject jsonObject)
    {
      // The dialog is dismissed and the busy flag cleared before the result is read, so both
      // happen even when handling the result throws.
      CloseRequest.this.sdpUtil.dismissProgressDialog(this.activity, CloseRequest.this.progressBar);
      CloseRequest.this.inProcess = false;
      try
      {
        // A null result shows a dialog with the failure message kept by doInBackground, whether
        // the server raised a ResponseFailureException or another error occurred.
        if (jsonObject == null)
        {
          // If the close call returned null without throwing, no failure message was stored and
          // the task ends with no dialog.
          if (this.responseFailure != null) {
            CloseRequest.this.sdpUtil.showErrorDialog(this.responseFailure, CloseRequest.this.fragmentActivity);
          }
          return;
        }
        // A single close hands the top-level status and message, the success text, the arguments
        // and the layout to handleActionResult.
        if (!this.multiple)
        {
          String closeStatus = jsonObject.optString("status");
          String message = jsonObject.optString("message");
          CloseRequest.this.handleActionResult(closeStatus, CloseRequest.this.fragmentActivity, CloseRequest.this.fragmentActivity.getString(R.string.sdp_close_request_success_message), message, CloseRequest.this.getArguments(), CloseRequest.this.layoutView);
        }
        else
        {
          // In bulk mode the status sits under "result"; if that key is missing, getJSONObject
          // throws, and the catch below shows the error.
          JSONObject resultObject = jsonObject.getJSONObject("result");
          
          String closeStatus = resultObject.optString("status");
          String message = resultObject.optString("message");
          // Compared ignoring case; on success the bulk result is passed back with the search
          // text, so the calling list can show the success message.
          if (closeStatus.equalsIgnoreCase("success"))
          {
            CloseRequest.this.sdpUtil.setRequestBulkActionResultIntent(CloseRequest.this.fragmentActivity, CloseRequest.this.searchText, 1015, R.string.sdp_requests_viewrequest_closesuccessmsg);
          }
          else if (jsonObject.has("details"))
          {
            jsonObject = jsonObject.getJSONObject("details");
            String result = CloseRequest.this.sdpUtil.displayErrorMessage(jsonObject);
            CloseRequest.this.sdpUtil.showErrorDialog(result, CloseRequest.this.fragmentActivity);
          }
          else
          {
            CloseRequest.this.sdpUtil.showErrorDialog(message, CloseRequest.this.fragmentActivity);
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // Falls back to toString when the exception has no message, so the dialog is never given a
        // null text.
        CloseRequest.this.sdpUtil.showErrorDialog(e.getMessage() != null ? e.getMessage() : e.toString(), CloseRequest.this.fragmentActivity);
      }
    }
    
    public void detach() {}
  }
  
  public boolean backPressed()
  {
    // True only between onPreExecute and onPostExecute of a close task.
    return this.inProcess ? true : false;
  }
  
  public void setTitle(CharSequence title) {}
  
  public String getTitle()
  {
    // Rebuilds the title from the current mode and id each time, and fetches the action bar again
    // as a side effect.
    setActionbarTitle();
    return this.actionBarTitle;
  }
  
  public String getSubTitle()
  {
    return null;
  }
  
  public void onPause()
  {
    super.onPause();
    // The dialog is dismissed whenever the screen pauses, even if the task keeps running; onResume
    // shows it again.
    this.sdpUtil.dismissProgressDialog(this.fragmentActivity, this.progressBar);
  }
  
  public void onResume()
  {
    super.onResume();
    // Only a task still running brings the dialog back; a finished task has already dismissed it.
    if ((this.closeRequestTask != null) && (this.closeRequestTask.getStatus() == AsyncTask.Status.RUNNING)) {
      this.progressBar = showProgressDialog(R.string.sdp_closing_requests);
    }
  }
  
  public int getType()
  {
    return 4;
  }
  
  public View getLayoutView()
  {
    // getLayoutView may be called before onCreateView has built the controls, so the screen is
    // built here on first use, as onCreateView builds it.
    if (this.commentView == null) {
      onCreateView(LayoutInflater.from(getActivity()), null, null);
    } else {
      setActionbarTitle();
    }
    // The hint and acknowledgement text are set on every call, after the view exists on either
    // branch.
    this.commentView.setHint(R.string.sdp_close_comment_hint);
    ((TextView)this.layoutView.findViewById(R.id.ack_text)).setText(R.string.sdp_requests_close_accepted);
    return this.layoutView;
  }
  
  public boolean getFocused()
  {
    return false;
  }
}
