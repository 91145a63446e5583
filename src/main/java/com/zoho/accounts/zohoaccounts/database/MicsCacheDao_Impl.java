/*
 * Implements MicsCacheDao; the interface has no methods, so nothing is overridden.
 */
package com.zoho.accounts.zohoaccounts.database;

public final class MicsCacheDao_Impl implements MicsCacheDao {
}
