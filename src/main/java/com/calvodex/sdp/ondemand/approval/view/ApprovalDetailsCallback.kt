/*
 * Fills ApprovalDetailsActivity once data arrives, with one function type whose behavior is fixed
 * by the mode given at construction. Mode 0 ends the screen with a refresh result and mode 1 feeds
 * a property list to the activity's adapter. Modes 2, 3 and 4 bind a change, a release or a
 * purchase order into the activity's binding, and every other mode hands a NetworkState to the
 * activity. The binding modes also read the activity's approvalDetails, ask it to update the
 * take-action button, the delegation info and the attachment count, and attach an
 * ApprovalDetailsClickListener to the documents row. Each branch casts arg to the type its mode
 * expects, so a mismatched argument throws instead of being ignored.
 */
package com.calvodex.sdp.ondemand.approval.view

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.view.isVisible
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.change.model.ChangeDetailResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderDetailsResponse
import com.calvodex.sdp.ondemand.releases.Release
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.orDefault
import app.listeners.ClickActionListener

/**
 * Callbacks used by [ApprovalDetailsActivity], selected by [mode].
 */
class ApprovalDetailsCallback(
    private val activity: ApprovalDetailsActivity,
    private val mode: Int,
) : (Any?) -> Unit {

    /**
     * Dispatches on mode alone and never inspects arg to choose a branch, so the caller must pair
     * each mode with the matching argument type.
     */
    override operator fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                // The cast only checks the argument: the string itself is not used, but a null or
                // non-String arg throws before the activity is finished.
                arg as String
                val intent = Intent()
                intent.putExtra("approval_list_refresh", true)
                // The caller reads the "approval_list_refresh" extra
                // from this result.
                activity.setResult(Activity.RESULT_OK, intent)
                // finish comes after setResult so that the result is already set when the activity
                // closes.
                activity.finish()
            }

            1 -> {
                // Only the List type is checked at runtime; element types are erased, so the
                // element type is not verified by this cast.
                @Suppress("UNCHECKED_CAST")
                arg as List<com.calvodex.sdp.ondemand.utils.ApprovalProperties>
                // Sets up the recycler view for the current approval type before the list is
                // submitted to releaseDetailsAdapter.
                activity.setupPropertiesRecyclerView(activity.approvalDetails.approvalType)
                activity.releaseDetailsAdapter.submitList(arg)
            }

            2 -> {
                // A null arg passes the nullable cast and then throws at !!, so this mode needs a
                // non-null ChangeDetailResponse.
                val response = (arg as ChangeDetailResponse?)!!
                activity.binding.apply {
                    tvToolbarTitle.text =
                        activity.getString(R.string.approval_toolbar_title, response.change.displayId.value)
                    // Shared fallback for the type, status and stage fields; the requester line
                    // builds the same not_assigned string separately.
                    val placeholderText = activity.getString(R.string.not_assigned)
                    tvChangeTitle.text = response.change.title.orDefault("-")
                    tvChangeRequester.text =
                        response.change.changeRequester?.name.orDefault(activity.getString(R.string.not_assigned))
                    // The VIP icon needs both a technician user and isVipUser equal to true; a
                    // missing requester or a null flag gives the plain user icon.
                    if (PermissionHandler.isTechnicianUser() && response.change.changeRequester?.isVipUser == true) {
                        activity.binding.tvChangeRequester.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_vip_user,
                            0,
                            0,
                            0
                        )
                    } else {
                        activity.binding.tvChangeRequester.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_user,
                            0,
                            0,
                            0
                        )
                    }
                    tvChangeType.text =
                        response.change.changeType?.name.orDefault(placeholderText)
                    // Created time falls back to not_scheduled rather than to the not-assigned
                    // placeholder.
                    tvChangeCreatedTime.text =
                        response.change.createdTime?.displayValue.orDefault(activity.getString(R.string.not_scheduled))
                    tvChangeStatus.text =
                        response.change.status?.name.orDefault(placeholderText)
                    tvChangeStage.text =
                        response.change.stage?.name.orDefault(placeholderText)
                    layoutApprovalDetails.visibility = View.VISIBLE
                    // Shown only while the workflow is still pending execution, read from
                    // activity.approvalDetails rather than from the response.
                    tvChangePendingForWorkflowExecution.isVisible =
                        activity.approvalDetails.isWorkFlowPendingForExecution
                    activity.updateTakeActionFabVisibility()
                    // Passes "changes" as the module key; the release and purchase order branches
                    // pass "releases" and "purchase_orders".
                    activity.updateDelegationInfoVisibility("changes")
                    // Counts only attachments whose module is GENERAL, ignoring case, and a null
                    // attachment list counts as zero. For modules general, Change and GENERAL the
                    // count is 2 and "2" is shown.
                    val documentsCount = (response.change.attachments ?: emptyList())
                        .count { it.getModule().equals("GENERAL", ignoreCase = true) }
                    activity.showApprovalCount(documentsCount.toString())
                    // Mode 2 of the click listener is used for changes; the release branch passes
                    // 1 and the purchase order branch passes 3.
                    layoutChangeDocuments.llDocumentsCount.setOnClickListener(
                        ApprovalDetailsClickListener(
                            activity,
                            2
                        )
                    )
                }
            }

            3 -> {
                // Same shape as the change branch, and a null arg throws at !!. Here createdTime,
                // status and stage are read without safe calls, unlike the change fields.
                val release = (arg as Release?)!!
                activity.binding.apply {
                    tvToolbarTitle.text =
                        activity.getString(R.string.approval_toolbar_title, release.displayId.value)
                    val placeholderText = activity.getString(R.string.not_assigned)
                    tvChangeTitle.text = release.title.orDefault("-")
                    tvChangeRequester.text =
                        release.releaseRequester?.name.orDefault(placeholderText)
                    if (PermissionHandler.isTechnicianUser() && release.releaseRequester?.isVipUser == true) {
                        tvChangeRequester.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_vip_user,
                            0,
                            0,
                            0
                        )
                    } else {
                        tvChangeRequester.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_user,
                            0,
                            0,
                            0
                        )
                    }
                    tvChangeType.text =
                        release.releaseType?.name.orDefault(placeholderText)
                    tvChangeCreatedTime.text =
                        release.createdTime.displayValue.orDefault(activity.getString(R.string.not_scheduled))
                    tvChangeStatus.text =
                        release.status.name.orDefault(placeholderText)
                    tvChangeStage.text =
                        release.stage.name.orDefault(placeholderText)
                    layoutApprovalDetails.visibility = View.VISIBLE
                    tvChangePendingForWorkflowExecution.isVisible =
                        activity.approvalDetails.isWorkFlowPendingForExecution
                    activity.updateTakeActionFabVisibility()
                    activity.updateDelegationInfoVisibility("releases")
                    // Counts GENERAL attachments through the module property instead of
                    // getModule(); a null list again gives 0.
                    val documentsCount = (release.attachments ?: emptyList())
                        .count { it.module.equals("GENERAL", ignoreCase = true) }
                    activity.showApprovalCount(documentsCount.toString())
                    layoutChangeDocuments.llDocumentsCount.setOnClickListener(
                        ApprovalDetailsClickListener(
                            activity,
                            1
                        )
                    )
                }
            }

            4 -> {
                // Purchase orders fill their own tvPurchaseOrder views instead of the tvChange
                // views that changes and releases share.
                val order = (arg as PurchaseOrderDetailsResponse.PurchaseOrder?)!!
                activity.binding.apply {
                    tvToolbarTitle.text =
                        activity.getString(R.string.approval_toolbar_title, order.customId)
                    tvPurchaseOrderName.text = order.name
                    tvPurchaseOrderStatus.text = order.status.name
                    tvPurchaseOrderCreatedOn.text =
                        String.format(
                            activity.getString(R.string.purchase_order_created_on),
                            order.createdDate?.displayValue?.orDefault(activity.getString(R.string.not_available))
                        )
                    // requestedBy, status and name are read without null checks, so the order must
                    // carry them.
                    tvPurchaseOrderRequester.text = order.requestedBy.name

                    activity.binding.layoutApprovalDetails.visibility = View.VISIBLE

                    activity.updateTakeActionFabVisibility()

                    activity.updateDelegationInfoVisibility("purchase_orders")

                    // Here isVipUser is used directly as a Boolean, with no comparison against
                    // true.
                    if (PermissionHandler.isTechnicianUser() && order.requestedBy.isVipUser) {
                        tvPurchaseOrderRequester.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_vip_user,
                            0,
                            0,
                            0
                        )
                    } else {
                        tvPurchaseOrderRequester.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_user,
                            0,
                            0,
                            0
                        )
                    }

                    // With exactly one site, its name is shown alone. With zero or several sites,
                    // the names are joined, so [North, South] gives "North, South", and a
                    // chevron-down drawable is added at the end. An empty list gives empty text
                    // with the chevron.
                    val siteNamesList = order.sites.map { it.name }
                    if (siteNamesList.size == 1) {
                        tvPurchaseOrderSites.text = siteNamesList[0]
                        tvPurchaseOrderSites.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.site_outline,
                            0,
                            0,
                            0
                        )
                    } else {
                        tvPurchaseOrderSites.text = siteNamesList.joinToString(", ")
                        tvPurchaseOrderSites.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.site_outline,
                            0,
                            R.drawable.i_chevron_down,
                            0
                        )
                    }
                    // The click listener receives the full site-name list in every case, including
                    // the single-site case.
                    tvPurchaseOrderSites.setOnClickListener(
                        ClickActionListener(
                            18,
                            siteNamesList,
                            activity
                        )
                    )
                    // Made visible for every purchase order, then filled with the required date or
                    // not_available.
                    tvPurchaseOrderRequiredBy.isVisible = true

                    tvPurchaseOrderRequiredBy.text =
                        String.format(
                            activity.getString(R.string.purchase_order_required_by),
                            order.requiredDate?.displayValue.orDefault(activity.getString(R.string.not_available))
                        )

                    // Only attachments whose module is PurchaseOrder, ignoring case, are counted;
                    // the total goes to the same showApprovalCount used by the other branches.
                    val documentsCount = (order.attachments ?: emptyList())
                        .count { it.module.equals("PurchaseOrder", ignoreCase = true) }
                    activity.showApprovalCount(documentsCount.toString())

                    // This documents row lives in llPOAttachmentView, not layoutChangeDocuments,
                    // and uses listener mode 3.
                    llPOAttachmentView.llDocumentsCount.setOnClickListener(ApprovalDetailsClickListener(activity, 3))
                }
            }

            else -> {
                // Every mode other than 0 to 4 lands here, and a null arg throws at !!.
                val state = (arg as NetworkState?)!!
                activity.handleRequestApiNetworkState(state)
            }
        }
    }
}
