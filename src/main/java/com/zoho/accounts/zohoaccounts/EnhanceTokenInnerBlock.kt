/*
 * Declares a file-private class whose suspending invoke operator runs no statements.
 */
package com.zoho.accounts.zohoaccounts

private class EnhanceTokenInnerBlock   {
    public suspend operator fun invoke() {
    }
}
