package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem

/**
 * Type token for a single AddRequestDataItem, letting Gson parse one JSON object.
 */
class SetValueForResourceFieldItemType : TypeToken<AddRequestDataItem>()
