/*
 * Gson maps each private field to the snake_case JSON key named in its @SerializedName.
 */
package com.zoho.accounts.zohoaccounts

import com.google.gson.annotations.SerializedName

data class IgnorePush (
    @SerializedName("session_token")
    private var SessionToken: String?,

    @SerializedName("push_type")
    private var pushType:String,

    @SerializedName("unique_id")
    private var uniqueId:Int
)
