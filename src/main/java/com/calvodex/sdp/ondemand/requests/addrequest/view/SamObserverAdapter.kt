/*
 * Wraps a Kotlin function as a LiveData Observer. Equality and hash code come from the wrapped
 * function, so two adapters around the same function count as the same observer.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class SamObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter)
            getFunctionDelegate() == other.getFunctionDelegate()
        else false

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
