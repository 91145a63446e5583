/*
 * Runs the no-argument query from DeviceDao_Impl.getLatest, which sorts by rowId descending with
 * LIMIT 1, and maps that row into an AppticsDeviceInfo. On an empty table it returns null. With
 * rows of rowId 3, 8 and 5, it returns the row with rowId 8. Columns are found by name, text
 * fields are null-checked in the constructor, and the remaining fields are filled in after
 * construction. The finally block closes the cursor and hands the query back to Room, so an
 * instance is good for one call.
 */
package com.zoho.apptics.core.device

import androidx.room.RoomSQLiteQuery
import java.util.concurrent.Callable

/**
 * The DAO gives access to the database; the query has no bound arguments.
 */
class GetLatestDeviceCallable(
    private val daoImpl: DeviceDao_Impl, private val query: RoomSQLiteQuery
) : Callable<AppticsDeviceInfo?> {
    /**
     * Returns the highest-rowId row, or null if the table is empty.
     */
    override fun call(): AppticsDeviceInfo? {
        val database = daoImpl.database
        val _cursor = androidx.room.util.query(database, query, false)
        try {
            // getColumnIndexOrThrow resolves each column by name and throws when one is absent.
            // Because this happens before moveToFirst, a schema mismatch surfaces even on an empty
            // table.
            val columnUUID = androidx.room.util.getColumnIndexOrThrow(_cursor, "uuid")
            val columnModel = androidx.room.util.getColumnIndexOrThrow(_cursor, "model")
            val columnDeviceType = androidx.room.util.getColumnIndexOrThrow(_cursor, "deviceType")
            val columnAppVersionName = androidx.room.util.getColumnIndexOrThrow(_cursor, "appVersionName")
            val columnAppVersionCode = androidx.room.util.getColumnIndexOrThrow(_cursor, "appVersionCode")
            val columnServiceProvider = androidx.room.util.getColumnIndexOrThrow(_cursor, "serviceProvider")
            val columnTimeZone = androidx.room.util.getColumnIndexOrThrow(_cursor, "timeZone")
            val columnRam = androidx.room.util.getColumnIndexOrThrow(_cursor, "ram")
            val columnRom = androidx.room.util.getColumnIndexOrThrow(_cursor, "rom")
            val columnOsVersion = androidx.room.util.getColumnIndexOrThrow(_cursor, "osVersion")
            val columnScreenWidth = androidx.room.util.getColumnIndexOrThrow(_cursor, "screenWidth")
            val columnScreenHeight = androidx.room.util.getColumnIndexOrThrow(_cursor, "screenHeight")
            val columnAppticsAppVersionId = androidx.room.util.getColumnIndexOrThrow(_cursor, "appticsAppVersionId")
            val columnAppticsAppReleaseVersionId =
                androidx.room.util.getColumnIndexOrThrow(_cursor, "appticsAppReleaseVersionId")
            val columnAppticsPlatformId = androidx.room.util.getColumnIndexOrThrow(_cursor, "appticsPlatformId")
            val columnAppticsFrameworkId = androidx.room.util.getColumnIndexOrThrow(_cursor, "appticsFrameworkId")
            val columnAppticsAaid = androidx.room.util.getColumnIndexOrThrow(_cursor, "appticsAaid")
            val columnAppticsApid = androidx.room.util.getColumnIndexOrThrow(_cursor, "appticsApid")
            val columnAppticsMapId = androidx.room.util.getColumnIndexOrThrow(_cursor, "appticsMapId")
            val columnAppticsRsaKey = androidx.room.util.getColumnIndexOrThrow(_cursor, "appticsRsaKey")
            val columnIsDirty = androidx.room.util.getColumnIndexOrThrow(_cursor, "isDirty")
            val columnIsAnonDirty = androidx.room.util.getColumnIndexOrThrow(_cursor, "isAnonDirty")
            val columnIsValid = androidx.room.util.getColumnIndexOrThrow(_cursor, "isValid")
            val columnDeviceTypeId = androidx.room.util.getColumnIndexOrThrow(_cursor, "deviceTypeId")
            val columnTimeZoneId = androidx.room.util.getColumnIndexOrThrow(_cursor, "timeZoneId")
            val columnModelId = androidx.room.util.getColumnIndexOrThrow(_cursor, "modelId")
            val columnDeviceId = androidx.room.util.getColumnIndexOrThrow(_cursor, "deviceId")
            val columnAnonymousId = androidx.room.util.getColumnIndexOrThrow(_cursor, "anonymousId")
            val columnOsVersionId = androidx.room.util.getColumnIndexOrThrow(_cursor, "osVersionId")
            val columnFlagTime = androidx.room.util.getColumnIndexOrThrow(_cursor, "flagTime")
            val columnOs = androidx.room.util.getColumnIndexOrThrow(_cursor, "os")
            val columnRowId = androidx.room.util.getColumnIndexOrThrow(_cursor, "rowId")
            // Null until a row is found.
            var _result: AppticsDeviceInfo? = null
            // An empty table makes moveToFirst return false. LIMIT 1 means at most one row exists
            // here.
            if (_cursor.moveToFirst()) {
                // The twenty text columns that may be NULL are passed to the constructor, each
                // guarded by isNull so NULL stays null.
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
                // Integers map to booleans by comparing with 0, so any nonzero value means true.
                _result.isDirty = _cursor.getInt(columnIsDirty) != 0
                _result.isAnonDirty = _cursor.getInt(columnIsAnonDirty) != 0
                _result.isValid = _cursor.getInt(columnIsValid) != 0
                // The numeric ids and flagTime are read as longs, matching how the adapters stored
                // them.
                _result.deviceTypeId = _cursor.getLong(columnDeviceTypeId)
                _result.timeZoneId = _cursor.getLong(columnTimeZoneId)
                _result.modelId = _cursor.getLong(columnModelId)
                // The text ids and os are assigned on the object after construction, like the
                // flags.
                _result.deviceId = _cursor.getString(columnDeviceId)
                _result.anonymousId = _cursor.getString(columnAnonymousId)
                _result.osVersionId = _cursor.getLong(columnOsVersionId)
                _result.flagTime = _cursor.getLong(columnFlagTime)
                _result.os = _cursor.getString(columnOs)
                // rowId is read as an Int; it identifies the row for later updates by
                // DeviceUpdateAdapter.
                _result.rowId = _cursor.getInt(columnRowId)
            }
            // Returned after the values have been copied out and the cursor closed.
            return _result
        } finally {
            // Both clean-up steps sit in finally so they run even if mapping throws. The released
            // query goes back to Room's pool and must not be used again.
            _cursor.close()
            query.release()
        }
    }
}
