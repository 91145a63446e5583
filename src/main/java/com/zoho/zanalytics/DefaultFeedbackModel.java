/*
 * Drives a two-sided feedback card: one face for marking up a screenshot with scribble, blur and
 * arrow tools, and the other for typing feedback and sending it. onNext and onBack record the
 * target face in face_states and then run flipCard, whose animation listener reads that field to
 * choose which controls and keyboard state to apply when the flip starts and ends. The Next and
 * Back buttons are disabled for the length of each flip. onSend picks a send path from the email
 * row's visibility, the switch state and the stored user info. The drawable getters supply icons
 * and backgrounds from the feedback context.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

public class DefaultFeedbackModel extends BaseFeedbackModel {


    /**
     * Each drawable getter looks up its resource through the feedback context on every call;
     * nothing is cached in this class.
     */
    public Drawable getBackgroundRes() {
        return Utils.getContextForFeedback().getResources().getDrawable(android.R.color.transparent);
    }

    public Drawable getFabBg() {
        return Utils.getContextForFeedback().getResources().getDrawable(R.drawable.janalytics_round_rect);
    }

    public Drawable getScribbleIcon() {
        return Utils.getContextForFeedback().getResources().getDrawable(R.drawable.janalytics_ic_scribble);
    }

    public Drawable getBlurIcon() {
        return Utils.getContextForFeedback().getResources().getDrawable(R.drawable.janalytics_ic_blur);
    }

    public Drawable getArrowIcon() {
        return Utils.getContextForFeedback().getResources().getDrawable(R.drawable.janalytics_ic_arrow);
    }

    enum CURRENT_FACE_STATES {
        SCREEN_SHOT,
        FEEDBACK;
    }
    /**
     * Starts on the screenshot face; it is set before each flipCard call so the animation listener
     * knows which face the flip is heading to.
     */
    CURRENT_FACE_STATES face_states = CURRENT_FACE_STATES.SCREEN_SHOT;

    /**
     * The email row only becomes visible in hideScreenShotShowFeedback, when the stored email
     * matches the address pattern. With that row shown and the switch checked, a non-empty JpId is
     * preferred over a non-empty email, and plain send(v) is the fallback. A hidden row or an
     * unchecked switch always leads to plain send(v).
     */
    public void onSend(View v) {
        if(((ShakeBinding)getBinding()).mailDetail.getVisibility() == View.VISIBLE){
            if(((ShakeBinding)getBinding()).anoynSwitch.isChecked()){
                UInfo uInfo = BasicInfo.getUInfo();
                if (uInfo!=null && uInfo.getJpId() != null && !uInfo.getJpId().equals("")){
                    sendWithUserId(uInfo.getJpId());
                }else if (uInfo!=null && uInfo.getEmailId() != null && !uInfo.getEmailId().equals("")){
                    sendWithUserData(uInfo.getEmailId());
                }else {
                    send(v);
                }
            }else {
                send(v);
            }
        }else {
            send(v);
        }
    }

    /**
     * The arrow, blur and scribble handlers all route through onFabClick, so the fab's mapper, not
     * the handler that fired, decides which touch mode is applied.
     */
    public void onArrow(View v) {
        onFabClick(v);
    }

    public void onBlur(View v) {
        onFabClick(v);
    }

    public void onScribble(View v) {
        onFabClick(v);
    }

    /**
     * saveState runs before the face changes, so whatever it keeps reflects the screenshot face as
     * it was when Next was pressed.
     */
    public void onNext(View v) {
        saveState();
        face_states = CURRENT_FACE_STATES.FEEDBACK;
        flipCard();
    }

    public void onBack(View v) {
        face_states = CURRENT_FACE_STATES.SCREEN_SHOT;
        flipCard();
    }

    /**
     * v is final because the anonymous listener captures it and passes it on to whichever touch
     * mode the fab reports as selected.
     */
    private void onFabClick(final View v){
        ((ShakeBinding)getBinding()).hellofab.mapper(v, new JpFabClickListener() {
            @Override
            public void onScribbleSelected() {
                touchScribbleMode(v);
            }

            @Override
            public void onBlurSelected() {
                touchBlurMode(v);
            }

            @Override
            public void onArrowSelected() {
                touchArrowMode(v);
            }
        });
    }

    /**
     * The animation goes from the front face to the back face by default. If the front is already
     * GONE, the back is showing, so the animation is reversed to flip back to the front.
     */
    private void flipCard() {
        final ShakeBinding bind = (ShakeBinding)getBinding();
        FlipAnimation flipAnimation = new FlipAnimation(bind.mainActivityCardFace, bind.mainActivityCardBack);

        if (bind.mainActivityCardFace.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }
        bind.mainActivityRoot.startAnimation(flipAnimation);
        flipAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Disabling Next and Back for the length of the flip keeps a second tap from
                // starting another flip before this one ends and the controls are swapped.
                disableNextAndBack(bind);
                switch (face_states) {
                    case SCREEN_SHOT:
                        // The keyboard is hidden as soon as the flip back to the screenshot
                        // starts. On the way to the feedback face, it is only shown after the flip
                        // ends.
                        hideSoftKeyboard(bind.etFeedback);
                        break;
                    case FEEDBACK:
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (face_states) {
                    case SCREEN_SHOT:
                        hideFeedbackShowScreenshot(bind);
                        break;
                    case FEEDBACK:
                        hideScreenShotShowFeedback(bind);
                        showSoftKeyboard(bind.etFeedback);
                        break;
                    default:
                        break;
                }
                DefaultFeedbackModel.this.enableNextAndBack(bind);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * When the back card is GONE, the feedback face is not actually on screen, so this switches to
     * the screenshot layout and resets face_states. hideFeedbackShowScreenshot mirrors this check
     * for the front card. Between them, the controls follow whichever card is really visible
     * rather than the requested state.
     */
    private void hideScreenShotShowFeedback(ShakeBinding bind) {
        bind.llSend.setVisibility(View.VISIBLE);
        bind.llBack.setVisibility(View.VISIBLE);
        bind.hellofab.setVisibility(View.GONE);
        bind.llNext.setVisibility(View.GONE);
        bind.llUndo.setVisibility(View.GONE);
        bind.llRedo.setVisibility(View.GONE);

        UInfo uInfo = BasicInfo.getUInfo();

        // Prefills the address and turns the switch on only for a non-empty, well-formed email.
        // Otherwise mailDetail keeps whatever visibility it already had.
        if (uInfo!=null && uInfo.getEmailId() != null && !uInfo.getEmailId().equals("") && Patterns.EMAIL_ADDRESS.matcher(uInfo.getEmailId()).matches()){
            bind.mailDetail.setVisibility(View.VISIBLE);
            bind.email.setText(uInfo.getEmailId());
            bind.anoynSwitch.setChecked(true);
        }
        if (bind.mainActivityCardBack.getVisibility() == View.GONE) {
            hideFeedbackShowScreenshot(bind);
            hideSoftKeyboard(bind.etFeedback);
            face_states = CURRENT_FACE_STATES.SCREEN_SHOT;
        }
    }

    private void hideFeedbackShowScreenshot(ShakeBinding bind) {
        bind.llSend.setVisibility(View.GONE);
        bind.llBack.setVisibility(View.GONE);
        bind.llNext.setVisibility(View.VISIBLE);
        // Undo and redo visibility is left to the touch view, unlike the other controls here,
        // which are set directly.
        bind.civTouchview.toggleVisibilityOfUndoRedo();
        bind.hellofab.setVisibility(View.VISIBLE);
        if (bind.mainActivityCardFace.getVisibility() == View.GONE) {
            hideScreenShotShowFeedback(bind);
            showSoftKeyboard(bind.etFeedback);
            face_states = CURRENT_FACE_STATES.FEEDBACK;
        }
    }

    private void disableNextAndBack(ShakeBinding bind) {
        bind.ivNext.setEnabled(false);
        bind.ivBack.setEnabled(false);
    }

    private void enableNextAndBack(ShakeBinding bind) {
        bind.ivNext.setEnabled(true);
        bind.ivBack.setEnabled(true);
    }

    private void hideSoftKeyboard(View view) {
        // The keyboard is hidden through the view's window token. A null view is skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) Utils.getContextForFeedback().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showSoftKeyboard(View view){
        InputMethodManager inputManager = (InputMethodManager) Utils.getContextForFeedback().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so the input method has a focused view to attach the keyboard
        // to.
        view.requestFocus();
        inputManager.showSoftInput(view, 0);
    }
}
