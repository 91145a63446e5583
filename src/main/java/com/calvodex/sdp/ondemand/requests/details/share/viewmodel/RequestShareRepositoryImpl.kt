package com.calvodex.sdp.ondemand.requests.details.share.viewmodel

import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.requests.model.RequestShareRemoveResponse
import io.reactivex.Single

/**
 * Server calls of the share edit screen that are not tied to one share id.
 */
class RequestShareRepositoryImpl {

    private val apiService by lazy { ApiService() }

    /**
     * Sends an unshare of the request; inputData names what is unshared (empty lists unshare all).
     */
    fun removeRequestShare(
        portalName: String,
        oAuthToken: String,
        requestId: String,
        inputData: String
    ): Single<RequestShareRemoveResponse> =
        apiService.unshareRequest(portalName, requestId, inputData, oAuthToken)
}
