/*
 * Gson model for a VIP check reply. isUserVip is nullable, so callers must handle a reply that
 * lacks the "is_user_vip" object.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class UserIsVipResponse(
    @SerializedName("is_user_vip")
    val isUserVip: IsUserVip?,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    data class IsUserVip(
        @SerializedName("is_vip_user")
        val isVipUser: Boolean
    )
}
