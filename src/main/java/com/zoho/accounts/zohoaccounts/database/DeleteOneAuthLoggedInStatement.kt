/*
 * Provides Room with a reusable compiled DELETE that removes every APPUSER row whose
 * ONEAUTHLOGGEDIN column equals 1, with no parameter to bind.
 */
package com.zoho.accounts.zohoaccounts.database

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

@Suppress("DEPRECATION", "LocalVariableName")
internal class DeleteOneAuthLoggedInStatement(__db: RoomDatabase) : SharedSQLiteStatement(__db) {
  public override fun createQuery(): String = "DELETE FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1 "
}
