/*
 * Gson model for checklist allowed values: the JSON object allowed_values.item maps string keys to
 * lists of allowed values.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.checklist.SDPChecklistItemAllowedValue

data class RequestChecklistAllowedValuesResponse(
    @SerializedName("allowed_values")
    var allowedValues: AllowedValues?
) {

    /**
     * Either level can be null, so callers must handle a reply without allowed_values or without
     * item.
     */
    data class AllowedValues(
        @SerializedName("item")
        var checklistitems: HashMap<String, ArrayList<SDPChecklistItemAllowedValue>>?
    )
}
