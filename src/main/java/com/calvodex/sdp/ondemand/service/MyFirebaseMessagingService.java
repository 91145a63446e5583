/*
 * Handles Firebase Cloud Messaging callbacks and passes what they carry to the shared AppDelegate.
 * A data payload holding the message key becomes a notification that opens
 * NavigationDrawerActivity. The addInfo JSON supplies a portal id and the sound flag, and the
 * badge value is stored as the notification count. New registration tokens are handed to
 * AppDelegate as the registration id.
 */
package com.calvodex.sdp.ondemand.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.NavigationDrawerActivity;
import com.calvodex.sdp.ondemand.util.AppDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    AppDelegate appDelegate = AppDelegate.appDelegate;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if the data payload contains a message.
        if (remoteMessage.getData().containsKey(getString(R.string.message_key))) {
            // The notification is shown before addInfo below is parsed, so its sound setting is
            // the one stored from an earlier message.
            String messageBody = remoteMessage.getData().get(getString(R.string.message_key));
            sendNotification(messageBody);
        }

        String additionalInfoKey = remoteMessage.getData().get("addInfo");
        String sound = remoteMessage.getData().get("sound");
        // parseBoolean gives false for a missing sound key, or for any text other than "true" in
        // any case.
        boolean enableSound = Boolean.parseBoolean(sound);

        if (additionalInfoKey != null) {
            try {
                // A malformed addInfo, or one without appid, lands in the catch, and then neither
                // the portal id nor the sound flag is updated.
                JSONObject jobj = new JSONObject(additionalInfoKey);
                String appID = jobj.getString("appid");
                appDelegate.setNotificationPortalId(appID);
                appDelegate.enableNotificationSound(enableSound);
            } catch (JSONException e) {
                Log.e(getString(R.string.app_name), "", e);
            }
        }

        String badgeCount = remoteMessage.getData().get("badge");
        // Passed on even when the payload has no badge key, in which case the value is null.
        appDelegate.setNotificationCount(badgeCount);
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        // Each new token is stored through AppDelegate.setRegId; nothing here sends it over the
        // network.
        sendRegistrationToServer(newToken);
    }

    private void sendRegistrationToServer(String token) {
        appDelegate.setRegId(token);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, NavigationDrawerActivity.class);
        // CLEAR_TOP closes any activities above an existing NavigationDrawerActivity in the task,
        // and the Notification extra marks the launch as coming from a notification.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Notification", true);
        // FLAG_ONE_SHOT lets the PendingIntent be sent only once; request code 0 is the same for
        // every message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_notification_logo)
                        .setContentTitle(getString(R.string.sdp_notification_intent_title))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Defaults are chosen from the two AppDelegate switches; with both off none are set,
        // leaving only the sound URI set above.
        if (appDelegate.getNotificationSoundStatus()) {
            if (appDelegate.getNotificationVibrationStatus()){
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            } else {
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
            }
        } else {
            if (appDelegate.getNotificationVibrationStatus()){
                notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            }
        }
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not make a duplicate, so this runs
            // for every message without piling up channels.
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.sdp_notification_intent_title),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // The long milliseconds value is cast to int, keeping its low 32 bits, and may be
        // negative; differing ids let each message appear as its own notification.
        notificationManager.notify((int)System.currentTimeMillis() /* ID of notification */, notificationBuilder.build());
    }
}
