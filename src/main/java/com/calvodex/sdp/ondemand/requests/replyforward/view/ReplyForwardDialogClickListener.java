package com.calvodex.sdp.ondemand.requests.replyforward.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Dialog listener: actionId 0 reports the conversation as changed and closes the activity, and any
 * other value just dismisses the dialog and goes back.
 */
public final class ReplyForwardDialogClickListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final RequestReplyForwardActivity activity;

    public ReplyForwardDialogClickListener(RequestReplyForwardActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (actionId) {
            case 0: {
                dialogInterface.dismiss();
                // Broadcasts locally first so that open listeners refresh before the activity
                // finishes.
                Intent intent = new Intent("conversation_updated");
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
                broadcastManager.sendBroadcast(intent);
                Intent result = new Intent();
                result.putExtra("refresh_conversation", true);
                // The extra tells the caller to reload the conversation.
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
                break;
            }
            default: {
                dialogInterface.dismiss();
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            }
        }
    }
}
