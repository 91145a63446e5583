package com.zoho.apptics.analytics

/**
 * Told before each event is created, so a listener can start recording what belongs to the event.
 */
interface AppticsEventListener {
    fun startRecording()
}
