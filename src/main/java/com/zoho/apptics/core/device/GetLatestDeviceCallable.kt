package com.zoho.apptics.core.device

import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import java.util.concurrent.Callable

/**
 * Maps the single row returned by the getLatest query to an AppticsDeviceInfo, or returns null
 * when no row comes back.
 */
class GetLatestDeviceCallable(
    private val daoImpl: DeviceDao_Impl, private val query: RoomSQLiteQuery
) : Callable<AppticsDeviceInfo?> {
    override fun call(): AppticsDeviceInfo? {
        val database = daoImpl.database
        // The query's column order is not assumed. Each column is looked up by name below.
        val _cursor = DBUtil.b(database, query, false)
        try {
            val columnUUID = CursorUtil.b(_cursor, "uuid")
            val columnModel = CursorUtil.b(_cursor, "model")
            val columnDeviceType = CursorUtil.b(_cursor, "deviceType")
            val columnAppVersionName = CursorUtil.b(_cursor, "appVersionName")
            val columnAppVersionCode = CursorUtil.b(_cursor, "appVersionCode")
            val columnServiceProvider = CursorUtil.b(_cursor, "serviceProvider")
            val columnTimeZone = CursorUtil.b(_cursor, "timeZone")
            val columnRam = CursorUtil.b(_cursor, "ram")
            val columnRom = CursorUtil.b(_cursor, "rom")
            val columnOsVersion = CursorUtil.b(_cursor, "osVersion")
            val columnScreenWidth = CursorUtil.b(_cursor, "screenWidth")
            val columnScreenHeight = CursorUtil.b(_cursor, "screenHeight")
            val columnAppticsAppVersionId = CursorUtil.b(_cursor, "appticsAppVersionId")
            val columnAppticsAppReleaseVersionId =
                CursorUtil.b(_cursor, "appticsAppReleaseVersionId")
            val columnAppticsPlatformId = CursorUtil.b(_cursor, "appticsPlatformId")
            val columnAppticsFrameworkId = CursorUtil.b(_cursor, "appticsFrameworkId")
            val columnAppticsAaid = CursorUtil.b(_cursor, "appticsAaid")
            val columnAppticsApid = CursorUtil.b(_cursor, "appticsApid")
            val columnAppticsMapId = CursorUtil.b(_cursor, "appticsMapId")
            val columnAppticsRsaKey = CursorUtil.b(_cursor, "appticsRsaKey")
            val columnIsDirty = CursorUtil.b(_cursor, "isDirty")
            val columnIsAnonDirty = CursorUtil.b(_cursor, "isAnonDirty")
            val columnIsValid = CursorUtil.b(_cursor, "isValid")
            val columnDeviceTypeId = CursorUtil.b(_cursor, "deviceTypeId")
            val columnTimeZoneId = CursorUtil.b(_cursor, "timeZoneId")
            val columnModelId = CursorUtil.b(_cursor, "modelId")
            val columnDeviceId = CursorUtil.b(_cursor, "deviceId")
            val columnAnonymousId = CursorUtil.b(_cursor, "anonymousId")
            val columnOsVersionId = CursorUtil.b(_cursor, "osVersionId")
            val columnFlagTime = CursorUtil.b(_cursor, "flagTime")
            val columnOs = CursorUtil.b(_cursor, "os")
            val columnRowId = CursorUtil.b(_cursor, "rowId")
            // The result stays null when the cursor has no row.
            var _result: AppticsDeviceInfo? = null
            // The queries feeding this callable use LIMIT 1, so only the first row is ever read.
            if (_cursor.moveToFirst()) {
                // Only the fields passed to the constructor are null-checked. Each one maps SQL
                // NULL to Kotlin null.
                _result = AppticsDeviceInfo(
                    uuid = if (_cursor.isNull(columnUUID)) null else _cursor.getString(columnUUID),
                    model = if (_cursor.isNull(columnModel)) null else _cursor.getString(columnModel),
                    deviceType = if (_cursor.isNull(columnDeviceType)) null else _cursor.getString(
                        columnDeviceType
                    ),
                    appVersionName = if (_cursor.isNull(columnAppVersionName)) null else _cursor.getString(
                        columnAppVersionName
                    ),
                    appVersionCode = if (_cursor.isNull(columnAppVersionCode)) null else _cursor.getString(
                        columnAppVersionCode
                    ),
                    serviceProvider = if (_cursor.isNull(columnServiceProvider)) null else _cursor.getString(
                        columnServiceProvider
                    ),
                    timeZone = if (_cursor.isNull(columnTimeZone)) null else _cursor.getString(
                        columnTimeZone
                    ),
                    ram = if (_cursor.isNull(columnRam)) null else _cursor.getString(columnRam),
                    rom = if (_cursor.isNull(columnRom)) null else _cursor.getString(columnRom),
                    osVersion = if (_cursor.isNull(columnOsVersion)) null else _cursor.getString(
                        columnOsVersion
                    ),
                    screenWidth = if (_cursor.isNull(columnScreenWidth)) null else _cursor.getString(
                        columnScreenWidth
                    ),
                    screenHeight = if (_cursor.isNull(columnScreenHeight)) null else _cursor.getString(
                        columnScreenHeight
                    ),
                    appticsAppVersionId = if (_cursor.isNull(columnAppticsAppVersionId)) null else _cursor.getString(
                        columnAppticsAppVersionId
                    ),
                    appticsAppReleaseVersionId = if (_cursor.isNull(columnAppticsAppReleaseVersionId)) null else _cursor.getString(
                        columnAppticsAppReleaseVersionId
                    ),
                    appticsPlatformId = if (_cursor.isNull(columnAppticsPlatformId)) null else _cursor.getString(
                        columnAppticsPlatformId
                    ),
                    appticsFrameworkId = if (_cursor.isNull(columnAppticsFrameworkId)) null else _cursor.getString(
                        columnAppticsFrameworkId
                    ),
                    appticsAaid = if (_cursor.isNull(columnAppticsAaid)) null else _cursor.getString(
                        columnAppticsAaid
                    ),
                    appticsApid = if (_cursor.isNull(columnAppticsApid)) null else _cursor.getString(
                        columnAppticsApid
                    ),
                    appticsMapId = if (_cursor.isNull(columnAppticsMapId)) null else _cursor.getString(
                        columnAppticsMapId
                    ),
                    appticsRsaKey = if (_cursor.isNull(columnAppticsRsaKey)) null else _cursor.getString(
                        columnAppticsRsaKey
                    ),
                )
                // The fields below are assigned after construction and read without a null check.
                // Any nonzero integer counts as true.
                _result.isDirty = _cursor.getInt(columnIsDirty) != 0
                _result.isAnonDirty = _cursor.getInt(columnIsAnonDirty) != 0
                _result.isValid = _cursor.getInt(columnIsValid) != 0
                _result.deviceTypeId = _cursor.getLong(columnDeviceTypeId)
                _result.timeZoneId = _cursor.getLong(columnTimeZoneId)
                _result.modelId = _cursor.getLong(columnModelId)
                _result.deviceId = _cursor.getString(columnDeviceId)
                _result.anonymousId = _cursor.getString(columnAnonymousId)
                _result.osVersionId = _cursor.getLong(columnOsVersionId)
                _result.flagTime = _cursor.getLong(columnFlagTime)
                _result.os = _cursor.getString(columnOs)
                // rowId is read back as an Int, matching the toLong() widening used when it is
                // bound.
                _result.rowId = _cursor.getInt(columnRowId)
            }
            return _result
        } finally {
            // The cursor is closed and the query is handled on every exit, including when mapping
            // throws.
            _cursor.close()
            query.h()
        }
    }
}
