/*
 * Supplies the unconditional UPDATE that sets isCurrent to 0 on every AppticsUserInfo row,
 * compiled once and shared.
 */
package com.zoho.apptics.core.user

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

internal class ClearCurrentStatement (database: RoomDatabase) :
    SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        val query = "UPDATE AppticsUserInfo SET isCurrent = 0"
        return query
    }
}
