/*
 * Turns an OAuth token into a repository call on one notification. The operation depends only on
 * the order of the constructor arguments: (model, id) sets kind 1 and (id, model) sets kind 0.
 */
package com.calvodex.sdp.ondemand.dashboard

class OAuthApiCall : (Any?) -> Any? {
    val kind: Int
    val model: NotificationViewModel
    val notificationId: String?

    constructor(model: NotificationViewModel, notificationId: String?) {
        kind = 1
        this.model = model
        this.notificationId = notificationId
    }

    constructor(notificationId: String?, model: NotificationViewModel) {
        kind = 0
        this.notificationId = notificationId
        this.model = model
    }

    override fun invoke(it: Any?): Any? {
        val oauthToken = it as String
        model.run {
            // Kind 0 marks notifications as read, any other kind deletes the given notification
            return when (kind) {
                0 -> {
                    if (notificationId == null) {
                        repository.markNotificationBulkRead(oauthToken, null)
                    } else {
                        repository.markNotificationBulkRead(oauthToken, notificationId)
                    }
                }

                else -> repository.deleteNotification(oauthToken, notificationId!!)
            }
        }
    }
}
