/*
 * Stores metadata responses in HistoryViewModel, one handler per caseIndex: 0 flattens the change
 * metadata, and any other index takes the request metadata's fields as they are.
 */
package com.calvodex.sdp.ondemand.history.viewmodel

import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.change.model.ChangeMetaInfoResponse
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import com.calvodex.sdp.ondemand.utils.optJsonObject

class HistoryMetaFieldsHandler(val viewModel: HistoryViewModel,
    val caseIndex: Int) :
    (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (caseIndex) {
            0 -> {
                data as ChangeMetaInfoResponse.MetaInfo
                // Nested "fields" entries are added to the same map as the top-level ones
                val flattenedMetaFields = HashMap<String, JsonElement>()
                // Only one level is flattened, and all keys share one map: for fields {a: {fields:
                // {b: x}}} the map gets both a and b. A nested key equal to another field's name
                // overwrites whichever entry was written earlier.
                data.fields.forEach { (fieldName, fieldDetails) ->
                    flattenedMetaFields[fieldName] = fieldDetails
                    val nestedFields = fieldDetails.optJsonObject("fields")

                    nestedFields?.let {
                        it.keySet()
                            .forEach { key ->
                                flattenedMetaFields[key] = it.get(key)
                            }
                    }
                }

                viewModel.changeMetaFields = flattenedMetaFields
            }
            else -> {
                data as MetaInfoResponse
                viewModel.requestMetaFields = data.requestMetainfo.fields
            }
        }
    }
}
