/*
 * Turns incoming push data messages into system notifications and stores the device token. A
 * message is handled only if notifications are enabled and its data has a "msg" key. In that case
 * every data pair, plus a portal id and a module name parsed from the JSON in "addInfo", is put on
 * an intent that opens SplashActivity when the notification is tapped. After posting the
 * notification, it saves the "badge" count to preferences and broadcasts "broadcast_notification"
 * locally. onNewToken only saves the new token.
 */
package com.calvodex.sdp.ondemand.utils

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.SplashActivity
import org.json.JSONException
import org.json.JSONObject

class FireBaseMessagingService : FirebaseMessagingService() {


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val notificationManager = NotificationManagerCompat.from(this)
        val notificationPermissionGranted = notificationManager.areNotificationsEnabled()

        // When notifications are disabled the method stops here, so the badge count is not updated
        // and no local broadcast is sent.
        if (!notificationPermissionGranted) {
            return
        }
        if (remoteMessage.data.containsKey("msg")) {
            var portalIdentifier: String? = null
            var moduleIdentifier: String? = null
            val additionalInfo = remoteMessage.data["addInfo"]
            val extrasIntent: Intent = Intent().apply {
                remoteMessage.data.forEach { (key, value) -> putExtra(key, value) }
            }
            // The "appid" and "module_name" values are read in that order. If "appid" is present
            // but "module_name" is missing, the JSONException leaves only portalIdentifier set.
            // Invalid JSON leaves both null.
            additionalInfo?.let {
                try {
                    val additionalInfoJSON = JSONObject(additionalInfo)
                    portalIdentifier = additionalInfoJSON.getString("appid")
                    moduleIdentifier = additionalInfoJSON.getString("module_name")
                } catch (e:JSONException) { }
            }
            val message = remoteMessage.data["msg"].toString()
            val intent = Intent(this, SplashActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                putExtra(IntentKeys.IS_FROM_PUSH_NOTIFICATION, true)
                putExtra(IntentKeys.PUSH_NOTIFICATION_PORTAL_ID, portalIdentifier)
                putExtra(IntentKeys.PUSH_NOTIFICATION_MODULE_NAME, moduleIdentifier)
                // These extras are added after the explicit ones, so a data key with the same name
                // as an IntentKeys constant overwrites it.
                putExtras(extrasIntent)
            }
            // The request code is the message text's hash, so two messages with the same text
            // share one PendingIntent slot; FLAG_ONE_SHOT makes it usable for a single tap.
            val pendingIntent = PendingIntent.getActivity(
                this,
                message.hashCode(),
                intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
            val channelId = getString(R.string.fcm_default_channel_id)
            val defaultSoundUri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat.Builder(
                this,
                channelId
            )
                .setSmallIcon(R.drawable.ic_sdp_notification_siggle_line)
                .setContentTitle(getString(R.string.add_just_one_month_conversion_title))
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
            val channel = NotificationChannel(
                channelId,
                getString(R.string.add_just_one_month_conversion_title),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // The channel is created on every message; creating one with an existing id does not
            // add a second channel.
            notificationManager.createNotificationChannel(channel)
            // The id also comes from the text's hash, so a repeated identical message replaces the
            // earlier notification instead of adding another.
            val notificationId = message.hashCode()
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                notificationManager.notify(
                    notificationId,
                    notificationBuilder.build()
                )
            }
            // Save notification count to pref.
            val pushNotificationCount = remoteMessage.data["badge"]?.toInt()
            // A missing "badge" key stores 0.
            appDelegate.preferenceManager.prefNotificationCount = pushNotificationCount ?: 0
            // Notify local listeners about the new notification
            val intentSend = Intent("broadcast_notification")
            // This is sent after the count is saved, so listeners that read the preference see the
            // new value.
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intentSend)
        }
    }

    override fun onNewToken(token: String) {
        appDelegate.preferenceManager.prefFcmToken = token
    }

    /**
     * This is set once, when the service is constructed, and used by both callbacks.
     */
    private val appDelegate = AppDelegate.getInstance()
}
