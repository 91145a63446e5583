/*
 * Maps a JSON reply into nested data classes: the reply holds a list of resources, each resource
 * holds questions, and each question holds answer options. Gson fills every field from the key
 * named in its SerializedName, and Keep stops the shrinker from renaming or removing these
 * classes, so that mapping still matches.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The response status stays a raw JsonElement, so callers read it without a fixed type.
 */
@Keep
data class AddRequestResourcesResponse(
    @SerializedName("associated_resources")
    var associatedResources: List<AssociatedResource>,
    @SerializedName("response_status")
    var responseStatus: JsonElement
) {
    @Keep
    data class AssociatedResource(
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
    ) {
        /**
         * productType is Any, so Gson fills it with whatever shape the JSON holds; maxQuantity may
         * be null.
         */
        @Keep
        data class Question(
            @SerializedName("answer_options")
            var answerOptions: ArrayList<AnswerOption>,
            @SerializedName("field_key")
            var fieldKey: String,
            @SerializedName("id")
            var id: String,
            @SerializedName("is_cost_enabled")
            var isCostEnabled: Boolean,
            @SerializedName("maximum_quantity")
            var maxQuantity: Int?,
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
        ) {
            /**
             * Parcelize makes options writable to a Parcel; id and name satisfy SDPObjectFaFr.
             */
            @Keep
            @Parcelize
            data class AnswerOption(
                @SerializedName("cost")
                var cost: String?,
                @SerializedName("id")
                override val id: String,
                @SerializedName("name")
                override val name: String?
            ) : SDPObjectFaFr, Parcelable
        }
    }
}
