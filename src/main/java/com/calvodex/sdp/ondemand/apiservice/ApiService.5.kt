package com.calvodex.sdp.ondemand.apiservice

import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.AttachmentUploadResponse
import com.calvodex.sdp.ondemand.ResponseStatus
import com.calvodex.sdp.ondemand.announcement.AnnouncementsListResponse
import com.calvodex.sdp.ondemand.apiservice.model.BaseResponse
import com.calvodex.sdp.ondemand.apiservice.model.BaseResponseV1
import com.calvodex.sdp.ondemand.apiservice.model.CommonMultipleActionResponse
import com.calvodex.sdp.ondemand.approval.model.ApprovalsLinksResponse
import com.calvodex.sdp.ondemand.approval.model.DelegateApproverListResponse
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalsListResponse
import com.calvodex.sdp.ondemand.asset.fentetro.model.FenteTroDetailResponse
import com.calvodex.sdp.ondemand.asset.model.UpdateAssetResponse
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.attachments.model.DeleteDataResponse
import com.calvodex.sdp.ondemand.change.model.ChangeStatusListResponse
import com.calvodex.sdp.ondemand.conversation.model.ConversationDetailResponse
import com.calvodex.sdp.ondemand.filters.model.PersonalizationListResponse
import com.calvodex.sdp.ondemand.history.model.HistoryListResponse
import com.calvodex.sdp.ondemand.portals.model.UserPermissionsResponse
import com.calvodex.sdp.ondemand.releases.ReleaseTemplateDetailsResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestLinksResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.EditRequestLinksResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestSiteListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequesterInfoResponse
import com.calvodex.sdp.ondemand.requests.assigntechnician.model.GroupListResponse
import com.calvodex.sdp.ondemand.requests.details.RequestTimersResponse
import com.calvodex.sdp.ondemand.requests.model.AssociateChecklistResponse
import com.calvodex.sdp.ondemand.requests.model.PriorityListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse
import com.calvodex.sdp.ondemand.requests.model.RequestClosureCodeResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareTechnicianGroupsListResponse
import com.calvodex.sdp.ondemand.requests.model.StatusListResponse
import com.calvodex.sdp.ondemand.requests.notes.AddNotesResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.DuplicateAttachmentsResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.ReplyDetailsResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.AddWorklogResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.CurrencyListResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import com.calvodex.sdp.ondemand.solution.model.DeleteSolutionComentResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionCommentsListResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionEditResponse
import com.calvodex.sdp.ondemand.task.model.TaskAllowedValues
import com.calvodex.sdp.ondemand.task.model.TaskCloseResponse
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.viewmodel.AddTaskComments
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

// Retrofit endpoint declarations; each method maps a REST route to its response type.
interface ApiService {

