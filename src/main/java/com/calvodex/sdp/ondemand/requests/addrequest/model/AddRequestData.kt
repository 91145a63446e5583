/*
 * Holds one form value in whichever nullable slot fits its type, from string and flag to lists and
 * UDF references, and reports when no slot holds a value.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class AddRequestData(
    var listOfStrings: ArrayList<String>? = null,
    var udfDataItem: RequestListResponse.Request.UdfData? = null,
    var string: String? = null,
    var boolean: Boolean? = null,
    var addRequestObjectItem: AddRequestDataItem? = null,
    var addRequestListItem: ArrayList<AddRequestDataItem>? = null,
    var requestUdfReferenceEntity: RequestUdfReferenceEntity? = null,
    var requestUdfMultiReferenceEntity: ArrayList<RequestUdfReferenceEntity>? = null,
) {
    fun isEmpty(): Boolean{
        // Null or zero-size lists count as empty, but any non-null string or boolean, even an
        // empty string or false, makes the data non-empty.
        if(string != null || boolean != null || !addRequestListItem.isNullOrEmpty() || !listOfStrings.isNullOrEmpty() || addRequestObjectItem != null || udfDataItem != null || requestUdfReferenceEntity != null || !requestUdfMultiReferenceEntity.isNullOrEmpty()){
            return false
        }
        return true
    }
}
