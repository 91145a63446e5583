/*
 * Supplies a view model dependency on demand, chosen by the type code given at construction; as a
 * function type it can be passed wherever a no-argument producer is expected.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.viewmodel

import android.app.Application
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse

class LazyDependencyProvider(
    private val viewModel: RequestReplyForwardViewModel,
    private val type: Int
) : () -> Any {

    // Type 0 supplies the API service; any other type supplies the stored request meta info.
    override fun invoke(): Any {
        return when (type) {
            0 -> ApiService.create(viewModel.getApplication<AppDelegate>().getDomainUrl())
            else -> DatabaseManager.getDatabase(viewModel.getApplication<Application>())!!
                .requestMetaInfoDao().getAllRequestMetaInfo().blockingGet() as MetaInfoResponse.RequestMetainfo
        }
    }
}
