package com.zoho.accounts.zohoaccounts

import android.net.Uri

/**
 * Data-centre details of a signed-in user: the user's location and the base domain of the
 * accounts server the user signed in through (its host, without an "accounts." prefix, with its
 * port when it has one).
 */
class DCLData(val location: String?, val baseDomain: String?) {
    companion object {
        @JvmStatic
        fun getDCLData(location: String?, accountsBaseUrl: String?): DCLData {
            val uri = accountsBaseUrl?.let { Uri.parse(it) }
            val host = uri?.host?.removePrefix("accounts.")
            val domain = if (host != null && uri.port != -1) "$host:${uri.port}" else host
            return DCLData(location, domain)
        }
    }
}
