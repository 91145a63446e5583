/*
 * Binds an AppticsUserInfo into Room's INSERT OR ABORT for the AppticsUserInfo table. Room
 * compiles createQuery once and calls bind for each entity, and insertAndReturnId then yields the
 * new row id. Nullable strings become SQL NULL and booleans become 1 or 0.
 */
package com.zoho.apptics.core.user

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

internal class UserInsertionAdapter(
    database: RoomDatabase
) : EntityInsertionAdapter<AppticsUserInfo>(database) {
    // A rowId of 0 is stored as NULL so SQLite assigns a new row id
    override fun createQuery(): String =
        "INSERT OR ABORT INTO `AppticsUserInfo` (`userId`,`appVersionId`,`isCurrent`,`rowId`,`appticsUserId`,`orgId`,`appticsOrgId`,`fromOldSDK`,`isCustomerTracked`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?)"

    /**
     * Parameter numbers follow the column list in createQuery, so adding a column means changing
     * both in the same order.
     */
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
        // A rowId of 0 is bound as 0 and the SQL turns it into NULL. A non-zero rowId, such as 7,
        // is written as given.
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
    }
}
