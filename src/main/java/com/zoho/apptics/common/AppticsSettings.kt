/*
 * Maps the stored tracking code to the first enum entry carrying it, so -1 yields NO_TRACKING and
 * an unmatched code such as -2 yields UNKNOWN.
 */
package com.zoho.apptics.common

import com.zoho.apptics.core.di.AppticsCoreGraph

object AppticsSettings {
    fun getTrackingState(): AppticsTrackingState {
        val code = AppticsCoreGraph.appticsDeviceTrackingState.getTrackingState()
        for (state in AppticsTrackingState.values()) {
            if(state.code == code){
                return state
            }
        }
        return AppticsTrackingState.UNKNOWN
    }
}
