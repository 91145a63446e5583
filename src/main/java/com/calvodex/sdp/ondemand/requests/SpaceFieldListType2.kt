/*
 * Captures ArrayList<AddRequestDataItem?> as a runtime type that Gson can use to deserialize typed
 * lists.
 */
package com.calvodex.sdp.ondemand.requests

import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem

class SpaceFieldListType2 :
    TypeToken<ArrayList<AddRequestDataItem?>?>()
