/*
 * Observer function whose handling of each value depends on an action code fixed at construction;
 * the value is cast to the type that code expects. Code 0 shows a worker's error text only when
 * the first work entry has failed. Codes 1 and 2 pass a NetworkState on with true and false, and
 * any other code shows the value as a message.
 */
package com.calvodex.sdp.ondemand.activities

import androidx.work.WorkInfo
import com.calvodex.sdp.ondemand.apiservice.NetworkState

class SettingsStateObserver(
    private val activity: SettingsActivity,
    private val action: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        activity.apply {
            when (action) {
                0 -> {
                    // A null or empty list is ignored, and only the first entry is inspected.
                    val res = value as List<WorkInfo>?
                    if (res?.isNotEmpty() == true) {
                        val watchForWorkFinish = res[0]
                        if (watchForWorkFinish.state == WorkInfo.State.FAILED) {
                            // as? String gives null when the key is missing or not a string, and
                            // that null is passed on to showMessage.
                            val errorMessage = watchForWorkFinish.outputData.keyValueMap["update_reminder_time_error_message"] as? String
                            showMessage(errorMessage, 0)
                        }
                    }
                }

                1 -> {
                    val networkState = value as NetworkState
                    handlePushNotificationNetworkState(networkState, true)
                }

                2 -> {
                    val networkState = value as NetworkState
                    handlePushNotificationNetworkState(networkState, false)
                }

                else -> {
                    val message = value as String
                    showMessage(message, 0)
                }
            }
        }
    }
}
