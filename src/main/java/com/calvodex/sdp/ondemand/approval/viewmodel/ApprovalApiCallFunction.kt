/*
 * Builds one of three API calls, chosen by kind, and runs it with the String it is invoked with as
 * the final argument of every call. Kind 0 delegates an approval through ApprovalViewModel, kind 1
 * updates a task comment through TaskCommentsViewModel, and any other kind uploads a task
 * attachment through AttachmentsViewModel. Which ids are non-null picks the endpoint: a "requests"
 * path, a "changes" path, or a standalone task call. firstPart and secondPart are held as Any? so
 * that both String and MultipartBody.Part values fit. The API service's return value is handed
 * back as Any.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.attachments.viewmodel.AttachmentsViewModel
import com.calvodex.sdp.ondemand.task.viewmodel.TaskCommentsViewModel
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import okhttp3.MultipartBody

/**
 * The constructor is private so callers go through the two typed constructors below, which fix the
 * types of firstPart and secondPart.
 */
class ApprovalApiCallFunction private constructor(
    private val kind: Int,
    private val viewModel: BaseViewModel,
    private val entityId: String?,
    private val secondaryId: String?,
    private val changeId: String?,
    private val firstPart: Any?,
    private val secondPart: Any?,
) : (Any) -> Any {

    /**
     * Kinds 0 and 1 cast the parts to String, so this is the constructor for those kinds; any
     * other kind here reaches the attachment branch, whose MultipartBody.Part casts need
     * non-String parts.
     */
    constructor(
        viewModel: BaseViewModel,
        entityId: String?,
        secondaryId: String?,
        changeId: String?,
        firstPart: String?,
        secondPart: String?,
        kind: Int
    ) : this(kind, viewModel, entityId, secondaryId, changeId, firstPart, secondPart)

    /**
     * Kind is fixed at 2, so an instance built here only ever takes the attachment branch.
     */
    constructor(
        entityId: String?,
        viewModel: AttachmentsViewModel,
        secondaryId: String?,
        file: MultipartBody.Part?,
        relativeUrl: MultipartBody.Part?,
        changeId: String?
    ) : this(2, viewModel, entityId, secondaryId, changeId, file, relativeUrl)

    /**
     * p1 must be a String, or each branch's cast throws ClassCastException.
     */
    override fun invoke(p1: Any): Any = when (kind) {
        0 -> {
            val approvalViewModel = viewModel as ApprovalViewModel
            // secondaryId and changeId must be non-null. entityId becomes the approver id in the
            // body, so entityId "42" gives {"approver":{"id":"42"}}.
            approvalViewModel.getApiService().delegateApproval(
                approvalViewModel.portalName,
                secondaryId!!,
                changeId!!,
                firstPart as String,
                secondPart as String,
                Gson().toJson(mapOf("approver" to mapOf("id" to entityId))),
                p1 as String
            )
        }

        1 -> {
            val taskCommentsViewModel = viewModel as TaskCommentsViewModel
            // entityId is the comment input here and must be non-null; the same request body is
            // used by all three endpoints below.
            val requestBody = TaskCommentsViewModel.toCommentRequestBody(entityId!!)
            when {
                // secondaryId is checked first, so when both secondaryId and secondPart are set,
                // the "requests" path wins.
                secondaryId != null -> taskCommentsViewModel.apiService.updateTaskComment(
                    taskCommentsViewModel.portalName,
                    "requests",
                    secondaryId,
                    changeId!!,
                    firstPart as String,
                    requestBody,
                    p1 as String
                )

                // secondPart is reused here as the parent id on the "changes" path.
                secondPart != null -> taskCommentsViewModel.apiService.updateTaskComment(
                    taskCommentsViewModel.portalName,
                    "changes",
                    secondPart as String,
                    changeId!!,
                    firstPart as String,
                    requestBody,
                    p1 as String
                )

                else -> taskCommentsViewModel.apiService.updateStandaloneTaskComment(
                    taskCommentsViewModel.portalName,
                    changeId!!,
                    firstPart as String?,
                    requestBody,
                    p1 as String
                )
            }
        }

        else -> {
            val attachmentsViewModel = viewModel as AttachmentsViewModel
            when {
                // Same precedence as the comment branch: entityId selects "requests", then
                // changeId selects "changes", else the standalone upload; secondaryId is required
                // in all three.
                entityId != null -> attachmentsViewModel.apiService.uploadModuleTaskAttachment(
                    attachmentsViewModel.portalName,
                    "requests",
                    entityId,
                    secondaryId!!,
                    firstPart as MultipartBody.Part,
                    secondPart as MultipartBody.Part,
                    p1 as String
                )

                changeId != null -> attachmentsViewModel.apiService.uploadModuleTaskAttachment(
                    attachmentsViewModel.portalName,
                    "changes",
                    changeId,
                    secondaryId!!,
                    firstPart as MultipartBody.Part,
                    secondPart as MultipartBody.Part,
                    p1 as String
                )

                else -> attachmentsViewModel.apiService.uploadTaskAttachment(
                    attachmentsViewModel.portalName,
                    secondaryId!!,
                    firstPart as MultipartBody.Part,
                    secondPart as MultipartBody.Part,
                    p1 as String
                )
            }
        }
    }

}
