/*
 * Holds an add-request's resource list, whose entries Gson maps from JSON and whose name may
 * arrive under either the "name" or "value" key.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.annotations.SerializedName

data class AddRequestResourcesData(
    var string: String? = null,
    var resourcesListData:ArrayList<ResourceData> = arrayListOf()
) {
    /**
     * Overrides id and name from SDPObjectFaFr; quantity defaults to 1 and question to empty when
     * a constructor call omits them.
     */
    data class ResourceData(
        @SerializedName("id")
        override var id: String?,
       @SerializedName(value = "name", alternate = ["value"])
        override var name: String?,
        @SerializedName("question")
        var question: String = "",
        @SerializedName("cost")
        val cost: Double?=null,
        @SerializedName("quantity")
        var quantity: Int = 1
    ) : SDPObjectFaFr
}
