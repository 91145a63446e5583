/*
 * Gives the selection library a list row's adapter position and its asset id, which serves as the
 * selection key.
 */
package com.calvodex.sdp.ondemand.asset.view

import androidx.recyclerview.selection.ItemDetailsLookup

class AssetItemDetails(val holder: AssetListAdapter.AssetViewHolder, val adapter: AssetListAdapter) :
    ItemDetailsLookup.ItemDetails<String>() {
    override fun getPosition(): Int {
        return holder.adapterPosition
    }

    override fun getSelectionKey(): String? {
        return adapter.currentList[holder.adapterPosition].id
    }
}
