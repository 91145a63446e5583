package com.calvodex.sdp.ondemand.database

import java.util.concurrent.Callable

// Not referenced by the DAO; calling it always fails.
class SyncCalendarRequestEventThrowingCallable : Callable<Any?> {

    /**
     * Every call throws NullPointerException, so any caller has to expect that failure.
     */
    override fun call(): Any? = throw NullPointerException()

}
