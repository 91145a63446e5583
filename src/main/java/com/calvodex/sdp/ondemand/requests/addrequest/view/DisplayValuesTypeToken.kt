/*
 * Captures the generic type List of UdfData so Gson can deserialize it at runtime.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

class DisplayValuesTypeToken : TypeToken<List<RequestListResponse.Request.UdfData>>()
