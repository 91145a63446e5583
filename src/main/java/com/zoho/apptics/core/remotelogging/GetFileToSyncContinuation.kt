/*
 * Keeps the state of a suspended RemoteLogsManagerImpl.getFileToSync call, such as the manager and
 * a mutex. When resumed, it records the result and calls getFileToSync again with itself.
 */
package com.zoho.apptics.core.remotelogging

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.MutexImpl

internal class GetFileToSyncContinuation(
    val outer: RemoteLogsManagerImpl,
    completion: ContinuationImpl?
) :
    ContinuationImpl(completion) {
    var result: Any? = null
    var label = 0
    var mutex: MutexImpl? = null
    var impl: RemoteLogsManagerImpl? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return outer.getFileToSync(this)
    }
}
