/*
 * Wraps a function as a LiveData Observer whose equality and hash follow that function, so
 * wrappers of the same function match when removing observers.
 */
package com.calvodex.sdp.ondemand.baseactivity

import androidx.lifecycle.Observer

internal class FunctionObserver<T>(private val function: Function1<T?, Unit>) : Observer<T?> {
    override fun onChanged(value: T?) = function.invoke(value)

    override fun equals(other: Any?): Boolean =
        other is FunctionObserver<*> && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
