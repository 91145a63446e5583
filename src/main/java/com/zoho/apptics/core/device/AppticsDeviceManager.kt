package com.zoho.apptics.core.device

/**
 * This install's device row and its registration on the server. The declarations this file held
 * before (a state property, updateState, clear, fetchDeviceInfo returning Any?) matched neither
 * AppticsDeviceManagerImpl nor most callers; they were replaced by what the implementation
 * provides, and the defaults give the names the exception manager uses.
 */
interface AppticsDeviceManager {

    /** Migrates the old SDK's data and registers the device, off the calling thread. */
    fun init()

    /** Response code of the last registration, -1 before the first one finished. */
    fun getState(): Int

    suspend fun getDeviceInfoWithId(deviceId: Int): AppticsDeviceInfo?

    suspend fun syncDeviceWithRetry()

    suspend fun getCurrentDeviceInfo(): AppticsDeviceInfo?

    suspend fun getDeviceInfo(rowId: Int): AppticsDeviceInfo? = getDeviceInfoWithId(rowId)

    /** The stored device, registering it first when none is stored yet. */
    suspend fun collectDeviceData(): AppticsDeviceInfo? =
        getCurrentDeviceInfo() ?: run {
            syncDeviceWithRetry()
            getCurrentDeviceInfo()
        }
}
