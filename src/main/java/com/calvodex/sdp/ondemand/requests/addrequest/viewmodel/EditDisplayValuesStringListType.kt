/*
 * Supplies Gson with the ArrayList<String> type so string lists keep their element type.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.reflect.TypeToken

class EditDisplayValuesStringListType : TypeToken<ArrayList<String>>()
