/*
 * Holds a Gson type token that captures the generic type JsonElement.
 */
package com.calvodex.sdp.ondemand.database

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class JsonElementToStringTypeToken : TypeToken<JsonElement>() {
}
