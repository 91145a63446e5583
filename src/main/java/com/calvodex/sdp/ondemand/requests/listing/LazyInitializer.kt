/*
 * No-argument factory: mode 0 yields an API service for the current site URL, and any other mode
 * yields the stored request meta info.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse

class LazyInitializer(private val viewModel: RequestActionsViewModel,
                      private val mode: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (mode) {
            // Nonzero modes, negatives included, block the caller until the DAO read completes.
            0 -> ApiService.create2(viewModel.appDelegate.currentSiteUrl)
            else -> DatabaseManager.getDatabase(viewModel.getApplication())!!
                .getRequestMetaInfoDao().getRequestMetaInfo().blockingGet() as MetaInfoResponse.RequestMetainfo
        }
    }
}
