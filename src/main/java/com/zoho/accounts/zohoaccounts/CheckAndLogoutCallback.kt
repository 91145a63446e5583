/*
 * Private suspend extension that starts a GlobalScope coroutine and switches its context to
 * Dispatchers.Default; the job is neither returned nor awaited.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private suspend fun CoroutineScope.checkAndLogoutCallback() {
    GlobalScope.launch {
        withContext(Dispatchers.Default){

        }
    }
}
