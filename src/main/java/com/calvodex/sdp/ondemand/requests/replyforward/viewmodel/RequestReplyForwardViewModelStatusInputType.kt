/*
 * Captures the Map<String, Any> generic type for Gson deserialization.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.viewmodel

import com.google.gson.reflect.TypeToken

class RequestReplyForwardViewModelStatusInputType : TypeToken<Map<String, Any>>() {}
