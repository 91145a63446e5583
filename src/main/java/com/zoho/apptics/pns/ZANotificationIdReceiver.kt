package com.zoho.apptics.pns

/**
 * Interface for listening when posting the notification id and fetching the notification id
 *
 */
public interface ZANotificationIdReceiver {

    /**
     * @return notification id
     */
    public suspend fun loadNotificationId(): Long?


    public fun clearNotificationId()
}
