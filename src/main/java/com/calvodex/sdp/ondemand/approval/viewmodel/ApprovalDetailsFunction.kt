/*
 * Supplies the steps of the approval details chains as one-argument functions, where the argument
 * type and the result depend on mode. Modes 0 and 2 use the argument as an approval key and return
 * the meta info or organization API call. Mode 1 takes loaded purchase order details, fetches a
 * new OAuth token and passes both to DispatchFunction for the follow-up calls. Any other mode
 * expects the constructor argument to be a ChangeDetailResponse and pairs it with the incoming
 * template.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import com.calvodex.sdp.ondemand.change.model.ChangeDetailResponse
import com.calvodex.sdp.ondemand.change.model.ChangeTemplateDetailResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderDetailsResponse
import io.reactivex.functions.Function
import kotlin.jvm.functions.Function1

/**
 *
 * ApprovalDetailsFunction Mode
 *
 * 0 -> Purchase order meta info request
 * 1 -> Follow-up requests for the purchase order details
 * 2 -> Organization details request
 * else -> Pairs the change details with the change template details
 */
class ApprovalDetailsFunction(
    private val viewModel: Any,
    private val mode: Int
) : Function1<Any?, Any> {

    override fun invoke(authToken: Any?): Any {
        return when (mode) {
            0 -> {
                val approvalKey = (authToken as String)
                val approvalViewModel = (viewModel as ApprovalViewModel)
                approvalViewModel.getApiService().getPurchaseOrderMetaInfo(
                    approvalViewModel.portalName,
                    approvalKey
                )
            }

            1 -> {
                val purchaseOrderDetailsResponse = (authToken as PurchaseOrderDetailsResponse)
                val approvalViewModel = (viewModel as ApprovalViewModel)
                approvalViewModel.getOauthTokenFromIAM()
                    .flatMap {
                        // The result is cast to SingleSource so that flatMap accepts it, which
                        // means DispatchFunction built with 8 must return one.
                        DispatchFunction(8, purchaseOrderDetailsResponse, approvalViewModel).invoke(it) as io.reactivex.SingleSource<Any>
                    }
            }

            2 -> {
                val approvalKey = (authToken as String)
                val approvalViewModel = (viewModel as ApprovalViewModel)
                approvalViewModel.getApiService().getOrganizationDetails(
                    approvalViewModel.portalName,
                    approvalKey
                )
            }

            else -> {
                val changeTemplate = (authToken as ChangeTemplateDetailResponse)
                val changeDetails = (viewModel as ChangeDetailResponse)
                // This pair, with the details first, has the shape that ChangeApprovalItemsBuilder
                // mode 0 casts its first argument to.
                Pair(changeDetails, changeTemplate)
            }
        }
    }
}
