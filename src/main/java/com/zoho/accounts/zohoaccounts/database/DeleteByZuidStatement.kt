/*
 * Provides Room with a reusable compiled DELETE that removes the APPUSER rows whose ZUID equals
 * its one bound parameter.
 */
package com.zoho.accounts.zohoaccounts.database

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

@Suppress("DEPRECATION", "LocalVariableName")
internal class DeleteByZuidStatement(__db: RoomDatabase) : SharedSQLiteStatement(__db) {
  public override fun createQuery(): String = "DELETE FROM APPUSER WHERE ZUID = ?"
}
