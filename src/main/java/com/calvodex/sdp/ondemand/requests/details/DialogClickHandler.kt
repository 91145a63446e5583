package com.calvodex.sdp.ondemand.requests.details

import android.content.DialogInterface
import com.google.android.material.textfield.TextInputLayout

/**
 * Positive button of the request details' "Mark as duplicate" dialog (action 1): the request id
 * typed into [input] names the request this one duplicates, and this request is merged into it
 * through the same merge the request list's bulk action sends.
 */
class DialogClickHandler(
    private val action: Int,
    private val activity: RequestDetailActivity,
    private val input: TextInputLayout
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            1 -> {
                val parentId = input.editText?.text?.toString()?.trim().orEmpty()
                val requestId = activity.pagerViewModel.pendingState.value?.id!!
                activity.actionsViewModel.performRequestsBulkMerge(parentId, arrayListOf(requestId))
            }
        }
    }
}
