package com.zoho.accounts.zohoaccounts.networking

import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import org.json.JSONObject

/**
 * Result of one call to the accounts server: the HTTP status, the JSON body when one came, the
 * response headers, and on failure the error code and its cause.
 */
class IAMNetworkResponse(
    val statusCode: Int,
    val body: JSONObject?,
    val headers: Map<String, String>?,
    val errorCodes: IAMErrorCodes?,
    val exception: Throwable? = null,
) {
    /** True for a 2xx answer whose body parsed as JSON. */
    val isSuccess: Boolean
        get() = errorCodes == null && statusCode in 200..299 && body != null
}
