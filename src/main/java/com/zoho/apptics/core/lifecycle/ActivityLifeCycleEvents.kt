package com.zoho.apptics.core.lifecycle

/**
 * Lifecycle events of one activity, as LifeCycleDispatcher reports them.
 */
enum class ActivityLifeCycleEvents {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY;

    /** Other names the SDK's modules use for the same events. */
    companion object {
        val CREATED = ON_CREATE
        val DESTROYED = ON_DESTROY
        val Start = ON_START
        val Stop = ON_STOP
    }
}
