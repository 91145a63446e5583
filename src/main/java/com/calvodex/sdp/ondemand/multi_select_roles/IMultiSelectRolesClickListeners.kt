package com.calvodex.sdp.ondemand.multi_select_roles

import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntity

/**
 * What the share picker's rows call on the sheet: selection by entity id, the per-type limit, and
 * a row click that deselects, refuses at the limit, or selects.
 */
interface IMultiSelectRolesClickListeners {

    fun toggleEntitySelection(entity: RequestShareEntity)

    fun isSelectionLimitReached(): Boolean

    fun showSelectionLimitMessage()

    fun isEntitySelected(entityId: String): Boolean

    fun onEntityClicked(entity: RequestShareEntity, position: Int) {
        when {
            isEntitySelected(entity.entityId) -> toggleEntitySelection(entity)
            isSelectionLimitReached() -> showSelectionLimitMessage()
            else -> toggleEntitySelection(entity)
        }
    }
}
