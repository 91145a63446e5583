/*
 * Turns an AppticsDeviceInfo into the parameters of one INSERT into AppticsDeviceInfo for Room's
 * EntityInsertionAdapter. Room prepares the statement from createQuery and calls bind for each
 * entity. The 32 parameter positions in bind must therefore stay in step with the 32 columns
 * listed in createQuery. Adding a column means changing both methods and shifting every later
 * index. Nullable strings are bound as NULL or text, booleans as 1 or 0, and numeric fields as
 * longs.
 */
package com.zoho.apptics.core.device

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

/**
 * Holds no state of its own; DeviceDao_Impl creates one instance in its init block and passes the
 * database to the Room base class.
 */
internal class DeviceInsertionAdapter(database: RoomDatabase) : EntityInsertionAdapter<AppticsDeviceInfo>(database) {
    /**
     * Indices are 1-based and follow the column list: uuid is 1, the twenty text fields run to
     * appticsRsaKey at 20, and rowId is 32.
     */
    override fun bind(statement: SupportSQLiteStatement, entity: AppticsDeviceInfo) {
        val uuid = entity.uuid
        // Every nullable string uses this shape: a null property stores SQL NULL, not an empty
        // string.
        if (uuid == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, uuid)
        }
        val model = entity.model
        if (model == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, model)
        }
        val deviceType = entity.deviceType
        if (deviceType == null) {
            statement.bindNull(3)
        } else {
            statement.bindString(3, deviceType)
        }
        val appVersionName = entity.appVersionName
        if (appVersionName == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, appVersionName)
        }
        val appVersionCode = entity.appVersionCode
        if (appVersionCode == null) {
            statement.bindNull(5)
        } else {
            statement.bindString(5, appVersionCode)
        }
        val serviceProvider = entity.serviceProvider
        if (serviceProvider == null) {
            statement.bindNull(6)
        } else {
            statement.bindString(6, serviceProvider)
        }
        val timeZone = entity.timeZone
        if (timeZone == null) {
            statement.bindNull(7)
        } else {
            statement.bindString(7, timeZone)
        }
        val ram = entity.ram
        if (ram == null) {
            statement.bindNull(8)
        } else {
            statement.bindString(8, ram)
        }
        val rom = entity.rom
        if (rom == null) {
            statement.bindNull(9)
        } else {
            statement.bindString(9, rom)
        }
        val osVersion = entity.osVersion
        if (osVersion == null) {
            statement.bindNull(10)
        } else {
            statement.bindString(10, osVersion)
        }
        val screenWidth = entity.screenWidth
        if (screenWidth == null) {
            statement.bindNull(11)
        } else {
            statement.bindString(11, screenWidth)
        }
        val screenHeight = entity.screenHeight
        if (screenHeight == null) {
            statement.bindNull(12)
        } else {
            statement.bindString(12, screenHeight)
        }
        val appticsAppVersionId = entity.appticsAppVersionId
        if (appticsAppVersionId == null) {
            statement.bindNull(13)
        } else {
            statement.bindString(13, appticsAppVersionId)
        }
        val appticsAppReleaseVersionId = entity.appticsAppReleaseVersionId
        if (appticsAppReleaseVersionId == null) {
            statement.bindNull(14)
        } else {
            statement.bindString(14, appticsAppReleaseVersionId)
        }
        val appticsPlatformId = entity.appticsPlatformId
        if (appticsPlatformId == null) {
            statement.bindNull(15)
        } else {
            statement.bindString(15, appticsPlatformId)
        }
        val appticsFrameworkId = entity.appticsFrameworkId
        if (appticsFrameworkId == null) {
            statement.bindNull(16)
        } else {
            statement.bindString(16, appticsFrameworkId)
        }
        val appticsAaid = entity.appticsAaid
        if (appticsAaid == null) {
            statement.bindNull(17)
        } else {
            statement.bindString(17, appticsAaid)
        }
        val appticsApid = entity.appticsApid
        if (appticsApid == null) {
            statement.bindNull(18)
        } else {
            statement.bindString(18, appticsApid)
        }
        val appticsMapId = entity.appticsMapId
        if (appticsMapId == null) {
            statement.bindNull(19)
        } else {
            statement.bindString(19, appticsMapId)
        }
        val appticsRsaKey = entity.appticsRsaKey
        if (appticsRsaKey == null) {
            statement.bindNull(20)
        } else {
            statement.bindString(20, appticsRsaKey)
        }
        // Booleans become integers (true binds 1, false binds 0); the reading callables treat any
        // nonzero value as true.
        statement.bindLong(21, if (entity.isDirty) 1L else 0L)
        statement.bindLong(22, if (entity.isAnonDirty) 1L else 0L)
        statement.bindLong(23, if (entity.isValid) 1L else 0L)
        // The Long ids are passed straight to bindLong and have no null branch.
        statement.bindLong(24, entity.deviceTypeId)
        statement.bindLong(25, entity.timeZoneId)
        statement.bindLong(26, entity.modelId)
        // deviceId and anonymousId come after the numeric ids, at 27 and 28, matching their place
        // in the column list.
        val deviceId = entity.deviceId
        if (deviceId == null) {
            statement.bindNull(27)
        } else {
            statement.bindString(27, deviceId)
        }
        val anonymousId = entity.anonymousId
        if (anonymousId == null) {
            statement.bindNull(28)
        } else {
            statement.bindString(28, anonymousId)
        }
        statement.bindLong(29, entity.osVersionId)
        statement.bindLong(30, entity.flagTime)
        // os is the last text column, at 31, just before rowId.
        val os = entity.os
        if (os == null) {
            statement.bindNull(31)
        } else {
            statement.bindString(31, os)
        }
        // rowId goes last, at 32; the SQL wraps this slot in nullif, so 0 is not stored as a
        // literal 0.
        statement.bindLong(32, entity.rowId.toLong())
    }

    /**
     * This column order defines the bind indices above: counting uuid as 1, `os` is 31 and `rowId`
     * is 32.
     */
    override fun createQuery(): String {
        // OR ABORT makes a constraint conflict throw instead of replacing the row, and
        // InsertDeviceCallable's transaction then rolls back. The final placeholder is nullif(?,
        // 0): an entity with rowId 0 inserts NULL, which for an integer primary key lets SQLite
        // choose the next rowid, while an entity with rowId 7 inserts 7.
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
