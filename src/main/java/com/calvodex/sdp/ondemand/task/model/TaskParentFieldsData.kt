/*
 * Groups a request, its meta info and its parent-field names into one read-only value with
 * generated equality.
 */
package com.calvodex.sdp.ondemand.task.model

import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class TaskParentFieldsData(
    val requestMetaInfo: MetaInfoResponse.RequestMetainfo,
    val request: RequestListResponse.Request,
    val parentFields: TaskParentFieldsResponse.ParentFields
)
