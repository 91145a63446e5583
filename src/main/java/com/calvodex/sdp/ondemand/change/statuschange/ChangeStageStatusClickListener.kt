/*
 * Handles taps on the stage and status update screen, acting on the fragment it was built for:
 * closing, opening a picker with the current selection, or validating and submitting. Submission
 * needs a stage and a status. It needs a non-blank comment only when isSelectionChanged reports a
 * change, and a valid but unchanged form just goes back without sending a request.
 */
package com.calvodex.sdp.ondemand.change.statuschange

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.change.statuschange.ChangeStageStatusUpdateFragment.Companion.showFieldError
import com.calvodex.sdp.ondemand.utils.ZAEvents
import com.calvodex.sdp.ondemand.utils.hideKeyboard
import com.zoho.apptics.analytics.AppticsEvents

class ChangeStageStatusClickListener(
    private val fragment: ChangeStageStatusUpdateFragment,
    private val type: Int,
) : View.OnClickListener {
    // type picks the action: 0 closes, 1 and 2 open the status and stage pickers, anything else submits
    override fun onClick(view: View?) {
        with(fragment) {
            when (type) {
                0 -> parentFragmentManager.popBackStack()
                1 -> showFieldOptionsDialog("status", selectedStatusId)
                2 -> showFieldOptionsDialog("stage", selectedStageId)
                else -> {
                    // The event is tracked before validation, so taps that fail validation are
                    // counted too.
                    AppticsEvents.trackEvent(ZAEvents.Change.UpdateChangeStageStatus)
                    binding!!.apply {
                        hideKeyboard(etStatusComment)
                        val mandatoryText = getString(R.string.mandatory)
                        // Every check runs rather than stopping at the first failure, so all
                        // missing fields are flagged in one tap.
                        var isAllValid = true
                        if (selectedStageId == null) {
                            tilChangeStage.showFieldError(mandatoryText)
                            isAllValid = false
                        }
                        if (selectedStatusId == null) {
                            tilChangeStatus.showFieldError(mandatoryText)
                            isAllValid = false
                        }
                        if (isSelectionChanged()) {
                            if (etStatusComment.text?.toString().isNullOrBlank()) {
                                tilStatusComments.showFieldError(mandatoryText)
                                isAllValid = false
                            }
                        }
                        if (isAllValid) {
                            if (isSelectionChanged()) {
                                // The non-null assertions hold here because isAllValid stays true
                                // only if both ids passed the null checks above; a null comment
                                // text is sent as an empty string.
                                viewModel.updateChangeStatus(
                                    changeId,
                                    selectedStageId!!,
                                    selectedStatusId!!,
                                    etStatusComment.text?.toString() ?: ""
                                )
                            } else {
                                activity?.onBackPressedDispatcher?.onBackPressed()
                            }
                        }
                    }
                }
            }
        }
    }
}
