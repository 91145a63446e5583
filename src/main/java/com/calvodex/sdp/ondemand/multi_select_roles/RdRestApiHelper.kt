package com.calvodex.sdp.ondemand.multi_select_roles

import com.calvodex.sdp.ondemand.apiservice.ApiClient
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.utils.BaseViewModel

/**
 * Gives the share picker its ApiService: on the current portal's client when no base URL is
 * given, else on the client of that base URL. A session that expires is reported by the
 * listener's own error handling (BaseViewModel.updateError), so the listener is only held.
 */
class RdRestApiHelper(private val baseUrl: String?) {

    var trafficExpiredListener: BaseViewModel? = null
        private set

    fun getApiService(trafficExpiredListener: BaseViewModel? = null): ApiService {
        this.trafficExpiredListener = trafficExpiredListener
        return if (baseUrl == null) ApiClient.getApiService()
        else ApiClient.getClientForBaseUrl(baseUrl).create(ApiService::class.java)
    }
}
