package com.zoho.apptics.core.exceptions

import org.json.JSONObject

/**
 * Stores application-not-responding reports (ANRStats) and sends them with the crashes.
 */
internal interface ANRManager {

    fun recordANR(anrStatsJSONObject: JSONObject, timestamp: Long)
}
