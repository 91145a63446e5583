/*
 * Maps a mode number fixed at construction to one IOnConversationClicked callback, so a single
 * listener class serves the tag, reply, delete, open, retry, forward and note edit or delete
 * buttons of a conversation row.
 */
package conversation;

import android.view.View;

import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter;
import com.calvodex.sdp.ondemand.conversation.model.SDPConversationModel;

public final class ConversationActionListener implements View.OnClickListener {
    public final int mode;
    public final ConversationListAdapter.IOnConversationClicked clickListener;
    public final SDPConversationModel model;

    public ConversationActionListener(ConversationListAdapter.IOnConversationClicked iOnConversationClicked, SDPConversationModel sDPConversationModel, int mode) {
        this.mode = mode;
        this.clickListener = iOnConversationClicked;
        this.model = sDPConversationModel;
    }

    public void onClick(View view) {
        // Several modes are aliases: 0 and 8 call onTagClicked, 1 and 10 onReplyClicked, 2 and 9
        // onDeleteClicked, 3 and 12 onConversationClicked, 4 and 11 onRetryClicked, and 5 shares
        // onForwardClicked with every value outside 0 to 12; only 6 and 7 reach the note
        // callbacks.
        switch (this.mode) {
            case 0:
                // The tag callbacks receive just the conversation id, so model.conversation must
                // be non-null for modes 0 and 8, while the other modes pass the whole model.
                this.clickListener.onTagClicked(this.model.conversation.getId());
                return;
            case 1:
                this.clickListener.onReplyClicked(this.model);
                return;
            case 2:
                this.clickListener.onDeleteClicked(this.model);
                return;
            case 3:
                this.clickListener.onConversationClicked(this.model);
                return;
            case 4:
                this.clickListener.onRetryClicked(this.model);
                return;
            case 5:
                this.clickListener.onForwardClicked(this.model);
                return;
            case 6:
                this.clickListener.onNoteEditClicked(this.model);
                return;
            case 7:
                this.clickListener.onNoteDeleteClicked(this.model);
                return;
            case 8:
                this.clickListener.onTagClicked(this.model.conversation.getId());
                return;
            case 9:
                this.clickListener.onDeleteClicked(this.model);
                return;
            case 10:
                this.clickListener.onReplyClicked(this.model);
                return;
            case 11:
                this.clickListener.onRetryClicked(this.model);
                return;
            case 12:
                this.clickListener.onConversationClicked(this.model);
                return;
            default:
                this.clickListener.onForwardClicked(this.model);
                return;
        }
    }
}
