/*
 * Gson maps this JSON object; id and name override the SDPObjectFaFr members, and the nullable
 * cm_attributes object wraps one txt_name string.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.annotations.SerializedName

data class RequestUdfReferenceEntity(
    @SerializedName("id") override val id: String?,
    @SerializedName("name") override val name: String?,
    @SerializedName("cm_attributes") val cmAttributes: CMAttributes?
) : SDPObjectFaFr {
    data class CMAttributes(@SerializedName("txt_name") val textName: String)
}
