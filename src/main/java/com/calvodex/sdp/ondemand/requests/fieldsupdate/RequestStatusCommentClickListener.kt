/*
 * Builds and submits a status-change payload from the dialog's form when a submit button is
 * clicked. The mode fixed at construction picks one of four branches; each hides the keyboard,
 * validates its own fields and returns early on failure, otherwise it assembles a nested map of
 * JSON-style keys and passes it with the status to dialog.submitStatus. The listener reads state
 * held on the dialog (binding, closureCodeId, statusChooserType, onHoldSchedulerStatus,
 * onHoldSchedulerTime), so those must be set before the click. The status id and name are
 * force-unwrapped in every branch except a request close, where the status entry is sent as null.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.databinding.FragmentStatusCommentBinding
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.hideKeyboard

/**
 * Click listener for the submit buttons in [RequestStatusCommentDialog].
 * The [mode] selects which form is validated and which payload is submitted;
 * any mode other than 0, 1 and 2 submits the on-hold scheduler form.
 */
class RequestStatusCommentClickListener(
    private val binding: FragmentStatusCommentBinding,
    private val dialog: RequestStatusCommentDialog,
    private val status: RequestListResponse.Request.Status,
    private val mode: Int
) : View.OnClickListener {

    /** Resolve / close mode. */
    constructor(
        dialog: RequestStatusCommentDialog,
        status: RequestListResponse.Request.Status,
        binding: FragmentStatusCommentBinding
    ) : this(binding, dialog, status, mode = MODE_RESOLVE_CLOSE)

    override fun onClick(view: View) {
        when (mode) {
            // Example: with the free-text field enabled and holding only spaces, the comment is
            // blank, so seventhInputLayout shows select_the_status and nothing is submitted.
            MODE_ON_HOLD_FEEDBACK -> {
                binding.etOtherReason.hideKeyboard()
                // The free-text field is used when enabled, otherwise the dropdown selection
                val comment = if (binding.etOtherReason.isEnabled)
                    binding.etOtherReason.text?.toString().orEmpty()
                else
                    binding.thirdDropdown.text?.toString().orEmpty()
                if (comment.isBlank()) {
                    binding.seventhInputLayout.apply {
                        isErrorEnabled = true
                        error = dialog.getString(R.string.select_the_status)
                    }
                    return
                }
                // The error is cleared before submitting so an earlier failed attempt does not
                // leave it showing.
                binding.seventhInputLayout.apply { error = null; isErrorEnabled = false }
                dialog.submitStatus(status, mapOf(
                    "status" to SDPObject(status.id!!, status.name!!),
                    "status_change_comments" to comment
                ))
            }

            MODE_SET_FEEDBACK -> {
                binding.tilStatusComments.editText?.hideKeyboard()
                // A true result from validateCommentLayout ends the click without submitting; the
                // check runs on dialog.binding rather than the constructor's binding.
                if (dialog.validateCommentLayout(dialog.binding!!.tilStatusComments)) return
                // With auto-close enabled the payload adds closure details: the FCR checkbox,
                // whether the positive radio is chosen, the comment as closure_comments, and the
                // closure code wrapped as {"id": …} or null when none is chosen.
                val submitData = if (PermissionHandler.isAutoCloseEnabled()) {
                    mapOf(
                        "status" to SDPObject(status.id!!, status.name!!),
                        "is_fcr" to binding.cbFcr.isChecked,
                        "closure_info" to mapOf(
                            "requester_ack_resolution" to (binding.radioGroup.checkedRadioButtonId == R.id.radio_positive),
                            "closure_comments" to binding.tilStatusComments.editText?.text?.toString().orEmpty(),
                            "closure_code" to dialog.closureCodeId?.let { mapOf("id" to it) }
                        )
                    )
                } else {
                    // Without auto-close only the status and the comment, as
                    // status_change_comments, are sent.
                    mapOf(
                        "status" to SDPObject(status.id!!, status.name!!),
                        "status_change_comments" to binding.tilStatusComments.editText?.text?.toString().orEmpty()
                    )
                }
                dialog.submitStatus(status, submitData)
            }

            MODE_RESOLVE_CLOSE -> {
                // Hides the keyboard for whatever view is focused inside the dialog; if the dialog
                // has no view or nothing is focused, the call is skipped.
                dialog.view?.findFocus()?.hideKeyboard()

                if (dialog.validateCommentLayout(dialog.binding!!.tilStatusComments)) return

                // Closing a request sends no status object
                val changeToStatus = if (dialog.statusChooserType == StatusChooserType.CLOSE_REQUEST)
                    null else SDPObject(status.id!!, status.name!!)
                val isFirstTime = binding.cbFcr.isChecked
                // True only when radio_positive is checked; with no selection RadioGroup reports
                // -1, giving false.
                val isWellResolved = binding.radioGroup.checkedRadioButtonId == R.id.radio_positive
                val requestAck = binding.thirdInputLayout.editText?.text?.toString().orEmpty()
                val comment = dialog.binding!!.tilStatusComments.editText?.text?.toString().orEmpty()
                val closureCodeId = dialog.closureCodeId

                // Technicians send the FCR flag, closure comments and closure code as well; other
                // users send only the acknowledgement result and acknowledgement comments.
                val submitData: Map<String, Any?> = if (PermissionHandler.isTechnicianUser()) {
                    mapOf(
                        "status" to changeToStatus,
                        "is_fcr" to isFirstTime,
                        "closure_info" to mapOf(
                            "requester_ack_resolution" to isWellResolved,
                            "requester_ack_comments" to requestAck,
                            "closure_comments" to comment,
                            "closure_code" to closureCodeId?.let { mapOf("id" to it) }
                        )
                    )
                } else {
                    mapOf(
                        "status" to changeToStatus,
                        "closure_info" to mapOf(
                            "requester_ack_resolution" to isWellResolved,
                            "requester_ack_comments" to requestAck
                        )
                    )
                }
                dialog.submitStatus(status, submitData)
            }

            else -> {
                binding.tilOnHoldScc.editText?.hideKeyboard()
                // On-hold scheduler branch: the scheduler comment must pass validation before
                // anything else is checked.
                if (dialog.validateCommentLayout(binding.tilOnHoldScc)) return

                val dialogBinding = dialog.binding!!
                val changeToStatusLayout = dialogBinding.tilOnHoldChangeToStatus
                // The target status and time are validated only when the change-to-status field is
                // enabled and the user has set at least one of them; example: status chosen but
                // time still 0L fails the time check below.
                if (changeToStatusLayout.isEnabled &&
                    (dialog.onHoldSchedulerStatus != null || dialog.onHoldSchedulerTime != 0L)
                ) {
                    val dateTimeLayout = dialogBinding.tilOnholdSchedulerDateTime
                    // A missing target status is flagged and blocks the submission
                    if (dialog.onHoldSchedulerStatus == null) {
                        RequestStatusCommentDialog.showLayoutError(changeToStatusLayout, dialog.getString(R.string.select_the_status))
                        return
                    }
                    RequestStatusCommentDialog.showLayoutError(changeToStatusLayout, null)
                    // The time must be strictly later than now; a time equal to the current millis
                    // is rejected.
                    if (dialog.onHoldSchedulerTime <= System.currentTimeMillis()) {
                        RequestStatusCommentDialog.showLayoutError(dateTimeLayout, dialog.getString(R.string.enter_valid_time))
                        return
                    }
                    RequestStatusCommentDialog.showLayoutError(dateTimeLayout, null)
                } else {
                    // When the scheduler is not validated, any stale errors on both layouts are
                    // cleared.
                    RequestStatusCommentDialog.showLayoutError(changeToStatusLayout, null)
                    RequestStatusCommentDialog.showLayoutError(dialog.binding!!.tilOnholdSchedulerDateTime, null)
                }

                val submitData = mapOf(
                    "status" to SDPObject(status.id!!, status.name!!),
                    "onhold_scheduler" to mutableMapOf<String, Any>(
                        "comments" to binding.tilOnHoldScc.editText?.text?.toString().orEmpty()
                    ).apply {
                        // change_to_status and scheduled_time are added only when a target status
                        // is set, the time sent as {"value": millis}; otherwise only the comment
                        // goes into onhold_scheduler.
                        dialog.onHoldSchedulerStatus?.let {
                            put("change_to_status", it)
                            put("scheduled_time", mapOf("value" to dialog.onHoldSchedulerTime))
                        }
                    }
                )
                dialog.submitStatus(status, submitData)
            }
        }
    }

    /**
     * Any mode other than these three selects the on-hold scheduler branch; the secondary
     * constructor uses MODE_RESOLVE_CLOSE.
     */
    companion object {
        const val MODE_ON_HOLD_FEEDBACK           = 0
        const val MODE_SET_FEEDBACK               = 1
        const val MODE_RESOLVE_CLOSE              = 2
    }
}
