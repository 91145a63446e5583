package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestFafrResponse

/**
 * Uses ArrayList rather than List, so Gson yields a mutable ArrayList of Action.
 */
class SetValueForFieldsListType : TypeToken<ArrayList<RequestFafrResponse.RequestFafr.Action>>()
