/*
 * Handles clicks for FenteTroDetailActivity. Kind 0 goes back through the back-press dispatcher,
 * and any other kind reloads the details for the current FenteTro id.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.view.View

class FenteTroDetailClickListener(
    private val activity: FenteTroDetailActivity,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> activity.onBackPressedDispatcher.onBackPressed()
            else -> activity.viewModel.getFenteTroDetails(activity.fenteTroId)
        }
    }

}
