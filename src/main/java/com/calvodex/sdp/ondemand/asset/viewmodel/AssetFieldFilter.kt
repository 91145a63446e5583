/*
 * Predicate for filtering lists: mode 0 keeps asset edit fields whose JSON key is in the set or is
 * product_type, and any other mode keeps objects whose id is not in the set.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

class AssetFieldFilter(private val fields: Set<String>, private val mode: Int) : Function1<Any,Boolean> {

    override operator fun invoke(edit: Any): Boolean =  when (mode) {
        0 -> (edit as EditAssetDetail).jsonKey in fields || edit.jsonKey == "product_type"
        else -> (edit as SDPObjectFaFr).id !in fields
    }
}
