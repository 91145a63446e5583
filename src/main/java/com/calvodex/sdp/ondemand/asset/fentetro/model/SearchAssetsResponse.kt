/*
 * Gson model for a search-assets reply, holding the asset list, list paging info and the raw
 * response status. The asset list goes through a custom deserializer, which parses a JSON array as
 * AssetDetailResponse.Asset items and wraps each one in SearchAssets with a false flag.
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
import com.calvodex.sdp.ondemand.ListInfo
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.database.DatabaseHelpers
import java.lang.reflect.Type

data class SearchAssetsResponse(

    @SerializedName(alternate = ["workstations", "mobiles"], value = "asset")
    @JsonAdapter(ExtendedAssetInfoUiInfoDeserializer::class)
    val asset: List<ExtendedAssetInfoUiModel.SearchAssets>,

    @SerializedName(value = "list_info")
    val listInfo: ListInfo,

    @SerializedName(value = "response_status")
    val responseStatus: JsonElement,
) {
    inner class ExtendedAssetInfoUiInfoDeserializer : JsonDeserializer<List<ExtendedAssetInfoUiModel.SearchAssets>> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): List<ExtendedAssetInfoUiModel.SearchAssets> {
            // Starts empty, so a JSON null, a primitive or a non-array object all give an empty
            // list, never null.
            var extendedAssetInfoUiModels: List<ExtendedAssetInfoUiModel.SearchAssets> = mutableListOf()
            if (json !is JsonNull && json !is JsonPrimitive) {
                json?.let { it ->
                    if (it is JsonArray) {
                        // The TypeToken keeps the generic element type, so array entries are
                        // parsed as Asset objects rather than untyped maps.
                        val id = object : TypeToken<List<AssetDetailResponse.Asset>>() {}.type
                        val deserializeJsonElement: List<AssetDetailResponse.Asset>? =
                            DatabaseHelpers.fromJsonElement<List<AssetDetailResponse.Asset>>(
                                json,
                                id
                            )
                        // Gives one wrapper per array entry, each with flag false: for example,
                        // three entries become three SearchAssets. A null result from the helper
                        // ends in a NullPointerException here.
                        extendedAssetInfoUiModels = deserializeJsonElement!!.map { asset ->
                            ExtendedAssetInfoUiModel.SearchAssets(asset, false)
                        }
                    }
                }
            }

            return extendedAssetInfoUiModels
        }
    }
}
