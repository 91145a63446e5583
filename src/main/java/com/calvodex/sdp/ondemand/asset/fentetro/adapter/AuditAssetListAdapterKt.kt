@file:JvmName("AuditAssetListAdapterKt")

package com.calvodex.sdp.ondemand.asset.fentetro.adapter

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.asset.fentetro.model.ExtendedAssetInfoUiModel

// --- DiffUtil Callback ---
val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ExtendedAssetInfoUiModel>() {
    // Rows are matched by asset id, so a changed asset with the same id is treated as an update
    // rather than a new row.
    override fun areItemsTheSame(oldItem: ExtendedAssetInfoUiModel, newItem: ExtendedAssetInfoUiModel): Boolean {
        return oldItem.asset.id == newItem.asset.id
    }

    override fun areContentsTheSame(oldItem: ExtendedAssetInfoUiModel, newItem: ExtendedAssetInfoUiModel): Boolean {
        return oldItem.asset == newItem.asset && oldItem.isExpanded == newItem.isExpanded
    }

    // A non-null payload lets the bound row update only its expansion state instead of a full
    // rebind; other content changes give null and a full rebind.
    override fun getChangePayload(oldItem: ExtendedAssetInfoUiModel, newItem: ExtendedAssetInfoUiModel): Any? {
        // Returns true as payload when the expansion state changed.
        if (oldItem.isExpanded != newItem.isExpanded && oldItem.asset == newItem.asset) {
            return true // Payload indicating a change of the expansion state
        }
        // No payload otherwise.
        return null
    }
}
