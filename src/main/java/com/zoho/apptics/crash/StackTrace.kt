/*
 * Turns a Throwable into a JSON crash report. The exception chain is flattened into text in a
 * size-capped StackTraceBuffer, device state comes from the core module helpers, and crash details
 * are added after waiting on the crash lock. AppticsCrashListener passes the result to
 * saveException.
 */
package com.zoho.apptics.crash

import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getBatteryLevel
import com.zoho.apptics.core.getCarrierName
import com.zoho.apptics.core.getTotalMemory
import com.zoho.apptics.core.getTotalStorage
import com.zoho.apptics.core.di.AppticsCoreGraph
import org.json.JSONObject

object StackTrace {

    fun buildCrashReport(exception: Throwable): JSONObject{

        // Writes the exception and its causes as text lines resembling a JVM stack trace.
        // StackTraceBuffer drops any write that would take it past 100000 bytes, so very long
        // traces are cut off at whole lines.
        fun getStacktraceBytes(): ByteArray {
            val baos = StackTraceBuffer()
            var throwable: Throwable? = exception
            var count = 1
            // Walks at most 10 throwables: the exception itself plus up to 9 causes. Any deeper
            // causes are left out.
            while (throwable != null && count <= 10) {
                var message = ""
                if (count > 1) {
                    message += "\nCaused by: "
                }
                // A null canonical name, as for anonymous or local classes, gives an empty class
                // part, and a null message is rendered as the text null.
                message += throwable.javaClass.canonicalName ?: ""
                message += ": ${throwable.message}"
                baos.write(message.toByteArray())
                val stackTraceElements = throwable.stackTrace

                // Each frame becomes a line such as "\n\tat com.a.Foo.bar(Foo.kt:12)".
                for (ele in stackTraceElements) {
                    var stackTraceInfo = "\n\tat ${ele.className}.${ele.methodName}"
                    stackTraceInfo += "(${ele.fileName}:${ele.lineNumber})"
                    baos.write(stackTraceInfo.toByteArray())
                }
                throwable = throwable.cause
                count++
            }

            return baos.toByteArray()
        }

        // The collected bytes are decoded as UTF-8, which matches the default encoding used by
        // toByteArray above.
        val stackTrace = getStacktraceBytes().toString(Charsets.UTF_8)
        val errorType = "native"
        val currentTime = System.currentTimeMillis()

        return JSONObject().apply {

            //Device Info
            put("networkstatus",               AppticsModule.getNetworkStatus())
            put("serviceprovider",             getCarrierName(AppticsCoreGraph.appContext))
            put("orientation",                 AppticsModule.getDeviceOrientation().value)
            put("batterystatus",               getBatteryLevel(AppticsCoreGraph.appContext))
            put("edge",                        AppticsModule.getNetworkType())
            put("ram",                         getTotalMemory(AppticsCoreGraph.appContext)) // Total RAM of device
            put("rom",                         getTotalStorage())                           // Total ROM of device
            put("sessionstarttime",            AppticsModule.lastActiveTime)

            //Crash Details
            // Sync point with other holders of the crash lock
            synchronized(AppticsCrashTracker.crashLock){}
            put("customproperties", JSONObject())
            put("issuename",                   exception.message ?: "")
            // Uses the canonical class name of the activity held by the lifecycle callback module,
            // or an empty string when no activity is held.
            put("screenname",                  AppticsCoreGraph.moduleToBeUsedLifeCycleCallback.value.activity?.get()?.javaClass?.canonicalName ?: "")
            // The same currentTime is used for both happenedat and listofhappenedtime, so a single
            // crash reports one consistent time.
            put("happenedat",                  currentTime)
            put("message",                     stackTrace)
            put("happenedcount",               1)
            put("listofhappenedtime",          currentTime)
            put("errortype",                   errorType)
        }
    }
}
