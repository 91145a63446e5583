/*
 * Hosts the bug-report or feedback screen in one frame and drives it through the shared
 * SupportModel singleton. onCreate picks the fragment from the "type" extra only on a fresh start.
 * Unless the "isAlreadyPresent" extra is true, it then resets the model's draft, attachment and
 * email state. Last, it stores itself as the model's activity and calls initialize. Back
 * navigation, picker results and finish all read or write the same singleton fields. A recreated
 * instance, or one whose orientation changes, closes itself rather than carrying on.
 */
package com.zoho.zanalytics;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.a0_2;

import com.calvodex.sdp.ondemand.R;
import com.zoho.zanalytics.databinding.SupportLayoutBinding;

import f.h_2;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SupportActivity extends h_2  {

    /**
     * Layout binding; onActivityResult passes its root view to refreshAttachments through the
     * model's activity reference.
     */
    public SupportLayoutBinding binding;
    /**
     * Set only when onCreate adds the bug-report screen; a denied permission finishes the activity
     * only while this is non-null.
     */
    public ReportBug reportBugFragment;
    /**
     * Set only when onCreate adds the feedback screen.
     */
    public Feedback feedbackFragment;
    public OtherDetails otherDetailsFragment;
    /**
     * Orientation at creation time; onConfigurationChanged closes the activity as soon as the
     * reported orientation differs from it.
     */
    public int savedOrientation;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated layout
        // uses it; -1 means no override.
        if (SupportModel.SingletonHelper.INSTANCE.themeColorOverride != -1) {
            setTheme(SupportModel.SingletonHelper.INSTANCE.themeColorOverride);
        }
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.support_layout);
        // Fragments are added only on a first launch; a recreated instance is finished in
        // onRestoreInstanceState instead.
        if(savedInstanceState==null) {
            Intent intent = getIntent();
            // A missing extra gives 1; a value other than 0 or 1 adds no fragment and leaves the
            // frame empty.
            int type = intent.getIntExtra("type", 1);
            // 0 opens the bug report screen, 1 the feedback screen
            switch (type) {
                case 0:
                    reportBugFragment = new ReportBug();
                    a0_2 fm = b1();
                    androidx.fragment.app.a_2 ft = new androidx.fragment.app.a_2(fm);
                    ft.i(R.id.sentiment_frame, reportBugFragment, null);
                    ft.l();
                    break;
                case 1:
                    feedbackFragment = new Feedback();
                    fm = b1();
                    ft = new androidx.fragment.app.a_2(fm);
                    ft.i(R.id.sentiment_frame, feedbackFragment, null);
                    ft.l();
                    break;
            }
        }
        // Without the flag this is a fresh session: every per-session field of the shared model is
        // reset, the attachment, email and detail-line lists are replaced with new empty lists,
        // and a new single-thread executor is created.
        if (!getIntent().getBooleanExtra("isAlreadyPresent", false)){
            SupportModel.SingletonHelper.INSTANCE.anonymousPromptCount=0;
            SupportModel.SingletonHelper.INSTANCE.emailPromptCount=0;
            SupportModel.SingletonHelper.INSTANCE.hasShakeFeedback =true;
            SupportModel.SingletonHelper.INSTANCE.isSubmitting =false;
            SupportModel.SingletonHelper.INSTANCE.isSystemLogs=false;
            SupportModel.SingletonHelper.INSTANCE.scribbleName = "";
            SupportModel.SingletonHelper.INSTANCE.attachments = new ArrayList<>();
            SupportModel.SingletonHelper.INSTANCE.emailList = new ArrayList<>();
            SupportModel.SingletonHelper.INSTANCE.selectedEmailIndex =0;
            SupportModel.SingletonHelper.INSTANCE.emailAdapter =null;
            // The class lock is the same monitor that the static synchronized getDetailLines uses;
            // the list is assigned by reference, so the model and SupportUtils share one list.
            synchronized (SupportUtils.class) {
                SupportModel.SingletonHelper.INSTANCE.detailItems = SupportUtils.detailEntries;
            }
            // Starts from the joined detail text that SupportDialogModel builds just before
            // launching this activity.
            SupportModel.SingletonHelper.INSTANCE.draftTitle = SupportUtils.detailsText;
            SupportModel.SingletonHelper.INSTANCE.savedFeedbackText ="";
            SupportModel.SingletonHelper.INSTANCE.isFeedbackScreen =true;
            SupportModel.SingletonHelper.INSTANCE.isEmailSelected =true;
            SupportModel.SingletonHelper.INSTANCE.includeLogFile =true;
            SupportModel.SingletonHelper.INSTANCE.includeSystemInfo =true;
            SupportModel.SingletonHelper.INSTANCE.isLoadingAttachment =false;
            SupportModel.SingletonHelper.INSTANCE.overlayAlpha =0.6f;
            SupportModel.SingletonHelper.INSTANCE.isRemovingAttachment =false;
            SupportModel.SingletonHelper.INSTANCE.executor = Executors.newSingleThreadExecutor();
            SupportModel.SingletonHelper.INSTANCE.attachmentTask =null;
            SupportModel.SingletonHelper.INSTANCE.loadingDialog =null;
            SupportModel.SingletonHelper.INSTANCE.dialogBuilder =null;
            SupportModel.SingletonHelper.INSTANCE.detailLines =new ArrayList<>();
        }
        // Set on every creation, including when the flag skipped the reset, so initialize always
        // sees the live activity.
        SupportModel.SingletonHelper.INSTANCE.activity = this;
        SupportModel.SingletonHelper.INSTANCE.initialize();
        savedOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    public void onBackPressed() {
        // Back from the details screen, or from the bug-report screen while isFeedbackScreen is
        // true, returns to the feedback fragment instead of leaving; any other fragment goes to
        // the call on o1.
        Fragment fragment = b1().H(R.id.sentiment_frame);
        if((fragment instanceof OtherDetails) || ((fragment instanceof ReportBug) && SupportModel.SingletonHelper.INSTANCE.isFeedbackScreen == true)) {
            SupportModel.SingletonHelper.INSTANCE.showFeedbackFragment();
        }else{
            o1.b();
        }
        // Reset after either branch, so the next back press starts from the feedback-screen state.
        SupportModel.SingletonHelper.INSTANCE.isFeedbackScreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 101, any denied permission finishes the activity, but only if this
        // instance created the bug-report fragment; on the feedback screen denials are ignored.
        if (requestCode == 101) {
            for (int i = 0, len = permissions.length; i < len; i++) {
                String permission = permissions[i];

                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (reportBugFragment != null) {
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 101 ignores the result and resultCode; it opens a chooser that allows several
        // images, and that answer comes back here under code 1.
        if(requestCode == 101){
            Intent pickerIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            pickerIntent.setType("image/*");
            pickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            pickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            Intent chooserIntent = Intent.createChooser(pickerIntent, "Select Picture");
            startActivityForResult(chooserIntent, 1);
        }
        SupportModel supportModel = SupportModel.SingletonHelper.INSTANCE;
        // Images picked for attaching, at most five in total
        if (requestCode == 1 && data != null) {
            // The limit is checked before adding and in the loop: with 4 attachments and 3 picked,
            // one is added and the loop stops at 5; with 5 already, nothing is added and the toast
            // is shown.
            if (supportModel.attachments.size() < 5) {
                if (data.getClipData() == null) {
                    supportModel.addAttachment(data.getData());
                } else {
                    for (int i = 0; i < data.getClipData().getItemCount() && supportModel.attachments.size() < 5; i++) {
                        supportModel.addAttachment(data.getClipData().getItemAt(i).getUri());
                    }
                }
            } else {
                Toast.makeText(supportModel.activity,
                        supportModel.activity.getResources().getString(R.string.zanalytics_attachment_limit_exceeded),
                        Toast.LENGTH_SHORT).show();
            }
            // The attachment views are rebuilt whether or not anything was added.
            supportModel.refreshAttachments(supportModel.activity.binding.getRoot());
        }
        // Result of the account picker
        if (requestCode == 23) {
            // A known account is only selected. A new one is inserted before the last entry, so
            // that entry stays last. With [a, b, X], picking c gives [a, b, c, X] and selects
            // index 2.
            if (resultCode == RESULT_OK) {
                Utils.logDebug(data.getStringExtra("authAccount"));
                String account = data.getStringExtra("authAccount");
                if (supportModel.emailList.contains(account)) {
                    supportModel.feedbackBinding.emailSpinner.setSelection(supportModel.emailList.indexOf(account));
                } else {
                    ArrayList<String> emailList = supportModel.emailList;
                    emailList.add(emailList.size() - 1, account);
                    supportModel.emailAdapter.notifyDataSetChanged();
                    int position = supportModel.emailAdapter.getPosition(account);
                    supportModel.feedbackBinding.emailSpinner.setSelection(position);
                    supportModel.selectedEmailIndex = supportModel.emailList.indexOf(account);
                }
                supportModel.isEmailSelected = true;
            } else if (resultCode == RESULT_CANCELED) {
                // On cancel, the activity closes when anonymous feedback is off and the list holds
                // a single entry; otherwise the spinner returns to the last stored selection.
                if (!supportModel.allowAnonymous && supportModel.emailList.size() == 1) {
                    supportModel.activity.finish();
                } else {
                    supportModel.feedbackBinding.emailSpinner.setSelection(supportModel.selectedEmailIndex);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SupportStatus supportStatus = SupportModel.SingletonHelper.INSTANCE.supportStatus;
        // Night-mode changes reach the status listener only while one is set; SupportDialog clears
        // it to null, and then nothing is forwarded.
        if(supportStatus != null) {
            switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    supportStatus.applyUiMode(Configuration.UI_MODE_NIGHT_UNDEFINED);
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    supportStatus.applyUiMode(Configuration.UI_MODE_NIGHT_NO);
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    supportStatus.applyUiMode(Configuration.UI_MODE_NIGHT_YES);
                    break;
            }
        }

        // Any orientation change closes the screen rather than laying it out again.
        if (savedOrientation != newConfig.orientation) {
            finish();
        }
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs only when the activity is rebuilt from saved state, so a recreated instance closes
        // right after restoring.
        finish();
    }
    @Override
    public boolean i1(){
        // Applies the same back handling as onBackPressed before the superclass result is
        // returned.
        onBackPressed();
        return super.i1();
    }

    @Override
    public void finish() {
        // A showing loading dialog is dismissed and it and its builder are dropped from the model
        // before closing; a dialog that is not showing is left in place.
        if(SupportModel.SingletonHelper.INSTANCE.loadingDialog!=null && SupportModel.SingletonHelper.INSTANCE.loadingDialog.isShowing()) {
            SupportModel.SingletonHelper.INSTANCE.loadingDialog.dismiss();
            SupportModel.SingletonHelper.INSTANCE.loadingDialog = null;
            SupportModel.SingletonHelper.INSTANCE.dialogBuilder = null;
        }
        super.finish();
    }
}
