/*
 * Captures JsonElement as a Gson type token for runtime deserialization.
 */
package com.calvodex.sdp.ondemand.database

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class JsonElementTypeToken : TypeToken<JsonElement>() {
}
