package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.reflect.TypeToken

/**
 * Captures List<String> as a runtime type for Gson to parse string arrays.
 */
class ShowResourceType : TypeToken<List<String>>()
