/*
 * Declares an internal class whose only member is an empty companion object.
 */
package com.zoho.accounts.zohoaccounts

internal class TokenHandler {

    companion object {

    }
}
