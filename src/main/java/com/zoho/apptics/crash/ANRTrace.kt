/*
 * Pairs a possibly null thread with its possibly null stack trace.
 */
package com.zoho.apptics.crash

data class ANRTrace(val thread: Thread?, val stackTrace: Array<StackTraceElement>?)
