/*
 * Supplies Gson with the nested ResourceData type for parsing one selected resource object.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData

class SelectedResourceDataTypeToken : TypeToken<AddRequestResourcesData.ResourceData>()
