package com.calvodex.sdp.ondemand.requests.replyforward.view

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

/** Wraps a function as a LiveData observer; two wrappers are equal when they wrap the same function. */
internal class FunctionObserver(private val function: (Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {
    override fun onChanged(o: Any?) {
        function.invoke(o)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality goes by the wrapped function, so removing an observer with a new wrapper around the
     * same function still matches the registered one.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()
    }

    /**
     * Hash follows the same delegate as equals, keeping equal wrappers in the same hash bucket.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
