/*
 * Gson model for the tag-association reply; only the parsed request is exposed, and the raw
 * response status stays private.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class AssociateRequestTagsResponse(
	@SerializedName("request")
	@JvmField val request: RequestListResponse.Request?,
	@SerializedName("response_status")
	private val responseStatus: JsonElement
){
	fun getRequest() = request
}
