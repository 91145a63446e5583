/*
 * Loads an asset list page by page and exposes it to the screen through LiveData. getMyAssets
 * posts a RUNNING or LOADMORE state, builds a JSON list_info body, calls the API with a fresh
 * OAuth token and hands the reply to handleAssetsResponse. handleAssetsResponse merges pages and
 * sets the final state. The public flags carry paging status between calls and to the screen.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.MyAssetListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import kotlinx.coroutines.launch

internal class MyAssetsViewModel(application: Application) : BaseViewModel(application) {

    private val apiService by lazy { ApiService() }

    /**
     * Set once a non-empty first page arrives; nothing here resets it.
     */
    var hasLoadedFirstPage = false
    /**
     * Copied from the last response's list_info and tells the screen whether another page can be
     * requested.
     */
    var hasMoreRows = false
    /** One-shot: set by a first-page load, cleared by the screen once it scrolled to the top. */
    var shouldScrollToPos = false

    val paginationState = MutableLiveData<PaginationNetworkState>()
    val assets = MutableLiveData<ArrayList<AssetDetailResponse.Asset>>()

    /**
     * A load-more call keeps the current list and appends the new page, while a first-page call
     * replaces it. A merged list that is still empty clears assets and shows the empty state with
     * the asset icon.
     */
    private fun handleAssetsResponse(assetListResponse: MyAssetListResponse, isLoadMore: Boolean) {
        hasMoreRows = assetListResponse.listInfo.hasMoreRows
        val assetList = arrayListOf<AssetDetailResponse.Asset>()

        assets.value?.let {
            if (isLoadMore) assetList.addAll(it)
        }

        assetList.addAll(assetListResponse.assetsList)

        if (assetList.isEmpty()) {
            assets.postValue(null)
            paginationState.value = PaginationNetworkState.empty(
                R.drawable.ic_asset,
                getString(R.string.asset_empty_msg)
            )
        } else {
            assets.postValue(assetList)
            paginationState.value = PaginationNetworkState.SUCCESS
            // Only a first-page load marks the first page as loaded and raises the scroll flag;
            // appended pages leave the position alone.
            if (!isLoadMore) {
                hasLoadedFirstPage = true
                shouldScrollToPos = true
            }
        }
    }

    /**
     * rowCount and startIndex go into the request unchanged, so the caller computes each page's
     * offset.
     */
    fun getMyAssets(rowCount: Int = 50, startIndex: Int, isLoadMore: Boolean = false) {
        // Returns before any loading state is posted when the base class reports the network as
        // unavailable for this load mode.
        if (isNetworkUnAvailableErrorThrown(paginationState, isLoadMore)) return
        if (isLoadMore) {
            paginationState.postValue(PaginationNetworkState.LOADMORE)
        } else {
            paginationState.postValue(PaginationNetworkState.RUNNING)
        }

        viewModelScope.launch {
            try {
                val oAuthTokenFromIAM = getOAuthTokenFromIAM()
                // With the default rowCount and startIndex 1, the body is
                // {"list_info":{"row_count":50,"start_index":1}}.
                val inputData = mapOf(
                    "list_info" to mapOf(
                        "row_count" to rowCount,
                        "start_index" to startIndex
                    )
                ).let {
                    Gson().toJson(it)
                }
                val response = apiService.getMyAssets(portalName, oAuthTokenFromIAM, inputData)
                handleAssetsResponse(response, isLoadMore)
            } catch (e: Exception) {
                val (message, isNetworkError) = getError(e)
                updateError(paginationState, isLoadMore, message, isNetworkError)
            }
        }
    }

    /** Tag of the fragment last attached to the screen, kept across configuration changes. */
    var currentBottomSheetFragmentTag = ""
}
