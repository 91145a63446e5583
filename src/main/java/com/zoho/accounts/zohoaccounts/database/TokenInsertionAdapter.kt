/*
 * Room adapter that writes one TokenTable entity as a single IAMOAuthTokens row, replacing any row
 * it clashes with.
 */
package com.zoho.accounts.zohoaccounts.database

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

internal class TokenInsertionAdapter(
  `__db`: RoomDatabase
) : EntityInsertionAdapter<TokenTable>(`__db`) {
  public override fun createQuery(): String =
      "INSERT OR REPLACE INTO `IAMOAuthTokens` (`ZUID`,`token`,`scopes`,`expiry`,`type`,`apiDomain`) VALUES (?,?,?,?,?,?)"

  /**
   * Binds the fields in the INSERT's column order: zuid, accessToken→token, refreshToken→scopes,
   * expiryTime, scope→type, idToken→apiDomain. TokenDao_Impl reads them back with the same
   * pairing. Null strings become SQL NULL, while expiryTime is a primitive and is always bound.
   */
  public override fun bind(statement: SupportSQLiteStatement, entity: TokenTable) {
    val zuid = entity.zuid
    if (zuid == null) {
      statement.bindNull(1)
    } else {
      statement.bindString(1, zuid)
    }
    val accessToken = entity.accessToken
    if (accessToken == null) {
      statement.bindNull(2)
    } else {
      statement.bindString(2, accessToken)
    }
    val refreshToken = entity.refreshToken
    if (refreshToken == null) {
      statement.bindNull(3)
    } else {
      statement.bindString(3, refreshToken)
    }
    statement.bindLong(4, entity.expiryTime)
    val scope = entity.scope
    if (scope == null) {
      statement.bindNull(5)
    } else {
      statement.bindString(5, scope)
    }
    val idToken = entity.idToken
    if (idToken == null) {
      statement.bindNull(6)
    } else {
      statement.bindString(6, idToken)
    }
  }
}
