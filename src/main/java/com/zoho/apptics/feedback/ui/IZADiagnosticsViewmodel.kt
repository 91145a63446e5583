/*
 * Keeps the diagnostics screen's log rows across configuration changes.
 */
package com.zoho.apptics.feedback.ui

import androidx.lifecycle.ViewModel
import com.zoho.apptics.feedback.data.LogData

class IZADiagnosticsViewmodel : ViewModel() {
    val logs = ArrayList<LogData>()
}
