/*
 * Gson model for a release metainfo reply, whose single nested MetaInfo object is also declared as
 * a Room table row.
 */
package com.calvodex.sdp.ondemand.releases

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class ReleaseMetainfoResponse(
    @SerializedName("metainfo")
    var metaInfo: MetaInfo
) {
    /**
     * The primary key is displayKey, so the table holds at most one row per display key.
     */
    @Entity
    data class MetaInfo (
        @SerializedName("display_key")
        @PrimaryKey
        val displayKey: String,
        @SerializedName("display_name")
        val displayName: String,
        @SerializedName("entity")
        val entity: String,
        @SerializedName("fields")
        val fields: Map<String, JsonElement>,
        @SerializedName("is_dynamic")
        val isDynamic: Boolean,
        @SerializedName("plural_name")
        val pluralName: String,
        @SerializedName("relationship")
        val relationship: Boolean
    )

   /**
    * Same key, name and fields shape as MetaInfo plus a type string, but without Room annotations,
    * so it is only a Gson model.
    */
   data class UdfFields(
       @SerializedName("display_key")
       var displayKey: String,
       @SerializedName("display_name")
       var displayName: String,
       @SerializedName("fields")
       var fields: Map<String,JsonElement>,
       @SerializedName("type")
       var type: String,
   )
}
