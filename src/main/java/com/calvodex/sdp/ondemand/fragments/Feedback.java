/*
 * Lets the user type up to 1000 characters of feedback and uploads it together with a generated
 * device and app summary and a subject that carries the app version. The send button shows only
 * while the field has text. sendFeedback validates the input and starts FeedbackTask, which shows
 * a progress dialog, uploads in the background and passes the outcome to processResult. If no
 * activity instance is available when the upload ends, the outcome is kept in fields and
 * activityGoneBackground is set, so onResume can process it later. The keyboard is shown when the
 * drawer is closed and hidden on pause and stop.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.NavigationDrawerActivity;
import com.calvodex.sdp.ondemand.util.AbstractTask;
import com.calvodex.sdp.ondemand.util.FeedbackUtil;
import com.calvodex.sdp.ondemand.util.Permissions;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.util.ScreenUtil;
import com.calvodex.sdp.ondemand.util.TaskHelper;
import com.calvodex.sdp.ondemand.view.ProgressDialogFragment;
import com.mivarix.paneslayout.FragmentContainer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * The fragment is to display the feedback view to enter and send the feedback
 */

public class Feedback extends BaseFragment implements FragmentContainer {

    private EditText feedbackView;
    private View sendView, feedbackPage;
    private NavigationDrawerActivity fragmentActivity;
    SDPUtil sdpUtil = SDPUtil.INSTANCE;
    Permissions permissions = Permissions.INSTANCE;
    /**
     * The dialog, failure message and result are kept on the fragment so that a deferred onResume
     * call can still dismiss and report them.
     */
    private ProgressDialogFragment progressBar;
    private String responseFailureMessage;
    private Boolean result;
    /**
     * True when an upload finished while no activity instance was available. onResume clears it
     * after processing the stored outcome.
     */
    private boolean activityGoneBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentActivity = (NavigationDrawerActivity) getActivity();
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        fragmentActivity = (NavigationDrawerActivity) getActivity();
        // Resize mode lets the layout shrink when the soft keyboard opens instead of the window
        // being panned.
        setSoftInputMode(fragmentActivity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        feedbackPage = inflater.inflate(R.layout.layout_feedback, container, false);
        feedbackView = (EditText) feedbackPage.findViewById(R.id.feedback_text);
        sendView = feedbackPage.findViewById(R.id.fab_send);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedback();
            }
        });

        // The length filter caps input at 1000 characters, so longer typed or pasted text is cut
        // off.
        feedbackView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        feedbackView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Visibility follows the raw length, so whitespace alone still shows the button;
                // sendFeedback trims the text and checks it again.
                setFabVisible(sendView, fragmentActivity, editable.length() > 0);
            }
        });
        ScreenUtil.INSTANCE.doAlphaCircularRevealAnimation(fragmentActivity, feedbackView, 0, fragmentActivity.getResources().getColor(R.color.nav_drawer_sel),300);
        return feedbackPage;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the start-edge drawer is open, the keyboard stays hidden; otherwise the text field
        // takes focus and the keyboard opens.
        if (fragmentActivity.isDrawerOpen(Gravity.START)) {
            sdpUtil.hideKeyboard(fragmentActivity, feedbackView);
        } else {
            feedbackView.requestFocus();
            showKeyboard();
        }
        // Applies an outcome that arrived while no activity instance was available, then clears
        // the flag so it is handled once.
        if (activityGoneBackground) {
            processResult(fragmentActivity, result, progressBar, responseFailureMessage);
            activityGoneBackground = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    /**
     * This method is to send the entered feedback
     */
    private void sendFeedback() {
        // After trimming, whitespace-only text counts as empty and shows an error dialog instead
        // of uploading.
        String feedback = feedbackView.getText().toString().trim();
        if (feedback == null || feedback.length() == 0) {
            sdpUtil.showErrorDialog(fragmentActivity.getString(R.string.sdp_empty_feedback_message), fragmentActivity);
            return;
        }
        if (!sdpUtil.checkNetworkConnection()) {
            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, feedbackPage.findViewById(R.id.coordinator_layout));
            return;
        }
        // The activity is passed as the context that the upload call receives.
        FeedbackTask feedbackTask = new FeedbackTask(fragmentActivity);
        sdpUtil.executeAbstractTask("Feedback", fragmentActivity, feedbackTask, new String[]{feedback});
    }

    /*
    * Task to upload the given feedback
    */

    class FeedbackTask extends AbstractTask<String, Void, Boolean> {
        private AppCompatActivity activity;
        Context context = null;

        public FeedbackTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Stored in the fragment field so processResult can dismiss it, even when called later
            // from onResume.
            progressBar = showProgressDialog(R.string.sdp_feedback_dialog_message);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String feedback = params[0];
            // Cleared before each upload so that a failure message from an earlier attempt is not
            // reported again.
            responseFailureMessage = null;
            try {
                // Sends the user's mail id, the text, the generated device summary, the context
                // and the subject. A ResponseFailureException makes the result null and keeps its
                // message.
                return FeedbackUtil.uploadFile(permissions.getUserMailId(), feedback, getMessage(), context, getSubject());
            } catch (ResponseFailureException e) {
                responseFailureMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Feedback.this.result = result;
            // With no activity instance available, the result is left in the fields for onResume
            // to handle.
            if (TaskHelper.getActivityInstance() == null) {
                activityGoneBackground = true;
                return;
            }
            // Uses the activity stored by attach to dismiss the progress dialog.
            processResult(activity, Feedback.this.result, progressBar, responseFailureMessage);
        }

        @Override
        public void attach(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void detach() {

        }
    }

    /**
     * A true result dismisses the dialog, hides the keyboard and leaves the screen: back on a
     * phone, or the requests section otherwise. A success message is then shown. A false or null
     * result shows the server's failure message if there is one, or else the generic failure text.
     */
    private void processResult(AppCompatActivity activity, Boolean result, ProgressDialogFragment progressBar, String responseFailureMessage) {
        sdpUtil.dismissProgressDialog(activity, progressBar);
        if (result != null && result) {
            sdpUtil.hideKeyboard(fragmentActivity);
            if (sdpUtil.isPhone()) {
                fragmentActivity.onBackPressed();
            } else {
                fragmentActivity.onMenuItemClick(fragmentActivity.getString(R.string.sdp_header_requests));
            }
            fragmentActivity.displayMessage(R.string.sdp_feedback_success_message);
        } else if (responseFailureMessage != null) {
            sdpUtil.showErrorDialog(responseFailureMessage, fragmentActivity);
        } else {
            sdpUtil.showErrorDialog(fragmentActivity.getString(R.string.sdp_feedback_failure_message), fragmentActivity);
        }
    }

    private String getSubject() {
        // The localized subject template is filled with the app version name.
        return String.format(fragmentActivity.getString(R.string.sdp_feedback_usersubject), sdpUtil.getVersionName());
    }

    /*
    * Method to compose the brief description about the user,mobile device and app
    */
    private String getMessage() {

        // Each line of the message is a localized label, a space, the value and a newline. The
        // Android line joins the release and the build display string, and the device time uses
        // weekday, month, day, time, zone and year in the default locale.
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String androidVersion = Build.VERSION.RELEASE;
        String buildVersion = Build.DISPLAY;
        Date date = new Date();
        String deviceTime = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.getDefault()).format(date);
        String userName = permissions.getUserName();
        String appversion = sdpUtil.getVersionName();
        String message = fragmentActivity.getString(R.string.sdp_feedback_extradetails_title) + " " + "\n";
        message = message + fragmentActivity.getString(R.string.sdp_feedback_userdetails_user) + " " + userName + "\n";
        message = message + fragmentActivity.getString(R.string.sdp_feedback_devicedetails_manufacturer) + " " + manufacturer + "\n";
        message = message + fragmentActivity.getString(R.string.sdp_feedback_devicedetails_devicemodel) + " " + model + "\n";
        message = message + fragmentActivity.getString(R.string.sdp_feedback_devicedetails_androidversion) + " " + androidVersion + " " + buildVersion + "\n";
        message = message + fragmentActivity.getString(R.string.sdp_feedback_devicedetails_devicetime) + " " + deviceTime + "\n";
        message = message + fragmentActivity.getString(R.string.sdp_feedback_devicedetails_api_version) + " " + Build.VERSION.SDK_INT + "\n";
        message = message + fragmentActivity.getString(R.string.sdp_feedback_applicationdetails_sdp_version) + " " + appversion + "\n";

        // Appends one of two sign-in type labels, chosen by getIsGAppsLogin.
        if (sdpUtil.getIsGAppsLogin()) {
            message += fragmentActivity.getString(R.string.sdp_auth_type) + " " + fragmentActivity.getString(R.string.sdp_gapps_login) + "\n";
        } else {
            message += fragmentActivity.getString(R.string.sdp_auth_type) + " " + fragmentActivity.getString(R.string.sdp_zoho_login) + "\n";
        }

        return message;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The home item is consumed here and does nothing on this screen.
        if (menuItem.getItemId() == android.R.id.home) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Each time the menu is built, the plain feedback title is shown, the text field is
        // refocused and the keyboard is shown again.
        hideCustomView(fragmentActivity, fragmentActivity.getString(R.string.sdp_feedback_title));
        if (feedbackView != null) {
            feedbackView.requestFocus();
        }
        showKeyboard();
    }

    @Override
    public View getSnackAnchorView() {
        // The coordinator layout is the anchor for snack messages; this requires onCreateView to
        // have run.
        return feedbackPage.findViewById(R.id.coordinator_layout);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean backPressed() {
        return false;
    }

    @Override
    public boolean getFocused() {
        return false;
    }

    @Override
    public String getTitle() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getString(R.string.sdp_feedback_title);
        }
        return null;
    }

    @Override
    public void setTitle(CharSequence charSequence) {

    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public View getLayoutView() {
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the fragment stops, in addition to the hide done in onPause.
        sdpUtil.hideKeyboard(fragmentActivity);
    }
}
