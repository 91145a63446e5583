package com.zoho.accounts.zohoaccounts.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.zoho.accounts.zohoaccounts.UserTable

/**
 * The SDK's own database (iamoauthlib.db): signed-in users (APPUSER), their tokens
 * (IAMOAuthTokens) and cached in-app messages (MICSCache). Version 14 is the one the last
 * migration in DBHelper leads to.
 */
@Database(entities = [UserTable::class, TokenTable::class, MicsTable::class], version = 14, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao

    abstract fun tokenDao(): TokenDao
}
