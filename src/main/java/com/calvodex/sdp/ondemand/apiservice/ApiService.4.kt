package com.calvodex.sdp.ondemand.apiservice

import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.apiservice.model.BaseResponse
import com.calvodex.sdp.ondemand.apiservice.model.CommonMultipleActionResponse
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalLevelsListResponse
import com.calvodex.sdp.ondemand.approval.need_info.model.NeedMoreInfoCommentsListResponse
import com.calvodex.sdp.ondemand.asset.fentetro.model.SearchAssetsResponse
import com.calvodex.sdp.ondemand.asset.model.AllAssetsResponse
import com.calvodex.sdp.ondemand.asset.model.SubmitAcknowledgmentResponse
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.attachments.model.DeleteDataResponse
import com.calvodex.sdp.ondemand.attachments.model.UploadAttachmentResponse
import com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.model.PendingClarificationTotalCountResponse
import com.calvodex.sdp.ondemand.dashboard.task.TotalCountForTaskFiltersResponse
import com.calvodex.sdp.ondemand.login.model.NotificationInstanceResponse
import com.calvodex.sdp.ondemand.msp.CustomerDetailsResponse
import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.releases.ReleaseDetailsResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.EditRequestLinksResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestBulkPickUpResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequesterMetaInfoResponse
import com.calvodex.sdp.ondemand.requests.assigntechnician.model.GroupListResponse
import com.calvodex.sdp.ondemand.requests.details.AssociateRequestTagsResponse
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import com.calvodex.sdp.ondemand.requests.model.OrganizationRolesListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistAllowedValuesResponse
import com.calvodex.sdp.ondemand.requests.model.RequestDetailResponse
import com.calvodex.sdp.ondemand.requests.model.RequestStatusTransitionsListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestUnFollowResponse
import com.calvodex.sdp.ondemand.requests.model.TechnicianListResponse
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse
import com.calvodex.sdp.ondemand.requests.properties.model.RequestResourcesResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.ReplyDetailsResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.AddWorklogResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.OwnerListResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorkLogDetailResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorkLogLinksResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionResponse
import com.calvodex.sdp.ondemand.task.model.TaskAllowedValues
import com.calvodex.sdp.ondemand.task.model.TaskListResponse
import com.calvodex.sdp.ondemand.task.model.TaskMetaInfoResponse
import com.calvodex.sdp.ondemand.task.model.TaskOwnerListResponse
import com.calvodex.sdp.ondemand.task.model.TaskTemplateDetailsResponse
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

// Retrofit endpoint declarations for conversation links, attachments, customers, releases,
// assets, tasks and requests.
interface ApiService {

