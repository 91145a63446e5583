/*
 * Captures the generic type Map<String, Any?> so Gson can deserialize into it.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import com.google.gson.reflect.TypeToken

class RequesterSubFieldsInfoBottomSheetTypeToken: TypeToken<Map<String, Any?>>()
