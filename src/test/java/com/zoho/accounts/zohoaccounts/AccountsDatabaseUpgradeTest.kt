/*
 * Writes the SDK's database file by hand with its first-version tables and one user, and marks the
 * file as version 1. Only then does it start the SDK and read the users back through DBHelper. The
 * test passes only if the upgrade keeps that user's email.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The SDK's user database as its first version (1) left it is upgraded when the SDK starts. In a
 * class of its own: the SDK's database is opened once per process.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class AccountsDatabaseUpgradeTest {

    @Test
    fun userStoredByTheFirstDatabaseVersionIsKeptAfterTheUpgrade() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The file name must match the one the SDK opens; mkdirs makes sure the databases folder
        // exists before SQLite creates the file.
        val file = app.getDatabasePath("iamoauthlib.db").apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `APPUSER` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `PHOTO` BLOB, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))")
            db.execSQL("CREATE TABLE `IAMOAuthTokens` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`))")
            db.execSQL("INSERT INTO APPUSER VALUES ('42', 'jane@example.com', 'Jane', 0, 'us', NULL, 'scope.A', 'https://accounts.example.com')")
            // With a stored version older than the SDK's current one, the SDK's helper upgrades
            // the existing file instead of creating a fresh one.
            db.version = 1
        }

        // Only getInstance is called, so the upgrade has to complete during it, before getAllUsers
        // reads.
        IAMOAuth2SDK.getInstance(app)
        assertEquals(listOf("jane@example.com"), DBHelper.getAllUsers().map { it.email })
    }
}
