/*
 * Turns an OAuth token into a notification repository call. Kind 0 fetches a list of notifications
 * and any other kind deletes read notifications. The argument must be a String, or the cast
 * throws.
 */
package com.calvodex.sdp.ondemand.dashboard

import com.google.gson.Gson


class NotificationApiCall(
    val model: NotificationViewModel,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(it: Any?): Any? {
        val oauthToken = it as String
        model.run {
            return when (kind) {
                0 -> {
                    // The body requests rows 1 to 100, sorted by sent_time in descending order so
                    // the newest come first.
                    val pageInfoBody = Gson().toJson(
                        mapOf(
                            "list_info" to mapOf(
                                "start_index" to 1,
                                "row_count" to 100,
                                "sort_fields" to arrayOf(
                                    mapOf(
                                        "field" to "sent_time",
                                        "order" to "desc"
                                    )
                                )
                            )
                        )
                    )
                    repository.getNotifications(oauthToken, pageInfoBody)
                }

                else -> repository.deleteReadNotifications(oauthToken)
            }
        }
    }
}
