/*
 * Declares the flags and tracking-state accessors that a settings view model reads and writes
 * through.
 */
package com.zoho.apptics.ui

import com.zoho.apptics.common.AppticsTrackingState

interface SettingAction {

    val isAnonTrackingEnabled: Boolean

    val isCrashTrackingEnabled: Boolean

    val isUserIdEnabled: Boolean

    fun setPiiEnabled(isEnabled: Boolean)

    fun getTrackingState(): AppticsTrackingState

    fun setTrackingState(value: AppticsTrackingState)

    fun getTrackingOptionCount(): Int


}