    /**
     * The module and module_id segments let one call read conversation links for any module that
     * has notifications, not only requests.
     */
    @GET("/app/{portalId}/api/v3/{module}/{module_id}/notifications/{conversation_id}/_links")
    fun getConversationLinks(
        @Path("portalId") path: String,
        @Path("module") module: String,
        @Path("module_id") requestId: String,
        @Path("conversation_id") conversationId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<EditRequestLinksResponse>

    /**
     * A suspend function returns the parsed body directly and throws on failure instead of
     * emitting an error through Single.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/notifications/{notificationId}/_get_notification_content")
    suspend fun getNotificationContent(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("notificationId") notificationId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ReplyDetailsResponse

    /**
     * The raw JsonElement is returned, so the caller decides how to read the delete result.
     */
    @DELETE("/app/{portalId}/api/v3/requests/{request_id}/notes/{note_id}")
    fun deleteRequestNote(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Path("note_id") noteId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<JsonElement>

    @PUT("/app/{portalId}/api/v3/solutions/{solutionId}/_like")
    fun likeSolution(
        @Path("portalId") portalName: String,
        @Path("solutionId") solutionId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<SolutionResponse>

    @GET("/app/{portalId}/api/v3/{module_name}/{module_id}/tasks/allowed_technician")
    fun getTaskOwnerList(
        @Path("portalId") portalName: String,
        @Path("module_name") module: String,
        @Path("module_id") moduleId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskOwnerListResponse>

    @GET("/app/{portalId}/api/v3/{module_name}/{module_id}/tasks/{task_id}/group")
    fun getTaskGroupList(
        @Path("portalId") portalName: String,
        @Path("module_name") module: String,
        @Path("module_id") moduleId: String,
        @Path("task_id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<GroupListResponse>

    /**
     * The module_name and module_item_id segments let the task list be read under any parent
     * module.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks")
    fun getTaskList(
        @Path("portalId") portalName: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskListResponse>

    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{id}/attachments")
    fun getTaskAttachmentList(
        @Path("portalId") portalId: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") requestId: String,
        @Path("id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AttachmentListResponse>

    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/template/{template_id}")
    fun getTaskTemplateDetails(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleId: String,
        @Path("template_id") templateId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskTemplateDetailsResponse>

    /**
     * input_data carries the task filters whose totals are counted.
     */
    @GET("/app/{portalId}/api/v3/tasks/_total_count")
    fun getTaskTotalCount(
        @Path("portalId") portalId: String,
        @Query("input_data") taskCountData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TotalCountForTaskFiltersResponse>

    @GET("/app/{portalId}/api/v3/{module}/{moduleId}/tasks/{taskId}/worklogs/_links")
    fun getTaskWorkLogLinks(
        @Path("portalId") portalName: String,
        @Path("module") module: String,
        @Path("moduleId") moduleId: String,
        @Path("taskId") taskId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<WorkLogLinksResponse>

    /**
     * This differs from the links call above: it is suspend and returns the detail directly.
     */
    @GET("/app/{portalId}/api/v3/{module}/{moduleId}/tasks/{taskId}/worklogs/{workLogId}")
    suspend fun getWorkLogDetail(
        @Path("portalId") portalName: String,
        @Path("module") module: String,
        @Path("moduleId") moduleId: String,
        @Path("taskId") taskId: String,
        @Path("workLogId") worklogId: String,
        @Header("Authorization") oAuthToken: String
    ): WorkLogDetailResponse


    @GET("/app/{portalId}/api/v3/requests/_metainfo")
    fun getRequestMetaInfo(
        @Path("portalId") path: String,
        @Header("Authorization") oAuthToken: String
    ): Single<MetaInfoResponse>

    @GET("/app/{portalId}/api/v3/tasks/_metainfo")
    fun getTaskMetaInfo(
        @Path("portalId") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskMetaInfoResponse>

    @GET("/app/{portalId}/api/v3/request_templates/{templateId}/_get_transitions")
    fun getRequestStatusTransitions(
        @Path("portalId") path: String,
        @Path("templateId") templateId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestStatusTransitionsListResponse>

    /**
     * This shares the requests "_total_count" endpoint. The input_data filter is what makes the
     * count cover pending clarifications.
     */
    @GET("/app/{portalId}/api/v3/requests/_total_count")
    suspend fun getPendingClarificationTotalCount(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): PendingClarificationTotalCountResponse

    /**
     * The parameter order does not follow the path order; Retrofit binds by name, so task_id
     * coming before module_name is harmless. Callers must still pass the task id second.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{task_id}/_allowed_values_for_fields")
    fun getTaskAllowedValues(
        @Path("portalId") path: String,
        @Path("task_id") id: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskAllowedValues>

    @GET("/app/{portalId}/api/v3/requests/{request_id}/approval_levels")
    fun getRequestApprovalLevels(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestApprovalLevelsListResponse>


    @GET("/app/{portalId}/api/v3/requests/{request_id}/_answered_resources")
    fun getRequestAnsweredResources(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestResourcesResponse>

    @GET("/app/{portalName}/api/v3/customers/{customerId}")
    fun getCustomerDetails(
        @Path("portalName") portalName: String,
        @Path("customerId") customerId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<CustomerDetailsResponse>

    @POST("/api/json/uns?scope=sdpodapi&OPERATION_NAME=GET_INSID")
    @DisablePayloadEncryption
    fun getNotificationInstance(
        @Header("Authorization") oAuthToken: String
    ): Single<NotificationInstanceResponse>

    @GET("/app/{portalName}/api/v3/requests/customer")
    suspend fun getCustomersList(
        @Path("portalName") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): CustomersListResponse

    @Multipart
    @POST("/app/{portalId}/api/v3/requests/{request_id}/_uploads")
    fun uploadRequestAttachment(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Part file: MultipartBody.Part,
        @Part addToAttachment: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ): Single<UploadAttachmentResponse>

    @FormUrlEncoded
    @PUT("/app/{portalName}/api/v3/requests/{requestId}/_associate_tags")
    suspend fun associateRequestTags(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): AssociateRequestTagsResponse

    @GET("/app/{portalId}/api/v3/requests/{request_id}/template/{template_id}")
    fun getRequestTemplateDetails(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Path("template_id") templateId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TemplateDetailResponse>

    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/requests/{request_id}/_reopen")
    fun reopenRequest(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Field("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<CommonMultipleActionResponse>

    /**
     * The portal list is fetched before any portal is chosen, so the path has no portal segment
     * and payload encryption is turned off as for the notification instance call.
     */
    @GET("/api/v3/portals")
    @DisablePayloadEncryption
    fun getPortalsList(
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<PortalsListResponse>

    /**
     * The collection name is taken from assets_product_type, so the response shape differs per
     * product type. It is returned as raw JsonElement for the caller to parse.
     */
    @GET("/app/{portalName}/api/v3/{assets_product_type}")
    suspend fun getAssetsByProductType(
        @Path("portalName") path: String,
        @Path("assets_product_type") assetProductType: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): JsonElement

    /**
     * The Authorization header comes before input_data here. Retrofit binds by annotation, so the
     * parameter order only affects callers.
     */
    @GET("/app/{portalId}/api/v3/assets")
    suspend fun getAllAssets(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String,
        @Query("input_data") inputData: String
    ): AllAssetsResponse

    /**
     * Unfollow uses DELETE on the "follows/_unfollow" sub-path and carries no body.
     */
    @DELETE("/app/{portalName}/api/v3/requests/{requestId}/follows/_unfollow")
    fun unfollowRequest(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestUnFollowResponse>

    @GET("/app/{portalId}/api/v3/releases/{release_id}")
    suspend fun getReleaseDetails(
        @Path("portalId") path: String,
        @Path("release_id") releaseId: String,
        @Header("Authorization") oAuthToken: String
    ): ReleaseDetailsResponse

    @GET("/app/{portalId}/api/v3/requests/{request_id}/checklists/checklistitems/_allowed_values_for_fields")
    fun getRequestChecklistAllowedValues(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestChecklistAllowedValuesResponse>

    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/worklogs/owner")
    suspend fun getWorkLogOwnerList(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): OwnerListResponse

    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{taskId}/worklogs/owner")
    suspend fun getTaskWorkLogOwnerList(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Path("taskId") taskId: String,
        @Query("input_data") inputData: String?,
        @Header("Authorization") oAuthToken: String
    ): OwnerListResponse

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's own path
     * instead of the host root; with a base URL that ends in a path segment this call can reach a
     * different address than the rooted paths around it.
     */
    @GET("app/{portalName}/api/v3/org_roles")
    fun getOrganizationRoles(
        @Path("portalName") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<OrganizationRolesListResponse>

    @GET("/app/{portalId}/api/v3/solutions/{solutionId}")
    fun getSolutionDetails(
        @Path("portalId") path: String,
        @Path("solutionId") solutionId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<SolutionResponse>

    /**
     * Trashing uses DELETE on "_move_to_trash" and returns the request detail, not a generic
     * delete result.
     */
    @DELETE("/app/{portalId}/api/v3/requests/{request_id}/_move_to_trash")
    fun moveRequestToTrash(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestDetailResponse>

    /**
     * The comment update sends the edited comment as the form field input_data. The module_item_id
     * segment is filled from the request id.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{task_id}/comments/{comment_id}")
    fun updateTaskComment(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") requestId: String,
        @Path("task_id") taskId: String,
        @Path("comment_id") commentId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddTaskComments>

    /**
     * A null inputData drops the input_data query parameter, as with the task worklog owner list.
     */
    @GET("/app/{portalId}/api/v3/requests/{requestId}/technician")
    fun getRequestTechnician(
        @Path("portalId") path: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String?,
        @Header("Authorization") oAuthToken: String
    ): Single<TechnicianListResponse>

    @GET("/app/{portalName}/api/v3/requests/{requestId}/customer")
    suspend fun getRequestCustomer(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): CustomersListResponse

    /**
     * The ids are joined into one "ids" query value by the caller. This PUT has no body, so all
     * the picked requests travel in the URL.
     */
    @PUT("/app/{portalId}/api/v3/requests/_pickup")
    fun pickUpRequests(
        @Path("portalId") path: String,
        @Query("ids") ids: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestBulkPickUpResponse>

    @GET("/app/{portalId}/api/v3/requests/requester/_metainfo")
    fun getRequesterMetaInfo(
        @Path("portalId") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequesterMetaInfoResponse>

    /**
     * The worklog update sends its fields as the form field input_data.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/{module_name}/{module_item_id}/worklogs/{worklog_id}")
    fun updateWorkLog(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Path("worklog_id") workloId: String,
        @Field("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddWorklogResponse>

    /**
     * Generic form of the request upload: the module path segment lets the same multipart call
     * serve any module that exposes "_uploads".
     */
    @Multipart
    @POST("/app/{portalId}/api/v3/{module}/{moduleItemId}/_uploads")
    fun uploadModuleAttachment(
        @Path("portalId") portalId: String,
        @Path("module") module: String,
        @Path("moduleItemId") moduleItemId: String,
        @Part filePart: MultipartBody.Part,
        @Part addToAttachment: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ): Single<UploadAttachmentResponse>

    /**
     * All five ids are path segments. Any of them being empty collapses the URL to a different
     * route.
     */
    @DELETE("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{task_id}/attachments/{attachment_id}")
    fun deleteTaskAttachment(
        @Path("portalId") portalId: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Path("task_id") taskId: String,
        @Path("attachment_id") attachmentId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>

    @GET("/app/{portalName}/api/v3/technician_asset_audits/{audit_id}/asset_audit_site_configurations/{site_config_id}/_search_asset")
    suspend fun searchAssetInAudit(
        @Path("portalName") portalName: String,
        @Path("audit_id") auditId: String,
        @Path("site_config_id") siteConfigurationId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): SearchAssetsResponse

    /**
     * Note the argument order at call sites: the token comes before the input_data form field.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/acknowledgements/{acknowledgmentId}/_submit")
    suspend fun submitAcknowledgment(
        @Path("portalId") portalId: String,
        @Path("acknowledgmentId") acknowledgmentId: String,
        @Header("Authorization") oAuthToken: String,
        @Field("input_data") inputData: String
    ): SubmitAcknowledgmentResponse

    /**
     * A worklog timer is deleted per request, and the response carries only the base status.
     */
    @DELETE("/app/{portalId}/api/v3/requests/{request_id}/worklog_timers/{timer_id}")
    fun deleteWorkLogTimer(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Path("timer_id") timerId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<BaseResponse>


    /**
     * Like the org roles call, this path is relative (no leading slash) and resolves against the
     * base URL path. The "moduleId" placeholder is filled from the request id.
     */
    @GET("app/{portalName}/api/v3/requests/{moduleId}/approval_levels/{approvalLevelId}/need_more_info")
    suspend fun getNeedMoreInfoComments(
        @Path("portalName") portalName: String,
        @Path("moduleId") requestId: String,
        @Path("approvalLevelId") approvalLevelId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): NeedMoreInfoCommentsListResponse
}
