/*
 * Supplies Gson with a UdfData list type; filterOptions uses it to parse UDF allowed values.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

class AllowedValuesUdfListTypeToken : TypeToken<ArrayList<RequestListResponse.Request.UdfData>>()