    @POST("/app/{portalId}/api/v3/requests/{request_id}/checklists")
    @FormUrlEncoded
    fun associateChecklist(
        @Path(value = "portalId") path: String,
        @Path(value = "request_id") requestId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<AssociateChecklistResponse>

    /**
     * Suspend variant: the nullable return type lets a call with no body yield null instead of
     * failing during deserialization.
     */
    @POST("/app/{portalName}/api/v3/technician_asset_audits/{audit_id}/newly_identified_asset")
    @FormUrlEncoded
    suspend fun addNewlyIdentifiedAsset(
        @Path(value = "portalName") portalName: String,
        @Path(value = "audit_id") auditId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ResponseStatus?

    @GET("/app/{portalId}/api/v3/requests/closure_code")
    fun getClosureCodes(
        @Path(value = "portalId") path: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<RequestClosureCodeResponse>

    @DisablePayloadEncryption
    @PUT("/api/v3/portals/{portalId}/_toggle_default")
    fun toggleDefaultPortal(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String
    ): Completable

    /**
     * GET routes pass their JSON filter as the input_data query parameter; Retrofit escapes it, so
     * callers pass the plain JSON string.
     */
    @GET("/app/{portalId}/api/v3/requests/{requestId}/status")
    fun getRequestStatus(
        @Path(value = "portalId") path: String,
        @Path(value = "requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<StatusListResponse>

    /**
     * Deletes a single attachment of a task; deleteModuleAttachment covers the same action for any
     * module named in the path.
     */
    @DELETE("/app/{portalId}/api/v3/tasks/{task_id}/attachments/{attachment_id}")
    fun deleteTaskAttachment(
        @Path("portalId") portalId: String,
        @Path("task_id") taskId: String,
        @Path("attachment_id") attachmentId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>

    @GET("/app/{portalId}/api/v3/tasks/{id}/attachments")
    fun getTaskAttachments(
        @Path(value = "portalId") portalId: String,
        @Path(value = "id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<AttachmentListResponse>

    /**
     * Multipart upload: the file travels as a single form part and the route's audit_type segment
     * selects which audit collection receives it; returns null when the call yields no body.
     */
    @Multipart
    @POST("/app/{portalName}/api/v3/{audit_type}/{audit_id}/audited_assets/_uploads")
    suspend fun uploadAuditedAssetAttachment(
        @Path(value = "portalName") portalName: String,
        @Path(value = "audit_type") auditType: String,
        @Path(value = "audit_id") auditId: String,
        @Part file: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ):
            AttachmentUploadResponse?

    @GET("/app/{portalId}/api/v3/requests/{request_id}/approval_levels/{approval_level_id}/approvals/_links")
    fun getApprovalLinks(
        @Path(value = "portalId") portalName: String,
        @Path(value = "request_id") changeId: String,
        @Path(value = "approval_level_id") approvalLeveld: String,
        @Query(value = "ids", encoded = true) idsList: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<ApprovalsLinksResponse>

    /**
     * Closing a task is a PUT on the task itself; the closed state is carried inside input_data
     * instead of a separate action route.
     */
    @PUT("/app/{portalId}/api/v3/tasks/{taskId}")
    @FormUrlEncoded
    fun closeTask(
        @Path(value = "portalId") path: String,
        @Path(value = "taskId") id: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<TaskCloseResponse>

    @GET("/app/{portalId}/api/v3/changes/{changeId}/status")
    fun getChangeStatus(
        @Path("portalId") portalId: String,
        @Path("changeId") changeId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeStatusListResponse>

    /**
     * Starts a timer on the request; the timer details go in input_data and only the common
     * BaseResponse status comes back.
     */
    @POST("/app/{portalId}/api/v3/requests/{request_id}/worklog_timers")
    @FormUrlEncoded
    fun addWorklogTimer(
        @Path(value = "portalId") path: String,
        @Path(value = "request_id") requestId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<BaseResponse>

    @POST("/app/{portalId}/api/json/permissions")
    fun getUserPermissions(
        @Path(value = "portalId") portalId: String,
        @Query("scope") scope: String,
        @Header("Authorization") oAuthToken: String
    ): Single<UserPermissionsResponse>

    /**
     * The module segment makes this route generic across modules, so the caller must pass the
     * exact module name the server expects in the URL.
     */
    @DELETE("/app/{portalId}/api/v3/{module}/{moduleItemId}/attachments/{attachment_id}")
    fun deleteModuleAttachment(
        @Path(value = "portalId") portalId: String,
        @Path(value = "module") module: String,
        @Path(value = "moduleItemId") moduleItemId: String,
        @Path(value = "attachment_id") attachmentId: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<DeleteDataResponse>

    @DELETE("/app/{portalId}/api/v3/solutions/{solution_id}/attachments/{attachment_id}")
    fun deleteSolutionAttachment(
        @Path(value = "portalId") portalId: String,
        @Path(value = "solution_id") requestId: String,
        @Path(value = "attachment_id") attachmentId: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<DeleteDataResponse>

    @GET("/app/{portalId}/api/v3/requests/{requestId}/priority")
    fun getRequestPriorities(
        @Path(value = "portalId") path: String,
        @Path(value = "requestId") requestId: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<PriorityListResponse>

    @GET("/app/{portalId}/api/v3/{module}/{module_id}/notifications/{conversation_id}")
    fun getConversationDetail(
        @Path("portalId") path: String,
        @Path("module") module: String,
        @Path("module_id") requestId: String,
        @Path("conversation_id") conversationId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ConversationDetailResponse>

    /**
     * Marking a notification read needs only its id in the path; the reply is the older
     * BaseResponseV1 wrapper.
     */
    @PUT("/app/{portalId}/api/v3/push_notifications/{notification_id}/_mark_as_read")
    fun markNotificationAsRead(
        @Path(value = "portalId") portalName: String,
        @Path(value = "notification_id") url: String,
        @Header("Authorization") oAuthToken: String
    ): Single<BaseResponseV1>

    @GET("/app/{portalId}/api/v3/releases/{release_id}/template/{template_id}")
    suspend fun getReleaseTemplateDetails(
        @Path(value = "portalId") portalId: String,
        @Path(value = "release_id") changeId: String,
        @Path(value = "template_id") templateId: String,
        @Header("Authorization") oAuthToken: String
    ): ReleaseTemplateDetailsResponse?

    @GET("/app/{portalId}/api/v3/{approval_type}/{module_id}/approval_levels/{approval_level_id}/approvals/{approval_id}/approver")
    fun getDelegateApprovers(
        @Path(value = "portalId") portalId: String,
        @Path(value = "approval_type") approvalType: String,
        @Path(value = "module_id") moduleId: String,
        @Path(value = "approval_level_id") approvalLevelId: String,
        @Path(value = "approval_id") approvalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DelegateApproverListResponse>

    @GET("/app/{portalName}/api/v3/requests/{requestId}/notifications/_get_notification_content")
    suspend fun getNotificationContent(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ReplyDetailsResponse?

    @GET("/app/{portalId}/api/v3/personalization")
    suspend fun getPersonalization(
        @Path("portalId") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): PersonalizationListResponse?

    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/tasks/{task_id}/worklogs/{worklog_id}")
    fun updateWorklog(
        @Path(value = "portalId") path: String,
        @Path(value = "task_id") taskId: String,
        @Path(value = "worklog_id") workloId: String,
        @Field("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddWorklogResponse>

    /**
     * Path segment is named requestId but addresses a solution; the edited comment travels as
     * input_data.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/solutions/{requestId}/comments/{commentId}")
    fun editSolutionComment(
        @Path(value = "portalId") path: String,
        @Path(value = "requestId") requestId: String,
        @Path(value = "commentId") commentId: String,
        @Field("input_data") comment: String, @Header("Authorization") oAuthToken: String
    ): Single<SolutionEditResponse>

    /**
     * Bulk change of customer: request ids go raw into the query (encoded = true) while the new
     * customer travels as the input_data form field; the body is kept as a raw JsonElement rather
     * than a typed model.
     */
    @FormUrlEncoded
    @PUT("/app/{portalName}/api/v3/requests/_change_customer")
    suspend fun changeCustomer(
        @Path(value = "portalName") portalName: String,
        @Query(value = "ids", encoded = true) requestIds: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): JsonElement?

    @FormUrlEncoded
    @POST("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{task_id}/worklogs")
    fun addTaskWorklog(
        @Path(value = "portalId") path: String,
        @Path(value = "module_name") moduleName: String,
        @Path(value = "module_item_id") moduleItemId: String,
        @Path(value = "task_id") taskId: String,
        @Field("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddWorklogResponse>

    /**
     * Groups available for tasks under any module item; module_name chooses the parent collection.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_id}/tasks/group")
    fun getTaskGroups(
        @Path(value = "portalId") portalName: String,
        @Path(value = "module_name") module: String,
        @Path(value = "module_id") moduleId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<GroupListResponse>

    /**
     * The notes_id segment carries the conversation id; the response reuses the edit-request links
     * model.
     */
    @GET("/app/{portalId}/api/v3/{module}/{moduleId}/notes/{notes_id}/_links")
    fun getNoteLinks(
        @Path(value = "portalId") path: String,
        @Path(value = "module") moduleName: String,
        @Path(value = "moduleId") moduleId: String,
        @Path(value = "notes_id") conversationId: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<EditRequestLinksResponse>

    @GET("/app/{portalId}/api/v3/requests/{request_id}/worklog_timers")
    fun getWorklogTimers(
        @Path(value = "portalId") path: String,
        @Path(value = "request_id") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<RequestTimersResponse>

    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{task_id}/worklogs/currency")
    suspend fun getWorklogCurrencies(
        @Path(value = "portalId") path: String,
        @Path(value = "module_name") moduleName: String,
        @Path(value = "module_item_id") moduleItemId: String,
        @Path(value = "task_id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):
            CurrencyListResponse?

    @GET("/app/{portalId}/api/v3/tasks/{task_id}/_allowed_values_for_fields")
    fun getTaskAllowedValues(
        @Path(value = "portalId") path: String,
        @Path(value = "task_id") id: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<TaskAllowedValues>

    @GET("/app/{portalId}/api/v3/requests/{request_id}/checklists/{checklist_id}")
    fun getChecklistDetails(
        @Path(value = "portalId") path: String,
        @Path(value = "request_id") requestId: String,
        @Path(value = "checklist_id") checklistId: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<RequestChecklistDetailsResponse>

    /**
     * Reopen is an action route (leading underscore) with no body; the request id goes in the path
     * only.
     */
    @PUT("/app/{portalId}/api/v3/requests/{request_id}/_reopen")
    fun reopenRequest(
        @Path(value = "portalId") path: String,
        @Path(value = "request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<CommonMultipleActionResponse>

    /**
     * Links for the add-request form are portal-wide, so no request id is sent.
     */
    @GET("/app/{portalId}/api/v3/requests/_links")
    fun getRequestLinks(
        @Path(value = "portalId") portalId: String, @Header("Authorization") oAuthToken: String
    ):
            Single<AddRequestLinksResponse>

    /**
     * The route ends with a trailing slash; Retrofit keeps it exactly as written in the final URL.
     */
    @POST("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/")
    @FormUrlEncoded
    fun addTask(
        @Path(value = "portalId") path: String,
        @Path(value = "module_name") moduleName: String,
        @Path(value = "module_item_id") requestId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<TaskDetailsResponse>

    /**
     * Unlike the other "ids" queries, this one is declared encoded = false, so Retrofit
     * percent-encodes the value; separators or brackets in the list are escaped before sending.
     */
    @POST("/app/{portalName}/api/v3/requests/{requestId}/attachments/_duplicate")
    suspend fun duplicateAttachments(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query(value = "ids", encoded = false) ids: String,
        @Header("Authorization") oAuthToken: String
    ): DuplicateAttachmentsResponse?

    @GET("/app/{portalId}/api/v3/requests/{request_id}/requester/{requesterId}")
    fun getRequesterInfo(
        @Path(value = "portalId") portalName: String,
        @Path(value = "request_id") requestId: String,
        @Path(value = "requesterId") requesterId: Long,
        @Header("Authorization") oAuthToken: String
    ):
            Single<RequesterInfoResponse>

    /**
     * Nullable result: a missing audit body yields null to the coroutine caller.
     */
    @GET("/app/{portalName}/api/v3/technician_asset_audits/{audit_id}")
    suspend fun getFenteTroDetail(
        @Path("portalName") portalName: String,
        @Path("audit_id") auditId: String,
        @Header("Authorization") oAuthToken: String
    ): FenteTroDetailResponse?

    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/worklogs")
    fun getWorklogs(
        @Path(value = "portalId") path: String,
        @Path(value = "module_name") moduleName: String,
        @Path(value = "module_item_id") id: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<WorklogResponse>

    /**
     * Notes are added per request only; the note content is the input_data form field.
     */
    @POST("/app/{portalId}/api/v3/requests/{request_id}/notes")
    @FormUrlEncoded
    fun addNote(
        @Path(value = "portalId") path: String,
        @Path(value = "request_id") requestId: String,
        @Field("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<AddNotesResponse>

    /**
     * The product_type path segment picks the whole collection being updated, and ids here is
     * declared without encoded = true, so Retrofit escapes it, unlike the encoded ids queries
     * elsewhere.
     */
    @PUT("/app/{portalId}/api/v3/{product_type}")
    @FormUrlEncoded
    fun updateAsset(
        @Path(value = "portalId") path: String,
        @Path(value = "product_type") productType: String,
        @Field("input_data") inputData: String,
        @Query("ids") ids: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<UpdateAssetResponse>

    /**
     * The header parameter comes before the query here; Retrofit binds by annotation, so parameter
     * order does not affect the request.
     */
    @GET("/app/{portalId}/api/v3/announcements")
    fun getAnnouncements(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String,
        @Query("input_data") requestData: String
    ): Single<AnnouncementsListResponse>

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path instead
     * of the host root; every other route here starts with "/" and replaces any base path.
     */
    @GET("app/{portalName}/api/v3/requests/{requestId}/share/groups")
    fun getShareTechnicianGroups(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<RequestShareTechnicianGroupsListResponse>

    @GET("/app/{portalId}/api/v3/requests/{request_id}/approval_levels/{approval_level_id}/approvals")
    fun getRequestApprovals(
        @Path(value = "portalId") portalId: String,
        @Path(value = "request_id") requestId: String,
        @Path(value = "approval_level_id") approvalLevelId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<RequestApprovalsListResponse>

    /**
     * Deletes one solution comment; the response type keeps its own spelling as declared.
     */
    @DELETE("/app/{portalId}/api/v3/solutions/{solution_id}/comments/{comment_id}")
    fun deleteSolutionComment(
        @Path(value = "portalId") path: String,
        @Path(value = "solution_id") solutionId: String,
        @Path(value = "comment_id") commentId: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<DeleteSolutionComentResponse>

    @GET("/app/{portalId}/api/v3/solutions/{solution_id}/comments")
    fun getSolutionComments(
        @Path(value = "portalId") path: String,
        @Path(value = "solution_id") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<SolutionCommentsListResponse>

    /**
     * Sites allowed for this request, filtered through the input_data query.
     */
    @GET("/app/{portalId}/api/v3/requests/{requestId}/site")
    fun getRequestSites(
        @Path(value = "portalId") path: String,
        @Path(value = "requestId") requestId: String,
        @Header("Authorization") oAuthToken: String,
        @Query("input_data") requestData: String
    ):
            Single<RequestSiteListResponse>

    /**
     * Editing a task comment returns the same model used for adding one.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/tasks/{task_id}/comments/{comment_id}")
    fun editTaskComment(
        @Path(value = "portalId") path: String,
        @Path(value = "task_id") taskId: String,
        @Path(value = "comment_id") commentId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddTaskComments>

    /**
     * History for any module item; module and moduleItemId together identify the record.
     */
    @GET("/app/{portalName}/api/v3/{module}/{moduleItemId}/_history")
    fun getHistory(
        @Path(value = "portalName") portalName: String,
        @Path(value = "module") module: String,
        @Path(value = "moduleItemId") moduleItemId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<HistoryListResponse>

}
