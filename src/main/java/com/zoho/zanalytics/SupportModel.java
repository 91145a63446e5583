/*
 * Holds the state of the feedback form, the report-bug editor and the diagnostic lists in one
 * shared instance, SingletonHelper.instance. The activity, fragments, listeners and tasks read and
 * write that instance directly. initialize sets colors, toolbar and the starting screen from the
 * intent, and the bind methods attach each fragment's binding when it appears. The edited
 * screenshot moves between screens as a bitmap saved through PrefWrapper under "bitmap"/"sff", and
 * sendFeedback turns the form into a Ticket sent by SendTicketThread. dialogBuilder and
 * loadingDialog are shared by every dialog, so each new dialog replaces the last one's reference.
 */
package com.zoho.zanalytics;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.databinding.BaseObservable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.a0_2;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.calvodex.sdp.ondemand.R;
import com.zoho.zanalytics.databinding.EmailPromptDialogForSendBinding;
import com.zoho.zanalytics.databinding.EmailPromptDialogForSwitchBinding;
import com.zoho.zanalytics.databinding.FeedbackLayoutBinding;
import com.zoho.zanalytics.databinding.OtherDetailsLayoutBinding;
import com.zoho.zanalytics.databinding.ReportBugLayoutBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class SupportModel extends BaseObservable implements AdapterView.OnItemSelectedListener {

    /**
     * Holder for the one SupportModel; the instance is created when SingletonHelper is first
     * initialized, which the JVM does once.
     */
    public static class SingletonHelper {

        private SingletonHelper() {
        }

        public static final SupportModel instance = new SupportModel();
    }

    /*Common values in every layout*/
    public int themeColorOverride = -1;
    /**
     * For each -1 default here, -1 means not set. The layout ids fall back to the built-in loader
     * layouts. The color resources give way to theme or default tints in bindReportBug.
     * overlayAlphaOverride leaves overlayAlpha as it is. A themeColorOverride other than -1 turns
     * on theme-based tinting.
     */
    public int feedbackLayoutRes = -1;
    public int bugLayoutRes = -1;
    public int primaryColorRes = -1;
    public int secondaryColorRes = -1;
    public float overlayAlphaOverride = -1;
    /**
     * These boxed flags start with values, so conditions that unbox them do not meet null.
     */
    public Boolean isAnonymousAllowed = false;
    public Boolean isEmailRequired = false;
    public Boolean isColorResolved = false;
    public SupportStatus supportStatus;
    public Boolean isEmailVisible = true;
    public SupportActivity activity;//Host activity
    public SupportFragment fragment;

    /**
     * isFeedbackScreen, isEmailSelected, includeLogFile and includeSystemInfo start null.
     * isEmailSelected must be assigned before sendFeedback unboxes it, both for the email prompt
     * check and for the ticket.
     */
    public Boolean isFeedbackScreen; //True if the candidate is in feedback screen, False other wise
    public int source, type; //Launch source and screen type taken from the intent
    public String screenName;//Screen the user was on, sent with the ticket
    public Boolean isEmailSelected; //True if the user selected an email account
    public Boolean includeLogFile; //True if the candidate wants to include log file
    public Boolean includeSystemInfo; //True if the candidate wants to include system details
    /**
     * anonymousPromptCount at 0 lets onItemSelected show the anonymous-switch dialog once; at -1
     * the next anonymous pick is silent and moves it to 0. sendFeedback shows the email prompt
     * only while emailPromptCount is 0, and showEmailPrompt increments it.
     */
    public int anonymousPromptCount = 0;
    public int emailPromptCount = 0;
    /*Common values ends here*/

    /*Report bug layout variable*/
    public int primaryTintColor, secondaryTintColor;
    /**
     * Decides whether TouchView's blur rects are in its drawn rects list; toggleMask and
     * updateScreenshots add or remove them to match.
     */
    public boolean isMaskEnabled;
    public boolean hasShakeFeedback;
    /**
     * Reused by every dialog in this class and by the attachment listeners and task, so dismissing
     * loadingDialog closes whichever dialog was created last.
     */
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog loadingDialog;
    public int whiteColor;
    public int blackColor;
    public int borderColor;
    /**
     * Starts null; it is set true when an attachment load starts and back to false at the end of
     * bindReportBug.
     */
    public Boolean isLoadingAttachment;
    /**
     * Scales the alpha of the dimmed tool tints through Utils.scaleColorAlpha; it is 0 unless
     * assigned.
     */
    public float overlayAlpha;
    public ReportBugLayoutBinding reportBugBinding;

    /*Report bug layout variable ends here*/

    /*Feedback layout variable*/
    public boolean isSystemLogs;
    public Boolean isRemovingAttachment;
    public ArrayList<String> emailList;
    public ArrayAdapter<String> emailAdapter;
    /**
     * The spinner position to return to. onEmailConfirmed restores it, and anonymous picks set it
     * to the anonymous label's index in emailList, or -1 if that label is absent.
     */
    public int selectedEmailIndex;
    /**
     * Blocks a second sendFeedback while one is being prepared; in this class it is reset only
     * when the ticket fails the feedinfo check.
     */
    public boolean isSubmitting;
    /**
     * scribbleName names the attachment being edited, and an empty string makes captureScreenshot
     * add a new Scribble attachment.
     */
    public String scribbleName, savedFeedbackText;
    public ArrayList<String> detailItems;
    public ArrayList<Attachment> attachments;
    public String draftTitle;
    public AttachmentAdapter attachmentAdapter;
    public FeedbackLayoutBinding feedbackBinding;
    /**
     * Runs AttachmentDecodeTask; attachmentTask holds its latest Future so that a new load can
     * cancel it.
     */
    public ExecutorService executor ;
    public Future<?> attachmentTask;
    /*Feedback variable ends here*/

    /*Diagnostic Info*/
    public OtherDetailsLayoutBinding otherDetailsBinding;
    public OtherDetailsAdapter otherDetailsAdapter;
    /**
     * One diagnostic entry per element, shown by the details adapter.
     */
    public ArrayList<String> detailLines;
    /*Diagnostic info ends here*/

    public Drawable getMaskDrawable() {
        // Picks the enabled or disabled mask icon from the current isMaskEnabled.
        if (isMaskEnabled)
            return activity.getResources().getDrawable(R.drawable.janalytics_ic_mask_enabled);
        else
            return activity.getResources().getDrawable(R.drawable.janalytics_ic_mask_disabled);
    }

    public final void hideKeyboard(View view) {
        // A null view is ignored; otherwise the keyboard is hidden for the window the view is
        // attached to, through its window token.
        if (view != null) {
            InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null)
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public final void initialize() {
        // Must run once the activity and its binding exist. Without isColorResolved the built-in
        // colors are loaded. With it, the three fields already hold color resource ids and are
        // replaced by the colors; if that lookup throws, the fields keep what they held.
        if (!isColorResolved) {
            whiteColor = this.activity.getResources().getColor(R.color.janalytics_wite);
            blackColor = this.activity.getResources().getColor(R.color.janalytics_black);
            borderColor = this.activity.getResources().getColor(R.color.janalytics_border_color);
        } else {
            try {
                whiteColor = this.activity.getResources().getColor(whiteColor);
                blackColor = this.activity.getResources().getColor(blackColor);
                borderColor = this.activity.getResources().getColor(borderColor);
            } catch (Exception e) {
                //Do nothing
            }
        }
        this.activity.j1(this.activity.binding.toolbar);
        // The activity binding gets the shared instance, so its expressions read the same state as
        // every other screen.
        this.activity.binding.setModel(SingletonHelper.instance);

        // With a theme override, the toolbar background takes the theme's colorPrimary, and its
        // title and icons take toolsColor.
        if (themeColorOverride != -1) {
            TypedValue a = new TypedValue();
            this.activity.getTheme().resolveAttribute(R.attr.colorPrimary, a, true);
            this.activity.binding.toolbar.setBackgroundColor(a.data);

            a = new TypedValue();
            this.activity.getTheme().resolveAttribute(R.attr.toolsColor, a, true);
            this.activity.binding.toolbarTitle.setTextColor(a.data);
            this.activity.binding.feedbackIcon.setColorFilter(a.data);
            this.activity.binding.reportBugIcon.setColorFilter(a.data);
            this.activity.binding.feedbackExtraIcon.setColorFilter(a.data);
        }

        // Missing extras default to source 0 and type 1, so a plain launch opens the feedback
        // layout. Type 0 opens the report-bug layout. Any other type leaves the layout, title and
        // isFeedbackScreen untouched.
        this.source = this.activity.getIntent().getIntExtra("source", 0);
        this.type = this.activity.getIntent().getIntExtra("type", 1);
        this.screenName = this.activity.getIntent().getStringExtra("screen");

        switch (this.type) {
            case 0:
                this.setVisibleLayout(1);
                this.isFeedbackScreen = false;
                ToolbarTitleUtils.setTitle(this.activity, R.string.zanalytics_feedback_navbar_title_reportbug, this.activity.binding.toolbarTitle);
                break;
            case 1:
                this.setVisibleLayout(0);
                ToolbarTitleUtils.setTitle(this.activity, R.string.zanalytics_feedback_navbar_title_feedback, this.activity.binding.toolbarTitle);
                break;
        }

        if (this.activity.g1() != null) {
            this.activity.g1().o(true);
            this.activity.g1().p(true);
        }

        // Only a toolbar that has a navigation icon gets it tinted with toolsColor.
        if (themeColorOverride != -1) {
            TypedValue a = new TypedValue();
            this.activity.getTheme().resolveAttribute(R.attr.toolsColor, a, true);
            if (this.activity.binding.toolbar.getNavigationIcon() != null)
                this.activity.binding.toolbar.getNavigationIcon().setColorFilter(a.data, PorterDuff.Mode.SRC_ATOP);
        }
        // getClass has no effect besides throwing NullPointerException when Singleton.engine is
        // null.
        Singleton.engine.getClass();
    }

    public void openImagePicker() {
        // supportStatus hears that an external app is opening before the chooser starts. The
        // picker asks for local images, allows several, and its result returns to the activity's
        // onActivityResult with request code 1.
        if (SingletonHelper.instance.supportStatus != null) {
            SingletonHelper.instance.supportStatus.reportExternalAppOpened();
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                .setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        this.activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    public void updateScreenshots() {
        try {
            // With captured shake rects, the touch view gets them, and if masking is off the blur
            // rects are removed from its drawn list again. Otherwise the view gets an empty list.
            // Any failure, such as an unbound reportBugBinding, is only logged.
            if (hasShakeFeedback && ShakeForFeedback.getCapturedRects().size() > 0) {
                reportBugBinding.touchView.applyRects(ShakeForFeedback.getCapturedRects());
                if (isMaskEnabled)
                    reportBugBinding.touchView.invalidate();
                else {
                    TouchView touchView = reportBugBinding.touchView;
                    try {
                        touchView.rects.removeAll(touchView.blurRects);
                        touchView.invalidate();
                    } catch (Exception e) {
                        Utils.logException(e);
                    }
                }
            } else {
                reportBugBinding.touchView.applyRects(new ArrayList<>());
            }
        } catch (Exception e) {
            Utils.logException(e);
        }
    }

    public void toggleMask() {
        // Flips masking and moves the blur rects into or out of the drawn rects list to match,
        // redrawing afterwards.
        if (isMaskEnabled) {
            isMaskEnabled = false;
            TouchView touchView = reportBugBinding.touchView;
            try {
                touchView.rects.removeAll(touchView.blurRects);
                touchView.invalidate();
            } catch (Exception e) {
                Utils.logException(e);
            }
        } else {
            isMaskEnabled = true;
            TouchView touchView = reportBugBinding.touchView;
            try {
                touchView.rects.addAll(touchView.blurRects);
                touchView.invalidate();
            } catch (Exception e) {
                Utils.logException(e);
            }
        }
        notifyPropertyChanged(11);
    }

    public void captureScreenshot() {
        // Shows a non-cancelable loader, then reads the touch view's drawing cache 700 ms later.
        // new Handler() uses the calling thread's Looper, so this must be called from a thread
        // that has one, normally the UI thread.
        this.dialogBuilder = new AlertDialog.Builder(this.activity);
        LayoutInflater li = LayoutInflater.from(this.activity);
        View dialog;
        if (SingletonHelper.instance.bugLayoutRes != -1)
            dialog = li.inflate(SingletonHelper.instance.bugLayoutRes, null);
        else
            dialog = li.inflate(R.layout.loader_view_report_bug, null);

        dialogBuilder.setView(dialog);
        this.loadingDialog = this.dialogBuilder.create();//Loading dialog

        this.dialogBuilder.setPositiveButton(null, null);
        this.dialogBuilder.setNegativeButton(null, null);
        this.dialogBuilder.setNeutralButton(null, null);

        if (this.loadingDialog != null)
            this.loadingDialog.setCancelable(false);

        if (this.loadingDialog != null)
            this.loadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reportBugBinding.touchView.setDrawingCacheEnabled(true);
                Bitmap screenShot = reportBugBinding.touchView.getDrawingCache();
                // A null drawing cache stops here: caching is turned off again and the loader
                // closes with nothing saved.
                if (screenShot == null) {
                    reportBugBinding.touchView.setDrawingCacheEnabled(false);
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    return;
                }
                // The crop starts at half the view offsets, each cast to int before dividing.
                // Example: offsetX 101.6 and offsetY 40 give an origin of (50, 20), with a size of
                // scaledWidth by scaledHeight.
                screenShot = Bitmap.createBitmap(screenShot, (int) reportBugBinding.touchView.offsetX / 2, (int) reportBugBinding.touchView.offsetY / 2, reportBugBinding.touchView.scaledWidth, reportBugBinding.touchView.scaledHeight);

                if (reportBugBinding.touchView != null) {
                    if (reportBugBinding.touchView.getDrawingCache() != null) {
                        // The cropped image replaces the saved bitmap, which is read back below
                        // for the attachment.
                        PrefWrapper.clearSavedBitmap(activity);
                        PrefWrapper.saveBitmap(screenShot, activity, "bitmap", "sff");
                    }
                }

                if (reportBugBinding.touchView != null)
                    reportBugBinding.touchView.setDrawingCacheEnabled(false);
                // Each attachment whose name equals scribbleName gets a new file, uri and bitmap
                // from the saved image, and the feedback screen is shown once for each match.
                for (Attachment attachment : attachments) {
                    //Update the existing attachment
                    if (attachment.name.equals(scribbleName)) {
                        attachment.path = SupportUtils.saveBitmapToFile(activity, attachment.name, PrefWrapper.loadBitmap(activity, "bitmap", "sff"));
                        attachment.uri = Uri.fromFile(new File(attachment.path)).toString();
                        attachment.bitmap = PrefWrapper.loadBitmap(activity, "bitmap", "sff");
                        showFeedbackFragment();
                    }
                }

                //Don't have a scribble
                if (scribbleName.equals("")) {
                    // scribbleName must be non-null here. Empty means the editor was not opened
                    // from an attachment, so a new attachment named Scribble is added, with its
                    // file size read from the saved copy.
                    Attachment attachment = new Attachment();
                    attachment.name = "Scribble";//Name on attachment (Title)
                    attachment.notifyPropertyChanged(15);
                    attachment.path = SupportUtils.saveBitmapToFile(activity, attachment.name, PrefWrapper.loadBitmap(activity, "bitmap", "sff"));
                    attachment.uri = Uri.fromFile(new File(attachment.path)).toString();
                    attachment.size = SupportUtils.getFileSize(activity, Uri.parse(attachment.uri));
                    attachment.notifyPropertyChanged(10);
                    attachment.bitmap = PrefWrapper.loadBitmap(activity, "bitmap", "sff");
                    attachments.add(attachment);
                    showFeedbackFragment();
                }
                // The loader closes on every path past the null-cache check, after any feedback
                // fragment swap above.
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        }, 700);
    }

    public void onSubmitClick(View view) {
        // Closes whichever dialog is current before sendFeedback, which may open the email prompt
        // or a new loader.
        if (this.loadingDialog != null)
            this.loadingDialog.dismiss();
        sendFeedback(view);
    }

    public void bindReportBug(ReportBugLayoutBinding binding, ReportBug fragment) {
        // Takes the report-bug fragment's binding and loads the saved screenshot into the touch
        // view twice, as original and edited bitmaps; the edited one is displayed.
        this.fragment = fragment;
        reportBugBinding = binding;
        binding.setModel(SingletonHelper.instance);
        try {
            // Shake feedback with captured rects starts with masking on, those rects drawn and the
            // clear control shown. Every other case starts with no rects and the clear control
            // hidden. Errors are only logged, and the tint setup below still runs.
            if (hasShakeFeedback && ShakeForFeedback.getCapturedRects().size() > 0) {
                isMaskEnabled = true;
                TouchView touchView = reportBugBinding.touchView;
                Bitmap originalBitmap = PrefWrapper.loadBitmap(activity, "bitmap", "sff");
                Bitmap editedBitmap = PrefWrapper.loadBitmap(activity, "bitmap", "sff");
                ArrayList<Rect> rects = ShakeForFeedback.getCapturedRects();
                touchView.originalBitmap = originalBitmap;
                touchView.editedBitmap = editedBitmap;
                touchView.displayBitmap = editedBitmap;
                touchView.isImageLoaded = true;
                touchView.setInitialRects(rects);
                touchView.invalidate();
                reportBugBinding.clearView.setVisibility(View.VISIBLE);
            } else {
                TouchView touchView = reportBugBinding.touchView;
                Bitmap originalBitmap = PrefWrapper.loadBitmap(activity, "bitmap", "sff");
                Bitmap editedBitmap = PrefWrapper.loadBitmap(activity, "bitmap", "sff");
                ArrayList<Rect> rects = new ArrayList<>();
                touchView.originalBitmap = originalBitmap;
                touchView.editedBitmap = editedBitmap;
                touchView.displayBitmap = editedBitmap;
                touchView.isImageLoaded = true;
                touchView.setInitialRects(rects);
                touchView.invalidate();
                reportBugBinding.clearView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Utils.logException(e);
        }
        // Tint order: black and white defaults, then a theme override (toolsColor for primary, its
        // alpha-scaled form for secondary), then explicit color resources, each replacing the one
        // before.
        primaryTintColor = binding.m1.getResources().getColor(R.color.janalytics_black);
        secondaryTintColor = binding.m1.getResources().getColor(R.color.janalytics_wite);

        if (themeColorOverride != -1) {
            TypedValue a = new TypedValue();
            binding.m1.getContext().getTheme().resolveAttribute(R.attr.colorPrimary, a, true);
            binding.toolkitLayout.setBackgroundColor(a.data);
            a = new TypedValue();
            binding.m1.getContext().getTheme().resolveAttribute(R.attr.toolsColor, a, true);

            primaryTintColor = a.data;
            // overlayAlpha here is still the value from before this call, because
            // overlayAlphaOverride is copied in below; the tool filters further down use the new
            // value.
            secondaryTintColor = Utils.scaleColorAlpha(primaryTintColor, overlayAlpha);
        }

        if (primaryColorRes != -1) {
            primaryTintColor = binding.m1.getContext().getResources().getColor(primaryColorRes);
        }

        if (secondaryColorRes != -1) {
            secondaryTintColor = binding.m1.getContext().getResources().getColor(secondaryColorRes);
        }
        if (overlayAlphaOverride != -1) {
            overlayAlpha = overlayAlphaOverride;
        }

        // These filters match updateToolColors(0): scribble is highlighted with the primary tint,
        // and arrow and blur are dimmed.
        binding.scribbleView.setColorFilter(primaryTintColor, PorterDuff.Mode.MULTIPLY);
        binding.arrowView.setColorFilter(Utils.scaleColorAlpha(secondaryTintColor, overlayAlpha), PorterDuff.Mode.MULTIPLY);
        binding.blurView.setColorFilter(Utils.scaleColorAlpha(secondaryTintColor, overlayAlpha), PorterDuff.Mode.MULTIPLY);
        binding.deleteView.setColorFilter(primaryTintColor, PorterDuff.Mode.MULTIPLY);
        binding.clearView.setColorFilter(primaryTintColor, PorterDuff.Mode.SRC_ATOP);
        // Ends the attachment load started by AttachmentEditClickListener, so another edit tap can
        // start a new decode.
        isLoadingAttachment = false;

    }


    public void sendFeedback(View view) { //Send button trigger
        try {
            // Must be called on a thread with a Looper, normally the UI thread, because the
            // delayed build uses new Handler().
            String report = this.feedbackBinding.feedbackInput.getText().toString().trim();

            // Check report is valid or not
            if (this.attachments.size() == 0
                    && !Validator.instance.validateField("report", report)) {
                // With no attachments, the trimmed text must pass Validator's report check or the
                // input shakes and nothing is sent. With one or more attachments the text is not
                // checked.
                Animation shake = AnimationUtils.loadAnimation(this.activity, R.anim.janalytics_shake);
                this.feedbackBinding.feedbackInput.startAnimation(shake);
                return;
            }
            // When an email is required and none is selected, the first send opens the email
            // prompt and stops. After that emailPromptCount is non-zero, and later sends go ahead
            // with or without an email.
            if (this.isEmailRequired) {
                if (emailPromptCount == 0 && !isEmailSelected) {
                    showEmailPrompt();
                    return;
                }
            }

            //Already submitting the ticket
            if (this.isSubmitting)
                return;

            //Now it has been submitting
            this.hideKeyboard(view);
            // Set before the delayed work, so taps during the 500 ms wait and the build return
            // early.
            this.isSubmitting = true;
            this.dialogBuilder = new AlertDialog.Builder(activity);
            LayoutInflater li = LayoutInflater.from(activity);
            View dialog;
            if (SingletonHelper.instance.feedbackLayoutRes != -1)
                dialog = li.inflate(SingletonHelper.instance.feedbackLayoutRes, null);
            else
                dialog = li.inflate(R.layout.loader_view_feedback, null);


            dialogBuilder.setView(dialog);

            this.loadingDialog = this.dialogBuilder.create();//Loading dialog
            this.dialogBuilder.setPositiveButton(null, null);
            this.dialogBuilder.setNegativeButton(null, null);
            this.dialogBuilder.setNeutralButton(null, null);
            if (this.loadingDialog != null)
                this.loadingDialog.setCancelable(false);

            if (this.loadingDialog != null)
                this.loadingDialog.show();
            // The method's try does not cover this Runnable, which runs later on the handler's
            // Looper; exceptions thrown inside it are not caught here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.logDebug("Start of ticket processing");
                    ArrayList<Bitmap> bitmaps = new ArrayList<>();
                    ArrayList<String> attachmentsPath = new ArrayList<>();
                    HashMap<Bitmap,String> bitmapNames = new HashMap<>();
                    int unSupportedFileCount = 0;
                    // Each attachment is decoded again from its uri. Any Throwable counts it as
                    // unsupported and leaves it out of bitmaps, paths and bitmapNames.
                    for (Attachment attachment : attachments) {
                        try {
                            Bitmap imageConverted = MediaStore.Images.Media.getBitmap(activity.getContentResolver(),
                                    Uri.parse(attachment.uri));
                            bitmaps.add(imageConverted);
                            attachmentsPath.add(attachment.path);
                            bitmapNames.put(imageConverted,attachment.path);
                        } catch (Throwable t) {
                            unSupportedFileCount++;
                        }
                    }

                    UInfo userInfo = UInfoProcessor.getUser();
                    Ticket ticket = new Ticket();

                    ticket.report = report;
                    // Example: three attachments with one failed decode give an attachmentCount of
                    // 2.
                    ticket.attachmentCount = attachments.size() - unSupportedFileCount;
                    ticket.bitmaps = bitmaps;
                    ticket.attachmentPaths = attachmentsPath;
                    ticket.source = source;
                    ticket.type = type;
                    ticket.sessionStartTime = String.valueOf(BasicInfo.getSessionStartTime());
                    ticket.happenedAt = String.valueOf(System.currentTimeMillis());
                    ticket.screenName = screenName;
                    ticket.includeDeviceInfo = feedbackBinding.includeLogcat.isChecked();
                    ticket.includeLogs = feedbackBinding.includeDiagnostic.isChecked();
                    // fileName carries "true" when no email account is selected and "false"
                    // otherwise.
                    ticket.fileName = String.valueOf(!isEmailSelected);
                    ticket.title = String.valueOf(DInfoProcessor.cachedInfo.title);

                    // If the selected spinner text equals the known user's email, categoryId is
                    // that user's id, loaded through DataWrapper when marked loaded but not yet in
                    // memory, and it stays "-1" if there is still no user. Otherwise the selection
                    // is sent as the email only if it passes the guestmam check, and categoryId is
                    // "-1".
                    if (userInfo != null && userInfo.email.equals(feedbackBinding.emailIdSpinner.getSelectedItem().toString())) {
                        String categoryId = "-1";
                        if (UInfoProcessor.userLoaded && UInfoProcessor.currentUser == null)
                            UInfoProcessor.currentUser = DataWrapper.loadUserInfo();
                        if (UInfoProcessor.currentUser != null)
                            categoryId = UInfoProcessor.currentUser.userId + "";
                        ticket.categoryId = categoryId;
                    } else {
                        if (Validator.instance.validateField("guestmam", feedbackBinding.emailIdSpinner.getSelectedItem().toString())) {
                            ticket.email = feedbackBinding.emailIdSpinner.getSelectedItem().toString();
                        }
                        ticket.categoryId = "-1";
                    }

                    // The details text goes into userName, and the joined detailEntries with each
                    // "HEADER:" removed go into userPhone. Each is added only when its checkbox is
                    // checked and its text passes its Validator check.
                    if (ticket.includeDeviceInfo) {
                        if (Validator.instance.validateField("logfile.txt", SupportUtils.detailsText)) {
                            ticket.userName = SupportUtils.detailsText;
                        }
                    }

                    if (ticket.includeLogs) {
                        if (Validator.instance.validateField("dyninfo.txt", TextUtils.join("\n", SupportUtils.detailEntries).replace("HEADER:", ""))) {
                            ticket.userPhone = TextUtils.join("\n", SupportUtils.detailEntries).replace("HEADER:", "");
                        }
                    }
                    ticket.bitmapNames = bitmapNames;

                    //Validate ticket if it has empty value
                    if (!Validator.instance.validateField("feedinfo", ticket.toString())) {
                        // A ticket that fails the feedinfo check is dropped: submitting is
                        // unlocked, the loader closes and nothing is sent.
                        isSubmitting = false;
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        return;
                    }

                    SendTicketThread sender = new SendTicketThread();
                    sender.activity = activity;
                    sender.ticket = ticket;
                    sender.attachmentStatus = null;
                    sender.supportStatus = supportStatus;
                    sender.deviceInfo = DInfoProcessor.cachedInfo;
                    // userInfo goes to the sender only when categoryId came from a user; guest and
                    // anonymous tickets carry none.
                    if (!ticket.categoryId.equals("-1"))
                        sender.userInfo = userInfo;
                    sender.finishActivity = false;
                    Utils.logDebug("End of ticket processing");
                    sender.start();
                }
            }, 500);
        } catch (Exception e) {
            Utils.logException(e);
        }
    }

    public final void bindDetailsList() {
        // Needs otherDetailsBinding and otherDetailsAdapter already set, which bindOtherDetails
        // and DiagnosticTextLoader do before calling it.
        this.otherDetailsBinding.otherDetailsLayout.setBackgroundColor(whiteColor);
        otherDetailsAdapter.a.b();
    }

    public void bindOtherDetails(OtherDetailsLayoutBinding binding, OtherDetails fragment) {
        // isSystemLogs, set by the click listener that opened the screen, chooses the layout. When
        // true, the list uses display type 1 with lines from SupportUtils.getDetailLines.
        // Otherwise it uses type 2 and detailLines is left as it was.
        this.fragment = fragment;
        this.otherDetailsBinding = binding;
        if (isSystemLogs) {
            this.detailLines = SupportUtils.getDetailLines();
            binding.diagnosticInfoList.setLayoutManager(new LinearLayoutManager(activity));
            this.otherDetailsAdapter = new OtherDetailsAdapter();
            this.otherDetailsAdapter.displayType = 1;
            binding.diagnosticInfoList.setAdapter(otherDetailsAdapter);
            this.bindDetailsList();
        } else {
            binding.diagnosticInfoList.setLayoutManager(new LinearLayoutManager(activity));
            this.otherDetailsAdapter = new OtherDetailsAdapter();
            this.otherDetailsAdapter.displayType = 2;
            binding.diagnosticInfoList.setAdapter(otherDetailsAdapter);
            this.bindDetailsList();
        }
    }

    public void retryEmailSelection() {
        // Closes the current dialog and opens the email spinner again so another account can be
        // picked.
        if (this.loadingDialog != null)
            this.loadingDialog.dismiss();
        feedbackBinding.emailIdSpinner.performClick();
    }

    public final void showKeyboard(View view) {
        // Unlike hideKeyboard, this needs a non-null view. The view is focused first because the
        // soft keyboard attaches to the focused view.
        InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        if (inputMethodManager != null) inputMethodManager.showSoftInput(view, 0);
    }

    public final void updateToolColors(int editState) {
        // editState 0, 1 and 2 highlight scribble, arrow and blur in turn with the primary tint,
        // and dim the other two with the alpha-scaled secondary tint. Any other value changes
        // nothing.
        switch (editState) {
            case 0:
                reportBugBinding.scribbleView.setColorFilter(primaryTintColor, PorterDuff.Mode.MULTIPLY);
                reportBugBinding.arrowView.setColorFilter(Utils.scaleColorAlpha(secondaryTintColor, overlayAlpha), PorterDuff.Mode.MULTIPLY);
                reportBugBinding.blurView.setColorFilter(Utils.scaleColorAlpha(secondaryTintColor, overlayAlpha), PorterDuff.Mode.MULTIPLY);
                break;
            case 1:
                reportBugBinding.scribbleView.setColorFilter(Utils.scaleColorAlpha(secondaryTintColor, overlayAlpha), PorterDuff.Mode.MULTIPLY);
                reportBugBinding.arrowView.setColorFilter(primaryTintColor, PorterDuff.Mode.MULTIPLY);
                reportBugBinding.blurView.setColorFilter(Utils.scaleColorAlpha(secondaryTintColor, overlayAlpha), PorterDuff.Mode.MULTIPLY);
                break;
            case 2:
                reportBugBinding.scribbleView.setColorFilter(Utils.scaleColorAlpha(secondaryTintColor, overlayAlpha), PorterDuff.Mode.MULTIPLY);
                reportBugBinding.arrowView.setColorFilter(Utils.scaleColorAlpha(secondaryTintColor, overlayAlpha), PorterDuff.Mode.MULTIPLY);
                reportBugBinding.blurView.setColorFilter(primaryTintColor, PorterDuff.Mode.MULTIPLY);
                break;
        }
    }

    public void showFeedbackFragment() {
        // Returns to the feedback form: the feedback icons, the feedback title, isFeedbackScreen
        // true, the keyboard shown, and a new Feedback fragment placed in sentiment_frame.
        this.setVisibleLayout(0);
        ToolbarTitleUtils.setTitle(this.activity, R.string.zanalytics_feedback_navbar_title_feedback, this.activity.binding.toolbarTitle);
        this.isFeedbackScreen = true;
        this.showKeyboard(this.activity.binding.m1);
        this.activity.feedbackFragment = new Feedback();
        a0_2 fragmentManager = this.activity.b1();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
        transaction.i(R.id.sentiment_frame, this.activity.feedbackFragment, null);
        transaction.l();
    }

    public void setVisibleLayout(int lastLayout) {
        // 0 shows the two feedback icons, 1 shows only the report-bug icon, and any other value,
        // such as -1 from the details screens, hides all three.
        switch (lastLayout) {
            case 0:
                this.activity.binding.feedbackIcon.setVisibility(View.VISIBLE);
                this.activity.binding.feedbackExtraIcon.setVisibility(View.VISIBLE);
                this.activity.binding.reportBugIcon.setVisibility(View.GONE);
                break;
            case 1:
                this.activity.binding.feedbackIcon.setVisibility(View.GONE);
                this.activity.binding.feedbackExtraIcon.setVisibility(View.GONE);
                this.activity.binding.reportBugIcon.setVisibility(View.VISIBLE);
                break;
            default:
                this.activity.binding.feedbackIcon.setVisibility(View.GONE);
                this.activity.binding.feedbackExtraIcon.setVisibility(View.GONE);
                this.activity.binding.reportBugIcon.setVisibility(View.GONE);
                break;
        }
    }

    public void setArrowEditMode() {
        // Failures, such as reportBugBinding not yet bound, are ignored here, as in the blur and
        // scribble setters.
        try {
            this.updateToolColors(1);
            this.reportBugBinding.touchView.editState = TouchView.EDIT_STATE.ARROW;
        } catch (Exception e) {
            //Ignore
        }
    }

    public void setBlurEditMode() {
        try {
            this.updateToolColors(2);
            this.reportBugBinding.touchView.editState = TouchView.EDIT_STATE.BLUR;
        } catch (Exception e) {
            //Ignore
        }
    }

    public void setScribbleEditMode() {
        try {
            this.updateToolColors(0);
            this.reportBugBinding.touchView.editState = TouchView.EDIT_STATE.SCRIBBLE;
        } catch (Exception e) {
            //Ignore
        }
    }

    public final void addAttachment(Uri uri) {
        try {
            // A null uri does nothing, and a uri whose string equals an existing attachment's uri
            // is skipped without any message.
            if (uri != null) {
                //Check if the path already exits
                for (Attachment attachment : this.attachments) {
                    if (attachment.uri.equals(uri.toString())) {
                        return;
                    }
                }
                Attachment attachment = new Attachment();
                attachment.name = SupportUtils.getDisplayName(activity, uri);
                attachment.notifyPropertyChanged(15);

                //On image loading, verify its file type
                final String mimeType = attachment.name.split("\\.")[attachment.name.split("\\.").length - 1].toLowerCase();

                //Only support jpg,gif,jpeg and png
                if (!mimeType.equals("jpg") && !mimeType.equals("jpeg") && !mimeType.equals("gif") && !mimeType.equals("png")) {
                    // The type is the text after the last dot, lowercased: "Shot.PNG" passes as
                    // png. A name with no dot is compared whole, so "photo" gets this toast and is
                    // not added.
                    Toast.makeText(this.activity, this.activity.getResources().getString(R.string.zanalytics_file_type_not_supported), Toast.LENGTH_SHORT).show();
                    return;
                }

                attachment.uri = uri.toString();//Path to load in the image view
                attachment.notifyPropertyChanged(16);
                // Without a real path the attachment is dropped with no message. With one, the
                // file is copied under its last path segment, so "/sdcard/DCIM/img_1.jpg" gives
                // "img_1.jpg". The copy's path replaces the real one before the list, adapter,
                // count title and list container are updated.
                attachment.path = SupportUtils.getRealPathFromUri(activity, uri);
                if (attachment.path != null) {
                    String[] name = attachment.path.split("/");
                    attachment.path = SupportUtils.copyUriToFile(activity, name[name.length - 1], uri);
                    attachment.size = SupportUtils.getFileSize(activity, uri);
                    attachment.notifyPropertyChanged(10);
                    this.attachments.add(attachment);
                    this.attachmentAdapter.a.b();
                    this.feedbackBinding.attachmentsTitle.setText(String.format(this.activity.getString(R.string.zanalytics_attachments), this.attachments.size()));
                    this.feedbackBinding.recyclerViewLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (SecurityException e) {
            // A SecurityException from any step is caught and shown as a permission-denied toast.
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.zanalytics_file_permission_denied), Toast.LENGTH_SHORT).show();
        }

    }

    public final void showEmailPrompt() {
        // Builds the cancelable email prompt from its data-bound layout, with the shared model set
        // on its binding, and counts each showing in emailPromptCount.
        this.dialogBuilder = new AlertDialog.Builder(activity);
        EmailPromptDialogForSendBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.email_prompt_dialog_for_send, null, false);
        binding.dialogLayout.setBackgroundColor(whiteColor);
        binding.promptText.setTextColor(blackColor);
        binding.setModel(SingletonHelper.instance);

        // With a theme override, both buttons take the theme's colorAccent.
        if (themeColorOverride != -1) {
            TypedValue a = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.colorAccent, a, true);
            binding.sendButton.setTextColor(a.data);
            binding.cancelButton.setTextColor(a.data);
        }

        dialogBuilder.setView(binding.m1);

        this.loadingDialog = this.dialogBuilder.create();//Loading dialog
        this.dialogBuilder.setPositiveButton(null, null);
        this.dialogBuilder.setNegativeButton(null, null);
        this.dialogBuilder.setNeutralButton(null, null);
        if (this.loadingDialog != null)
            this.loadingDialog.setCancelable(true);

        if (this.loadingDialog != null)
            this.loadingDialog.show();
        emailPromptCount = emailPromptCount + 1;
    }

    public final void setStatusBarColor() {
        // The translucent-status flag is cleared and system bar background drawing is turned on,
        // because setStatusBarColor has no effect otherwise. The color is the theme's
        // colorPrimaryDark.
        TypedValue a = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.colorPrimaryDark, a, true);
        Window window = this.activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(a.data);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Items are told apart only by comparing their text with localized labels, so those labels
        // must not equal a real address.
        String text = parent.getItemAtPosition(position).toString();
        //Configure on spinner select
        if (text.equals(this.activity.getResources().getString(R.string.zanalytics_choose_another_account))) {
            if (SingletonHelper.instance.supportStatus != null) {
                SingletonHelper.instance.supportStatus.reportExternalAppOpened();
            }
            // The account chooser lists only Google accounts, and its result returns to the
            // activity with request code 23.
            Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
            this.activity.startActivityForResult(intent, 23);
        } else if (text.equals(this.activity.getResources().getString(R.string.zanalytics_feedback_label_title_anonymous))) {
            // First anonymous pick while anonymous is allowed opens a non-cancelable confirm
            // dialog. isEmailSelected and selectedEmailIndex keep the previous account, so
            // onEmailConfirmed can put the spinner back on it, and onEmailRejected can switch to
            // anonymous.
            if (isAnonymousAllowed && this.anonymousPromptCount == 0) {
                this.dialogBuilder = new AlertDialog.Builder(activity);
                EmailPromptDialogForSwitchBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.email_prompt_dialog_for_switch, null, false);
                binding.dialogLayout.setBackgroundColor(whiteColor);
                binding.promptText.setTextColor(blackColor);
                binding.setModel(SingletonHelper.instance);

                if (themeColorOverride != -1) {
                    TypedValue a = new TypedValue();
                    activity.getTheme().resolveAttribute(R.attr.colorAccent, a, true);
                    binding.negativeButton.setTextColor(a.data);
                    binding.positiveButton.setTextColor(a.data);
                }

                dialogBuilder.setView(binding.m1);

                this.loadingDialog = this.dialogBuilder.create();//Loading dialog
                this.dialogBuilder.setPositiveButton(null, null);
                this.dialogBuilder.setNegativeButton(null, null);
                this.dialogBuilder.setNeutralButton(null, null);
                if (this.loadingDialog != null)
                    this.loadingDialog.setCancelable(false);

                if (this.loadingDialog != null)
                    this.loadingDialog.show();

                this.anonymousPromptCount = this.anonymousPromptCount + 1;
            } else if (this.anonymousPromptCount == -1) {
                // At -1 the anonymous pick is accepted without a dialog, and the count moves to 0,
                // so a later anonymous pick can prompt again.
                this.isEmailSelected = false;
                this.anonymousPromptCount = this.anonymousPromptCount + 1;
            } else {
                // Anonymous not allowed, or already prompted: there is no dialog, and the index
                // points at the anonymous label in emailList, or -1 if it is missing.
                this.isEmailSelected = false;
                this.selectedEmailIndex = emailList.indexOf(activity.getResources().getString(R.string.zanalytics_feedback_label_title_anonymous));
            }
        } else {
            // Any other item is a real address; its position is remembered for onEmailConfirmed.
            this.isEmailSelected = true;
            this.selectedEmailIndex = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Do nothing
    }

    public void onEmailConfirmed() {
        // Keeps the account: the spinner goes back to selectedEmailIndex, still the last real
        // account after the anonymous dialog, and the dialog closes.
        this.isEmailSelected = true;
        this.feedbackBinding.emailIdSpinner.setSelection(this.selectedEmailIndex);
        if (this.loadingDialog != null)
            this.loadingDialog.dismiss();
    }

    public void onEmailRejected() {
        // Accepts anonymous: the dialog closes, and selectedEmailIndex moves to the anonymous
        // label's index in emailList.
        this.isEmailSelected = false;
        if (this.loadingDialog != null)
            this.loadingDialog.dismiss();
        this.selectedEmailIndex = emailList.indexOf(activity.getResources().getString(R.string.zanalytics_feedback_label_title_anonymous));
    }

    /**
     * Callback for DownloadImageTask; implementations such as AttachmentThumbnailListener handle a
     * null bitmap.
     */
    public interface BitmapListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Loads one image off the main thread. doInBackground reads only the first argument as a Uri,
     * and onPostExecute hands the result, on the main thread, to the listener, which must not be
     * null.
     */
    public static class DownloadImageTask extends AsyncTask {

        public BitmapListener listener;

        public DownloadImageTask(BitmapListener listener) {
            this.listener = listener;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            Uri[] uris = (Uri[]) objects;
            return SupportUtils.getBitmapFromUri(Utils.getContext(), uris[0]);
        }

        @Override
        public void onPostExecute(Object o) {
            Bitmap result = (Bitmap) o;
            listener.onBitmapLoaded(result);
        }
    }
}
