/*
 * Handles picks from the status-comment dialog's dropdowns, with kind deciding what target and
 * payload hold. Kind 0 stores the picked on-hold scheduler status, kind 1 the picked closure code
 * id, and any other kind enables the free-text reason only when the last label is picked. Lists in
 * payload lack the leading empty row, so the list index is position minus one.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import android.view.View
import android.widget.AdapterView
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.databinding.FragmentStatusCommentBinding
import com.calvodex.sdp.ondemand.requests.model.RequestClosureCodeResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.setInputEnabled

class DropdownItemClickListener(
    val kind: Int,
    val target: Any,
    val payload: Any
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (kind) {
            0 -> {
                val dialog = target as RequestStatusCommentDialog
                val statuses = payload as List<RequestListResponse.Request.Status>
                // Position 0 is the empty choice
                dialog.onHoldSchedulerStatus = if (position == 0) {
                    null
                } else {
                    // Position 3 maps to statuses[2]. A status with no id or name throws here.
                    statuses[position - 1].let { SDPObject(it.id!!, it.name!!) }
                }
            }

            1 -> {
                val dialog = target as RequestStatusCommentDialog
                val codes = payload as List<RequestClosureCodeResponse.ClosureCode>
                dialog.closureCodeId = if (position == 0) {
                    null
                } else {
                    codes[position - 1].id
                }
            }

            else -> {
                val labels = target as Array<String>
                val binding = payload as FragmentStatusCommentBinding
                // The free-text reason is only editable when the last option is picked
                val enabled = position == labels.size - 1
                binding.seventhInputLayout.run {
                    isEnabled = enabled
                    setInputEnabled(enabled)
                    // An earlier validation error is cleared whether the field is turned on or
                    // off.
                    isErrorEnabled = false
                    error = null
                }
                if (!binding.seventhInputLayout.isEnabled) {
                    // A disabled field also loses its text, so the old reason does not stay
                    // behind.
                    binding.etOtherReason.setText("")
                }
            }
        }
    }
}
