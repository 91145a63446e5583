/*
 * Models a Gson-read reply made of a status block plus parent-field names, with @Keep sparing the
 * classes from shrinking so reflection still finds them.
 */
package com.calvodex.sdp.ondemand.task.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

@Keep
data class TaskParentFieldsResponse(
    @SerializedName("response_status")
    var responseStatus: ResponseStatus,
    @SerializedName("get_parent_fields")
    var getParentFields: ParentFields
) {
    @Keep
    data class ResponseStatus(
        @SerializedName("status")
        var status: String,
        @SerializedName("status_code")
        var statusCode: Int
    )

    data class ParentFields(
        @SerializedName("parent_fields")
        var parentFields: ArrayList<String>
    )
}
