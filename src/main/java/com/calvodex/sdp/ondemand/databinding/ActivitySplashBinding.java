/*
 * Inflates activity_splash without a parent and builds the binding in the same method; there is no
 * separate bind. The lookups are nested ifs: before each lookup i is set to that view's id, and
 * the first null falls through to one throw that names i. One child, appCompatImageView, must
 * exist but is not stored.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

public final class ActivitySplashBinding implements ViewBinding {

    /**
     * contentLayout and rootLayout refer to the same ConstraintLayout, because inflate passes the
     * root for both.
     */
    public final ConstraintLayout contentLayout;
    public final MaterialButton firstButton;
    public final MaterialButton logoutButton;
    public final LottieAnimationView lottieView;
    public final ConstraintLayout rootLayout;
    public final MaterialButton secondButton;
    public final MaterialTextView textView;

    /**
     * The parameter order is root, animation view, first, second, content layout, text, logout.
     * The logout button comes last even though it is assigned before secondButton.
     */
    public ActivitySplashBinding(ConstraintLayout constraintLayout, LottieAnimationView lottieAnimationView, MaterialButton materialButton, MaterialButton materialButton2, ConstraintLayout constraintLayout2, MaterialTextView materialTextView, MaterialButton materialButton3) {
        this.rootLayout = constraintLayout;
        this.lottieView = lottieAnimationView;
        this.firstButton = materialButton;
        this.logoutButton = materialButton3;
        this.secondButton = materialButton2;
        this.contentLayout = constraintLayout2;
        this.textView = materialTextView;
    }

    public static ActivitySplashBinding inflate(LayoutInflater layoutInflater) {
        // A null parent means the root gets no layout params from any container and is never
        // attached here.
        View inflate = layoutInflater.inflate(R.layout.activity_splash, null, false);
        int i = R.id.lottie_view;
        LottieAnimationView lottieAnimationView = (LottieAnimationView) ViewBindings.findChildViewById(inflate, R.id.lottie_view);
        if (lottieAnimationView != null) {
            i = R.id.appCompatImageView;
            if (((AppCompatImageView) ViewBindings.findChildViewById(inflate, R.id.appCompatImageView)) != null) {
                i = R.id.first_button;
                MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(inflate, R.id.first_button);
                if (materialButton != null) {
                    i = R.id.second_button;
                    MaterialButton materialButton2 = (MaterialButton) ViewBindings.findChildViewById(inflate, R.id.second_button);
                    if (materialButton2 != null) {
                        // The root is cast to ConstraintLayout before textView is checked, so a
                        // root of another type throws ClassCastException ahead of the last two
                        // lookups.
                        ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                        i = R.id.textView;
                        MaterialTextView materialTextView = (MaterialTextView) ViewBindings.findChildViewById(inflate, R.id.textView);
                        if (materialTextView != null) {
                            i = R.id.logout_button;
                            MaterialButton materialButton3 = (MaterialButton) ViewBindings.findChildViewById(inflate, R.id.logout_button);
                            if (materialButton3 != null) {
                                return new ActivitySplashBinding(constraintLayout, lottieAnimationView, materialButton, materialButton2, constraintLayout, materialTextView, materialButton3);
                            }
                        }
                    }
                }
            }
        }
        // Example: with every view present except second_button, i holds R.id.second_button when
        // the ifs unwind, and the message names it.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootLayout;
    }
}
