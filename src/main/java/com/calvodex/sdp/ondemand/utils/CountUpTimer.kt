package com.calvodex.sdp.ondemand.utils

import android.os.Handler
import android.os.Message

import java.time.ZonedDateTime

/**
 * Timer which reports the time elapsed since a start time once a second.
 */
abstract class CountUpTimer
/**
 * @param startTimeMillis the epoch time in milliseconds from which the elapsed time is counted.
 */
(private val startTimeMillis: Long) {

    /**
     * Boolean representing if the timer is paused
     */
    private var paused: Boolean = false

    /**
     * Pause the timer.
     */
    @Synchronized
    fun pause() {
        paused = true
        // Dropping queued ticks stops the loop; resume starts a new one.
        handler.removeMessages(MSG)
    }

    /**
     * Callback fired on regular interval.
     *
     * @param elapsedTime The amount of time elapsed since the start time
     */
    abstract fun onTick(elapsedTime: Long)

    /**
     * Start or resume the timer.
     */
    @Synchronized
    fun resume() {
        paused = false
        // Ticks at once and then each second; calling resume while running queues a second tick
        // loop.
        handler.sendMessage(handler.obtainMessage(MSG))
    }

    // Bound to the looper of the thread that built the timer, so onTick runs there.
    private val handler = object : Handler() {

        override fun handleMessage(msg: Message) {

            synchronized(this@CountUpTimer) {
                if (paused) {
                    return
                }

                val currentTime = ZonedDateTime.now().toInstant().toEpochMilli()
                // Counted against the wall clock, so clock changes shift the elapsed value.
                val elapsedTime = currentTime - startTimeMillis

                onTick(elapsedTime)
                sendMessageDelayed(obtainMessage(MSG), COUNT_INTERVAL_MS)
            }
        }
    }

    companion object {

        private const val MSG = 1
        private const val COUNT_INTERVAL_MS: Long = 1000
    }
}
