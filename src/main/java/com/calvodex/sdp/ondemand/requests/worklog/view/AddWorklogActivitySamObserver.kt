/*
 * Wraps a Kotlin lambda as a LiveData Observer that forwards each value to it; equals and hashCode
 * use the wrapped function, so two adapters around the same lambda compare equal.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Helper to convert lambdas to Observer.
 */
internal class AddWorklogActivitySamObserver<T>(
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) = function(value)

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
