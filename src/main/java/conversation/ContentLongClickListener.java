/*
 * Turns a long press on a conversation entry into an onAttachmentClicked call carrying the entry's
 * description text, taken from the note details in mode 0 and from the notification details in any
 * other mode.
 */
package conversation;

import android.view.View;

import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter;
import com.calvodex.sdp.ondemand.conversation.model.ConversationDetailResponse;
import com.calvodex.sdp.ondemand.conversation.model.NoteDetailsResponse;
import com.calvodex.sdp.ondemand.conversation.model.SDPConversationModel;

public final class ContentLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final ConversationListAdapter.IOnConversationClicked clickListener;
    public final SDPConversationModel model;

    public ContentLongClickListener(ConversationListAdapter.IOnConversationClicked iOnConversationClicked, SDPConversationModel sDPConversationModel, int mode) {
        this.mode = mode;
        this.clickListener = iOnConversationClicked;
        this.model = sDPConversationModel;
    }

    public boolean onLongClick(View view) {
        String str;
        switch (this.mode) {
            case 0:
                ConversationListAdapter.IOnConversationClicked iOnConversationClicked = this.clickListener;
                NoteDetailsResponse.Note note = this.model.notesDetail;
                // A missing notesDetail passes null to the callback instead of failing, so the
                // listener must accept a null description.
                if (note != null) {
                    str = note.getDescription();
                } else {
                    str = null;
                }
                iOnConversationClicked.onAttachmentClicked(str);
                // Returning true marks the long press as consumed, so Android does not also
                // deliver a normal click for the same gesture.
                return true;
            default:
                ConversationListAdapter.IOnConversationClicked iOnConversationClicked2 = this.clickListener;
                ConversationDetailResponse.Notification notification = this.model.conversationDetail;
                // Same null handling for conversationDetail.
                if (notification != null) {
                    str = notification.getDescription();
                } else {
                    str = null;
                }
                iOnConversationClicked2.onAttachmentClicked(str);
                return true;
        }
    }
}
