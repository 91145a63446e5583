package com.calvodex.sdp.ondemand.approval.viewmodel

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderDetailsResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderTemplateResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.VendorDetails
import io.reactivex.Single
import io.reactivex.functions.BiFunction

/**
 * A token step of the approval detail loads, picked by mode.
 *
 * 8 -> with the purchase order details in [value]: loads the order's template and its vendor's
 *      address and bundles the three into a Triple (ChangeApprovalItemsBuilder's purchase order
 *      mode)
 */
class DispatchFunction(
    private val mode: Int,
    private val value: Any?,
    private val viewModel: ApprovalViewModel
) : (String) -> Any {

    override fun invoke(oAuthToken: String): Any = when (mode) {
        8 -> {
            val purchaseOrderDetails = value as PurchaseOrderDetailsResponse
            val purchaseOrder = purchaseOrderDetails.purchaseOrder
            val vendorInput = Gson().toJson(mapOf("vendor" to mapOf("id" to purchaseOrder.vendor.id)))
            Single.zip(
                viewModel.getApiService().getPurchaseOrderTemplate(
                    viewModel.portalName, purchaseOrder.template.id, oAuthToken
                ),
                viewModel.getApiService().getVendorAddress(viewModel.portalName, vendorInput, oAuthToken),
                BiFunction<PurchaseOrderTemplateResponse, VendorDetails,
                        Triple<PurchaseOrderDetailsResponse, PurchaseOrderTemplateResponse, VendorDetails>> { template, vendor ->
                    @Suppress("UNCHECKED_CAST")
                    ChangeApprovalItemsBuilder(purchaseOrderDetails, 1).invoke(template, vendor)
                        as Triple<PurchaseOrderDetailsResponse, PurchaseOrderTemplateResponse, VendorDetails>
                }
            )
        }
        else -> throw IllegalArgumentException("Unknown dispatch mode $mode")
    }
}
