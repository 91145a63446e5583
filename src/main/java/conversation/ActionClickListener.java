/*
 * Routes a click on a conversation row to the resend or reply-all callback, chosen by mode and
 * passing the row position and model.
 */
package conversation;

import android.view.View;

import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter;
import com.calvodex.sdp.ondemand.conversation.model.SDPConversationModel;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final ConversationListAdapter.IOnConversationClicked clickListener;
    public final int position;
    public final SDPConversationModel model;

    public ActionClickListener(ConversationListAdapter.IOnConversationClicked iOnConversationClicked, int i11, SDPConversationModel sDPConversationModel, int mode) {
        this.mode = mode;
        this.clickListener = iOnConversationClicked;
        this.position = i11;
        this.model = sDPConversationModel;
    }

    public void onClick(View view) {
        // Mode 1 calls onReplyAllClicked; mode 0 and every other value, for example 5, fall
        // through to onResendClicked, so an unexpected mode never leaves the click unhandled.
        switch (this.mode) {
            case 0:
                this.clickListener.onResendClicked(this.position, this.model);
                return;
            case 1:
                this.clickListener.onReplyAllClicked(this.position, this.model);
                return;
            default:
                this.clickListener.onResendClicked(this.position, this.model);
                return;
        }
    }
}
