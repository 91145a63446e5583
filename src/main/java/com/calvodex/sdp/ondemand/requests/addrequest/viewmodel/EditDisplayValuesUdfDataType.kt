/*
 * Supplies Gson with the nested UdfData type for parsing a single object of it.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

class EditDisplayValuesUdfDataType : TypeToken<RequestListResponse.Request.UdfData>()
