package com.zoho.apptics.core.feedback

/**
 * Outcome of an upload run for one stored feedback, as the foreground service reads it: all sent,
 * failed but worth retrying, or given up.
 */
enum class FeedbackServiceStatus {
    SUCCESS,
    RETRY,
    FAILURE
}
