/*
 * A data-binding model for the feedback and bug-report screens. It reaches everything through the
 * activity returned by Utils.getCurrentActivityForFeedback(), cast to SentimentActivity, so each
 * handler assumes that activity is in front. Icon getters load drawables for the layouts. Most
 * click handlers forward to activity methods. onNext and send build a non-cancelable loader dialog
 * and keep it in the static ShakeForFeedbackEngine.builder and alertDialog fields. send then
 * checks the form, decodes the attachments and hands the text, images and user identity to a
 * SendTicketThread. dismissDialog and changeToggleToChecked close whichever dialog those static
 * fields hold at that moment.
 */
package com.zoho.zanalytics;

import android.app.AlertDialog;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zoho.zanalytics.databinding.FeedbackLayoutBinding;
import com.zoho.zanalytics.databinding.ReportBugLayoutBinding;

import java.util.ArrayList;
import java.util.List;

public class SentimentModel extends BaseObservable {

    /**
     * Request code for the image chooser started in onAttach, so the activity can match the
     * returned result to this request.
     */
    static final int PICK_IMAGE = 1;

    @Bindable
    public Drawable getScribbleIcon() {

        return Utils.getContextForFeedback().getResources().getDrawable(R.drawable.janalytics_ic_scribble);
    }

    public Drawable getBinIcon() {

        return Utils.getContextForFeedback().getResources().getDrawable(R.drawable.janalytics_ic_brush);
    }

    @Bindable
    public Drawable getBlurIcon() {

        return Utils.getContextForFeedback().getResources().getDrawable(R.drawable.janalytics_ic_blur);

    }

    public Drawable getAttachIcon() {
        return Utils.getContextForFeedback().getResources().getDrawable(R.drawable.janalytics_ic_attachment);
    }

    public Drawable getBackgroundRes(){
        // Loading the framework's transparent colour as a Drawable gives views bound to this
        // getter an invisible background.
        return Utils.getContextForFeedback().getResources().getDrawable(android.R.color.transparent);
    }

    public Drawable getFabBg(){
        return Utils.getContextForFeedback().getResources().getDrawable(R.drawable.janalytics_round_rect);
    }
    @Bindable
    public Drawable getArrowIcon() {
        return Utils.getContextForFeedback().getResources().getDrawable(R.drawable.janalytics_ic_arrow);

    }

