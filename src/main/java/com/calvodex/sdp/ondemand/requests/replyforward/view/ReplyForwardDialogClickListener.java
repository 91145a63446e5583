package com.calvodex.sdp.ondemand.requests.replyforward.view;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Dialog listener: actionId 0 reports the conversation as changed and closes the activity, and any
 * other value just dismisses the dialog and calls h().d().
 */
public final class ReplyForwardDialogClickListener implements DialogInterface.OnClickListener {
    public final /* synthetic */ int actionId;
    public final /* synthetic */ RequestReplyForwardActivity activity;

    public /* synthetic */ ReplyForwardDialogClickListener(RequestReplyForwardActivity requestReplyForwardActivity, int i) {
        this.actionId = i;
        this.activity = requestReplyForwardActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int action = this.actionId;
        RequestReplyForwardActivity requestReplyForwardActivity = this.activity;
        switch (action) {
            case 0: {
                // This read of a static field has no other effect; the local is unused.
                int initialIndex = RequestReplyForwardActivity.initialIndex;
                dialogInterface.dismiss();
                // Broadcasts locally first so that open listeners refresh before the activity
                // finishes.
                Intent intent = new Intent("conversation_updated");
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(requestReplyForwardActivity);
                broadcastManager.sendBroadcast(intent);
                Intent result = new Intent();
                result.putExtra("refresh_conversation", true);
                // -1 is Activity.RESULT_OK. The extra tells the caller to reload the conversation.
                requestReplyForwardActivity.setResult(-1, result);
                requestReplyForwardActivity.finish();
                break;
            }
            default: {
                int initialIndex = RequestReplyForwardActivity.initialIndex;
                dialogInterface.dismiss();
                requestReplyForwardActivity.getOnBackPressedDispatcher().onBackPressed();
                break;
            }
        }
    }
}
