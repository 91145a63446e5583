/*
 * Defines a single-method contract for reporting something through an Android Context.
 */
package com.calvodex.sdp.ondemand.utils

import android.content.Context

interface MessageReporter {
    fun report(context: Context)
}
