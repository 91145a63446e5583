/*
 * Declares the callbacks fired when an asset-edit form field is removed, cleared, updated,
 * changed, selected, added, reset or moved. Each callback receives the affected EditAssetDetail,
 * and all except removal and clearing also receive the field's position. Implementers must also
 * supply the members of ScannedBarcodesListInteracter.
 */
package com.calvodex.sdp.ondemand.asset.adapter

import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.asset.view.ScannedBarcodesListInteracter

/**
 * This interface handles the field operations that occur in the adapter UI.
 */
interface EditAssetFieldHandler : ScannedBarcodesListInteracter {

    fun onFieldRemoved(editAssetDetail: EditAssetDetail)

    fun onFieldCleared(editAssetDetail: EditAssetDetail)

    fun onFieldUpdated(position: Int, editAssetDetail: EditAssetDetail)

    fun onFieldValueChanged(position: Int, editAssetDetail: EditAssetDetail)

    fun onFieldSelected(position: Int, editAssetDetail: EditAssetDetail)

    fun onFieldAdded(position: Int, editAssetDetail: EditAssetDetail)

    fun onFieldReset(position: Int, editAssetDetail: EditAssetDetail)

    fun onFieldMoved(position: Int, editAssetDetail: EditAssetDetail)
}
