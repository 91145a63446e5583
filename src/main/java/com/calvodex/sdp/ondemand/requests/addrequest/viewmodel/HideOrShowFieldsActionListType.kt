/*
 * Captures List<String> as a runtime type for Gson to parse string arrays.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.reflect.TypeToken

class HideOrShowFieldsActionListType : TypeToken<List<String>>()
