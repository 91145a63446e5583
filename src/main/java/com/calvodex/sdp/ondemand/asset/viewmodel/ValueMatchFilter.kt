/*
 * Selects a comparison by mode: modes 0, 1, 3 and 4 and the default cast the item and return
 * whether its key, favorite id, field or id equals target. Mode 2 instead returns a new ApiService
 * for target. If the item has a different type than the mode expects, the cast throws
 * ClassCastException.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel
import com.calvodex.sdp.ondemand.requests.addrequest.model.FafrAddOptionRemoveOption
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

class ValueMatchFilter(private val target: String, private val mode: Int) : Function1<Any,Any?> {

    override operator fun invoke(edit: Any): Any? {
        return when (mode) {
            0 -> (edit as EditAssetDetail).jsonKey == target
            1 -> (edit as FilterUiModel.SDPFilterItem).favoriteId == target
            // The edit argument is not used; the service is built for the target base URL
            2 -> ApiService.create(target)
            // Modes 3 and 4 perform the same check.
            3 -> (edit as FafrAddOptionRemoveOption).field == target
            4 -> (edit as FafrAddOptionRemoveOption).field == target
            else -> (edit as SDPObjectFaFr).id == target
        }
    }
}
