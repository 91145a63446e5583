/*
 * Gson fills these classes from a workstation's software list, pairing each entry's nested id and
 * name with an optional version and key, plus paging info and a raw status.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.ListInfo

data class WorkStationSoftwareResponse(
	@SerializedName("software") val softwares: List<Software>,
	@SerializedName("response_status") val responseStatus: JsonElement,
	@SerializedName("list_info") val listInfo: ListInfo
) {
	data class Software(
		@SerializedName("software") val software: SoftwareInfo,
		@SerializedName("version") val version: String?,
		@SerializedName("product_key") val license: String?
	) {
		data class SoftwareInfo(
			@SerializedName("id") val id: String,
			@SerializedName("name") val name: String
		)
	}
}
