/*
 * Handles crashes passed to AppticsCrashCallback on the IO dispatcher. It skips React Native
 * JavaScript exceptions, then saves a report built by StackTrace.buildCrashReport, tagged with the
 * current foreground flag, and then schedules a stats sync.
 */
package com.zoho.apptics.crash

import android.content.Context
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.exceptions.AppticsCrashCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AppticsCrashListener(context: Context) : AppticsCrashCallback {

    override suspend fun onCrash(e: Throwable) {
        withContext(Dispatchers.IO){

            try {
                // If the React class is not on the classpath, ClassNotFoundException is swallowed
                // and the crash is handled as usual.
                Class.forName("com.facebook.react.common.JavascriptException").also {

                    if(it.isInstance(e)) return@withContext
                }
            }catch (ignored : ClassNotFoundException) {}

            // If saving throws, the block returns early and no stats sync is scheduled.
            runCatching {
                AppticsCrashTracker.exceptionManagerLazy.value.saveException(
                    StackTrace.buildCrashReport(e),
                    false,
                    false,
                    AppticsCrashGraph.isInForeground
                )
            }.getOrElse { return@withContext }


            runCatching {
                AppticsModule.scheduleStatsSync()
            }

        }


    }


}
