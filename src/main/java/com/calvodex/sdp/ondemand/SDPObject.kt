/*
 * An id and name pair that fills the members of SDPObjectFaFr. @Parcelize makes it Parcelable.
 */
package com.calvodex.sdp.ondemand

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import kotlinx.parcelize.Parcelize

@Parcelize
data class SDPObject(
    @SerializedName("id") override val id: String,
    @SerializedName("name") override val name: String,
) : Parcelable, SDPObjectFaFr
