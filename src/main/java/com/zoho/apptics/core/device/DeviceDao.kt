package com.zoho.apptics.core.device

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface DeviceDao {

    /**
     * An insert whose primary key already exists replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDeviceInfo(deviceData: AppticsDeviceInfo)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateDeviceInfo(deviceData: AppticsDeviceInfo)

    @Query("DELETE from AppticsDeviceInfo where userId=:userId")
    suspend fun deleteDeviceInfo(userId: String)

    @Query("DELETE from AppticsDeviceInfo")
    suspend fun deleteAllDeviceInfo()

    /**
     * There is no WHERE clause, so every row gets this status.
     */
    @Query("UPDATE AppticsDeviceInfo SET deviceStatus=:status")
    suspend fun updateDeviceStatus(status: Int)

    /**
     * Returns the row with the highest id, or null when the table is empty.
     */
    @Query("SELECT * FROM AppticsDeviceInfo ORDER BY id DESC LIMIT 1")
    suspend fun getDeviceInfo(): AppticsDeviceInfo?
}
