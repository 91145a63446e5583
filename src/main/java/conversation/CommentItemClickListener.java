/*
 * Handles a tap on a conversation entry or a task comment by reading its network status: for
 * status ordinal 3 it fires a reply-all, resend or comment-resend callback, and for any ordinal
 * other than 0 or 3 it toggles the entry's marker in a shared collection and passes the row
 * position to the adapter's i. The conversation constructor takes a caller-chosen mode and keys an
 * ArrayList of row positions. The task constructor fixes mode 2 and keys the removedIds collection
 * of the adapter's view model by comment id. Fields are typed Object and cast back per mode.
 */
package conversation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter;
import com.calvodex.sdp.ondemand.conversation.model.SDPConversationModel;
import com.calvodex.sdp.ondemand.task.adapter.SDPTaskCommentModel;
import com.calvodex.sdp.ondemand.task.adapter.TaskCommentAdapter;
import com.calvodex.sdp.ondemand.task.model.TaskCommentsResponse;

import java.util.ArrayList;

public final class CommentItemClickListener implements View.OnClickListener {

    /**
     * Values 0 and 1 come from the conversation constructor; anything else, including the fixed 2,
     * takes the task-comment branch, which casts item, listener, list and adapter to task types,
     * so the conversation constructor must be given 0 or 1 or the click throws ClassCastException.
     */
    public final int mode;
    public final Object item;
    public final Object listener;
    public final int position;
    public final Object list;
    public final RecyclerView.Adapter adapter;

    public CommentItemClickListener(SDPConversationModel sDPConversationModel, ConversationListAdapter.IOnConversationClicked iOnConversationClicked, int i11, ArrayList arrayList, ConversationListAdapter conversationListAdapter, int mode) {
        this.mode = mode;
        this.item = sDPConversationModel;
        this.listener = iOnConversationClicked;
        this.position = i11;
        this.list = arrayList;
        this.adapter = conversationListAdapter;
    }

    public CommentItemClickListener(SDPTaskCommentModel sDPTaskCommentModel, TaskCommentAdapter taskCommentAdapter, TaskCommentsResponse.Comment comment, TaskCommentAdapter taskCommentAdapter2, int i11) {
        this.mode = 2;
        this.item = sDPTaskCommentModel;
        this.listener = taskCommentAdapter;
        // The comment, not a list, is kept in the list field in this branch; onClick casts it back
        // to TaskCommentsResponse.Comment.
        this.list = comment;
        this.adapter = taskCommentAdapter2;
        this.position = i11;
    }

    public void onClick(View view) {
        switch (this.mode) {
            case 0: {
                SDPConversationModel sDPConversationModel = (SDPConversationModel) this.item;
                int ordinal = sDPConversationModel.networkStatus.status.ordinal();
                // Status ordinal 0 ignores the click entirely.
                if (ordinal != 0) {
                    ArrayList arrayList = (ArrayList) this.list;
                    if (ordinal != 3) {
                        int i12 = this.position;
                        // Integer.valueOf makes remove pick remove(Object), deleting the value
                        // rather than the element at that index; for position 4 in [7, 4] it
                        // yields [7] instead of an out-of-range index.
                        if (arrayList.contains(Integer.valueOf(i12))) {
                            arrayList.remove(Integer.valueOf(i12));
                        } else {
                            arrayList.add(Integer.valueOf(i12));
                        }
                        ((ConversationListAdapter) this.adapter).i(this.position);
                        return;
                    }
                    ((ConversationListAdapter.IOnConversationClicked) this.listener).onReplyAllClicked(this.position, sDPConversationModel);
                    arrayList.add(Integer.valueOf(this.position));
                    return;
                }
                return;
            }
            case 1: {
                SDPConversationModel sDPConversationModel2 = (SDPConversationModel) this.item;
                int ordinal2 = sDPConversationModel2.networkStatus.status.ordinal();
                if (ordinal2 != 0) {
                    ArrayList arrayList2 = (ArrayList) this.list;
                    // Same flow as mode 0, but ordinal 3 calls onResendClicked instead of
                    // onReplyAllClicked.
                    if (ordinal2 != 3) {
                        int i14 = this.position;
                        if (arrayList2.contains(Integer.valueOf(i14))) {
                            arrayList2.remove(Integer.valueOf(i14));
                        } else {
                            arrayList2.add(Integer.valueOf(i14));
                        }
                        ((ConversationListAdapter) this.adapter).i(this.position);
                        return;
                    }
                    ((ConversationListAdapter.IOnConversationClicked) this.listener).onResendClicked(this.position, sDPConversationModel2);
                    arrayList2.add(Integer.valueOf(this.position));
                    return;
                }
                return;
            }
            default: {
                Object obj = this.item;
                if (((SDPTaskCommentModel) obj).networkState.status.ordinal() != 0) {
                    Object obj2 = this.listener;
                    TaskCommentsResponse.Comment comment = (TaskCommentsResponse.Comment) this.list;
                    int ordinal3 = ((SDPTaskCommentModel) obj).networkState.status.ordinal();
                    if (ordinal3 != 3) {
                        // Here the toggle is keyed by comment id in the view model's removedIds
                        // rather than by row position, while the row is still passed to the
                        // adapter by its position.
                        if (((TaskCommentAdapter) obj2).taskCommentsViewModel.removedIds.contains(comment.getId())) {
                            ((TaskCommentAdapter) obj2).taskCommentsViewModel.removedIds.remove(comment.getId());
                        } else {
                            ((TaskCommentAdapter) obj2).taskCommentsViewModel.removedIds.add(comment.getId());
                        }
                        ((TaskCommentAdapter) this.adapter).i(this.position);
                        return;
                    }
                    ((TaskCommentAdapter) obj2).clickListener.onCommentResendClicked(comment.getId());
                    ((TaskCommentAdapter) obj2).taskCommentsViewModel.removedIds.add(comment.getId());
                    return;
                }
                return;
            }
        }
    }
}
