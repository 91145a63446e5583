package com.calvodex.sdp.ondemand.apiservice

import com.calvodex.sdp.ondemand.AttachmentUploadResponse
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailResponse
import com.calvodex.sdp.ondemand.approval.model.DelegateApprovalResponse
import com.calvodex.sdp.ondemand.asset.model.AssetHistoryResponse
import com.calvodex.sdp.ondemand.asset.model.SendRemainderResponse
import com.calvodex.sdp.ondemand.asset.model.UploadSignatureResponse
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.attachments.model.DeleteDataResponse
import com.calvodex.sdp.ondemand.attachments.model.UploadAttachmentResponse
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeDetailResponse
import com.calvodex.sdp.ondemand.change.model.ChangeMetaInfoResponse
import com.calvodex.sdp.ondemand.conversation.model.NoteDetailsResponse
import com.calvodex.sdp.ondemand.dashboard.NotificationDeleteResponse
import com.calvodex.sdp.ondemand.dashboard.NotificationSummaryResponse
import com.calvodex.sdp.ondemand.dashboard.NotificationsListResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderMetaInfoResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderTemplateResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.EditRequestLinksResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestCloseResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestEditorListResponse
import com.calvodex.sdp.ondemand.requests.assigntechnician.model.AssignTechnicianResponse
import com.calvodex.sdp.ondemand.requests.assigntechnician.model.GroupListResponse
import com.calvodex.sdp.ondemand.requests.details.RequestSummaryResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistItemUpdateResponse
import com.calvodex.sdp.ondemand.requests.model.RequestDepartmentListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestDetailResponse
import com.calvodex.sdp.ondemand.requests.model.RequestFollowResponse
import com.calvodex.sdp.ondemand.requests.model.RequestQuickUpdateResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareRequestersListResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.ForwardDetailsResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.ReplyTemplateResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorkLogLinksResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorkLogTypeResponse
import com.calvodex.sdp.ondemand.task.model.ChangeStageListForAddTaskResponse
import com.calvodex.sdp.ondemand.task.model.TaskBulkDeleteResponse
import com.calvodex.sdp.ondemand.task.model.TaskCloseResponse
import com.calvodex.sdp.ondemand.task.model.TaskCommentsResponse
import com.calvodex.sdp.ondemand.task.model.TaskDeleteResponse
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskOwnerListResponse
import com.calvodex.sdp.ondemand.task.model.TaskTemplateListResponse
import com.calvodex.sdp.ondemand.task.viewmodel.AddTaskComments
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

// Retrofit endpoints for requests, tasks, changes, announcements, notifications and attachments.
interface ApiService {

