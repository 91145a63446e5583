/*
 * Declares an on/off flag and a suspending call that syncs logs.
 */
package com.zoho.apptics.core.remotelogging

internal interface RemoteLogsManager {
    var isEnabled: Boolean
    suspend fun syncLogs()
}
