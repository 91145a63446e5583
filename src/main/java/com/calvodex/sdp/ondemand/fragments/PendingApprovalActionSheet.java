/*
 * Shows a bottom sheet where the user approves or rejects a pending approval, with an optional
 * comment. onCreate parses the fragment's tag as JSON to get the request and approval identifiers.
 * The approve and reject buttons start a background task that calls SDPUtil.takeActionOnApproval.
 * When the task finishes, it shows a toast and closes either the hosting activity or just the
 * sheet. failureException is shared between the task's background step and its UI-thread steps,
 * and carries the error message from one to the other.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.DetailViewActivity;
import com.calvodex.sdp.ondemand.activity.RequestViewActivity;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.view.RobotoEditText;
import com.calvodex.sdp.ondemand.view.RobotoTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingApprovalActionSheet extends BottomSheetDialogFragment{
    private RobotoTextView subHeading;
    private AppCompatButton approveButton, rejectButton;
    private RobotoEditText commentsBox;
    private ProgressBar actionProgressBar;
    private TakeActionApprovalTask takeActionApprovalTask;
    private AppCompatActivity fragmentActivity;
    private ActionButtonListeners actionButtonListener;
    private SDPUtil sdpUtil;
    private JSONObject tag;
    /**
     * failureException is cleared in onPreExecute, set in doInBackground when the call throws, and
     * read in onPostExecute to pick the failure path.
     */
    private String requestId, approvalId, approvalLevelId, viewType, stageIndex, failureException;

    public static PendingApprovalActionSheet getInstance() {
        return new PendingApprovalActionSheet();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
        sdpUtil = SDPUtil.INSTANCE;
        // The host is cast once and kept, so it must be an AppCompatActivity; every later toast
        // and finish call uses this reference.
        fragmentActivity = (AppCompatActivity) getActivity();
        actionButtonListener = new ActionButtonListeners();
        try {
            // The tag passed when the sheet was shown must be a JSON string. If it is not valid
            // JSON, the exception is only printed and all identifiers stay null, including
            // stageIndex, which then misses its default.
            tag = new JSONObject(getTag());
            requestId = tag.optString("REQUESTID");
            approvalId = tag.optString("APPROVAL_ID");
            approvalLevelId = tag.optString("APPROVAL_LEVEL_ID");
            viewType = tag.optString("approval_type");
            // When the key is absent, stage_index falls back to "1", so the sub heading still
            // shows a stage number.
            stageIndex = tag.optString("stage_index", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_pending_approval_bottom_sheet, container, false);
        initBottomActionSheet(view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Show the whole sheet content once the dialog is laid out
                BottomSheetBehavior.from((FrameLayout) dialog.findViewById(R.id.design_bottom_sheet)).setPeekHeight(view.getHeight());
            }
        });
    }

    public void initBottomActionSheet(View view) {
        approveButton = view.findViewById(R.id.approve_button);
        rejectButton = view.findViewById(R.id.reject_button);
        subHeading = view.findViewById(R.id.bs_sub_heading);
        subHeading.setBackgroundColor(sdpUtil.getThemePrimaryColor());
        // The stage string is used as a format pattern, so with a stageIndex of "2" the format
        // specifier is replaced by that value.
        subHeading.setText(String.format(fragmentActivity.getString(R.string.sdp_pending_approval_action_stage), stageIndex));
        approveButton.setOnClickListener(actionButtonListener);
        rejectButton.setOnClickListener(actionButtonListener);
        commentsBox = view.findViewById(R.id.comments);
        actionProgressBar = view.findViewById(R.id.pb_approval_action);
    }

    public void runTakeActionApprovalTask(String action, String comments) {
        // A new task starts only when none exists or the previous one has FINISHED, so a second
        // tap while a request is running is ignored instead of sending a duplicate action.
        if (takeActionApprovalTask == null || takeActionApprovalTask.getStatus() == AsyncTask.Status.FINISHED) {
            takeActionApprovalTask = new TakeActionApprovalTask(action, comments);
            takeActionApprovalTask.execute();
        }
    }

    /**
     * A null resultCode means the host gets no result. On phones the host activity always
     * finishes. On other devices the sheet is dismissed, a RequestViewActivity host is notified
     * through deliverSecondaryActionResults, and a DetailViewActivity host finishes the same way a
     * phone host does.
     */
    private void dismisFragment(Integer resultCode) {
        if (sdpUtil.isPhone()) {
            if (resultCode != null) {
                fragmentActivity.setResult(resultCode);
            }
            fragmentActivity.finish();
        } else {
            dismiss();
            if (fragmentActivity instanceof RequestViewActivity) {
                ((RequestViewActivity) fragmentActivity).deliverSecondaryActionResults(null);
            }
            if (fragmentActivity instanceof DetailViewActivity) {
                if (resultCode != null) {
                    fragmentActivity.setResult(resultCode);
                }
                fragmentActivity.finish();
            }
        }
    }

    class TakeActionApprovalTask extends AsyncTask<Void, Void, JSONObject> {
        String action, comments;

        public TakeActionApprovalTask(String action, String comments) {
            this.action = action;
            this.comments = comments;
        }

        @Override
        protected void onPreExecute() {
            // The comment box and both buttons are hidden and the spinner is shown, so the user
            // cannot change input or tap again during the request.
            commentsBox.setVisibility(View.GONE);
            approveButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            actionProgressBar.setVisibility(View.VISIBLE);
            // Clearing the message here stops an error from an earlier run from being reported for
            // this one.
            failureException = null;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // The network call runs off the main thread and returns the server's JSON response
                // as the task result.
                return sdpUtil.takeActionOnApproval(viewType, requestId, approvalLevelId, approvalId, action, comments);
            } catch(ResponseFailureException e) {
                // doInBackground can only return a JSONObject, so the error text goes into the
                // shared field and null is returned.
                failureException = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            actionProgressBar.setVisibility(View.GONE);
            // On failure the server's error message is shown and the sheet closes without setting
            // a result code.
            if (failureException != null) {
                Toast.makeText(fragmentActivity, failureException, Toast.LENGTH_LONG).show();
                dismisFragment(null);
                return;
            }
            // The action counts as successful only when status equals "success", ignoring case. A
            // missing status reads as an empty string and takes the generic error branch.
            if (jsonObject != null && jsonObject.optString("status").equalsIgnoreCase("success")) {
                JSONArray jsonArray = jsonObject.optJSONArray("messages");
                String infoMessage = "";
                for (int i=0; i<jsonArray.length(); i++) {
                    // Each message is followed by a newline, so the messages "A" and "B" produce
                    // "A\nB\n" in one toast.
                    infoMessage = infoMessage.concat(jsonArray.optJSONObject(i).optString("message")).concat("\n");
                }
                Toast.makeText(fragmentActivity, infoMessage, Toast.LENGTH_LONG).show();
                // The soft keyboard opened for the comment box is hidden before the screen closes.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(commentsBox.getWindowToken(), 0);
                }
                // Result code 1000 is handed to the host only on success.
                dismisFragment(1000);
            } else {
                Toast.makeText(fragmentActivity, getString(R.string.sdp_pending_approvals_action_error_message), Toast.LENGTH_LONG).show();
                dismisFragment(null);
            }
        }
    }

    public class ActionButtonListeners implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Both buttons send the comment text as it is at the moment of the tap; only the
            // action string differs.
            switch (v.getId()) {
                case R.id.approve_button:
                    String approveComment = commentsBox.getText().toString();
                    runTakeActionApprovalTask("approve", approveComment);
                    break;
                case R.id.reject_button:
                    String rejectComment = commentsBox.getText().toString();
                    runTakeActionApprovalTask("reject", rejectComment);
                    break;
            }
        }
    }
}
