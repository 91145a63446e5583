/*
 * Handles the host fragment's header buttons by mode: mode 0 sends a back press to the activity's
 * dispatcher (nothing happens when the fragment has no activity), and other modes log an analytics
 * event and reload the change.
 */
package com.calvodex.sdp.ondemand.change.detail.stages

import android.view.View
import com.calvodex.sdp.ondemand.utils.ZAEvents
import com.zoho.apptics.analytics.AppticsEvents

class StageDetailClickHandler(
    private val fragment: ChangeStageDetailHostFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> { // Back navigation
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
            else -> { // Refresh change details
                AppticsEvents.trackEvent(ZAEvents.Change.RefreshChangeDetails)
                fragment.changeDetailViewModel.refreshChangeDetailsPage(fragment.changeId, false)
            }
        }
    }
}
