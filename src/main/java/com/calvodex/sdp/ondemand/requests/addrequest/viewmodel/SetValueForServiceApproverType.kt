package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem

/**
 * Captures List<AddRequestDataItem> so Gson keeps the element type when parsing arrays.
 */
class SetValueForServiceApproverType : TypeToken<List<AddRequestDataItem>>()
