/*
 * Holds one option as an id and name pair that Gson can read and that can be passed in a Parcel.
 */
package com.calvodex.sdp.ondemand.task.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.asset.model.OptionItemPickedDataHolder
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import kotlinx.parcelize.Parcelize

/**
 * Gson also accepts "value" for id and "display_value" for name, so either JSON shape fills the
 * same fields.
 */
@Parcelize
data class TaskUdfOptions(

    @SerializedName(value = "id", alternate = ["value"])
    override val id: String,

    @SerializedName(value = "name", alternate = ["display_value"])
    override val name: String

) : Parcelable, SDPObjectFaFr
