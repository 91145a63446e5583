package com.zoho.apptics.core.device

/**
 * Interface for managing device information and its state.
 */
interface AppticsDeviceManager {
    /** Gets the current device state. */
    val state: Int

    /**
     * Updates the device state.
     *
     * @param to The new [Int] state value
     */
    suspend fun updateState(to: Int): Long

    /**
     * Clears the device state.
     */
    fun clear()

    /**
     * Collects device information asynchronously.
     */
    suspend fun collectDeviceData(): Any?

    /**
     * Fetches device information.
     */
    suspend fun fetchDeviceInfo(): Any?
}
