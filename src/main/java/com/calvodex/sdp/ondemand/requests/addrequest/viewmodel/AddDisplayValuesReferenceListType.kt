/*
 * Supplies Gson with the full generic type of an ArrayList of RequestUdfReferenceEntity, which
 * erasure would otherwise drop.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestUdfReferenceEntity

class AddDisplayValuesReferenceListType : TypeToken<ArrayList<RequestUdfReferenceEntity>>()
