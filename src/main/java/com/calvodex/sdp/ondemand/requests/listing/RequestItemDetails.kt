/*
 * Gives the selection library a row's adapter position and its request id as the selection key;
 * the key is null when the position lies outside the current list.
 */
package com.calvodex.sdp.ondemand.requests.listing

import androidx.recyclerview.selection.ItemDetailsLookup

class RequestItemDetails(
    private val viewHolder: RequestListAdapter.RequestViewHolder,
    private val adapter: RequestListAdapter
) : ItemDetailsLookup.ItemDetails<String>() {

    override fun getPosition(): Int = viewHolder.bindingAdapterPosition

    override fun getSelectionKey(): String? = adapter.currentList.getOrNull(viewHolder.bindingAdapterPosition)?.id
}
