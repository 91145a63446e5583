/*
 * Stand-in for com.google.firebase:firebase-messaging, which the registry does not serve. Push
 * can't be had here: the service only handles the intents it is started with (a test hands it a
 * message), or a direct call of its callbacks.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base of the app's messaging service. Started with ACTION_MESSAGING_EVENT, its extras become a
 * RemoteMessage for onMessageReceived (or, with message_type "deleted_messages",
 * onDeletedMessages); with ACTION_NEW_TOKEN, the "token" extra goes to onNewToken.
 */
public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";
    static final String EXTRA_MESSAGE_TYPE = "message_type";
    static final String MESSAGE_TYPE_DELETED = "deleted_messages";

    public FirebaseMessagingService() {
    }

    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onNewToken(@NonNull String token) {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        try {
            if (intent != null) handleIntent(intent);
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void handleIntent(@NonNull Intent intent) {
        String action = intent.getAction();
        if (ACTION_NEW_TOKEN.equals(action)) {
            String token = intent.getStringExtra(EXTRA_TOKEN);
            if (token != null) onNewToken(token);
        } else if (ACTION_MESSAGING_EVENT.equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras == null) extras = new Bundle();
            if (MESSAGE_TYPE_DELETED.equals(extras.getString(EXTRA_MESSAGE_TYPE))) {
                onDeletedMessages();
            } else {
                extras.remove(EXTRA_MESSAGE_TYPE);
                onMessageReceived(new RemoteMessage(extras));
            }
        }
    }
}
