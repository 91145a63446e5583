/*
 * Declares the same three database file states as SQLCipherUtils.State, with no other members.
 */
package com.zoho.accounts.zohoaccounts

@Suppress("SpellCheckingInspection")
class DBEncryptionUtil {
    enum class State {
        DOES_NOT_EXIST,
        UNENCRYPTED,
        ENCRYPTED
    }
}
