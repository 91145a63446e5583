/*
 * Rewrites one stored APPUSER row from a UserTable through Room's update adapter. createQuery
 * gives an UPDATE that sets all 21 columns and picks the row by ZUID. bind fills 22 placeholders:
 * the first 21 in column order and the last with the ZUID again for the WHERE clause. Positions 1
 * to 21 match InsertAdapter's binding, so a new column needs the same change in both files, and
 * the WHERE parameter must stay last.
 */
package com.zoho.accounts.zohoaccounts.database

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.zoho.accounts.zohoaccounts.UserTable

@Suppress("DEPRECATION", "LocalVariableName")
internal class UpdateAdapter(__db: RoomDatabase) : EntityDeletionOrUpdateAdapter<UserTable>(__db) {
  /**
   * OR ABORT makes a constraint violation undo this statement's changes and raise an error. A ZUID
   * that matches no row updates nothing and raises no error.
   */
  public override fun createQuery(): String =
      "UPDATE OR ABORT `APPUSER` SET `ZUID` = ?,`EMAIL` = ?,`DISPLAYNAME` = ?,`ONEAUTHLOGGEDIN` = ?,`LOCATION` = ?,`ENHANCED_VERSION` = ?,`INFO_UPDATED_TIME` = ?,`CURR_SCOPES` = ?,`BASE_URL` = ?,`SIGNED_IN` = ?,`STATUS` = ?,`APP_LOCK_STATUS` = ?,`MFA_WITH_BIOMETRIC_CONFIGURED` = ?,`MFA_SETUP_COMPLETED` = ?,`LOCALE` = ?,`GENDER` = ?,`FIRST_NAME` = ?,`LAST_NAME` = ?,`TIME_ZONE` = ?,`PROFILE_UPDATED_TIME` = ?,`LOCATION_META` = ? WHERE `ZUID` = ?"

  /**
   * The null rule is the same as in the insert: a null string binds SQL NULL. A null zuid at
   * position 22 therefore gives ZUID = NULL, which is never true, so no row is updated.
   */
  override fun bind(statement: SupportSQLiteStatement, entity: UserTable) {
    if (entity.zuid == null) {
      statement.bindNull(1)
    } else {
      statement.bindString(1, entity.zuid)
    }
    if (entity.email == null) {
      statement.bindNull(2)
    } else {
      statement.bindString(2, entity.email)
    }
    if (entity.displayName == null) {
      statement.bindNull(3)
    } else {
      statement.bindString(3, entity.displayName)
    }
    statement.bindLong(4, entity.oneAuthLoggedIn.toLong())
    if (entity.location == null) {
      statement.bindNull(5)
    } else {
      statement.bindString(5, entity.location)
    }
    statement.bindLong(6, entity.enhancedVersion.toLong())
    if (entity.infoUpdatedTime == null) {
      statement.bindNull(7)
    } else {
      statement.bindString(7, entity.infoUpdatedTime)
    }
    if (entity.currScopes == null) {
      statement.bindNull(8)
    } else {
      statement.bindString(8, entity.currScopes)
    }
    if (entity.baseUrl == null) {
      statement.bindNull(9)
    } else {
      statement.bindString(9, entity.baseUrl)
    }
    statement.bindLong(10, entity.signedIn.toLong())
    statement.bindLong(11, entity.status.toLong())
    if (entity.appLockStatus == null) {
      statement.bindNull(12)
    } else {
      statement.bindString(12, entity.appLockStatus)
    }
    val _tmp: Int = if (entity.isMFAWithBiometricConfigured) 1 else 0
    statement.bindLong(13, _tmp.toLong())
    val _tmp_1: Int = if (entity.isMFASetupCompleted) 1 else 0
    statement.bindLong(14, _tmp_1.toLong())
    if (entity.locale == null) {
      statement.bindNull(15)
    } else {
      statement.bindString(15, entity.locale)
    }
    if (entity.gender == null) {
      statement.bindNull(16)
    } else {
      statement.bindString(16, entity.gender)
    }
    if (entity.firstName == null) {
      statement.bindNull(17)
    } else {
      statement.bindString(17, entity.firstName)
    }
    if (entity.lastName == null) {
      statement.bindNull(18)
    } else {
      statement.bindString(18, entity.lastName)
    }
    if (entity.timeZone == null) {
      statement.bindNull(19)
    } else {
      statement.bindString(19, entity.timeZone)
    }
    if (entity.profileUpdatedTime == null) {
      statement.bindNull(20)
    } else {
      statement.bindString(20, entity.profileUpdatedTime)
    }
    if (entity.locationMeta == null) {
      statement.bindNull(21)
    } else {
      statement.bindString(21, entity.locationMeta)
    }
    // Position 22 feeds the WHERE clause. Because position 1 sets ZUID from the same field, the
    // matched row keeps its ZUID.
    if (entity.zuid == null) {
      statement.bindNull(22)
    } else {
      statement.bindString(22, entity.zuid)
    }
  }
}
