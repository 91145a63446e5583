/*
 * On action 0, submits the new-asset form's current list for validation and submission, unless a
 * submit is already RUNNING. Any other action code triggers back navigation.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.Status

class AddNewlyIdentifiedAssetClickListener(
    private val activity: AddNewlyIdentifiedAssetActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // Taps made while a submit is RUNNING are ignored, so no duplicate submission
                // starts.
                if (activity.viewModel.submitStateAlias.value?.status != Status.RUNNING) {
                    activity.viewModel.validateAndSubmit(
                        activity.auditId, activity.editAssetFormAdapter.currentList
                    )
                }
            }

            else -> {
                activity.onBackPressedDispatcher.onBackPressed()
            }
        }
    }
}
