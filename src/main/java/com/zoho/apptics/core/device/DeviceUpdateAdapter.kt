/*
 * Supplies the UPDATE statement and its bindings for Room's EntityDeletionOrUpdateAdapter.
 * DeviceDao_Impl keeps this adapter as deletionOrUpdateAdapter, and DeleteDeviceCallable invokes
 * it through handle. The statement rewrites every column of one AppticsDeviceInfo row, located by
 * rowId. bind fills 33 parameters: the first 32 follow the SET list in createQuery, and the 33rd
 * is the WHERE key, so the two methods must change together. DeviceInsertionAdapter binds the same
 * first 32 values in the same order, so a new column belongs in both adapters at matching
 * positions.
 */
package com.zoho.apptics.core.device

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

/**
 * Keeps no fields; the database goes to the Room base class, which prepares the statement from
 * createQuery.
 */
class DeviceUpdateAdapter(database: RoomDatabase) : EntityDeletionOrUpdateAdapter<AppticsDeviceInfo>(database) {
    /**
     * The SET order fixes the bind indices: uuid is 1 through os at 31, rowId is 32, and the WHERE
     * placeholder is 33.
     */
    override fun createQuery(): String {
        // OR ABORT makes a constraint failure throw and undo this statement. If no row has the
        // given rowId, nothing changes, no error is raised, and handle reports zero affected rows.
        return  "UPDATE OR ABORT `AppticsDeviceInfo` SET " +
                "`uuid` = ?," +
                "`model` = ?," +
                "`deviceType` = ?," +
                "`appVersionName` = ?," +
                "`appVersionCode` = ?," +
                "`serviceProvider` = ?," +
                "`timeZone` = ?," +
                "`ram` = ?," +
                "`rom` = ?," +
                "`osVersion` = ?," +
                "`screenWidth` = ?," +
                "`screenHeight` = ?," +
                "`appticsAppVersionId` = ?," +
                "`appticsAppReleaseVersionId` = ?," +
                "`appticsPlatformId` = ?," +
                "`appticsFrameworkId` = ?," +
                "`appticsAaid` = ?," +
                "`appticsApid` = ?," +
                "`appticsMapId` = ?," +
                "`appticsRsaKey` = ?," +
                "`isDirty` = ?," +
                "`isAnonDirty` = ?," +
                "`isValid` = ?," +
                "`deviceTypeId` = ?," +
                "`timeZoneId` = ?," +
                "`modelId` = ?," +
                "`deviceId` = ?," +
                "`anonymousId` = ?," +
                "`osVersionId` = ?," +
                "`flagTime` = ?," +
                "`os` = ?," +
                "`rowId` = ?" +
                " WHERE `rowId` = ?"

    }

    /**
     * Binds in SET order; each nullable string below becomes SQL NULL when the property is null
     * and text otherwise.
     */
    override fun bind(statement: SupportSQLiteStatement, entity: AppticsDeviceInfo) {
        val uuid = entity.uuid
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
        // The three flags are stored as 1 for true and 0 for false.
        statement.bindLong(21, if (entity.isDirty) 1L else 0L)
        statement.bindLong(22, if (entity.isAnonDirty) 1L else 0L)
        statement.bindLong(23, if (entity.isValid) 1L else 0L)
        // The long ids are bound directly, with no null case.
        statement.bindLong(24, entity.deviceTypeId)
        statement.bindLong(25, entity.timeZoneId)
        statement.bindLong(26, entity.modelId)
        // deviceId and anonymousId follow the numeric ids at 27 and 28, the same places they hold
        // in the SET list.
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
        // osVersionId and flagTime fill slots 29 and 30.
        statement.bindLong(29, entity.osVersionId)
        statement.bindLong(30, entity.flagTime)
        val os = entity.os
        if (os == null) {
            statement.bindNull(31)
        } else {
            statement.bindString(31, os)
        }
        // Slot 32 writes rowId back unchanged, so the SET clause leaves the row under the same
        // key.
        statement.bindLong(32, entity.rowId.toLong())
        // Slot 33 feeds WHERE rowId = ?. An entity with rowId 5 updates only row 5, and a rowId of
        // 0 that matches no row updates nothing.
        statement.bindLong(33, entity.rowId.toLong())
    }
}
