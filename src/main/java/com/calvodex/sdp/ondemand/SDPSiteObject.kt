/*
 * Holds one site as sent by the server: Gson fills each property from its SerializedName key,
 * Parcelize lets it travel in Bundles, and Room stores region inline.
 */
package com.calvodex.sdp.ondemand

import android.os.Parcelable
import androidx.room.Embedded
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import kotlinx.parcelize.Parcelize

@Parcelize
data class SDPSiteObject(
    @SerializedName("id")
    override val id: String?,
    @SerializedName("name")
    override val name: String,
    @SerializedName("region")
    @Embedded
    val region: Region?,
    @SerializedName("deleted")
    val deleted: Boolean?
) : Parcelable, SDPObjectFaFr {
    /**
     * Region must be Parcelable too, because Parcelize writes every constructor property, this
     * nested one included.
     */
    @Parcelize
    data class Region(
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String
    ) : Parcelable
}
