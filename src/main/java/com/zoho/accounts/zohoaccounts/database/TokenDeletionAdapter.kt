/*
 * Room adapter that deletes IAMOAuthTokens rows by their token column, using the entity's
 * accessToken as the key.
 */
package com.zoho.accounts.zohoaccounts.database

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

internal class TokenDeletionAdapter(
  `__db`: RoomDatabase
) : EntityDeletionOrUpdateAdapter<TokenTable>(`__db`) {
  public override fun createQuery(): String = "DELETE FROM `IAMOAuthTokens` WHERE `token` = ?"

  /**
   * Binds the only placeholder. A null accessToken binds NULL, which matches no row.
   */
  public override fun bind(statement: SupportSQLiteStatement, entity: TokenTable) {
    val accessToken = entity.accessToken
    if (accessToken == null) {
      statement.bindNull(1)
    } else {
      statement.bindString(1, accessToken)
    }
  }
}
