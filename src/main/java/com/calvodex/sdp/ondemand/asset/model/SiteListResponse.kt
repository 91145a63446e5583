/*
 * Gson model of a site list reply that holds the sites and list_info, and keeps response_status as
 * a raw JsonElement so it parses whatever its shape.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.ListInfo
import com.calvodex.sdp.ondemand.SDPSiteObject

data class SiteListResponse(
	@SerializedName("site")
	val sites: List<SDPSiteObject>,
	@SerializedName("list_info")
	val listInfo: ListInfo,
	@SerializedName("response_status")
	val responseStatus: JsonElement
)
