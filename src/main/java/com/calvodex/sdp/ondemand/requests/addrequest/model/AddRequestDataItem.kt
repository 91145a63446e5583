package com.calvodex.sdp.ondemand.requests.addrequest.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One picked value of an add-request field: its id and the name shown for it. Open, so wrappers
 * such as AddRequestTechnicianDataItem can read id and name from the object they wrap.
 *
 * Two items are equal when their ids and names are equal, so a picked value can be looked up in
 * the lists of criteria values.
 */
@Keep
open class AddRequestDataItem(
    @SerializedName("id")
    override val id: String?,
    @SerializedName("name")
    override val name: String?
) : SDPObjectFaFr {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddRequestDataItem) return false
        return id == other.id && name == other.name
    }

    override fun hashCode(): Int = 31 * (id?.hashCode() ?: 0) + (name?.hashCode() ?: 0)

    override fun toString(): String = "AddRequestDataItem(id=$id, name=$name)"
}
