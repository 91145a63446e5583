package com.zoho.apptics.feedback

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.core.feedback.IZAFeedbackManager

/**
 * Supplies the context, current activity, storage and device info that the feedback code depends
 * on.
 */
// Getter form, as AppticsFeedbackModuleImpl implements it: a property feedbackManager would clash with
// AppticsModule's internal lazy feedbackManager.
interface IZAFeedbackModule {

    fun getContext(): Context

    /**
     * Null when no activity is available; the shake handler then shows nothing.
     */
    fun getActivity(): Activity?

    fun getFeedbackManager(): IZAFeedbackManager

    fun getDeviceMetaInfo(): IZADeviceMetaInfo

    fun getSharedPreferences(): SharedPreferences
}
