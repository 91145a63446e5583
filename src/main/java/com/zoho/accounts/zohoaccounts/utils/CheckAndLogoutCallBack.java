/*
 * Declares a callback interface with no methods to implement.
 */
package com.zoho.accounts.zohoaccounts.utils;

public interface CheckAndLogoutCallBack {
}
