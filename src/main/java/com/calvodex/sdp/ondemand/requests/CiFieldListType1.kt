/*
 * Subclassing TypeToken records ArrayList<AddRequestDataItem?> so Gson can rebuild typed lists
 * from JSON.
 */
package com.calvodex.sdp.ondemand.requests

import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem

class CiFieldListType1 : TypeToken<ArrayList<AddRequestDataItem?>?>()
