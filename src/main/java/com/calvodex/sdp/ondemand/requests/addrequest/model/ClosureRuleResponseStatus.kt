/*
 * Carries the server's outcome for a saved request and turns a failure into text for the user.
 * getErrorMessage checks the overall status, then reads only the first message: a success type
 * there also gives null, a field list becomes display names through getFieldNames and the request
 * meta info, and is formatted into a string resource, else the message text is returned as is.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse

data class ClosureRuleResponseStatus(
    @SerializedName("messages")
    val messages: List<Message>?,
    @SerializedName("status")
    val status: String,
    @SerializedName("status_code")
    val statusCode: Int,
    @SerializedName("id")
    var id: String? = null
) {
    data class Message(
        @SerializedName("message")
        val message: String?,
        @SerializedName("status_code")
        val statusCode: Int,
        @SerializedName("type")
        val type: String,
        @SerializedName("fields")
        val fields: List<String>?
    )

    /**
     * Keeps input order and size: each key gives exactly one name, so duplicate keys give
     * duplicate names.
     */
    private fun getFieldNames(
        fieldKeyList: List<String>,
        requestMetaInfo: MetaInfoResponse.RequestMetainfo
    ): List<String> {
        val fieldNames = mutableListOf<String>()
        for (field in fieldKeyList) {
            var fieldKey = field
            // Strips the prefix so the key can be looked up in the UDF map, e.g. "udf_fields.x"
            // becomes "x".
            if (fieldKey.startsWith("udf_fields.")) {
                fieldKey = fieldKey.removePrefix("udf_fields.")
            }
            //Only UDF Fields have label name. Other field keys can be directly displayed.
            val fieldName = when {
                // Keys in the UDF map show their property name, and a missing property or name
                // falls back to the stripped key.
                requestMetaInfo.getUdfFields().containsKey(fieldKey) -> {
                    // return Label name of the udf field
                    val udfProperty = requestMetaInfo.getUdfProperty(fieldKey)
                    udfProperty?.name
                }

                else -> {
                    fieldKey
                }
            }
            fieldNames.add(fieldName ?: fieldKey)
        }
        return fieldNames
    }

    /**
     * Returns null for a "success" status in any case, for null or empty messages, or for a first
     * message typed "success"; later messages are never read.
     */
    fun getErrorMessage(context: Context, requestMetaInfo: MetaInfoResponse.RequestMetainfo): String? {
        if ("success".equals(status, ignoreCase = true)) {
            return null
        }
        messages?.let { messages ->
            if (messages.isNotEmpty()) {
                val closureMessage = messages[0]
                if ("success".equals(closureMessage.type, ignoreCase = true)) {
                    return null
                }
                closureMessage.fields?.let { fields ->
                    if (fields.isNotEmpty()) {
                        val fieldNames = getFieldNames(fields, requestMetaInfo)
                        // joinToString defaults to ", " as the separator, so fields "a" and "b"
                        // give "a, b".
                        val sb = fieldNames.joinToString()
                        return String.format(
                            context.getString(R.string.metainfo_fields_not_filtered_error_msg), sb
                        )
                    }
                }
                // With null or empty fields, the first message's own text is returned, which may
                // itself be null.
                return closureMessage.message
            }
            return null
        }
        return null
    }
}
