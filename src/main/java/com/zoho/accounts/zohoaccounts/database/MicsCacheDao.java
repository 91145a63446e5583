/*
 * Declares a Room data-access interface that has no query methods.
 */
package com.zoho.accounts.zohoaccounts.database;

import androidx.room.Dao;

@Dao
public interface MicsCacheDao {
}