    /**
     * Shows a blocking loader, then calls saveState 700 ms later. Posting the call to a handler
     * instead of calling it directly leaves the loader time to be drawn before the activity starts
     * saving.
     */
    public void onNext(View view) {

        ShakeForFeedbackEngine.builder = new AlertDialog.Builder(Utils.getCurrentActivityForFeedback());
        LayoutInflater factory = LayoutInflater.from((SentimentActivity) Utils.getCurrentActivityForFeedback());

        final View loaderView;
        // The value -1 means no custom loader layout was configured on the engine, so the built-in
        // bug-report loader is used.
        if (ShakeForFeedbackEngine.processingImageLoader != -1) {
            loaderView = factory.inflate(ShakeForFeedbackEngine.processingImageLoader, null);
        } else {
            loaderView = factory.inflate(R.layout.loader_view_report_bug, null);
        }

        ShakeForFeedbackEngine.builder.setView(loaderView);
        ShakeForFeedbackEngine.alertDialog = ShakeForFeedbackEngine.builder.create();
        ShakeForFeedbackEngine.builder.setPositiveButton(null, null);
        ShakeForFeedbackEngine.builder.setNegativeButton(null, null);
        ShakeForFeedbackEngine.builder.setNeutralButton(null, null);
        // A non-cancelable dialog cannot be closed with back or an outside tap. It stays up until
        // code calls dismiss on ShakeForFeedbackEngine.alertDialog.
        ShakeForFeedbackEngine.alertDialog.setCancelable(false);
        ShakeForFeedbackEngine.alertDialog.show();
        // A Handler built with no arguments posts to the looper of the calling thread. For a click
        // handler that is the main thread, so saveState runs there.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveState();
            }
        }, 700);


    }

    /**
     * The three binding getters return null instead of throwing when the current activity is not a
     * SentimentActivity or the lookup fails. Callers such as switchColorForPalette do not check
     * for null, so the touch handlers' catch blocks end up absorbing the failure.
     */
    public ViewDataBinding getBinding() {
        try {
            return (((SentimentActivity) Utils.getCurrentActivityForFeedback()).binding);
        } catch (Exception e) {
            return null;
        }
    }

    public ReportBugLayoutBinding getBindingForReportBug() {
        try {

            return (((SentimentActivity) Utils.getCurrentActivityForFeedback()).getReportBugBinding());
        } catch (Exception e) {
            return null;
        }

    }

    public ViewDataBinding getBindingForFeedback() {
        try {

            return (((SentimentActivity) Utils.getCurrentActivityForFeedback()).getFeedbackBinding());
        } catch (Exception e) {
            return null;
        }
    }

    // mode: 0 = scribble, 1 = arrow, 2 = blur
    void switchColorForPalette(int mode) {


        // The chosen tool's button is tinted with the full selected colour. The other two get the
        // unselected colour with its alpha scaled by the activity's factor, applied with MULTIPLY.
        // A mode outside 0 to 2 leaves all three tints unchanged.
        switch (mode) {
            case 2:
                getBindingForReportBug().bBlur.setColorFilter(getSelectedColorFromReportBug(), PorterDuff.Mode.MULTIPLY);
                getBindingForReportBug().bArrow.setColorFilter(Utils.adjustAlpha(getUnselectedColorFromReportBug(), getAlphaFactorFromReportBug()), PorterDuff.Mode.MULTIPLY);
                getBindingForReportBug().bScribble.setColorFilter(Utils.adjustAlpha(getUnselectedColorFromReportBug(), getAlphaFactorFromReportBug()), PorterDuff.Mode.MULTIPLY);

                break;
            case 1:
                getBindingForReportBug().bArrow.setColorFilter(getSelectedColorFromReportBug(), PorterDuff.Mode.MULTIPLY);
                getBindingForReportBug().bScribble.setColorFilter(Utils.adjustAlpha(getUnselectedColorFromReportBug(), getAlphaFactorFromReportBug()), PorterDuff.Mode.MULTIPLY);
                getBindingForReportBug().bBlur.setColorFilter(Utils.adjustAlpha(getUnselectedColorFromReportBug(), getAlphaFactorFromReportBug()), PorterDuff.Mode.MULTIPLY);

                break;
            case 0:
                getBindingForReportBug().bScribble.setColorFilter(getSelectedColorFromReportBug(), PorterDuff.Mode.MULTIPLY);
                getBindingForReportBug().bArrow.setColorFilter(Utils.adjustAlpha(getUnselectedColorFromReportBug(), getAlphaFactorFromReportBug()), PorterDuff.Mode.MULTIPLY);
                getBindingForReportBug().bBlur.setColorFilter(Utils.adjustAlpha(getUnselectedColorFromReportBug(), getAlphaFactorFromReportBug()), PorterDuff.Mode.MULTIPLY);
                break;
        }
    }


    /**
     * These three colour getters re-read the values from the current activity on every call and
     * cache nothing here.
     */
    public int getSelectedColorFromReportBug() {
        return (((SentimentActivity) Utils.getCurrentActivityForFeedback()).getSelectedColor());
    }

    public int getUnselectedColorFromReportBug() {
        return (((SentimentActivity) Utils.getCurrentActivityForFeedback()).getUnselectedColor());
    }

    public float getAlphaFactorFromReportBug() {
        return (((SentimentActivity) Utils.getCurrentActivityForFeedback()).getFactor());
    }


    @Bindable
    public String getAttachmentsTitle() {

        // With no attachments the title is an empty string. With three attachments, the count 3 is
        // formatted into the zanalytics_attachments resource string.
        if (((SentimentActivity) Utils.getCurrentActivityForFeedback()).attachmentList.size() > 0)
            return String.format(Utils.getCurrentActivityForFeedback().getString(R.string.zanalytics_attachments), ((SentimentActivity) Utils.getCurrentActivityForFeedback()).attachmentList.size());
        else
            return "";
    }

    /**
     * Checks run in order. If the include-email switch is on and the email field is blank, the
     * email field shakes. Otherwise, if there are no attachments and the feedback is blank or only
     * whitespace, the feedback field shakes. Only when both checks pass is a ticket sent.
     */
    public void send(View view) {

        try {
            FeedbackLayoutBinding mView = (FeedbackLayoutBinding) (getBindingForFeedback());
            if (mView.includeEmail.isChecked() && mView.emailId.getText().toString().trim().isEmpty()) {
                Animation shakeAnimation = AnimationUtils.loadAnimation(((SentimentActivity) Utils.getCurrentActivityForFeedback()), R.anim.janalytics_shake);
                mView.emailId.startAnimation(shakeAnimation);
            } else if (((SentimentActivity) Utils.getCurrentActivityForFeedback()).attachmentList.size() == 0 && mView.feedback.getText().toString().trim().length() == 0) {
                Animation shakeAnimation = AnimationUtils.loadAnimation(((SentimentActivity) Utils.getCurrentActivityForFeedback()), R.anim.janalytics_shake);
                mView.feedback.startAnimation(shakeAnimation);

            } else {
                ShakeForFeedbackEngine.builder = new AlertDialog.Builder(Utils.getCurrentActivityForFeedback());
                LayoutInflater factory = LayoutInflater.from(Utils.getCurrentActivityForFeedback());

                final View loaderView;
                if (ShakeForFeedbackEngine.sendingFeedbackLoader != -1) {
                    loaderView = factory.inflate(ShakeForFeedbackEngine.sendingFeedbackLoader, null);
                } else {
                    loaderView = factory.inflate(R.layout.loader_view_feedback, null);
                }

                ShakeForFeedbackEngine.builder.setView(loaderView);
                ShakeForFeedbackEngine.alertDialog = ShakeForFeedbackEngine.builder.create();
                ShakeForFeedbackEngine.builder.setPositiveButton(null, null);
                ShakeForFeedbackEngine.builder.setNegativeButton(null, null);
                ShakeForFeedbackEngine.builder.setNeutralButton(null, null);


                ShakeForFeedbackEngine.alertDialog.setCancelable(false);
                ShakeForFeedbackEngine.alertDialog.show();


                // The message text is read from the activity's feedback.feedbackContent view. The
                // attachment count passed here is the list size before any decoding, so it can
                // differ from the number of bitmaps actually added below.
                SendTicketThread mThread = new SendTicketThread(((SentimentActivity) Utils.getCurrentActivityForFeedback()).feedback.feedbackContent.getText().toString(), Utils.getCurrentActivityForFeedback(), Utils.getContextForFeedback(), (((SentimentActivity) Utils.getCurrentActivityForFeedback()).attachmentList.size()));
                mThread.setSource(((SentimentActivity) Utils.getCurrentActivityForFeedback()).source);
                mThread.setType(((SentimentActivity) Utils.getCurrentActivityForFeedback()).type);
                mThread.setSupportStatus(ShakeForFeedbackEngine.supportStatus);
                List<Bitmap> mBitList = new ArrayList<>();
                List<String> mUrlList = new ArrayList<>();
                Attachment mAttachment;
                // Each attachment is decoded from its URI string. A bitmap and its file path are
                // appended together only after decoding succeeds, so the two lists stay aligned
                // index by index, and a failed attachment is printed and left out of both.
                for (int i = 0; i < ((SentimentActivity) Utils.getCurrentActivityForFeedback()).attachmentList.size(); i++) {
                    mAttachment = ((SentimentActivity) Utils.getCurrentActivityForFeedback()).attachmentList.get(i);
                    Bitmap bitmap;

                    try {

                        bitmap = MediaStore.Images.Media.getBitmap(Utils.getContextForFeedback().getApplicationContext().getContentResolver(), Uri.parse(mAttachment.url));

                        mBitList.add(bitmap);
                        mUrlList.add(mAttachment.filePath);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                mThread.setAttachmentList(mBitList);

                mThread.setAttachmentListUrl(mUrlList);

                UInfo mInfo = UInfoProcessor.getUInfo();

                // A stored user with a well-formed email decides identity by the switch. Switch
                // off means the ticket is anonymous. Switch on attaches the stored id and email,
                // each only when it is non-empty. Without such a user, the typed email is sent as
                // a guest id when the switch is on, and the ticket is always marked anonymous.
                if (mInfo != null && !mInfo.getEmailId().isEmpty() && android.util.Patterns.EMAIL_ADDRESS.matcher(mInfo.getEmailId()).matches()) {
                    if (!mView.includeEmail.isChecked()) {
                        mThread.setIsAnon("true");
                    } else {

                        if (mInfo != null && mInfo.getJpId() != null && !mInfo.getJpId().equals("")) {
                            mThread.setUserId(mInfo.getJpId());
                        }

                        if (mInfo != null && mInfo.getEmailId() != null && !mInfo.getEmailId().equals("")) {
                            mThread.setUserData((mInfo.getEmailId()));
                        }

                        if (mInfo != null && ((mInfo.getJpId() == null || mInfo.getJpId().equals("")) && (mInfo.getEmailId() == null || mInfo.getEmailId().equals("")))) {
                            mThread.setIsAnon("true");
                        }else {
                            mThread.setIsAnon("false");
                        }
                    }

                } else {
                    if(mView.includeEmail.isChecked()){
                        mThread.setGuestID(mView.emailId.getText().toString());
                    }
                    mThread.setIsAnon("true");

                }


                // The log and diagnostic flags are copied from the switches as they are at send
                // time.
                mThread.setIncludeLogcat(mView.includeLogcat.isChecked());
                mThread.setIncludeDiagnostic(mView.includeDiagnostic.isChecked());


                // The upload runs on the new thread. Nothing in this method dismisses the loader
                // dialog shown above.
                mThread.start();


            }
        } catch (Exception e) {
            // Any failure, such as a null binding, is only printed. The loader may already be
            // showing when it happens.
            e.printStackTrace();
        }

    }

    /**
     * sendWithUserId passes the id with a null email, and sendWithUserData passes the email with a
     * null id. Any exception is swallowed.
     */
    public void sendWithUserId(String userId) {
        try {
            ((SentimentActivity) Utils.getCurrentActivityForFeedback()).sendWithUser(userId, null);
        } catch (Exception e) {

        }
    }

    public void sendWithUserData(String emailId) {
        try {
            ((SentimentActivity) Utils.getCurrentActivityForFeedback()).sendWithUser(null, emailId);
        } catch (Exception e) {

        }

    }

    /**
     * The tint change and the activity callback share one try block. If tinting throws, the
     * activity is never told which tool was selected. The same holds for the arrow and blur
     * handlers below.
     */
    public void touchScribbleMode(View view) {
        try {
            switchColorForPalette(0);
            ((SentimentActivity) Utils.getCurrentActivityForFeedback()).onScribbleSelected();
        } catch (Exception e) {

        }
    }

    public void touchArrowMode(View view) {
        try {
            switchColorForPalette(1);
            ((SentimentActivity) Utils.getCurrentActivityForFeedback()).onArrowSelected();
        } catch (Exception e) {

        }
    }

    public void touchBlurMode(View view) {
        try {
            switchColorForPalette(2);
            ((SentimentActivity) Utils.getCurrentActivityForFeedback()).onBlurSelected();
        } catch (Exception e) {

        }

    }

    public void onScribble(View view) {
        onFabClick(view);
    }

    public void onBlur(View view) {
        onFabClick(view);
    }

    public void onArrow(View view) {
        onFabClick(view);
    }

    private void onFabClick(View view) {
    }

    public void onSend(View view) {

    }

    public void onBack(View view) {
    }


    /**
     * This is the method onNext posts after its delay. Any exception from the activity's save is
     * swallowed.
     */
    public void saveState(){
        try {
            ((SentimentActivity) Utils.getCurrentActivityForFeedback()).saveState();
        } catch (Exception e) {
        }
    }

    /**
     * Unlike most handlers here, initLoader has no try block, so a failed cast propagates to the
     * caller.
     */
    public void initLoader(){
        ((SentimentActivity) Utils.getCurrentActivityForFeedback()).initLoader();
    }
    /**
     * Asks for image content that is already on the device. On API 18 and later it also allows
     * picking several images. The chooser result returns to the activity with the PICK_IMAGE
     * request code.
     */
    public void onAttach(View view) {
        Intent intent =
                new Intent(
                        Intent.ACTION_GET_CONTENT)
                        .putExtra(
                                Intent.EXTRA_LOCAL_ONLY, true)
                        .setType("image/*");
        if (Build.VERSION.SDK_INT >= 18) {
            intent.putExtra(
                    Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        ((SentimentActivity)Utils.getCurrentActivityForFeedback()).startActivityForResult(
                Intent.createChooser(
                        intent,
                        "Select Picture"),
                PICK_IMAGE);
    }

    /**
     * Forwards to the activity's resetBitmaps.
     */
    public void onClear(View view) {
        ((SentimentActivity) Utils.getCurrentActivityForFeedback()).resetBitmaps();
    }

    /**
     * Returns the theme value stored statically on ShakeForFeedbackEngine. It is not stored per
     * model.
     */
    public int getTheme() {
        return (ShakeForFeedbackEngine.feedbackTheme);
    }

    /**
     * Closes whichever dialog was last stored in the static field, whether onNext, send or other
     * code created it.
     */
    public void dismissDialog(View view){
        ShakeForFeedbackEngine.alertDialog.dismiss();
    }

    /**
     * Turns on the include-email switch before closing the dialog, so the next tap on send takes
     * the include-email path and needs a non-blank email.
     */
    public void changeToggleToChecked(View view){
        FeedbackLayoutBinding mBinding = ((FeedbackLayoutBinding)getBindingForFeedback());
        mBinding.includeEmail.setChecked(true);
        ShakeForFeedbackEngine.alertDialog.dismiss();
    }

}
