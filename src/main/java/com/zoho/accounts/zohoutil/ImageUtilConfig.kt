/*
 * Shares one mutable auth-token header map through a single static instance.
 */
package com.zoho.accounts.zohoutil

import java.util.HashMap

internal class ImageUtilConfig private constructor() {
    val mAuthTokenHeaders: MutableMap<String, String> = HashMap()

    companion object {
        @JvmStatic
        val instance = ImageUtilConfig()
    }
}
