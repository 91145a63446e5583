/*
 * Keeps one shared placeholder customer, built on first access to the object, for callers that
 * need an entry standing for no association.
 */
package com.calvodex.sdp.ondemand.msp

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R

object CustomerSeeder {
    // Placeholder entry with id "-1" named after the "no customer association" string.
    @JvmField
    val defaultCustomer = CustomersListResponse.Customer(
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        "-1",
        null,
        null,
        null,
        null,
        null,
        AppDelegate.getInstance().getString(R.string.no_customer_association),
        null,
        null,
        null,
        null,
        null,
        null,
        null
    )
}
