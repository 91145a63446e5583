/*
 * Gson TypeToken subclass capturing ArrayList of AddRequestResourcesData.ResourceData, so the
 * element type survives erasure when a list is deserialized.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData

import java.util.ArrayList

class AddResourceListTypeToken : TypeToken<ArrayList<AddRequestResourcesData.ResourceData>>()