    /**
     * portalName fills the {portalId} segment; the name differs from the placeholder, but Retrofit
     * matches the two only by the annotation value.
     */
    @GET("/app/{portalId}/api/v3/tasks/{task_id}/allowed_technician")
    fun getTaskAllowedTechnicians(
        @Path("portalId") portalName: String,
        @Path("task_id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskOwnerListResponse>

    @GET("/app/{portalName}/api/v3/reply_templates")
    suspend fun getReplyTemplates(
        @Path("portalName") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ReplyTemplateResponse

    /**
     * module is a free path segment, so history for any module comes back in the asset history
     * response shape.
     */
    @GET("/app/{portalName}/api/v3/{module}/{moduleItemId}/history")
    suspend fun getModuleHistory(
        @Path("portalName") portalName: String,
        @Path("module") module: String,
        @Path("moduleItemId") moduleItemId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): AssetHistoryResponse

    @GET("/app/{portalId}/api/v3/changes/{change_id}/_allowed_stages")
    fun getChangeAllowedStages(
        @Path("portalId") path: String,
        @Path("change_id") changeId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeAllowedStagesListResponse>

    @GET("/app/{portalId}/api/v3/requests/{requestId}/group")
    fun getRequestGroups(
        @Path("portalId") path: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<GroupListResponse>

    @GET("/app/{portalId}/api/v3/requests/{request_id}")
    fun getRequestDetail(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestDetailResponse>

    @GET("/app/{portalId}/api/v3/{module}/{moduleId}/notes/{notes_id}")
    fun getModuleNoteDetails(
        @Path("portalId") portal: String,
        @Path("module") moduleName: String,
        @Path("moduleId") moduleId: String,
        @Path("notes_id") conversationId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<NoteDetailsResponse>

    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{taskId}/comments")
    fun getModuleTaskComments(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") requestId: String,
        @Path("taskId") taskId: String,
        @Query("input_data") inputData: String?,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskCommentsResponse>

    @DELETE("/app/{portalId}/api/v3/tasks")
    fun bulkDeleteTasks(
        @Path("portalId") portalId: String,
        @Query("ids") id: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskBulkDeleteResponse>

    @GET("/app/{portalName}/api/v3/requests/{requestId}/notifications/{notificationId}/_get_notification_content")
    suspend fun getNotificationContent(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("notificationId") notificationId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ForwardDetailsResponse

    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{taskId}")
    fun closeModuleTask(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") requestId: String,
        @Path("taskId") id: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskCloseResponse>

    @Multipart
    @POST("/app/{portalId}/api/v3/solutions/{solution_id}/_uploads")
    fun uploadSolutionAttachment(
        @Path("portalId") portalId: String,
        @Path("solution_id") solutionId: String,
        @Part filePart: MultipartBody.Part,
        @Part addToAttachment: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ): Single<UploadAttachmentResponse>

    @GET("/app/{portalId}/api/v3/requests/{request_id}/summary")
    fun getRequestSummary(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestSummaryResponse>

    /**
     * The Authorization header comes before announcementId here, unlike every other method, so
     * positional callers must keep this order; Retrofit binds by annotation, not by position.
     */
    @GET("/app/{portalId}/api/v3/announcements/{announcementId}")
    fun getAnnouncementDetail(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String,
        @Path("announcementId") announcementId: String
    ): Single<AnnouncementDetailResponse>

    @Multipart
    @POST("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{task_id}/_uploads")
    fun uploadModuleTaskAttachment(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Path("task_id") taskId: String,
        @Part file: MultipartBody.Part,
        @Part addToAttachment: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ): Single<UploadAttachmentResponse>

    @GET("/app/{portalId}/api/v3/requests/{request_id}/editor")
    fun getRequestEditor(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestEditorListResponse>

    /**
     * Assignment sends its JSON in the query string even though this is a PUT, unlike the other
     * updates, which use a form field. A long input_data therefore makes the URL longer, not the
     * body.
     */
    @PUT("/app/{portalId}/api/v3/requests/{requestId}/_assign")
    fun assignRequestTechnician(
        @Path("portalId") path: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AssignTechnicianResponse>

    @GET("/app/{portalId}/api/v3/tasks/{task_id}/group")
    fun getTaskGroups(
        @Path("portalId") portalName: String,
        @Path("task_id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<GroupListResponse>

    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/requests/{request_id}/_close")
    fun closeRequest(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Field("input_data") inputData: String?,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestCloseResponse>

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path instead
     * of the host root. It lands on the same route only when the base URL has no path of its own;
     * the other endpoints start with "/" and always resolve from the root.
     */
    @GET("app/{portalName}/api/v3/requests/{requestId}/share/requesters")
    fun getRequestShareRequesters(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestShareRequestersListResponse>

    @GET("/app/{portalId}/api/v3/requests/{requestId}/_links")
    fun getRequestLinks(
        @Path("portalId") portalId: String,
        @Path("requestId") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<EditRequestLinksResponse>

    /**
     * The signature image is uploaded alone, with no flag part. The response carries what later
     * acknowledgement calls refer to.
     */
    @Multipart
    @POST("/app/{portalId}/api/v3/acknowledgements/_images")
    suspend fun uploadAcknowledgementSignature(
        @Path("portalId") portalId: String,
        @Part file: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ): UploadSignatureResponse

    /**
     * A suspend variant of a request update: a failure is thrown as an HttpException in the caller
     * instead of arriving through an error callback.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/requests/{requestId}")
    suspend fun quickUpdateRequest(
        @Path("portalId") path: String,
        @Path("requestId") requestId: String,
        @Field("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): RequestQuickUpdateResponse

    @GET("/app/{portalId}/api/v3/push_notifications/summary")
    fun getNotificationSummary(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<NotificationSummaryResponse>

    @GET("/app/{portalName}/api/v3/purchase_orders/_metainfo")
    fun getPurchaseOrderMetaInfo(
        @Path("portalName") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<PurchaseOrderMetaInfoResponse>

    @POST("/app/{portalName}/api/v3/requests/{requestId}/follows/_follow")
    fun followRequest(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestFollowResponse>

    /**
     * encoded = false makes Retrofit percent-encode the ids value, so a comma-separated list such
     * as "1,2" is sent with its comma escaped as "1%2C2". This call returns a value directly
     * through a suspend function instead of a Single, so a failure surfaces as a thrown exception
     * in the caller's coroutine.
     */
    @PUT("/app/{portalId}/api/v3/assets/_remind_acknowledgement")
    suspend fun sendAssetAcknowledgementReminder(
        @Path("portalId") portalId: String,
        @Query(value = "ids", encoded = false) ids: String,
        @Header("Authorization") oAuthToken: String
    ): SendRemainderResponse

    @GET("/app/{portalName}/api/v3/requests/department")
    suspend fun getRequestDepartments(
        @Path("portalName") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): RequestDepartmentListResponse

    @FormUrlEncoded
    @POST("/app/{portalId}/api/v3/tasks/{task_id}/comments")
    fun addTaskComment(
        @Path("portalId") path: String,
        @Path("task_id") taskId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddTaskComments>

    @GET("/app/{portalName}/api/v3/{moduleName}/{moduleItemId}/attachments")
    fun getModuleAttachments(
        @Path("portalName") portalName: String,
        @Path("moduleName") moduleName: String,
        @Path("moduleItemId") moduleItemId: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AttachmentListResponse>

    @GET("/app/{portalId}/api/v3/tasks/{task_id}/worklogs/_links")
    fun getTaskWorkLogLinks(
        @Path("portalId") path: String,
        @Path("task_id") taskId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<WorkLogLinksResponse>

    /**
     * The worklog is addressed through its full module, item and task path, so all five ids are
     * needed even though the worklog id alone looks unique.
     */
    @DELETE("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{task_id}/worklogs/{worklog_id}")
    fun deleteModuleTaskWorkLog(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Path("task_id") taskId: String,
        @Path("worklog_id") worklogId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>

    @GET("/app/{portalId}/api/v3/push_notifications")
    fun getNotifications(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<NotificationsListResponse>

    /**
     * approval_type is a path segment chosen by the caller, so one method serves delegation for
     * every module that has approval levels. All four ids must belong to the same chain or the
     * server cannot resolve the approval.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/{approval_type}/{module_id}/approval_levels/{approval_level_id}/approvals/{approval_id}/_delegate")
    fun delegateApproval(
        @Path("portalId") portalId: String,
        @Path("approval_type") approvalType: String,
        @Path("module_id") moduleId: String,
        @Path("approval_level_id") approvalLevelId: String,
        @Path("approval_id") approvalId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DelegateApprovalResponse>

    @DELETE("/app/{portalName}/api/v3/push_notifications/{notificationId}")
    fun deleteNotification(
        @Path("portalName") portalName: String,
        @Path("notificationId") notificationId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<NotificationDeleteResponse>

    @DELETE("/app/{portalId}/api/v3/tasks/{taskId}")
    fun deleteTask(
        @Path("portalId") path: String,
        @Path("taskId") id: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskDeleteResponse>

    /**
     * As with the module variant, a null input_data drops the query parameter instead of sending
     * an empty value.
     */
    @GET("/app/{portalId}/api/v3/tasks/{taskId}/comments")
    fun getTaskComments(
        @Path("portalId") path: String,
        @Path("taskId") taskId: String,
        @Query("input_data") inputData: String?,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskCommentsResponse>

    @GET("/app/{portalId}/api/v3/tasks/{taskId}")
    fun getTaskDetails(
        @Path("portalId") path: String,
        @Path("taskId") id: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskDetailsResponse>

    @GET("/app/{portalId}/api/v3/tasks/template")
    fun getTaskTemplates(
        @Path("portalId") path: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskTemplateListResponse>

    /**
     * Uploads a file not tied to any item. The returned reference has to be sent in the
     * notification request itself.
     */
    @Multipart
    @POST("/app/{portalName}/api/v3/notifications/_uploads")
    suspend fun uploadNotificationAttachment(
        @Path("portalName") portalName: String,
        @Part filePart: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ): AttachmentUploadResponse

    @GET("/app/{portalId}/api/v3/requests/group")
    fun getGroups(
        @Path("portalId") path: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<GroupListResponse>

    @GET("/app/{portalName}/api/v3/purchase_orders/template/{template_id}")
    fun getPurchaseOrderTemplate(
        @Path("portalName") portalName: String,
        @Path("template_id") templateId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<PurchaseOrderTemplateResponse>

    /**
     * Removes every read notification in one call; there is no id and no body.
     */
    @DELETE("/app/{portalName}/api/v3/push_notifications/_delete_read")
    fun deleteReadNotifications(
        @Path("portalName") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<NotificationDeleteResponse>

    /**
     * Change uploads take two more parts than solution uploads, one for the module and one for the
     * title. Their order here is the order they are written into the multipart body.
     */
    @Multipart
    @POST("/app/{portalId}/api/v3/changes/{change_id}/_uploads")
    fun uploadChangeAttachment(
        @Path("portalId") portalId: String,
        @Path("change_id") changeId: String,
        @Part file: MultipartBody.Part,
        @Part addToAttachment: MultipartBody.Part,
        @Part moduleBody: MultipartBody.Part,
        @Part titleBody: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ): Single<UploadAttachmentResponse>

    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{task_id}/worklogs/worklog_type")
    suspend fun getModuleTaskWorkLogTypes(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Path("task_id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): WorkLogTypeResponse

    @GET("/app/{portalId}/api/v3/changes/{changeId}/tasks/change_stage")
    fun getChangeStagesForAddTask(
        @Path("portalId") portalName: String,
        @Path("changeId") changeId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeStageListForAddTaskResponse>

    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/requests/{request_id}/checklists/{checklist_id}/checklistitems/{checklist_item_id}")
    fun updateRequestChecklistItem(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Path("checklist_id") checklistId: String,
        @Path("checklist_item_id") checklistItemId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestChecklistItemUpdateResponse>

    @GET("/app/{portalId}/api/v3/changes/_metainfo")
    fun getChangeMetaInfo(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeMetaInfoResponse>

    /**
     * The parameter is named changeId, but it fills the release_id segment.
     */
    @GET("/app/{portalId}/api/v3/releases/{release_id}/attachments")
    fun getReleaseAttachments(
        @Path("portalId") portalId: String,
        @Path("release_id") changeId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AttachmentListResponse>

    /**
     * The upload is not tied to a task id, so its result must be linked when the task is saved.
     */
    @Multipart
    @POST("/app/{portalId}/api/v3/tasks/_uploads")
    fun uploadTaskAttachment(
        @Path("portalId") path: String,
        @Part file: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ): Single<UploadAttachmentResponse>

    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/changes/{changeId}")
    fun updateChange(
        @Path("portalId") portalName: String,
        @Path("changeId") changeId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeDetailResponse>

    @GET("/app/{portalId}/api/v3/announcements/{announcementId}/attachments")
    fun getAnnouncementAttachments(
        @Path("portalId") portalId: String,
        @Path("announcementId") announcementId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AttachmentListResponse>
}
