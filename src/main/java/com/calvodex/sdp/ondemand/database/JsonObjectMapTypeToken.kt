/*
 * Captures a String-keyed map of JsonObject values for Gson deserialization.
 */
package com.calvodex.sdp.ondemand.database

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class JsonObjectMapTypeToken : TypeToken<MutableMap<String, out JsonObject>>() {
}
