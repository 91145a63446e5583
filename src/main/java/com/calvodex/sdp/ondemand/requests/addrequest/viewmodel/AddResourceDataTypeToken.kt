/*
 * Gson TypeToken that carries AddRequestResourcesData.ResourceData for deserializing a single
 * resource entry.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData

class AddResourceDataTypeToken : TypeToken<AddRequestResourcesData.ResourceData>()
