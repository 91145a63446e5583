/*
 * Contract for showing one finished message string passed to display.
 */
package com.calvodex.sdp.ondemand.history.utils

interface HistoryItemDataProvider {
    fun display(message: String)
}
