/*
 * Callbacks for an asset list: clicks, search visibility and terms, selection changes, removal and
 * clearing all.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter

interface IOnAssetListInteraction {

    fun onAssetClicked(assetId: String)

    fun onSearchVisibilityChanged(isSearchVisible: Boolean)

    fun onAssetSearched(searchTerm: String)

    fun onSelectionChanged(isItemSelected: Boolean)

    fun onAssetRemoved(asset: Any)

    fun onClearAll()
}
