/*
 * Builds a long-press dialog for the chat message in messageData. It offers Copy when
 * Zia.initCallback is set and Delete when MSG_STATUS equals the string "20". messageData, and
 * chatActivity for the Copy toast, must be set before showMenu is called.
 */
package com.zoho.zia.handlers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zoho.zia.Zia;
import com.zoho.zia.constants.ChatWindowLongPressActions;
import com.zoho.zia.ui.ChatActivity;
import com.zoho.zia.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class MessageLongPressHandler {
    public ChatActivity chatActivity;
    public HashMap messageData;

    public final void showMenu(final ChatActivity instance) {
        ChatActivity activity = instance;
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final List<ChatWindowLongPressActions> list = new ArrayList<>();
        if (Zia.initCallback != null) {
            list.add(new ChatWindowLongPressActions(1, "Copy"));
        }
        // The status must be stored as a String; an Integer 20 would not equal "20".
        if (messageData.get("MSG_STATUS") != null && messageData.get("MSG_STATUS").equals(String.valueOf(20))) {
            list.add(new ChatWindowLongPressActions(2, "Delete"));
        }
        Iterator iterator = list.iterator();
        int index = 0;

        // items follows list order, so the dialog's which index maps straight back to a list
        // entry.
        String[] items = new String[list.size()];
        while (iterator.hasNext()) {
            items[index++] = ((ChatWindowLongPressActions) iterator.next()).actionText;
        }

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                int actionCode = ((ChatWindowLongPressActions) list.get(which)).actionCode;
                if (actionCode == 1) {
                    // The toast uses the chatActivity field, not the activity passed to showMenu.
                    Context context = chatActivity;
                    String message = CommonUtil.toSafeString(messageData.get("MESSAGE"));
                    ClipboardManager clipboard = (ClipboardManager) Zia.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The message text serves as both the clip label and its content.
                    ClipData clip = ClipData.newPlainText(message, message);
                    // Without a clipboard service nothing is copied, but the toast is still shown.
                    if (clip != null && clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(context, context.getString(2131953973), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // No dialog appears when neither entry applies.
        if (!list.isEmpty()) {
            builder.show();
        }
    }



    public class ChatWindowActionTypes {

    }
}
