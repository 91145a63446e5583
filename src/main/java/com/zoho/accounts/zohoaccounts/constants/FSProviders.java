/*
 * Declares two provider constants, wechat and google, as an enum.
 */
package com.zoho.accounts.zohoaccounts.constants;

public enum FSProviders {
    wechat, google
}
