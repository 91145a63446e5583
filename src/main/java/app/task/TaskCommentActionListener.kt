/*
 * Sends a click on a task comment to the adapter's clickListener, which either opens the comment's
 * attachments or retries the comment. Which one happens is fixed by the constructor used.
 */
package app.task

import android.view.View
import com.calvodex.sdp.ondemand.task.adapter.TaskCommentAdapter
import com.calvodex.sdp.ondemand.task.model.TaskCommentsResponse

class TaskCommentActionListener private constructor(
    
    private val mode: Int,
    private val adapter: TaskCommentAdapter,
    private val comment: TaskCommentsResponse.Comment
    
) : View.OnClickListener {
    
    /**
     * Adapter-first argument order selects mode 1, the retry action.
     */
    constructor(
        
        adapter: TaskCommentAdapter,
        comment: TaskCommentsResponse.Comment
        
    ) : this(
        mode = 1,
        adapter = adapter,
        comment = comment
    )
    
    /**
     * Comment-first argument order selects mode 0, the attachment action.
     */
    constructor(
        
        comment: TaskCommentsResponse.Comment,
        adapter: TaskCommentAdapter
        
    ) : this(
        mode = 0,
        adapter = adapter,
        comment = comment
    )
    
    override fun onClick(view: View) {
    
        when (mode == 0) {
        
            true -> {
    
                // When the comment's comment field is null, nothing is called; otherwise that
                // value is passed as the attachments.
                comment.comment?.also {
        
                    adapter.clickListener.onAttachmentOpened(
                        id = comment.id,
                        attachments = it
                    )
        
                }
                
            }
            
            else -> {
                
                // Retry passes only the comment id.
                adapter.clickListener.onRetryClicked(
                    id = comment.id
                )
                
            }
            
        }
        
    }
    
}
