/*
 * Declares an empty internal class with no members or companion.
 */
package com.zoho.accounts.zohoaccounts.constants

internal class PrivacyPolicyConstants
