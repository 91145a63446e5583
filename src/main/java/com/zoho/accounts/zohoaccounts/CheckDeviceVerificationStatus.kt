/*
 * Private suspend extension that launches a GlobalScope coroutine on Dispatchers.Default, detached
 * from the receiver scope.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private suspend fun CoroutineScope.checkDeviceVerificationStatus() {
    GlobalScope.launch (Dispatchers.Default){

    }
}
