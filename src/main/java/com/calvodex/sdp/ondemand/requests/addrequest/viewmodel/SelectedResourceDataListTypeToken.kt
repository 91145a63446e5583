/*
 * Supplies Gson with the full generic type of an ArrayList of ResourceData, which erasure would
 * otherwise drop.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData

class SelectedResourceDataListTypeToken : TypeToken<ArrayList<AddRequestResourcesData.ResourceData>>()
