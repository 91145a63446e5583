/*
 * Saves a crash on the IO dispatcher, then uploads only that crash as a one-element array and
 * applies the server response to it by its id. A null from addCrash ends the call before anything
 * is sent.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.DebugLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun ExceptionManagerImpl.recordCrash(
    crashObject: JSONObject,
    isFatal: Boolean,
    useLatestValues: Boolean,
    isForUnitTest: Boolean,
){
    val crash = withContext(Dispatchers.IO) { addCrash(crashObject, isFatal = isFatal) } ?: return
    // With isForUnitTest set but useLatestValues unset, the crash is only stored; with both set,
    // the upload goes through the pre-fetched-values path.
    if(!useLatestValues && isForUnitTest) return
    DebugLogger.logDebug("AppticsCrashTracker - Enter Attempt Sync or Timed Sync")
    val crashIds: ArrayList<Int> = arrayListOf(crash.crashId)
    val crashArray = JSONArray().also { it.put(JSONObject(crash.statJson)) }
    val networkResponseData = withContext(Dispatchers.IO){
        sendExceptions(
            usePreFetchedValues = isForUnitTest,
            appId = crash.appId,
            projectId = crash.projectId,
            exceptions = crashArray,
            exceptionType = ExceptionManagerImpl.ExceptionType.CRASH
        )
    }
    updateCrashWithResponse(networkResponseData, crashIds = crashIds)
}
