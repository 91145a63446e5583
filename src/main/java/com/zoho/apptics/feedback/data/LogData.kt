package com.zoho.apptics.feedback.data

/**
 * One line of the logs or diagnostics attached to a feedback. enabled marks a diagnostics header
 * entry (a key of AppticsLogs.diagnosticInfoMap); its values and plain log lines carry false.
 */
data class LogData(
        val log: String,
        val enabled: Boolean
)
