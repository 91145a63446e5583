package com.zoho.accounts.zohoutil.coillib

/**
 * Why an image (a user's photo) could not be loaded; the trace holds the cause of the latest
 * failure.
 */
enum class ImageErrorCodes {
    PHOTO_FETCH_FAILED;

    private var trace: Throwable? = null

    fun setTrace(throwable: Throwable?) {
        trace = throwable
    }

    fun getTrace(): Throwable? = trace
}
