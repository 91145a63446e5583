/*
 * Declares a file-private class whose suspending invoke operator has an empty body.
 */
package com.zoho.accounts.zohoaccounts

private class EnhanceTokenDone  {
    public suspend operator fun invoke() {
    }
}
