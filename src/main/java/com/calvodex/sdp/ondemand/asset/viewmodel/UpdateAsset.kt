/*
 * Sends edited asset fields to the server and reports the outcome through updateAssetEvent,
 * messageEvent and errorEvent. The fields become a properties JSON built from the asset's product
 * type extension, then go to editAsset with a fresh OAuth token. A success status yields SUCCESS.
 * An HTTP error body is parsed into a message naming the failing field, and errorEvent is pointed
 * at that field's row. Other exceptions go through the shared error helpers.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.AssetDetailsUtil
import com.calvodex.sdp.ondemand.asset.buildAssetPropertiesJson
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.asset.model.EditAssetResponse
import com.calvodex.sdp.ondemand.utils.orDefault
import retrofit2.HttpException

internal suspend fun EditAssetViewModel.updateAsset(
    fields: List<EditAssetDetail>,
    assetId: String
) {
    updateAssetEvent.value = NetworkState.RUNNING
    try {
        // Requires a loaded asset; if it is null, the throw lands in the generic catch below.
        val asset = asset!!
        val metaInfo = asset.productType

        val jsonObject = buildAssetPropertiesJson(metaInfo.extension.name, fields)


        val editAssetResponse = apiService.editAsset(
            portalName, metaInfo.apiPluralName, assetId,
            jsonObject, getOAuthTokenFromIAM()
        )

        val responseStatus = editAssetResponse!!.responseStatus
        val status = responseStatus.status

        // Any status containing "success" counts as success; otherwise the raw status text becomes
        // the failure and the user message.
        if (status.contains("success")) {
            updateAssetEvent.value = NetworkState.SUCCESS
        } else {
            updateAssetEvent.value = NetworkState.failed(status)
            messageEvent.value = status
        }
    } catch (e: HttpException) {
        val errorBody = e.response()?.errorBody()?.charStream()
        val responseStatus = Gson().fromJson(errorBody, EditAssetResponse::class.java).responseStatus
        val firstResponseMessage = responseStatus.messages?.getOrNull(0)

        var errorField: String? = null
        // When a field is named, the message reads "Field: <display name> <type>. <message>".
        // Otherwise it is the first message's text, or the fixed parse-error text when there is
        // none.
        val message = when {
            firstResponseMessage != null && !firstResponseMessage.field.isNullOrBlank() -> {
                errorField = firstResponseMessage.field
                val fieldStringRes = AssetDetailsUtil.getFieldDisplayName(firstResponseMessage.field, metaInfo!!)
                "Field: ${orDefault(fieldStringRes, "")} ${firstResponseMessage.type}. ${firstResponseMessage.message.orEmpty()}"
            }

            else -> firstResponseMessage?.message
        } ?: "Error in parsing error response(Update Asset)"

        updateAssetEvent.value = NetworkState.failed(message)
        messageEvent.value = message

        // Strips the udf_fields. prefix, so "udf_fields.serial" becomes "serial", before matching
        // row json keys.
        val json = errorField?.removePrefix("udf_fields.")
        val indexOfJsonKeyInList =
            editAssetDetails.value?.indexOfFirst { it.jsonKey == json } ?: -1

        // The error field may name the title instead of the json key
        if (indexOfJsonKeyInList == -1) {
            // errorEvent receives the matching row index, or -1 when neither the json key nor the
            // title matches.
            val fallBack =
                editAssetDetails.value?.indexOfFirst { it.title == json } ?: -1
            errorEvent.value = fallBack
        } else {
            errorEvent.value = indexOfJsonKeyInList
        }
    } catch (e: Exception) {
        val (message, isNetworkError) = getError(e)
        updateError(updateAssetEvent, message, isNetworkError)
        // Network errors skip messageEvent and are reported only through updateAssetEvent.
        if (isNetworkError.not()) messageEvent.value = message
    }
}
