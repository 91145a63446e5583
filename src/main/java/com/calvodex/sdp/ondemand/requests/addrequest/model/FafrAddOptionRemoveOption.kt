/*
 * Pairs a field name and an operation string with the option items involved.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

data class FafrAddOptionRemoveOption(
    var field: String,
    var operation: String,
    var options: List<AddRequestDataItem>
)
