/*
 * Groups view animations and a file icon lookup for the UI. The combined reveal waits for a delay
 * through SDPUtil, then starts a circular reveal and an alpha fade together on the same view. When
 * the fade ends, it restores the view, focuses and clicks it, and asks SDPUtil to show the
 * keyboard. Below Lollipop, or for a null view, the combined reveal does nothing. getDocumentIcon
 * maps a file extension to a list drawable, and changeFabIconWithAnimation spins a floating action
 * button while swapping its icon.
 */
package com.calvodex.sdp.ondemand.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.calvodex.sdp.ondemand.R;

public enum ScreenUtil {
    INSTANCE;

    public static final int BYTE_SIZE = 1024;

    public void doAlphaAnimation(final AppCompatActivity activity, final View view, final int toValue) {
        try {
            // With a single target value, alpha animates from the view's current alpha down to 0
            // over 400 ms.
            ObjectAnimator revealAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f);
            revealAnimator.setDuration(400);
            revealAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                    // During the fade the background is tinted with toValue in SRC mode, which
                    // replaces its own colours.
                    view.getBackground().setColorFilter(toValue, PorterDuff.Mode.SRC);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the fade the tint switches to white, and alpha goes back to 1 because
                    // the animation left it at 0.
                    view.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC);
                    view.setAlpha(1);
                    view.setVisibility(View.VISIBLE);
                    // The view takes focus and is clicked before the keyboard is requested for it.
                    view.requestFocus();
                    view.performClick();
                    SDPUtil.INSTANCE.showKeyBoard(activity, view);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            revealAnimator.start();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void doAlphaCircularRevealAnimation(final AppCompatActivity activity, final View view, final int yPosition, final int toValue, final int delay) {
        // Same as the full overload, with no reveal listener.
        doAlphaCircularRevealAnimation(activity, view, yPosition, toValue, null, delay);
    }

    public void doCircularRevealAnimation(AppCompatActivity activity, View view, int yPosition, Animator.AnimatorListener listener) {
        // Below Lollipop nothing runs and the listener is never notified.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The reveal is centred on the view's midpoint in its own coordinates. It grows
                // from radius yPosition to the view's width over 400 ms.
                Animator circleReveal = ViewAnimationUtils.createCircularReveal(view, view.getWidth() / 2, view.getHeight() / 2, yPosition, view.getWidth());
                if (listener != null) {
                    circleReveal.addListener(listener);
                }
                circleReveal.setDuration(400).start();
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    public void doAlphaCircularRevealAnimation(final AppCompatActivity activity, final View view, final int yPosition, final int toValue, final Animator.AnimatorListener listener, final int delay) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && view != null) {
            // The activity, the runnable and the delay go to SDPUtil.executePostDelayed, which
            // decides when the runnable runs.
            SDPUtil.INSTANCE.executePostDelayed(activity, new Runnable() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                    try {
                        // The reveal and the fade start in the same run, so both play over the
                        // same 400 ms.
                        doCircularRevealAnimation(activity, view, yPosition, listener);
                        doAlphaAnimation(activity, view, toValue);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            }, delay);
        }
    }

    /**
     * Falls back to the generic documents icon when no extension matches. Comparisons ignore case,
     * so "Report.PDF" gets the pdf icon.
     */
    public int getDocumentIcon(String fileName) {
        int iconId = R.drawable.ic_listview_documents;
        String extension = getExtension(fileName);
        if (extension != null) {
            if (extension.equalsIgnoreCase("ppt")) {
                iconId = R.drawable.ic_listview_presentations;
            } else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("sxc")) {
                iconId = R.drawable.ic_listview_sheets;
            } else if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("png")) {
                iconId = R.drawable.ic_listview_pictures;
            } else if (extension.equalsIgnoreCase("docx") || extension.equalsIgnoreCase("html")) {
                iconId = R.drawable.ic_listview_documents;
            } else if (extension.equalsIgnoreCase("pdf")) {
                iconId = R.drawable.ic_listview_pdf;
            } else if (extension.equalsIgnoreCase("zip")) {
                iconId = R.drawable.ic_listview_zip;
            } else if (extension.equalsIgnoreCase("mp3")) {
                iconId = R.drawable.ic_listview_audio;
            }
        }
        return iconId;
    }

    private String getExtension(String fileName) {
        // Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the whole name
        // is used. For example, "archive.tar.gz" gives "gz", which maps to the default icon.
        return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
    }

    public void changeFabIconWithAnimation(final AppCompatActivity activity, final FloatingActionButton fabView, final int toBeChangedIcon) {
        // One full turn, from 0 to 360 degrees, over 800 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fabView, "rotation", 0, 360);
        objectAnimator.setDuration(800).start();
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The icon swaps at 400 ms, halfway through the spin.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                fabView.setImageDrawable(activity.getResources().getDrawable(toBeChangedIcon));
            }
        }, 400);
    }

}
