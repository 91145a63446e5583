/*
 * Gson model for a server info reply: a response status with a text status and numeric code, and
 * server details such as data-centre code, service name and accounts URL.
 */
package com.calvodex.sdp.ondemand.login.model

import com.google.gson.annotations.SerializedName

data class ServerInfoResponse(
    @SerializedName("response_status")
    val responseStatus: ResponseStatus,
    @SerializedName("server_info")
    val serverInfo: ServerInfo
) {
    data class ResponseStatus(
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int
    )

    data class ServerInfo(
        @SerializedName("dc_code")
        val dcCode: String,
        @SerializedName("service_name")
        val serviceName: String,
        @SerializedName("accounts_url")
        val accountsUrl: String,
        @SerializedName("client_portal_url")
        val clientPortalUrl: String?,
        @SerializedName("id")
        val id: String?,
        @SerializedName("is_client_portal")
        val isClientPortal: Boolean
    )
}
