/*
 * Models a paged audited-assets response read with Gson, and turns the raw audit records into UI
 * models. The audited_assets array goes through a custom deserializer. It first parses each
 * element as the nested AuditedAssets record, then copies it into
 * ExtendedAssetInfoUiModel.AuditedAssets. ListInfo carries paging details, and response_status
 * stays an unparsed JSON element.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.model

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetUsersResponse
import com.calvodex.sdp.ondemand.database.fromJsonElement
import java.lang.reflect.Type

data class AuditedAssetsResponse(

    @JsonAdapter(ExtendedAssetInfoUiInfoDeserializer::class)
    @SerializedName("audited_assets")
    val auditedAssets: List<ExtendedAssetInfoUiModel.AuditedAssets>,

    @SerializedName("list_info")
    val listInfo: ListInfo,

    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    inner class ExtendedAssetInfoUiInfoDeserializer :
        JsonDeserializer<List<ExtendedAssetInfoUiModel.AuditedAssets>> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): List<ExtendedAssetInfoUiModel.AuditedAssets> {

            var auditedAssets = arrayListOf<ExtendedAssetInfoUiModel.AuditedAssets>()

            // Any input that is not an array, such as a missing value, JSON null, a primitive or
            // an object, yields an empty list instead of failing.
            if (json != null && json !is JsonNull && json !is JsonPrimitive && json is JsonArray) {
                val type = object : TypeToken<List<AuditedAssets>>() {}.type
                // If fromJsonElement returns null, the !! throws a NullPointerException and the
                // whole response fails to parse.
                val responseUiData = json.fromJsonElement<List<AuditedAssets>>(type)!!

                // The list is presized to the parsed count, so an array of 3 records becomes
                // exactly 3 UI items in the same order.
                auditedAssets = ArrayList(responseUiData.size)

                responseUiData.forEach {
                    // The auditState field is carried over as fenteTroState, and isExpanded is
                    // forced to false, so every row starts collapsed.
                    auditedAssets.add(
                        ExtendedAssetInfoUiModel.AuditedAssets(
                            asset = it.asset,
                            auditedTime = it.auditedTime,
                            auditedUser = it.auditedUser,
                            id = it.id,
                            isAssetDeleted = it.isAssetDeleted,
                            fenteTroState = it.auditState,
                            isExpanded = false
                        )
                    )
                }
            }
            return auditedAssets
        }
    }

    /**
     * Holds the paging details sent alongside the list, and its fields are var so they can be
     * changed after parsing.
     */
    data class ListInfo(

        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,

        @SerializedName("row_count")
        var rowCount: Int,

        @SerializedName("start_index")
        var startIndex: Int
    )


    /**
     * The audit time, user, deletion flag and state are nullable, so records that lack them still
     * parse. The deserializer ignores isExpanded and sets its own value.
     */
    data class AuditedAssets(

        @SerializedName("asset")
        val asset: AssetDetailResponse.Asset,

        @SerializedName("audited_time")
        val auditedTime: AuditedTime?,

        @SerializedName("audited_user")
        val auditedUser: AssetUsersResponse.User?,

        @SerializedName("id")
        val id: String,

        @SerializedName("is_asset_deleted")
        val isAssetDeleted: Boolean?,

        @SerializedName("asset_audit_state")
        val auditState: AssetDetailResponse.Asset.AuditState?,

        val isExpanded: Boolean
    ) {
        /**
         * Keeps both the display text and the raw value of the audit time.
         */
        data class AuditedTime(

            @SerializedName("display_value")
            val displayValue: String,

            @SerializedName("value")
            val value: String,
        )
    }
}
