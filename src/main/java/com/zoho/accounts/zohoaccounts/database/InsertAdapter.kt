package com.zoho.accounts.zohoaccounts.database

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.zoho.accounts.zohoaccounts.UserTable

@Suppress("DEPRECATION", "LocalVariableName")
internal class InsertAdapter(__db: RoomDatabase) : EntityInsertionAdapter<UserTable>(__db) {
  /**
   * Column order here fixes bind indexes 1 to 21 in d(); both must change together.
   */
  public override fun b(): String =
      "INSERT OR REPLACE INTO `APPUSER` (`ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`ENHANCED_VERSION`,`INFO_UPDATED_TIME`,`CURR_SCOPES`,`BASE_URL`,`SIGNED_IN`,`STATUS`,`APP_LOCK_STATUS`,`MFA_WITH_BIOMETRIC_CONFIGURED`,`MFA_SETUP_COMPLETED`,`LOCALE`,`GENDER`,`FIRST_NAME`,`LAST_NAME`,`TIME_ZONE`,`PROFILE_UPDATED_TIME`,`LOCATION_META`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Nullable strings are bound as NULL; integer and boolean fields are always bound as longs.
   */
  override fun d(statement: SupportSQLiteStatement, entity: UserTable) {
    if (entity.zuid == null) {
      statement.J0(1)
    } else {
      statement.F(1, entity.zuid)
    }
    if (entity.email == null) {
      statement.J0(2)
    } else {
      statement.F(2, entity.email)
    }
    if (entity.displayName == null) {
      statement.J0(3)
    } else {
      statement.F(3, entity.displayName)
    }
    statement.d0(4, entity.oneAuthLoggedIn.toLong())
    if (entity.location == null) {
      statement.J0(5)
    } else {
      statement.F(5, entity.location)
    }
    statement.d0(6, entity.enhancedVersion.toLong())
    if (entity.infoUpdatedTime == null) {
      statement.J0(7)
    } else {
      statement.F(7, entity.infoUpdatedTime)
    }
    if (entity.currScopes == null) {
      statement.J0(8)
    } else {
      statement.F(8, entity.currScopes)
    }
    if (entity.baseUrl == null) {
      statement.J0(9)
    } else {
      statement.F(9, entity.baseUrl)
    }
    statement.d0(10, entity.signedIn.toLong())
    statement.d0(11, entity.status.toLong())
    if (entity.appLockStatus == null) {
      statement.J0(12)
    } else {
      statement.F(12, entity.appLockStatus)
    }
    // Booleans are stored as 1 or 0.
    val _tmp: Int = if (entity.isMFAWithBiometricConfigured) 1 else 0
    statement.d0(13, _tmp.toLong())
    val _tmp_1: Int = if (entity.isMFASetupCompleted) 1 else 0
    statement.d0(14, _tmp_1.toLong())
    if (entity.locale == null) {
      statement.J0(15)
    } else {
      statement.F(15, entity.locale)
    }
    if (entity.gender == null) {
      statement.J0(16)
    } else {
      statement.F(16, entity.gender)
    }
    if (entity.firstName == null) {
      statement.J0(17)
    } else {
      statement.F(17, entity.firstName)
    }
    if (entity.lastName == null) {
      statement.J0(18)
    } else {
      statement.F(18, entity.lastName)
    }
    if (entity.timeZone == null) {
      statement.J0(19)
    } else {
      statement.F(19, entity.timeZone)
    }
    if (entity.profileUpdatedTime == null) {
      statement.J0(20)
    } else {
      statement.F(20, entity.profileUpdatedTime)
    }
    if (entity.locationMeta == null) {
      statement.J0(21)
    } else {
      statement.F(21, entity.locationMeta)
    }
  }
}
