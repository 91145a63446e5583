package com.calvodex.sdp.ondemand.utils

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A Custom LiveData which sets the value once and notifies the observers.
 */
class NullableSingleLiveEvent<T> : MutableLiveData<T>() {
    /**
     * Set by every setValue, cleared by the first observer call that consumes it.
     */
    @JvmField internal val pending = AtomicBoolean(false) // read by SingleEventObserver

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Only one wrapped observer can win the compareAndSet, so any others miss the event.
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Deliver each pending value only once
        super.observe(owner, Observer<T> { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    /**
     * Marks pending before dispatch so the wrapped observer sees the flag when notified.
     */
    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    fun sendEvent() {
        // The flag is set now but the value arrives later on the main thread through postValue.
        pending.set(true)
        //Calling the args : null Will not create a problem for the observer function
        @Suppress("UNCHECKED_CAST")
        postValue(null)
    }

    companion object {
        private const val TAG = "SingleLiveEvent"
    }
}
