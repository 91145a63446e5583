/*
 * Holds the WebAppInterface that created it, as a ButtonCallback.
 */
package com.zoho.accounts.zohoaccounts.mics

class ProcessDataCallback(@JvmField val webAppInterface: WebAppInterface) : ButtonCallback {

}
