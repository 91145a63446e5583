package com.calvodex.sdp.ondemand.requests.properties.viewmodel

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.ApiClient
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import com.calvodex.sdp.ondemand.requests.model.RequestDetailResponse
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse
import com.calvodex.sdp.ondemand.requests.properties.model.RequestResourcesResponse
import io.reactivex.Single

/**
 * The v3 calls the request properties screen chains; each runs against the portal signed in to
 * and takes the OAuth header value its caller already fetched.
 */
object SdpV3ApiHandler {

    private val apiService: ApiService by lazy { ApiClient.getApiService() }

    private val portalName: String
        get() = AppDelegate.getInstance().getPortalName()

    fun getRequestDetailsService(oAuthToken: String, requestId: String): Single<RequestDetailResponse> =
        apiService.getRequestDetails(portalName, requestId, oAuthToken)

    /** The resources a service request was raised with, with the answers given. */
    fun getServiceCatalogResourcesService(oAuthToken: String, requestId: String): Single<RequestResourcesResponse> =
        apiService.getRequestAnsweredResources(portalName, requestId, oAuthToken)

    fun getMetaInfoService(oAuthToken: String, type: MetaInfoType): Single<MetaInfoResponse> = when (type) {
        MetaInfoType.REQUEST -> apiService.getRequestMetaInfo(portalName, oAuthToken)
    }

    /** Template details of the given module; the request module is the only one served here. */
    fun getTemplateDetailsService(oAuthToken: String, templateId: String, module: String): Single<TemplateDetailResponse> {
        require(module == ConstantUtil.REQUEST_MODULE) { "Template details are served for $module" }
        return apiService.getRequestTemplate(portalName, templateId, oAuthToken)
    }
}
