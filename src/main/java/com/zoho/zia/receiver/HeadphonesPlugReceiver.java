/*
 * Listens for the system headset-plug broadcast and re-sends it inside the app as a local
 * HEADPHONES_PLUGGED_OUT or HEADPHONES_PLUGGED_IN broadcast, chosen by the state extra.
 */
package com.zoho.zia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import androidx.annotation.RestrictTo;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.zia.utils.ZiaLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class HeadphonesPlugReceiver extends BroadcastReceiver {

    public static final int STATE_UNPLUGGED = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {
            // A missing state extra reads as -1 and matches neither branch, so nothing is sent;
            // only states 0 and 1 are forwarded, each logged first.
            int state = intent.getIntExtra("state", -1);
            if (state == STATE_UNPLUGGED) {
                ZiaLog.logInfo("HeadphonesPlugReceiver", "Headphones plugged out intent received.");
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("HEADPHONES_PLUGGED_OUT"));
            } else
            // Do not handle other state.
            if (state == 1) {
                ZiaLog.logInfo("HeadphonesPlugReceiver", "Headphones plugged in intent received.");
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("HEADPHONES_PLUGGED_IN"));
            }
        }
    }
}
