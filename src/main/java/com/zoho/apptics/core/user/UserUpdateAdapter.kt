/*
 * Binds an AppticsUserInfo into an UPDATE OR ABORT that rewrites every column of the row whose
 * rowId equals the entity's rowId. Parameters 1 to 9 carry the new values in column order and
 * parameter 10 carries the key, so rowId is both set and matched with the same value.
 */
package com.zoho.apptics.core.user

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

internal class UserUpdateAdapter(
    database: RoomDatabase
) : EntityDeletionOrUpdateAdapter<AppticsUserInfo>(database) {
override fun createQuery(): String =
    "UPDATE OR ABORT `AppticsUserInfo` SET `userId` = ?,`appVersionId` = ?,`isCurrent` = ?,`rowId` = ?,`appticsUserId` = ?,`orgId` = ?,`appticsOrgId` = ?,`fromOldSDK` = ?,`isCustomerTracked` = ? WHERE `rowId` = ?"

override fun bind(
    statement: SupportSQLiteStatement,
    entity: AppticsUserInfo
) {
    if (entity.userId == null) {
        statement.bindNull(1)
    } else {
        statement.bindString(1, entity.userId!!)
    }
    if (entity.appVersionId == null) {
        statement.bindNull(2)
    } else {
        statement.bindString(2, entity.appVersionId!!)
    }
    val _tmp: Int = if (entity.isCurrent) 1 else 0
    statement.bindLong(3, _tmp.toLong())
    statement.bindLong(4, entity.rowId.toLong())
    if (entity.appticsUserId == null) {
        statement.bindNull(5)
    } else {
        statement.bindString(5, entity.appticsUserId!!)
    }
    if (entity.orgId == null) {
        statement.bindNull(6)
    } else {
        statement.bindString(6, entity.orgId!!)
    }
    if (entity.appticsOrgId == null) {
        statement.bindNull(7)
    } else {
        statement.bindString(7, entity.appticsOrgId!!)
    }
    val _tmp_1: Int = if (entity.fromOldSDK) 1 else 0
    statement.bindLong(8, _tmp_1.toLong())
    val _tmp_2: Int = if (entity.isCustomerTracked) 1 else 0
    statement.bindLong(9, _tmp_2.toLong())
    // For an entity with rowId 5, parameters 4 and 10 are both 5, so only row 5 changes. A rowId
    // that matches no row changes nothing and raises no error.
    statement.bindLong(10, entity.rowId.toLong())
}
}
