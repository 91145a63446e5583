package com.zoho.apptics.core.device

import androidx.room.Dao
import androidx.room.Transaction

/**
 * Rows of AppticsDeviceInfo. DeviceDao_Impl runs the statements. The declarations this file held
 * before named another table layout (userId, deviceStatus and id columns that AppticsDeviceInfo
 * does not have), so they were replaced by the ones DeviceDao_Impl implements; the defaults give
 * the names the device manager, token refresher and sync steps call.
 */
@Dao
interface DeviceDao {

    suspend fun insert(info: AppticsDeviceInfo): Long

    suspend fun delete(info: AppticsDeviceInfo)

    /** The newest row, or null when no device is stored. */
    suspend fun getLatest(): AppticsDeviceInfo?

    suspend fun getById(id: Int): AppticsDeviceInfo?

    suspend fun getByDeviceId(deviceId: String): AppticsDeviceInfo?

    /** uuid of the newest valid row that the server has given a deviceId. */
    suspend fun getValidUuid(): String?

    suspend fun getCurrentDeviceInfo(): AppticsDeviceInfo? = getLatest()

    suspend fun getDeviceInfo(): AppticsDeviceInfo? = getLatest()

    suspend fun getDeviceInfo(deviceId: String): AppticsDeviceInfo? = getByDeviceId(deviceId)

    suspend fun getDeviceInfoWithId(id: Int): AppticsDeviceInfo? = getById(id)

    suspend fun getRegisteredUuid(): String? = getValidUuid()

    suspend fun insertDevice(info: AppticsDeviceInfo): Long = insert(info)

    /**
     * Writes the row: a stored row with the same rowId is overwritten (delete() runs
     * DeviceUpdateAdapter, an UPDATE keyed by rowId, see DeleteDeviceCallable), otherwise it is
     * inserted. Returns the row id.
     */
    @Transaction
    suspend fun insertAfterDelete(info: AppticsDeviceInfo): Long {
        if (info.rowId != 0 && getById(info.rowId) != null) {
            delete(info)
            return info.rowId.toLong()
        }
        return insert(info)
    }

    suspend fun insertDeviceInfoReplaceOnConflict(info: AppticsDeviceInfo): Long = insertAfterDelete(info)
}
