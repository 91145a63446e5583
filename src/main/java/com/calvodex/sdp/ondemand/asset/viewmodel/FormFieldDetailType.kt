/*
 * Captures the generic type List<String> so Gson can deserialize string lists.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import com.google.gson.reflect.TypeToken

class FormFieldDetailType : TypeToken<List<String>>()
