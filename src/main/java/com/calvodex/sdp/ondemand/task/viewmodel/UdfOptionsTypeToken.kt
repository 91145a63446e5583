/*
 * Keeps the generic List<TaskUdfOptions> type for Gson to deserialize into.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.task.model.TaskUdfOptions

class UdfOptionsTypeToken : TypeToken<List<TaskUdfOptions>>()
