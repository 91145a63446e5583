/*
 * Holds the resume result and a state label for a suspended add-log call; resuming stores the
 * result and sets the label's sign bit.
 */
package com.zoho.apptics.core.remotelogging

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class AddLogContinuation protected constructor() :
    ContinuationImpl(null) {
    var result: Any? = null
    var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        // Resuming this continuation always fails.
        throw NullPointerException()
    }
}
