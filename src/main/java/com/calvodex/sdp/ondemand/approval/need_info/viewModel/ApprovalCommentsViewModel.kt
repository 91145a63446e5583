/*
 * Loads a request's approval levels, picks one level, loads that level's approvals, then pages
 * through its need-more-info comments and turns them into parent comments with their replies and
 * flags that mark where the logged-in technician must answer. The chain runs
 * getApprovalLevelListForRequest → loadApprovalsForLevel → getApprovalsListAndComments →
 * getApprovalComments on an IO coroutine. getApprovalsListAndApprovalComments refreshes one level
 * and then either fires closeScreenEvent or re-enters the same chain. The lists approvalLevels,
 * approvals and commentList are shared state, so approvalLevels must be loaded before comments are
 * built. Every LiveData update uses postValue because all of it runs off the main thread.
 */
package com.calvodex.sdp.ondemand.approval.need_info.viewModel

import com.google.gson.Gson
import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.approval.getApprovalLevelsBasicListInput
import com.calvodex.sdp.ondemand.approval.getApprovalLevelsListInputWithSort
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalLevelDetail
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalLevelsListResponse
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalsListResponse
import com.calvodex.sdp.ondemand.approval.need_info.model.ApprovalParentComment
import com.calvodex.sdp.ondemand.approval.need_info.model.NeedMoreInfoCommentsListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ApprovalCommentsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Built on the first network call, then reused by every request this model makes.
     */
    private val apiService by lazy {
        ApiService.create()
    }

    /**
     * Posted only from a refresh that asked for it, when the level is Pending Approval and the
     * logged-in technician id equals currentTechnicianId.
     */
    val closeScreenEvent = SingleLiveEvent<Boolean>()

    /**
     * Both values are read each time comments are built, so set them before any load: isApprover
     * picks the statuses that count as pending, and currentTechnicianId is compared with the
     * logged-in technician id in every response flag.
     */
    var isApprover: Boolean = false
    var currentTechnicianId: String? = null

    /**
     * Returns the id of the first level whose id hashes to the given value, so on a hash collision
     * list order decides; null when no level matches or the levels are not loaded yet.
     */
    fun getApprovalLevelIdByHash(hash: Int): String? =
        approvalLevels.find { it.id.hashCode() == hash }?.id

    /**
     * Raw comments from the latest fetch; cleared when a fetch starts, so it is empty while pages
     * are still loading.
     */
    val commentList = arrayListOf<NeedMoreInfoCommentsListResponse.NeedMoreInfo>()
    /** Ids of the parent comments whose older replies are shown. */
    val expandedCommentIds = arrayListOf<String>()

    /**
     * The contains check keeps each id at most once, so one remove call is enough to collapse a
     * comment.
     */
    fun addExpandedCommentId(parentCommentId: String) {
        if (!expandedCommentIds.contains(parentCommentId)) expandedCommentIds.add(parentCommentId)
    }

    fun removeExpandedComment(parentCommentId: String) {
        expandedCommentIds.remove(parentCommentId)
    }
    /**
     * Level and approval loading report here; comment paging reports separately on
     * commentsStateLiveData.
     */
    val networkStateLiveData = MutableLiveData<NetworkState>()
    val commentsStateLiveData = MutableLiveData<NetworkState>()
    val approvalLevels = arrayListOf<RequestApprovalLevelsListResponse.RequestApprovalLevel>()
    /**
     * A null value is posted on a full refresh so observers drop the old comments before the new
     * list arrives.
     */
    val parentCommentsLiveData = MutableLiveData<List<ApprovalParentComment>?>()
    val approvals = arrayListOf<RequestApprovalsListResponse.Approval>()

    fun getApprovalLevelListForRequest(moduleId: String, approvalLevelId: String?) {
        // If this check stops the call, nothing is launched and no state is posted here.
        if (isNetworkUnAvailableErrorThrown(networkStateLiveData)) return
        networkStateLiveData.postValue(NetworkState.RUNNING)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = apiService.getRequestApprovalLevels(
                    portalName,
                    moduleId,
                    getApprovalLevelsListInputWithSort(),
                    getOAuthTokenFromIAM()
                ).blockingGet()
                val levels = response.requestApprovalLevels
                // With no levels, the empty state is posted and the previously loaded
                // approvalLevels are kept.
                if (levels.isEmpty()) {
                    networkStateLiveData.postValue(NetworkState.empty(getString(R.string.no_data_available)))
                    return@launch
                }
                approvalLevels.clear()
                approvalLevels.addAll(levels)
                loadApprovalsForLevel(moduleId, approvalLevelId)
            } catch (e: Exception) {
                val (exception, errorMessage) = getError(e)
                updateError(networkStateLiveData, exception, errorMessage)
            }
        }
    }

    /**
     * An explicit level id wins; otherwise the first level in Pending Approval or Pending
     * Clarification is chosen, else level 1. Example: [1 Approved, 2 Pending Clarification] picks
     * level 2. If neither exists, it returns and networkStateLiveData stays RUNNING.
     */
    private suspend fun loadApprovalsForLevel(requestId: String, approvalLevelId: String?) {
        if (approvalLevelId == null) {
            val pendingLevel = approvalLevels.find {
                val status = it.status.name
                status == "Pending Approval" || status == "Pending Clarification"
            }
            if (pendingLevel != null) {
                getApprovalsListAndComments(requestId, pendingLevel.id, false)
                return
            }
            val firstLevel = approvalLevels.find { it.level == 1 } ?: return
            getApprovalsListAndComments(requestId, firstLevel.id, false)
        } else {
            getApprovalsListAndComments(requestId, approvalLevelId, false)
        }
    }

    fun getApprovalsListAndApprovalComments(
        moduleId: String,
        approvalLevelId: String,
        shouldCloseScreenIfApproved: Boolean,
        shouldRefreshFully: Boolean
    ) {
        if (isNetworkUnAvailableErrorThrown(networkStateLiveData)) return
        networkStateLiveData.postValue(NetworkState.RUNNING)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val levelData = apiService.getRequestApprovalLevel(
                    portalName,
                    moduleId,
                    approvalLevelId,
                    getOAuthTokenFromIAM()
                ).blockingGet()
                val updatedLevel = levelData.approvalLevel

                // Swaps the refreshed level in at its old index so the order is kept: [A, B, C]
                // refreshing B gives [A, B', C]. An id that is not in the list leaves it
                // unchanged, and the fetched level is dropped.
                val tempApprovalLevels = ArrayList(approvalLevels)
                approvalLevels.clear()
                tempApprovalLevels.find { it.id == approvalLevelId }?.let {
                    val position = tempApprovalLevels.indexOf(it)
                    tempApprovalLevels.removeAt(position)
                    tempApprovalLevels.add(position, updatedLevel)
                }
                approvalLevels.addAll(tempApprovalLevels)

                val currentLevel = approvalLevels.find { it.id == approvalLevelId }
                // Only Pending Approval counts here; Pending Clarification does not close the
                // screen.
                val viewing_pending = currentLevel?.status?.name == "Pending Approval"

                // When there is no user info, toString on the null gives the text "null", and that
                // is what gets compared.
                val isLoggedInTechnicianId = PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid.toString()
                // True when the level's technician is the logged-in one.
                val viewing_other_technician_level = currentTechnicianId == isLoggedInTechnicianId
                if (shouldCloseScreenIfApproved && viewing_other_technician_level && viewing_pending) {
                    closeScreenEvent.postValue(true)
                } else {
                    // Reached whenever the close rule fails, including when the caller did not ask
                    // to close.
                    getApprovalsListAndComments(
                        moduleId,
                        approvalLevelId,
                        shouldRefreshFully
                    )
                }
            } catch (e: Exception) {
                val (exception, errorMessage) = getError(e)
                updateError(networkStateLiveData, exception, errorMessage)
            }
        }
    }

    /**
     * Has no catch, so exceptions reach the caller's handler. With no approvals it posts the empty
     * state and skips the comment load, keeping the old approvals.
     */
    private suspend fun getApprovalsListAndComments(
        requestId: String,
        approvalLevelId: String,
        shouldRefreshFully: Boolean
    ) {
        if (isNetworkUnAvailableErrorThrown(networkStateLiveData)) return
        networkStateLiveData.postValue(NetworkState.RUNNING)
        val response = apiService.getRequestApprovals(
            portalName,
            requestId,
            approvalLevelId,
            getApprovalLevelsBasicListInput(),
            getOAuthTokenFromIAM()
        ).blockingGet()
        val fetchedApprovals = response.approvals
        if (fetchedApprovals.isEmpty()) {
            networkStateLiveData.postValue(NetworkState.empty(getString(R.string.no_data_available)))
            return
        }
        approvals.clear()
        approvals.addAll(fetchedApprovals)
        // SUCCESS is posted before comments load; from here on, comment progress is reported on
        // commentsStateLiveData only.
        networkStateLiveData.postValue(NetworkState.SUCCESS)
        if (shouldRefreshFully) {
            parentCommentsLiveData.postValue(null)
        }
        getApprovalComments(
            requestId = requestId,
            approvalLevelId = approvalLevelId
        )
    }

    /**
     * Finds the logged-in technician's own approval while it is Pending Approval or Pending
     * Clarification; null when there is none.
     */
    fun getPendingApproval(): RequestApprovalsListResponse.Approval? {
        val isLoggedInTechnicianId = PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid.toString()
        return approvals.find {
            (it.status.name == "Pending Approval" || it.status.name == "Pending Clarification") &&
                    it.approver.id == isLoggedInTechnicianId
        }
    }

    /**
     * Public and suspending with no catch, so any direct caller must handle network exceptions.
     */
    suspend fun getApprovalComments(requestId: String, approvalLevelId: String) {
        commentsStateLiveData.postValue(NetworkState.RUNNING)
        var fetchAll = true
        val fetchedList = ArrayList<NeedMoreInfoCommentsListResponse.NeedMoreInfo>()
        var startIndex = 0
        commentList.clear()
        // Fetch the comments page by page, 100 at a time, until no more rows are left
        while (fetchAll) {
            val response = apiService.getNeedMoreInfoComments(
                portalName, requestId, approvalLevelId, Gson().toJson(
                    mapOf(
                        "list_info" to mapOf(
                            "get_total_count" to true,
                            "sort_field" to "commented_time",
                            "sort_order" to "asc",
                            "start_index" to startIndex,
                            "row_count" to 100
                        )
                    )), getOAuthTokenFromIAM()
            ) as NeedMoreInfoCommentsListResponse
            // Each page's own listInfo sets the next start: a page with start 0 and rowCount 100
            // that reports more rows gives start 100 for the next request.
            fetchAll = response.listInfo.hasMoreRows
            fetchedList.addAll(response.needMoreInfo)
            startIndex = response.listInfo.startIndex + response.listInfo.rowCount
        }
        // commentList is filled even when empty, before the empty state is posted.
        commentList.addAll(fetchedList)
        if (fetchedList.isEmpty()) {
            commentsStateLiveData.postValue(NetworkState.empty(getString(R.string.no_comments_available)))
            return
        }
        val currentLevel = approvalLevels.find { it.id == approvalLevelId }

        // For an approver only the two pending statuses count; for a requester any status except
        // To Be Sent counts. A missing level gives false for an approver and true for a requester.
        val viewing_pending = if (isApprover) {                                       //approver perspective
            currentLevel?.status?.name == "Pending Approval" || currentLevel?.status?.name == "Pending Clarification"
        } else {                                                        //requestor perspective
            currentLevel?.status?.name != "To Be Sent"
        }
        // A level that is not found yields an empty list. Parents are comments with no
        // parentCommentId, sorted by commentedTime; replies keep the server's commented_time
        // ascending order.
        val parentComments = currentLevel?.let {
            fetchedList.filter { it.parentCommentId == null }
                .sortedBy { it.commentedTime.value }
                .map { parentComment ->
                    val approvalId = parentComment.approval.id
                    val approvalCommentId = parentComment.id
                    // The logged-in technician id; it is the same for every parent comment.
                    val collaboratorId = PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid.toString()
                    val pending_status = approvals.find { it.id == approvalId }
                    val replies = fetchedList.filter { it.parentCommentId?.id == approvalCommentId }
                        .map { replyComment ->
                            ApprovalParentComment.ApprovalCommentReplies(
                                parentCommentId = approvalCommentId,
                                id = replyComment.id,
                                profileUrl = replyComment.commentedBy.photoUrl,
                                name = replyComment.commentedBy.name,
                                reply = replyComment.comments,
                                repliedTime = replyComment.commentedTime.displayValue
                            )
                        }

                    // When the logged-in technician is the level's technician, only Pending
                    // Clarification counts; otherwise either pending status does. An approval that
                    // is not found gives false.
                    val pending_approval_status = if (collaboratorId == currentTechnicianId) {
                        pending_status?.status?.name == "Pending Clarification"
                    } else {
                        pending_status?.status?.name == "Pending Approval" || pending_status?.status?.name == "Pending Clarification"
                    }
                    // Some parent comment of this author is unanswered or was last answered by the author
                    val approver_response_needed = collaboratorId == currentTechnicianId &&
                            parentComment.commentedBy.id != currentTechnicianId &&
                            pending_approval_status &&
                            viewing_pending &&
                            fetchedList.any { matchingComment ->
                                if (matchingComment.parentCommentId != null ||
                                    matchingComment.commentedBy.id != parentComment.commentedBy.id
                                ) return@any false
                                val r = fetchedList.filter { it.parentCommentId?.id == matchingComment.id }
                                // Example: a parent by X with replies from me at t1 and from X at
                                // t2 has X as its latest replier, so it counts as needing an
                                // answer.
                                r.isEmpty() || r.maxBy { it.commentedTime.value }.commentedBy.id == parentComment.commentedBy.id
                            }
                    // Applies only to the author's own comment on a pending approval when the
                    // logged-in technician is not the level's technician and still has a pending
                    // approval of their own.
                    val collaborator_response_needed =
                        (parentComment.commentedBy.id == collaboratorId && viewing_pending && pending_approval_status).let {
                            if (it) {
                                val loggedInTechId = PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid.toString()
                                if (loggedInTechId != currentTechnicianId) {
                                    loggedInTechId == parentComment.commentedBy.id && getPendingApproval() != null
                                } else {
                                    false
                                }
                            } else {
                                false
                            }
                        }
                    // The level's technician must acknowledge another person's comment that has no
                    // replies yet.
                    val external_ack_needed = collaboratorId == currentTechnicianId &&
                            (parentComment.commentedBy.id != currentTechnicianId) &&
                            replies.isNullOrEmpty()
                    // The two response flags are merged into a single needs-response value; the
                    // acknowledgement flag is passed separately.
                    ApprovalParentComment(
                        approver_response_needed || collaborator_response_needed,
                        approvalId,
                        approvalCommentId,
                        parentComment.commentedBy.photoUrl,
                        parentComment.commentedBy.name,
                        parentComment.comments,
                        parentComment.commentedTime.displayValue,
                        ArrayList(replies),
                        external_ack_needed
                    )
                }
        } ?: emptyList()
        // SUCCESS is posted even when the list is empty because the level was not found.
        commentsStateLiveData.postValue(NetworkState.SUCCESS)
        parentCommentsLiveData.postValue(parentComments)
    }
}
