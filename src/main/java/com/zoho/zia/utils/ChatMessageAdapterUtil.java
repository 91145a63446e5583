package com.zoho.zia.utils;

import android.content.Intent;
import android.text.format.DateUtils;

import androidx.annotation.RestrictTo;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.zia.Zia;

import java.text.DateFormat;
import java.util.Date;

/**
 * Helpers of the chat list: broadcasts list actions to the chat and call windows, maps a card
 * message to its card view type and formats the date headers.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ChatMessageAdapterUtil {

    /**
     * Sends the action ("refresh_list" for a full reload, "refresh_list_on_scroll" for older
     * messages) as the "action" extra of a local "message_receiver" broadcast, which the open chat
     * window receives.
     */
    public static void broadcastAction(String action) {
        if (Zia.context == null) {
            ZiaLog.logWarning("ChatMessageAdapterUtil", "No context to broadcast " + action);
            return;
        }
        Intent intent = new Intent("message_receiver");
        intent.putExtra("action", action);
        LocalBroadcastManager.getInstance(Zia.context).sendBroadcast(intent);
    }

    /**
     * A message carrying cards is shown as an input card (21) while the bot waits for the user's
     * input (a parameter prompt or re-prompt, or an action resolution), and as a message card (22)
     * otherwise.
     */
    public static int mapActionType(int msgType, String replyStatus) {
        if (replyStatus != null && (replyStatus.equals("param_prompt") || replyStatus.equals("param_reprompt")
                || replyStatus.equalsIgnoreCase("action_resolution"))) {
            return 21;
        }
        return 22;
    }

    /**
     * Date header of the messages sent at time: "Today" or "Yesterday" style relative days, else
     * the date in the device's medium format.
     */
    public static String formatTimestamp(long time) {
        if (DateUtils.isToday(time) || DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) {
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString();
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(time));
    }
}
