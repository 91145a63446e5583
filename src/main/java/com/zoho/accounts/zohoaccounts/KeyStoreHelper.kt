/*
 * Declares an empty class with no members or behavior.
 */
package com.zoho.accounts.zohoaccounts

class KeyStoreHelper
