/*
 * Gson-mapped record of one personalization entry, with category, id, param and value all held as
 * non-null strings.
 */
package com.calvodex.sdp.ondemand.filters.model

import com.google.gson.annotations.SerializedName

data class Personalization(
    @SerializedName("category")
    var category: String,
    @SerializedName("id")
    var id: String,
    @SerializedName("param")
    var param: String,
    @SerializedName("value")
    var value: String
)
