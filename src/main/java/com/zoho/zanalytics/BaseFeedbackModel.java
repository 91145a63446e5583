/*
 * Forwards data-binding actions from the feedback screen's layout to the current activity, cast to
 * ShakeForFeedbackActivity. Every method swallows any exception. So when another activity is in
 * front or none is known, the call does nothing and getBinding returns null.
 */
package com.zoho.zanalytics;

import android.databinding.ViewDataBinding;
import android.view.View;

public class BaseFeedbackModel {
    public ViewDataBinding getBinding () {
        try {
            ShakeForFeedbackActivity activity = (ShakeForFeedbackActivity) Utils.getCurrentActivity();
            return activity.binding;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The View argument is unused; it lets a layout bind this method as a click handler.
     */
    public void send(View view) {
        try {
            ((ShakeForFeedbackActivity) Utils.getCurrentActivity()).send();
        } catch (Exception e) {
        }
    }

    /**
     * Passes a user id with null user data; sendWithUserData does the reverse.
     */
    public void sendWithUserId (String userId) {
        try {
            ((ShakeForFeedbackActivity) Utils.getCurrentActivity()).sendWithUser(userId, null);
        } catch (Exception e) {
        }
    }

    public void sendWithUserData (String userData) {
        try {
            ((ShakeForFeedbackActivity) Utils.getCurrentActivity()).sendWithUser(null, userData);
        } catch (Exception e) {
        }
    }

    public void touchScribbleMode(View view) {
        try {
            ((ShakeForFeedbackActivity) Utils.getCurrentActivity()).onScribbleSelected();
        } catch (Exception e) {
        }
    }

    public void touchArrowMode(View view) {
        try {
            ((ShakeForFeedbackActivity) Utils.getCurrentActivity()).onArrowSelected();
        } catch (Exception e) {
        }
    }

    public void touchBlurMode(View view) {
        try {
            ((ShakeForFeedbackActivity) Utils.getCurrentActivity()).onBlurSelected();
        } catch (Exception e) {
        }
    }

    /**
     * Asks the feedback activity to save its state, and does nothing if another activity is
     * current.
     */
    public void saveState() {
        try {
            ((ShakeForFeedbackActivity) Utils.getCurrentActivity()).saveState();
        } catch (Exception e) {
        }
    }
}
