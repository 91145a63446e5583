/*
 * Lets a (T) -> Unit function be registered as a LiveData Observer, passing each changed value to
 * that function.
 */
package com.calvodex.sdp.ondemand.approval.view

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// Adapter to match Function1 to Observer<T>
internal class ApprovalObserverAdapter<T>(
    val function: Function1<T, Unit>
) : Observer<T>, FunctionAdapter {
    override fun onChanged(t: T) {
        function.invoke(t)
    }

    /**
     * Adapters wrapping the same function compare equal and hash alike, so lookups by observer
     * match across different wrapper instances.
     */
    override fun equals(other: Any?): Boolean {
        return (other is Observer<*>) &&
                (other is FunctionAdapter) &&
                (getFunctionDelegate() == other.functionDelegate)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
