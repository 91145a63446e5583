package com.zoho.apptics.pns

/**
 * Interface for listening when posting the notification id and fetching the notification id
 *
 */
public interface ZANotificationIdReceiver {

    /**
     * Uploads the stored push stats (NotificationServiceManager).
     */
    public suspend fun loadNotificationId()


    public fun clearNotificationId()
}
