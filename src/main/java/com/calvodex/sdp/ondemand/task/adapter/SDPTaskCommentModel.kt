/*
 * Pairs one task comment with the network state that decides how its row is drawn in the comment
 * list.
 */
package com.calvodex.sdp.ondemand.task.adapter

import com.calvodex.sdp.ondemand.apiservice.ConversationNetworkState
import com.calvodex.sdp.ondemand.task.model.TaskCommentsResponse

data class SDPTaskCommentModel(
    var taskComment: TaskCommentsResponse.Comment,
    var networkState: ConversationNetworkState
)
