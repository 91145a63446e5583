/*
 * Gson type token for reading JSON objects into maps with nullable values.
 */
package com.calvodex.sdp.ondemand.asset

import com.google.gson.reflect.TypeToken

class InputDataTypeToken : TypeToken<Map<String, Any?>>()
