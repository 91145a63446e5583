package com.zoho.apptics.core.device

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

/**
 * Binds one AppticsDeviceInfo to the INSERT statement below. Each bind position must match the
 * column's position in the column list: uuid is 1, os is 31 and rowId is 32.
 */
internal class DeviceInsertionAdapter(database: RoomDatabase) : EntityInsertionAdapter<AppticsDeviceInfo>(database) {
    /**
     * Nullable fields go through a null check and each branch binds the same position. The Boolean
     * and numeric fields are bound without a null check.
     */
    override fun d(statement: SupportSQLiteStatement, entity: AppticsDeviceInfo) {
        val uuid = entity.uuid
        if (uuid == null) {
            statement.J0(1)
        } else {
            statement.F(1, uuid)
        }
        val model = entity.model
        if (model == null) {
            statement.J0(2)
        } else {
            statement.F(2, model)
        }
        val deviceType = entity.deviceType
        if (deviceType == null) {
            statement.J0(3)
        } else {
            statement.F(3, deviceType)
        }
        val appVersionName = entity.appVersionName
        if (appVersionName == null) {
            statement.J0(4)
        } else {
            statement.F(4, appVersionName)
        }
        val appVersionCode = entity.appVersionCode
        if (appVersionCode == null) {
            statement.J0(5)
        } else {
            statement.F(5, appVersionCode)
        }
        val serviceProvider = entity.serviceProvider
        if (serviceProvider == null) {
            statement.J0(6)
        } else {
            statement.F(6, serviceProvider)
        }
        val timeZone = entity.timeZone
        if (timeZone == null) {
            statement.J0(7)
        } else {
            statement.F(7, timeZone)
        }
        val ram = entity.ram
        if (ram == null) {
            statement.J0(8)
        } else {
            statement.F(8, ram)
        }
        val rom = entity.rom
        if (rom == null) {
            statement.J0(9)
        } else {
            statement.F(9, rom)
        }
        val osVersion = entity.osVersion
        if (osVersion == null) {
            statement.J0(10)
        } else {
            statement.F(10, osVersion)
        }
        val screenWidth = entity.screenWidth
        if (screenWidth == null) {
            statement.J0(11)
        } else {
            statement.F(11, screenWidth)
        }
        val screenHeight = entity.screenHeight
        if (screenHeight == null) {
            statement.J0(12)
        } else {
            statement.F(12, screenHeight)
        }
        val appticsAppVersionId = entity.appticsAppVersionId
        if (appticsAppVersionId == null) {
            statement.J0(13)
        } else {
            statement.F(13, appticsAppVersionId)
        }
        val appticsAppReleaseVersionId = entity.appticsAppReleaseVersionId
        if (appticsAppReleaseVersionId == null) {
            statement.J0(14)
        } else {
            statement.F(14, appticsAppReleaseVersionId)
        }
        val appticsPlatformId = entity.appticsPlatformId
        if (appticsPlatformId == null) {
            statement.J0(15)
        } else {
            statement.F(15, appticsPlatformId)
        }
        val appticsFrameworkId = entity.appticsFrameworkId
        if (appticsFrameworkId == null) {
            statement.J0(16)
        } else {
            statement.F(16, appticsFrameworkId)
        }
        val appticsAaid = entity.appticsAaid
        if (appticsAaid == null) {
            statement.J0(17)
        } else {
            statement.F(17, appticsAaid)
        }
        val appticsApid = entity.appticsApid
        if (appticsApid == null) {
            statement.J0(18)
        } else {
            statement.F(18, appticsApid)
        }
        val appticsMapId = entity.appticsMapId
        if (appticsMapId == null) {
            statement.J0(19)
        } else {
            statement.F(19, appticsMapId)
        }
        val appticsRsaKey = entity.appticsRsaKey
        if (appticsRsaKey == null) {
            statement.J0(20)
        } else {
            statement.F(20, appticsRsaKey)
        }
        // Booleans are stored as 1 or 0. The read callables turn any nonzero value back into true.
        statement.d0(21, if (entity.isDirty) 1L else 0L)
        statement.d0(22, if (entity.isAnonDirty) 1L else 0L)
        statement.d0(23, if (entity.isValid) 1L else 0L)
        // Positions 24 to 26 hold deviceTypeId, timeZoneId and modelId, in the same order as the
        // column list.
        statement.d0(24, entity.deviceTypeId)
        statement.d0(25, entity.timeZoneId)
        statement.d0(26, entity.modelId)
        val deviceId = entity.deviceId
        if (deviceId == null) {
            statement.J0(27)
        } else {
            statement.F(27, deviceId)
        }
        val anonymousId = entity.anonymousId
        if (anonymousId == null) {
            statement.J0(28)
        } else {
            statement.F(28, anonymousId)
        }
        // Positions 29 and 30 hold osVersionId and flagTime. os follows at 31.
        statement.d0(29, entity.osVersionId)
        statement.d0(30, entity.flagTime)
        val os = entity.os
        if (os == null) {
            statement.J0(31)
        } else {
            statement.F(31, os)
        }
        // rowId is bound last to match nullif(?, 0) in the SQL. A rowId of 0 becomes NULL, so
        // SQLite assigns a fresh rowid. Any other value is inserted as given.
        statement.d0(32, entity.rowId.toLong())
    }

    /**
     * The statement has 32 columns and 32 placeholders. Adding a column means adding it here,
     * adding a placeholder, and shifting the bind positions in d. OR ABORT means a constraint
     * violation aborts this statement and leaves earlier changes in the transaction intact.
     */
    override fun b(): String {
        return  "INSERT OR ABORT INTO `AppticsDeviceInfo` (" +
                "`uuid`," +
                "`model`," +
                "`deviceType`," +
                "`appVersionName`," +
                "`appVersionCode`," +
                "`serviceProvider`," +
                "`timeZone`," +
                "`ram`," +
                "`rom`," +
                "`osVersion`," +
                "`screenWidth`," +
                "`screenHeight`," +
                "`appticsAppVersionId`," +
                "`appticsAppReleaseVersionId`," +
                "`appticsPlatformId`," +
                "`appticsFrameworkId`," +
                "`appticsAaid`," +
                "`appticsApid`," +
                "`appticsMapId`," +
                "`appticsRsaKey`," +
                "`isDirty`," +
                "`isAnonDirty`," +
                "`isValid`," +
                "`deviceTypeId`," +
                "`timeZoneId`," +
                "`modelId`," +
                "`deviceId`," +
                "`anonymousId`," +
                "`osVersionId`," +
                "`flagTime`," +
                "`os`," +
                "`rowId`)" +
                " VALUES (" +
                "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))"
    }
}
