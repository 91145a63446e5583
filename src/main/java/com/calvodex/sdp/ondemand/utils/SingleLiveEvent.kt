package com.calvodex.sdp.ondemand.utils

import android.util.Log

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 * <p>
 * This LiveData only calls the observer if there's an explicit call to setValue().
 * <p>
 * Note that only one observer is going to be notified of changes.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * True between a setValue call and the first observer that consumes that value.
     */
    @JvmField internal val pending = AtomicBoolean(false) // also read by the Java SingleEventObserver

    /**
     * Adds the specified [observer] to the observers list within this [owner]'s lifecycle.
     *
     * @param owner    The LifecycleOwner which controls the observer
     * @param observer The observer that will receive the events
     */
    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Every wrapper shares the one pending flag, so with several observers only the first to
        // run receives each value.
        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent","Multiple observers registered but only one will be notified of changes.")
        }
        super.observe(owner, SingleEventObserver(this, observer))
    }

    /**
     * Sets the value. If there are active observers, the value will be dispatched to [SingleEventObserver.onChanged].
     * @param t The new value
     */
    @MainThread
    override fun setValue(t: T?) {
        // The flag must be raised before dispatch. The wrapped observers check it synchronously
        // inside super.setValue.
        pending.set(true)
        super.setValue(t)
    }

    class SingleEventObserver<T> (
        private val singleLiveEvent: SingleLiveEvent<T>,
        private val listener: Observer<in T>
    ) : Observer<T> {
        override fun onChanged(value: T) {
            // compareAndSet clears the flag atomically, so a value is delivered once. A value
            // re-delivered on lifecycle restart is dropped.
            if (singleLiveEvent.pending.compareAndSet(true, false)) {
                listener.onChanged(value)
            }
        }
    }

}
