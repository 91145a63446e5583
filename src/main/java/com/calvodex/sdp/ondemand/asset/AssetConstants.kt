/*
 * Tells whether a product type stands for a computer-like asset.
 */
package com.calvodex.sdp.ondemand.asset

import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

object AssetConstants {
    /**
     * The result is true only for an AssetProductTypeHierarchyResponse.ProductType whose
     * instanceEntity is "asset_computer", "asset_virtual_host" or "asset_virtual_machine"; any
     * other SDPObjectFaFr is false.
     */
    @JvmStatic
    fun isComputerProductType(productType: SDPObjectFaFr): Boolean =
        productType is AssetProductTypeHierarchyResponse.ProductType && productType.extension.instanceEntity in listOf("asset_computer", "asset_virtual_host", "asset_virtual_machine")
}
