/*
 * Keeps the state of a suspended RemoteLogsManagerImpl.syncLogs call, such as the manager, a
 * mutex, an int and another value. When resumed, it records the result and calls syncLogs again
 * with itself.
 */
package com.zoho.apptics.core.remotelogging

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

internal class SyncLogsContinuation(
    val outer: RemoteLogsManagerImpl,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label = 0
    var impl: RemoteLogsManagerImpl? = null
    var mutex: Mutex? = null
    var savedInt = 0
    var state: Any? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return outer.syncLogs(this)
    }
}
