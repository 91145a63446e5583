package com.zoho.apptics.core.device

/**
 * The tracking state the user chose (AppticsTrackingState codes: 1..6, -1 no tracking, -2 not
 * set yet) and its sync to the server. AppticsDeviceTrackingStateImpl keeps it in preferences;
 * the defaults give the names the rest of the SDK and the app call.
 */
internal interface AppticsDeviceTrackingState {

    fun getDeviceTrackingStatus(): Int

    fun setDeviceTrackingStatus(status: Int)

    /** Crash tracking on: codes 1, 3, 4 and 6. */
    fun isTrackingActive(): Boolean

    /** Usage tracking on: codes 1, 2, 4 and 5. */
    fun isTrackingInProgress(): Boolean

    suspend fun syncDeviceTrackingState()

    fun getTrackingState(): Int = getDeviceTrackingStatus()

    fun getStatus(): Int = getDeviceTrackingStatus()

    fun setTrackingState(status: Int) = setDeviceTrackingStatus(status)

    fun setTrackingStatus(status: Int) = setDeviceTrackingStatus(status)

    fun isEnabled(): Boolean = isTrackingActive()

    /** The names the engagement manager reads these by. */
    fun getTrackingType(): Int = getDeviceTrackingStatus()

    fun isTrackingEnabled(): Boolean = isUsageTrackingEnabled()

    fun isCrashTrackingEnabled(): Boolean = isTrackingActive()

    fun isUsageTrackingEnabled(): Boolean = isTrackingInProgress()

    suspend fun syncTrackingState() = syncDeviceTrackingState()
}
