/*
 * Each test gets a fresh in-memory AppticsDB, built in the Before method and closed in After, so
 * no rows carry over between tests. Main-thread queries are allowed because the tests call the
 * DAOs from runBlocking on the test thread. One test covers devices, one the current-user rule,
 * and one engagements, crashes and non-fatals. Each test writes rows and reads them back through
 * the same DAO.
 */
package com.zoho.apptics.core

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.engage.EngagementStats
import com.zoho.apptics.core.exceptions.CrashStats
import com.zoho.apptics.core.exceptions.NonFatalStats
import com.zoho.apptics.core.user.AppticsUserInfo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The SDK's database through its own classes: Room finds AppticsDB_Impl, creates the version 7
 * schema, and the DAO implementations store and read devices, users, engagements and crashes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AppticsDBTest {

    private lateinit var db: AppticsDB

    @Before
    fun open() {
        db = Room.inMemoryDatabaseBuilder(
            ApplicationProvider.getApplicationContext<Application>(),
            AppticsDB::class.java
        ).allowMainThreadQueries().build()
    }

    @After
    fun close() {
        db.close()
    }

    /**
     * Only the uuid varies between devices; the trailing nulls leave the nullable fields unset,
     * and no test reads them.
     */
    private fun device(uuid: String) = AppticsDeviceInfo(
        uuid, "Pixel", "phone", "1.0", "10", "carrier", "UTC", "4 GB", "64 GB", "35",
        "1080", "2400", null, null, null, null, null, null, null, null
    )

    @Test
    fun storesAndReadsDevices() = runBlocking {
        // insert returns the new row id, which must be positive and is then passed to getById as
        // an Int.
        val rowId = db.deviceDao().insert(device("uuid-1"))
        assertTrue(rowId > 0)
        val stored = db.deviceDao().getById(rowId.toInt())
        assertNotNull(stored)
        assertEquals("uuid-1", stored!!.uuid)
        assertEquals("Pixel", stored.model)

        // The changed row is stored again under the same row id. The final assertion checks this
        // through the lookup by the new deviceId.
        stored.deviceId = "server-device-id"
        db.deviceDao().insertAfterDelete(stored)
        assertEquals("server-device-id", db.deviceDao().getCurrentDeviceInfo()!!.deviceId)
        assertEquals("uuid-1", db.deviceDao().getRegisteredUuid())
        assertEquals(stored.rowId, db.deviceDao().getDeviceInfo("server-device-id")!!.rowId)
    }

    @Test
    fun keepsOneCurrentUser() = runBlocking {
        // Both users are inserted with the current flag set. After the second insert, getAllUsers
        // returns the second user, and the row deleteUserById returns for the first has isCurrent
        // false.
        val first = AppticsUserInfo("first@example.com", "android", true)
        val firstRow = db.userDao().insertUser(first)!!
        val second = AppticsUserInfo("second@example.com", "android", true)
        db.userDao().insertUser(second)

        val current = db.userDao().getAllUsers()
        assertEquals("second@example.com", current!!.userId)
        val old = db.userDao().deleteUserById(firstRow.toInt())
        assertEquals(false, old!!.isCurrent)
        assertEquals("first@example.com", db.userDao().updateUserIdentity("first@example.com", "")!!.userId)
    }

    @Test
    fun storesEngagementsAndExceptions() = runBlocking {
        db.engagementDao().insert(EngagementStats(1, 2).apply { statsJson = "{\"events\":[]}" })
        assertEquals(1, db.engagementDao().count())
        val latest = db.engagementDao().getLatest()!!
        // One increment on the new row reads back as 1.
        db.engagementDao().incrementSyncFailedCounter(latest.rowId)
        assertEquals(1, db.engagementDao().getLatest()!!.syncFailedCounter)
        db.engagementDao().deleteByRowId(latest.rowId)
        assertNull(db.engagementDao().getLatest())

        val crashRow = db.crashDao().insertCrash(CrashStats(1, 2).apply { crashJson = "{}" })
        assertTrue(crashRow > 0)
        // Here getAllCrashes returns a count: 1 after one insert. The crash group carries the
        // device and user row ids 1 and 2 given to CrashStats.
        assertEquals(1, db.crashDao().getAllCrashes())
        assertEquals(listOf(1 to 2), db.crashDao().getCrashGroups().map { it.deviceRowId to it.userRowId })

        db.nonFatalDao().insertNonFatal(NonFatalStats(42L, 1, 2).apply { nonFatalJson = "{}" })
        val next = db.nonFatalDao().getNextNonFatal(1, 2, 0)
        assertEquals("{}", next!!.nonFatalJson)
        // deleteOlderThan(42L) returns the ids it removed, and the row stored with 42L is among
        // them, so a row exactly at the cutoff is removed.
        assertEquals(listOf(next.rowId), db.nonFatalDao().deleteOlderThan(42L))
    }
}
