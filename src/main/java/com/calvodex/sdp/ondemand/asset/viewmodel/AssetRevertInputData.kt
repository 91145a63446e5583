package com.calvodex.sdp.ondemand.asset.viewmodel

import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse

/**
 * Undo of a bulk asset update: the input_data that writes back the user, department, site, state
 * and product an asset had before. User, department and site that were empty are sent as null so
 * that they are cleared again; state and product are sent only when known.
 */
fun buildAssetRevertInputData(asset: AssetDetailResponse.Asset): String {
    val fields = mutableMapOf<String, Any?>(
        "user" to asset.user?.id?.let { mapOf("id" to it) },
        "department" to asset.department?.id?.let { mapOf("id" to it) },
        "site" to asset.site?.id?.let { mapOf("id" to it) },
    )
    asset.state.id?.let { fields["state"] = mapOf("id" to it) }
    asset.product.id?.let { fields["product"] = mapOf("id" to it) }
    return GsonBuilder().serializeNulls().create().toJson(mapOf("asset" to fields))
}
