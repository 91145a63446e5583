/*
 * Marks a Room entity class that declares no fields or columns.
 */
package com.zoho.accounts.zohoaccounts.database;

import androidx.room.Entity;

@Entity
public class MicsTable {
}
