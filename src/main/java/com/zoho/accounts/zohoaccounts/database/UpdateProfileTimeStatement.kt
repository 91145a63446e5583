/*
 * Provides Room with a reusable compiled UPDATE that sets PROFILE_UPDATED_TIME from the first
 * parameter on the APPUSER rows whose zuid equals the second.
 */
package com.zoho.accounts.zohoaccounts.database

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

@Suppress("DEPRECATION", "LocalVariableName")
internal class UpdateProfileTimeStatement(__db: RoomDatabase) : SharedSQLiteStatement(__db) {
  public override fun createQuery(): String = "UPDATE APPUSER SET PROFILE_UPDATED_TIME = ? where zuid=?"
}
