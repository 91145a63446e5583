/*
 * Gson TypeToken for RequestListResponse.Request.UdfData, used to deserialize UdfData values with
 * Gson.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

class DisplayValuesTypeToken : TypeToken<RequestListResponse.Request.UdfData>()
