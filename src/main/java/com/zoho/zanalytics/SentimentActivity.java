/*
 * Hosts the feedback screens in one frame and swaps between Feedback, ReportBug and
 * OtherDetailsFragment. The toolbar title and its attach, send and next icons are changed to match
 * the fragment shown. Each switch creates a new fragment, so the text typed in Feedback is copied
 * to feedbackContent before leaving it and passed back as the CONTENT argument on return. Picked
 * images and saved screenshot edits are gathered in attachmentList, and the back and up buttons
 * lead from the other screens back to Feedback.
 */
package com.zoho.zanalytics;

import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zoho.zanalytics.databinding.ReportBugLayoutBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SentimentActivity extends AppCompatActivity {

    /**
     * Set in onCreate from sentiment_layout. Every use casts it to SentimentLayoutBinding.
     */
    ViewDataBinding binding;
    ReportBug reportBug;
    Feedback feedback;
    FrameLayout sentimentFrame;
    Toolbar toolbar;
    int promptCount = 0;
    OtherDetailsFragment otherDetailsFragment;

    static final String TYPE = "type";
    static final String SOURCE = "source";
    static final String FILE_NAME = "file_name";
    static final String IS_TRACE = "is_trace";
    static final String MASK = "mask";
    static final String CONTENT = "content";
    /**
     * Field initializers run once when the activity object is created, before onCreate, so these
     * hold the diagnostic info and logs as they were at that time.
     */
    List<String> diagnosticList = Utils.getDynInfo();
    String logs = Utils.getLogs();
    /**
     * The picker's limit of 5 attachments is checked against this list's size.
     */
    List<Attachment> attachmentList;
    String feedbackContent = "";
    /**
     * True lets back from ReportBug return to Feedback. It is false only after a type 0 launch
     * opens ReportBug directly, so back closes the activity; onBackPressed resets it to true
     * afterwards.
     */
    Boolean dontExit = true;
    Boolean includeEmailID = true, includeLogs = true, includeDyns = true;
    int source = 0, type = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView to apply to the
        // inflated views; -1 leaves the default theme.
        if (ShakeForFeedbackEngine.feedbackTheme != -1)
            setTheme(ShakeForFeedbackEngine.feedbackTheme);
        super.onCreate(savedInstanceState);
        attachmentList = new ArrayList<>();
        binding = DataBindingUtil.setContentView(this, R.layout.sentiment_layout);
        sentimentFrame = ((SentimentLayoutBinding) binding).sentimentFrame;
        toolbar = ((SentimentLayoutBinding) binding).sentimentToolbar;
        setSupportActionBar(toolbar);
        ((SentimentLayoutBinding) binding).setDefaultImpl(new SentimentModel());
        // Recolors the toolbar from the custom theme's colorPrimary and tints the title and icons
        // with its toolsColor.
        if (ShakeForFeedbackEngine.feedbackTheme != -1) {
            TypedValue tv = new TypedValue();
            getTheme().resolveAttribute(R.attr.colorPrimary, tv, true);
            toolbar.setBackgroundColor(tv.data);
            TypedValue tv1 = new TypedValue();
            getTheme().resolveAttribute(R.attr.toolsColor, tv1, true);
            ((SentimentLayoutBinding) binding).mainToolbarTitle.setTextColor(tv1.data);
            ((SentimentLayoutBinding) binding).ivAttach.setColorFilter(tv1.data);
            ((SentimentLayoutBinding) binding).ivNavigateNext.setColorFilter(tv1.data);
            ((SentimentLayoutBinding) binding).ivSend.setColorFilter(tv1.data);
        }
        // Defaults are source 0 and type 1, so a launch without extras opens Feedback.
        source = getIntent().getIntExtra(SOURCE, 0);
        type = getIntent().getIntExtra(TYPE, 1);
        // Type 1 shows Feedback with the attach and send icons; type 0 shows ReportBug with the
        // next icon. Any other type leaves the frame empty.
        switch (type) {
            case 1: {
                toggleToolbarIconVisibility(0);
                ((SentimentLayoutBinding) binding).mainToolbarTitle.setText(getResources().getString(R.string.zanalytics_feedback_navbar_title_feedback));
                feedback = Feedback.newInstance(new Bundle());
                // commitAllowingStateLoss does not throw if the state has already been saved, but
                // the change may then be lost if the activity is restored.
                getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame, feedback).commitAllowingStateLoss();
            }
            break;
            case 0: {
                toggleToolbarIconVisibility(1);
                dontExit = false;
                ((SentimentLayoutBinding) binding).mainToolbarTitle.setText(getResources().getString(R.string.zanalytics_feedback_navbar_title_reportbug));
                reportBug = ReportBug.newInstance(new Bundle());
                getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame, reportBug).commitAllowingStateLoss();
            }
            break;
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (ShakeForFeedbackEngine.feedbackTheme != -1) {
            TypedValue tv = new TypedValue();
            getTheme().resolveAttribute(R.attr.toolsColor, tv, true);
            // Placed after setDisplayHomeAsUpEnabled, because the toolbar has a navigation icon to
            // tint only once the up button is enabled.
            toolbar.getNavigationIcon().setColorFilter(tv.data, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Needs the feedback fragment and its view to exist, since the typed text is read from it
     * before the fragment is replaced. MASK false and the file name go to ReportBug as arguments.
     */
    public void switchToReportBug(String fileName) {
        toggleToolbarIconVisibility(1);
        ((SentimentLayoutBinding) binding).mainToolbarTitle.setText(getResources().getString(R.string.zanalytics_feedback_navbar_title_reportbug));
        hideSoftKeyboard(this.getWindow().getDecorView().getRootView());
        feedbackContent = feedback.feedbackContent.getText().toString();
        Bundle args = new Bundle();
        args.putString(FILE_NAME, fileName);
        args.putBoolean(MASK, false);
        reportBug = ReportBug.newInstance(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame, reportBug).commitAllowingStateLoss();
    }

    /**
     * Resets dontExit so that back from a later ReportBug returns here. The saved text goes to the
     * new Feedback fragment as CONTENT.
     */
    public void switchToFeedback() {
        dontExit = true;
        showSoftKeyboard(this.getWindow().getDecorView().getRootView());
        Bundle arg = new Bundle();
        arg.putString(CONTENT, feedbackContent);
        feedback = Feedback.newInstance(arg);
        getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame, feedback).commitAllowingStateLoss();
    }

    /**
     * Hides all three toolbar icons and saves the typed text before the fragment is replaced.
     */
    public void switchToDiagnostic() {
        toggleToolbarIconVisibility(-1);
        ((SentimentLayoutBinding) binding).mainToolbarTitle.setText(getResources().getString(R.string.zanalytics_feedback_navbar_title_diagnosticinfo));
        hideSoftKeyboard(this.getWindow().getDecorView().getRootView());
        feedbackContent = feedback.feedbackContent.getText().toString();
        otherDetailsFragment = OtherDetailsFragment.newInstance(new Bundle());
        getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame, otherDetailsFragment).commitAllowingStateLoss();
    }

    /**
     * Same as switchToDiagnostic, except that IS_TRACE true is passed to OtherDetailsFragment.
     */
    public void switchToSystrace() {
        toggleToolbarIconVisibility(-1);
        ((SentimentLayoutBinding) binding).mainToolbarTitle.setText(getResources().getString(R.string.zanalytics_feedback_navbar_title_systemlogs));
        hideSoftKeyboard(this.getWindow().getDecorView().getRootView());
        feedbackContent = feedback.feedbackContent.getText().toString();
        Bundle arguments = new Bundle();
        arguments.putBoolean(IS_TRACE, true);
        otherDetailsFragment = OtherDetailsFragment.newInstance(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame, otherDetailsFragment).commitAllowingStateLoss();
    }

    /**
     * These editing calls need reportBug to be set, so ReportBug must have been shown at least
     * once.
     */
    public void onScribbleSelected() {
        reportBug.onScribbleSelected();
    }

    public void onArrowSelected() {
        reportBug.onArrowSelected();
    }

    public void onBlurSelected() {
        reportBug.onBlurSelected();
    }

    /**
     * After reportBug saves, the edited bitmap is read back from preferences ("bitmap" in "sff").
     * An attachment whose title equals ReportBug's file name gets the image saved again under that
     * title, with new path, url and image. An empty file name means a new drawing, so a "Scribble"
     * attachment is added. Either way the screen goes back to Feedback.
     */
    public void saveState() {
        reportBug.saveState();
        for (Attachment attachment : attachmentList) {
            if (attachment.title.equals(reportBug.getFileNameIfExists())) {
                attachment.filePath = Utils.saveImageToAppFolder(Utils.getContextForFeedback(), attachment.title, PrefWrapper.getBitmapFromPreference(this, "bitmap", "sff"));
                attachment.url = Uri.fromFile(new File(attachment.filePath)).toString();
                attachment.setImage(PrefWrapper.getBitmapFromPreference(this, "bitmap", "sff"));
                switchToFeedback();
            }
        }
        if (reportBug.getFileNameIfExists().equals("")) {
            Attachment scribbleAttachment = new Attachment();
            scribbleAttachment.setTitle("Scribble");
            scribbleAttachment.filePath = Utils.saveImageToAppFolder(Utils.getContextForFeedback(), scribbleAttachment.title, PrefWrapper.getBitmapFromPreference(this, "bitmap", "sff"));
            scribbleAttachment.url = Uri.fromFile(new File(scribbleAttachment.filePath)).toString();
            scribbleAttachment.setFileSize(Utils.getFileSize(this, Uri.parse(scribbleAttachment.url)));
            scribbleAttachment.setImage(PrefWrapper.getBitmapFromPreference(this, "bitmap", "sff"));
            attachmentList.add(scribbleAttachment);
            switchToFeedback();
        }
        ShakeForFeedbackEngine.alertDialog.dismiss();
    }

    /**
     * Works as a toggle. The first call hides the next icon and shows the progress bar. The second
     * call only hides the progress bar, so ivNavigateNext stays hidden.
     */
    public void initLoader() {
        if (((SentimentLayoutBinding) binding).progressBar.getVisibility() == View.VISIBLE) {
            ((SentimentLayoutBinding) binding).progressBar.setVisibility(View.GONE);
        } else {
            ((SentimentLayoutBinding) binding).ivNavigateNext.setVisibility(View.GONE);
            ((SentimentLayoutBinding) binding).progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void resetBitmaps() {
        reportBug.resetBitmaps();
    }

    void sendWithUser(String emailId, String feedbackContent) {   }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 101 opens the image chooser, whose result comes back here
        // with request code 1. setAction replaces ACTION_PICK with ACTION_GET_CONTENT, and picking
        // several images is allowed only on API 18 and later.
        if (requestCode == 101) {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 1);
        }
        // A null getClipData means one image was picked. For several images the list size is
        // checked before each one. When 5 are already stored, nothing is added and a toast is
        // shown.
        if (requestCode == 1 && data != null) {
            if (attachmentList.size() < 5) {
                if (data.getClipData() == null) {
                    feedback.addAttachment(data.getData());
                } else {
                    for (int i = 0; i < data.getClipData().getItemCount() && attachmentList.size() < 5; i++)
                        feedback.addAttachment(data.getClipData().getItemAt(i).getUri());
                }
            } else
                Toast.makeText(this, "Attachment limit exceeded", Toast.LENGTH_SHORT).show();
            showSoftKeyboard(this.getWindow().getDecorView().getRootView());
        }
    }

    /**
     * Valid only after ReportBug has been created; the color and factor getters below read the
     * same fragment.
     */
    ReportBugLayoutBinding getReportBugBinding() {
        return reportBug.viewDataBinding;
    }

    int getSelectedColor() {
        return reportBug.palettleColorSelected;
    }

    int getUnselectedColor() {
        return reportBug.palettleColorUnselected;
    }

    float getFactor() {
        return reportBug.factor;
    }

    ViewDataBinding getFeedbackBinding() {
        return feedback.binding;
    }

    /**
     * Hides the keyboard using the window token of the given view. A null view is skipped.
     */
    private void hideSoftKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) Utils.getContextForFeedback().getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Requests focus first so the input method has a view to show the keyboard for.
     */
    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) Utils.getContextForFeedback().getSystemService(INPUT_METHOD_SERVICE);
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }

    /**
     * From OtherDetailsFragment back always returns to Feedback, and from ReportBug it does so
     * only while dontExit is true. Example: after a type 0 launch, back on ReportBug closes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.sentiment_frame);
        if (currentFragment instanceof OtherDetailsFragment) {
            switchToFeedback();
        } else if (currentFragment instanceof ReportBug && dontExit) {
            switchToFeedback();
        } else
            super.onBackPressed();
        dontExit = true;
    }

    /**
     * Any value other than 0 or 1 hides all three icons.
     */
    void toggleToolbarIconVisibility(int args) {//args (0-feedback 1-ReportBug -1-other cases)
        if (args == 0) {
            ((SentimentLayoutBinding) binding).ivAttach.setVisibility(View.VISIBLE);
            ((SentimentLayoutBinding) binding).ivSend.setVisibility(View.VISIBLE);
            ((SentimentLayoutBinding) binding).ivNavigateNext.setVisibility(View.GONE);
        } else if (args == 1) {
            ((SentimentLayoutBinding) binding).ivAttach.setVisibility(View.GONE);
            ((SentimentLayoutBinding) binding).ivSend.setVisibility(View.GONE);
            ((SentimentLayoutBinding) binding).ivNavigateNext.setVisibility(View.VISIBLE);
        } else {
            ((SentimentLayoutBinding) binding).ivAttach.setVisibility(View.GONE);
            ((SentimentLayoutBinding) binding).ivSend.setVisibility(View.GONE);
            ((SentimentLayoutBinding) binding).ivNavigateNext.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow runs the same back logic before the superclass handles it.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result of -1 (PERMISSION_DENIED) for any permission asked with code 101 closes the
        // activity, but only once reportBug exists.
        if (requestCode == 101) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == -1 && reportBug != null) {
                    finish();
                }
            }
        }
    }
}
