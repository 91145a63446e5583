/*
 * Gson type token for reading a JSON array as a list of strings.
 */
package com.calvodex.sdp.ondemand.asset

import com.google.gson.reflect.TypeToken

class ActualFieldValueTypeToken : TypeToken<List<String>>()
