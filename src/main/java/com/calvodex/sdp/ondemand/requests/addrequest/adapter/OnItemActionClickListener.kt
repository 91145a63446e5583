/*
 * Turns a click into one of two actions, picked by kind and by casting the two untyped values.
 * Kind 0 calls one of three asset-list callbacks, passing flag where the callback takes it. Any
 * other kind checks whether the signed-in user is the approver and the approval is pending. If so,
 * it opens the take-action bottom sheet on the adapter's fragment with flag; otherwise it shows a
 * snackbar there.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter

import android.view.View
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.adapter.ApprovalListAdapter
import com.calvodex.sdp.ondemand.approval.model.BaseApproval
import com.calvodex.sdp.ondemand.approval.view.ApprovalTakeActionBottomSheet

/**
 * kind 0: [firstValue] is the action name, [secondValue] the asset list listener.
 * kind 1: [firstValue] is the approval list adapter, [secondValue] the approval.
 */
class OnItemActionClickListener(
    val firstValue: Any,
    val secondValue: Any,
    val flag: Boolean,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Only 0 selects the asset path, so every other value takes the approval path; values that
        // don't match the kind's types make the casts throw ClassCastException.
        when (kind) {
            0 -> {
                val action = firstValue as String
                val listener = secondValue as IOnAssetListInteraction
                if (action == "assets") {
                    listener.onSelectionChanged(flag)
                } else if (action == "space") {
                    listener.onSearchVisibilityChanged(flag)
                } else {
                    listener.onClearAll()
                }
            }
            else -> {
                val approvalListAdapter = firstValue as ApprovalListAdapter
                val approval = secondValue as BaseApproval
                val fragment = approvalListAdapter.fragment
                // With no user details the left side is null, so the match holds only when the
                // approver's email is null as well.
                val isSelf =
                    AppDelegate.getInstance().userDetails?.emailId == approval.approver.emailId
                val isPendingApproval =
                    approval.status.name == "Pending Approval"
                val isPendingClarification =
                    approval.status.name == "Pending Clarification"
                if (isSelf && (isPendingApproval || isPendingClarification)) {
                    val bottomSheetDialog = fragment.childFragmentManager
                        .findFragmentByTag("approval_take_action_dialog")
                    // The tag lookup keeps a second sheet from opening while one is already
                    // attached, for example on a quick double tap.
                    if (bottomSheetDialog == null || !bottomSheetDialog.isAdded) {
                        val approvalType = fragment.getApprovalType()
                        // The request id comes from the approval itself, while the approval id
                        // comes from its approval level.
                        val requestId = approval.id
                        val approvalId = approval.approvalLevel.id
                        val moduleId = fragment.moduleId
                        val bottomSheet = ApprovalTakeActionBottomSheet.newInstance(
                            approvalType,
                            moduleId,
                            approvalId,
                            requestId,
                            flag
                        )
                        bottomSheet.show(
                            fragment.childFragmentManager,
                            "approval_take_action_dialog"
                        )
                    }
                } else {
                    val rootLayout = fragment.binding.root
                    fragment.showSnackbar(
                        rootLayout,
                        fragment.getString(R.string.approval_take_action_not_available)
                    )
                }
            }
        }
    }
}
