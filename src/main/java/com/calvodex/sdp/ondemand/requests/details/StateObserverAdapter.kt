/*
 * Lets a (Any?) -> Unit handler act as a LiveData Observer, passing each onChanged value straight
 * to it.
 */
package com.calvodex.sdp.ondemand.requests.details

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class StateObserverAdapter(val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> =
        function

    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Equality and hash come from the wrapped function, so two adapters around one handler count
     * as the same observer.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
