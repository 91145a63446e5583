/*
 * Keeps in-memory log lines and grouped diagnostic entries, and hands out LogData copies of each.
 * Each copy is built under its own collection's lock.
 */
package com.zoho.apptics.feedback

import com.zoho.apptics.feedback.data.LogData

object AppticsLogs {
    private val logsLock = Any()
    private val diagnosticLock = Any()
    @JvmField internal val logs = ArrayList<String>()
    val diagnosticInfoMap = HashMap<String, ArrayList<String>>()

    internal fun getDiagnosticLogs(): ArrayList<LogData> {
        val result = synchronized(diagnosticLock) {
            val list = ArrayList<LogData>()
            // Each key becomes a header entry marked true, followed by its lines marked false; the
            // groups come out in HashMap order, not insertion order.
            for ((k, v) in diagnosticInfoMap) {
                list.add(LogData(k,true))
                for (i in v) {
                    list.add(LogData(i, false))
                }
            }
            list
        }
        return result
    }

    internal fun getLogs(): ArrayList<LogData> {
        val result = synchronized(logsLock) {
            ArrayList(logs.map { LogData(it, false) })

        }
        return result
    }

}
