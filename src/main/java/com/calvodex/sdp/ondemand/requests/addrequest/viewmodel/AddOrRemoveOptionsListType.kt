/*
 * Captures List<RequestFafrResponse.RequestFafr.Action> as a runtime type so Gson can parse a JSON
 * array into that list.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestFafrResponse

class AddOrRemoveOptionsListType : TypeToken<List<RequestFafrResponse.RequestFafr.Action>>()
