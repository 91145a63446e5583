/*
 * Produces the token-to-request function that either deletes a task comment (mode 0) or adds one
 * (mode 1). Each call is routed to the requests endpoint, the changes endpoint, or the endpoint
 * with no module, depending on which parent id is set. The two public constructors are told apart
 * by whether the view model comes first, and they fix the mode. The primary constructor is private
 * so that mode cannot be passed directly.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import io.reactivex.Single

// When adding a comment, requestId carries the comment text and commentId the request id.
class TaskCommentRequest private constructor(
    private val requestId: String?,
    private val viewModel: TaskCommentsViewModel,
    private val commentId: String?,
    private val taskId: String?,
    private val changeId: String?,
    private val mode: Int
): (String) -> Single<*> {

    /**
     * Delete constructor: the arguments keep their field meanings, and the mode is 0.
     */
    constructor(
        requestId: String?,
        viewModel: TaskCommentsViewModel,
        commentId: String?,
        taskId: String?,
        changeId: String?
    ) : this(requestId, viewModel, commentId, taskId, changeId, 0)

    /**
     * Add constructor: reached by passing the view model first, and it sets mode 1.
     */
    constructor(
        viewModel: TaskCommentsViewModel,
        comment: String?,
        requestId: String?,
        taskId: String?,
        changeId: String?
    ) : this(comment, viewModel, requestId, taskId, changeId, 1)

    override fun invoke(oauthToken: String): Single<*> {
        return when(mode) {
            0 -> with(viewModel) {
                with(viewModel) {
                    // A request id takes priority over a change id. With neither set, the call
                    // goes to the endpoint with no module. In every branch, commentId and taskId
                    // must be non-null, or !! throws before the request is built.
                    if (requestId != null) {
                       apiService.deleteTaskComment(
                            portalName,
                            "requests",
                            requestId,
                            // Named, as the endpoint declares the task before the comment.
                            commentId = commentId!!,
                            taskId = taskId!!,
                            oAuthToken = oauthToken,
                        )
                    } else if (changeId != null) {
                        apiService.deleteTaskComment(
                            portalName,
                            "changes",
                            changeId,
                            // Named, as the endpoint declares the task before the comment.
                            commentId = commentId!!,
                            taskId = taskId!!,
                            oAuthToken = oauthToken,
                        )
                    } else {
                        apiService.deleteTaskCommentWithoutModule(
                            portalName,
                            commentId!!,
                            taskId!!,
                            oauthToken,
                        )
                    }
                }
            }
            else -> {
                with (viewModel) {
                    // The comment text must be non-null, or !! throws before any endpoint is
                    // chosen. The companion turns it into the request body shared by all three
                    // branches.
                    val description = TaskCommentsViewModel.Companion.toCommentRequestBody(requestId!!)

                    // In add mode, commentId holds the parent request id, so a set request id wins
                    // over a change id.
                    if (commentId != null) {
                        apiService.addTaskComment(
                            portalName,
                            "requests",
                            commentId,
                            taskId!!,
                            description,
                            oauthToken,
                        )
                    } else if (changeId != null) {
                        apiService.addTaskComment(
                            portalName,
                            "changes",
                            changeId,
                            taskId!!,
                            description,
                            oauthToken,
                        )
                    } else {
                        // With no request or change id, the comment is added against the task
                        // alone. taskId!! still throws when the task id is null.
                        apiService.addTaskCommentWithoutModule(
                            portalName,
                            taskId!!,
                            description,
                            oauthToken,
                        )
                    }
                }
            }
        }
    }

}
