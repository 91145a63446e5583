package com.zoho.accounts.zohoaccounts

/**
 * Outcome codes of the sign-in SDK. OK marks a usable token; every other code names why a token,
 * user or request could not be had. trace carries the cause of the latest failure, when known.
 */
enum class IAMErrorCodes(val description: String) {
    OK("Success"),
    general_error("Something went wrong"),
    NETWORK_ERROR("Network error"),
    no_user("No user signed in"),
    user_cancelled("Sign-in cancelled by the user"),
    user_feedback("User wants to send feedback"),
    rooted_device("Rooted device"),
    null_pointer_exception("Null pointer exception"),
    illegal_State_Exception("Illegal state"),
    invalid_json_response("Invalid JSON response"),
    invalid_external_url("Invalid external URL"),
    invalid_authtoken("Invalid auth token"),
    invalid_code("Invalid authorization code"),
    invalid_client("Invalid client"),
    invalid_mobile_code("Invalid refresh token"),
    access_token_null("Access token is null"),
    temp_token_not_available("Temp token not available"),
    authorization_failed("Authorization failed"),
    UNAUTHORISED_USER("User is not allowed to sign in to this app"),
    seamless_enhance_failed("Scope enhancement failed");

    var trace: Throwable? = null

    companion object {
        /**
         * Maps an "error" value sent by the accounts server to its code; unknown values give
         * general_error.
         */
        @JvmStatic
        fun getErrorCode(message: String?): IAMErrorCodes {
            if (message.isNullOrEmpty()) return general_error
            return values().firstOrNull { it.name.equals(message, ignoreCase = true) } ?: general_error
        }
    }
}
