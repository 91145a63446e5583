/*
 * Models the JSON reply listing answered resources and their questions, mapped by Gson through the
 * SerializedName keys. Data nests from the response to each resource and on to its questions, and
 * nothing here checks or converts values.
 */
package com.calvodex.sdp.ondemand.requests.properties.model

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * responseStatus is held as a raw JsonElement, so any JSON shape parses without a fixed type.
 */
@Keep
data class RequestResourcesResponse(
        @SerializedName("answered_resources")
        var answeredResources: ArrayList<AnsweredResource>,
        @SerializedName("response_status")
        var responseStatus: JsonElement
)
{
    @Keep
    data class AnsweredResource(
            @SerializedName("description")
            var description: String,
            @SerializedName("field_key")
            var fieldKey: String,
            @SerializedName("id")
            var id: String,
            @SerializedName("questions")
            var questions: List<Question>,
            @SerializedName("title")
            var title: String
    )
    {
        /**
         * answer and productType stay untyped, and Gson reads productType as plain maps, lists,
         * strings or Double for any number, so callers must check its runtime type.
         */
        @Keep
        data class Question(
                @SerializedName("answer")
                var answer: JsonElement?,
                @SerializedName("field_key")
                var fieldKey: String,
                @SerializedName("id")
                var id: String,
                @SerializedName("is_cost_enabled")
                var isCostEnabled: Boolean,
                @SerializedName("is_image_enabled")
                var isImageEnabled: Boolean,
                @SerializedName("pii")
                var pii: Boolean,
                @SerializedName("product_type")
                var productType: Any,
                @SerializedName("question")
                var question: String,
                @SerializedName("type")
                var type: String
        )
        {
            /**
             * No field here has type Answer, so a raw answer element is turned into one elsewhere,
             * with cost and quantity defaulting to null.
             */
            @Keep
            data class Answer(
                    @SerializedName("id")
                    var id: String,
                    @SerializedName("name")
                    var name: String,
                    @SerializedName("value")
                    var value: String,
                    @SerializedName("cost")
                    val cost: String? = null,
                    @SerializedName("quantity")
                    val quantity: Int? = null
            )
        }
    }
}
