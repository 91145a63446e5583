package com.zoho.apptics.core.remotelogging

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal interface RemoteLogsManager {
    var isEnabled: Boolean
    /**
     * Takes the caller's continuation, so the result may be a suspension marker instead of a
     * value.
     */
    fun syncLogs(continuation: ContinuationImpl): Any?
}
