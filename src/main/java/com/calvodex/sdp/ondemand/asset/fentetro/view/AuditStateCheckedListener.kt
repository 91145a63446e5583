/*
 * Reacts to the audit status radio group of a SelfFenteTroFormDialog, toggling the sub state
 * field, its required flag and the attachment button through the dialog's binding, and writing to
 * its view model.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.view.View
import android.widget.RadioGroup
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.utils.setRequired

/**
 * Shows the audit sub state only for the different location option and
 * disables attachments while it is selected.
 */
class AuditStateCheckedListener(
    private val dialog: SelfFenteTroFormDialog
) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        if (checkedId == R.id.radioFoundDifferentLocation) {
            dialog.binding!!.tvAuditSubState.visibility = View.VISIBLE
            dialog.binding!!.tvAuditSubState.setRequired(true)
            dialog.binding!!.btnAddAttachment.isEnabled = false
            // Clearing the list means submit sends no attachment ids that were picked before
            // switching to this option.
            dialog.viewModel.attachments.value = emptyList()
        } else if (checkedId == R.id.radioFoundSame) {
            dialog.binding!!.tvAuditSubState.error = null
            // Forgetting the sub state means a later switch back to different location must set it
            // again before submit passes.
            dialog.viewModel.sdpObject = null
            dialog.binding!!.tvAuditSubState.visibility = View.GONE
            dialog.binding!!.tvAuditSubState.setRequired(false)
            dialog.binding!!.btnAddAttachment.isEnabled = true
        }
    }
}
