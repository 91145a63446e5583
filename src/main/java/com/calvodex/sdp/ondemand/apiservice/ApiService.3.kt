package com.calvodex.sdp.ondemand.apiservice

import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.ResponseStatus
import com.calvodex.sdp.ondemand.apiservice.model.BaseResponseV1
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse
import com.calvodex.sdp.ondemand.approval.model.ChangeApprovalLevelsListResponse
import com.calvodex.sdp.ondemand.approval.need_info.model.AddCommentReplyNeedInfoResponse
import com.calvodex.sdp.ondemand.asset.fentetro.model.FenteTroSiteDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetAcknowledgmentDetailsResponse
import com.calvodex.sdp.ondemand.asset.model.AssetProductMetaInfoResponse
import com.calvodex.sdp.ondemand.asset.model.AssetStateHistoryResponse
import com.calvodex.sdp.ondemand.asset.model.AssetTemplateListResponse
import com.calvodex.sdp.ondemand.asset.model.MyAssetListResponse
import com.calvodex.sdp.ondemand.attachments.model.DeleteDataResponse
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.filters.model.ListViewFiltersResponse
import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.OrganizationDetails
import com.calvodex.sdp.ondemand.purchaseorder.model.VendorDetails
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestAllowedValuesResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.MergeRequestsResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestBulkDeleteResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestBulkPickUpResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestEditorListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestSiteListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistResponse
import com.calvodex.sdp.ondemand.requests.model.RequestDepartmentListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestDetailResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestQuickUpdateResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareRemoveResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareRequestersListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareTechnicianListResponse
import com.calvodex.sdp.ondemand.requests.model.StatusListResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.AttachmentsResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.RecipientDataResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.RequestPostNotificationResponse
import com.calvodex.sdp.ondemand.requests.templates.model.RequestTemplateCategoryResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.AddWorklogResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionLikedDisLikedUsersListResponse
import com.calvodex.sdp.ondemand.task.model.TaskAllowedValues
import com.calvodex.sdp.ondemand.task.model.TaskDeleteResponse
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskTemplateListResponse
import io.reactivex.Single
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit endpoint declarations. Every call takes the Authorization header as a parameter, so
 * each caller supplies the token per request. Suspend functions return the parsed body directly
 * and throw on failure; Single functions defer the call until subscription and report failure
 * through onError.
 */
interface ApiService {
    @GET("/app/{portalName}/api/v3/technician_asset_audits/{audit_id}/asset_audit_site_configurations/{site_config_id}")
    suspend fun getFenteTroSiteDetail(
        @Path("portalName") portalName: String,
        @Path("audit_id") auditId: String,
        @Path("site_config_id") siteConfigurationId: String,
        @Header("Authorization") oAuthToken : String
    ): FenteTroSiteDetailResponse

    @FormUrlEncoded
    @PUT("/app/{portalName}/api/v3/technician_asset_audits/{audit_id}/asset_audit_site_configurations/{site_config_id}/asset_audit_technician_configurations/{technician_id}")
    suspend fun updateFenteTroTechnicianConfiguration(
        @Path("portalName") portalName: String,
        @Path("audit_id") auditId: String,
        @Path("site_config_id") siteConfigurationId: String,
        @Path("technician_id") technicianId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken : String
    ) : ResponseStatus

    /**
     * Unlike the other PUTs that carry input_data, this one has no FormUrlEncoded. input_data
     * travels in the query string instead.
     */
    @PUT("/app/{portalName}/api/v3/user_asset_audits/{audit_id}/_mark_as_audited")
    suspend fun markUserFenteTroAsAudited(
        @Path("portalName") portalName: String,
        @Path("audit_id") auditId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken : String
    ) : ResponseStatus

    /**
     * The URL placeholder is portalId while the Kotlin parameter is portalName. Binding follows
     * the annotation value, so only "portalId" has to match the template.
     */
    @GET("/app/{portalId}/api/v3/list_view_filters")
    suspend fun getListViewFilters(
        @Path("portalId") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ListViewFiltersResponse

    @GET("/app/{portalId}/api/v3/assets/_my_assets")
    suspend fun getMyAssets(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String,
        @Query("input_data") requestData: String
    ) : MyAssetListResponse

    @GET("/app/{portalName}/api/v3/{module}/{moduleItemId}/state_history")
    suspend fun getAssetStateHistory(
        @Path("portalName") portalName: String,
        @Path("module") module: String,
        @Path("moduleItemId") moduleItemId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): AssetStateHistoryResponse

    /**
     * assetProductType fills a whole path segment ahead of _templates and must not contain "/",
     * since it will be escaped.
     */
    @GET("/app/{portalName}/api/v3/{asset_product_type}/_templates")
    suspend fun getAssetTemplates(
        @Path("portalName") portalName: String,
        @Path("asset_product_type") assetProductType: String,
        @Header("Authorization") oAuthToken: String
    ): AssetTemplateListResponse

    /**
     * The query string is fixed in the URL literal, and Retrofit appends no extra query parameters
     * here. The form field is the upper-case INPUT_DATA, not the lower-case input_data used by the
     * v3 endpoints. Payload encryption is turned off for this call through
     * DisablePayloadEncryption.
     */
    @FormUrlEncoded
    @DisablePayloadEncryption
    @POST("/api/json/uns?scope=sdpodapi&OPERATION_NAME=REGISTER_UNS")
    fun registerUns(
        @Field("INPUT_DATA") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<BaseResponseV1>

    /**
     * portalName binds to the portalId placeholder through the annotation value.
     */
    @GET("/app/{portalId}/api/v3/solutions/{solutionId}/liked_disliked_users")
    fun getSolutionLikedDislikedUsers(
        @Path("portalId") portalName: String,
        @Path("solutionId") solutionId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):  Single<SolutionLikedDisLikedUsersListResponse>

    /**
     * There is no slash between v3 and the placeholder, so href has to begin with "/" itself.
     * encoded = true keeps the slashes inside href as path separators rather than escaping them.
     * For example, href "/products/5/types" requests /app/{portal}/api/v3/products/5/types. The
     * same flag also means any characters in href that need escaping have to be escaped already.
     */
    @GET("/app/{portalName}/api/v3{asset_field_option_href}")
    suspend fun getAssetFieldOptionByHref(
        @Path("portalName") portalName: String,
        @Path("asset_field_option_href", encoded = true) href: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): JsonElement

    @GET("/app/{portalName}/api/v3/products/_metainfo")
    fun getAssetProductMetaInfo(
        @Path("portalName") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AssetProductMetaInfoResponse>

    @GET("/app/{portalName}/api/v3/assets/_asset_audit_summary")
    fun getFenteTroSummary(
        @Path("portalName") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<JsonElement>

    /**
     * endPoint is a single escaped segment after the acknowledgment id. A value containing "/"
     * will not add further path levels.
     */
    @GET("/app/{portalId}/api/v3/acknowledgements/{acknowledgmentId}/{endPoint}")
    suspend fun getAssetAcknowledgmentDetails(
        @Path("portalId") portalId: String,
        @Path("acknowledgmentId") acknowledgmentId: String,
        @Path("endPoint") endPoint: String,
        @Header("Authorization") oAuthToken: String
    ): AssetAcknowledgmentDetailsResponse

    @GET("/app/{portalName}/api/v3/purchase_orders/_get_org_details")
    fun getOrganizationDetails(
        @Path("portalName") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<OrganizationDetails>

    @GET("/app/{portalName}/api/v3/purchase_orders/_get_address")
    fun getVendorAddress(
        @Path("portalName") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<VendorDetails>

    /**
     * This path has no leading slash, unlike most entries here. Retrofit resolves it relative to
     * the base URL, so any path part of the base URL is kept in front of it. A leading "/" would
     * replace that base path instead.
     */
    @GET("app/{portalName}/api/v3/requests/{requestId}/share/technicians")
    fun getRequestShareTechnicians(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):  Single<RequestShareTechnicianListResponse>

    /**
     * Relative path, resolved against the base URL's path in the same way as
     * getRequestShareTechnicians.
     */
    @GET("app/{portalName}/api/v3/requests/{requestId}/share/{shareId}/requesters")
    fun getRequestShareRequesters(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("shareId") shareId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):  Single<RequestShareRequestersListResponse>

    /**
     * input_data is passed as a query parameter, so Retrofit URL-encodes it.
     */
    @GET("/app/{portalId}/api/v3/changes/{changeId}/approval_levels")
    fun getChangeApprovalLevels(
        @Path("portalId") portalId: String,
        @Path("changeId") changeId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeApprovalLevelsListResponse>

    /**
     * The DELETE carries only path identifiers. The share to remove is addressed by both requestId
     * and requestShareId.
     */
    @DELETE("/app/{portalName}/api/v3/requests/{requestId}/share/{requestShareId}")
    fun removeRequestShare(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("requestShareId") requestShareId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestShareRemoveResponse>

    /**
     * The token parameter comes before input_data here. Order does not matter to Retrofit because
     * each argument is bound by its annotation.
     */
    @GET("/app/{portalId}/api/v3/requests/site")
    fun getRequestSites(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String,
        @Query("input_data") requestData: String
    ): Single<RequestSiteListResponse>

    @GET("/app/{portalName}/api/v3/requests/{requestId}/notifications/{notificationId}/attachments")
    suspend fun getRequestNotificationAttachments(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("notificationId") notificationId: String,
        @Header("Authorization") oAuthToken: String
    ): AttachmentsResponse

    /**
     * The literal path segment is sent exactly as written. Renaming it changes the endpoint that
     * gets called.
     */
    @GET("/app/{portalName}/api/v3/requests/{request_id}/notifications/recipent")
    suspend fun getRequestNotificationRecipients(
        @Path("portalName") portalName: String,
        @Path("request_id") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): RecipientDataResponse

    /**
     * Neither a body nor a query is declared. The call depends only on the portal and the token.
     */
    @PUT("/app/{portalId}/api/v3/push_notifications/_mark_as_read")
    fun markPushNotificationsAsRead(
        @Path("portalId") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<BaseResponseV1>

    /**
     * module and moduleItemId are both single path segments. One method serves any module whose
     * notifications endpoint follows this shape.
     */
    @FormUrlEncoded
    @POST("/app/{portalName}/api/v3/{module}/{moduleId}/notifications")
    suspend fun postRequestNotification(
        @Path("portalName") portalName: String,
        @Path("module") module: String,
        @Path("moduleId") moduleItemId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): RequestPostNotificationResponse

    /**
     * Relative path, like the share endpoints. This is a POST with no body: input_data goes in the
     * query string, so large inputs lengthen the URL.
     */
    @POST("app/{portalName}/api/v3/{moduleType}/{moduleId}/approval_levels/{approvalLevelId}/approvals/{approvalId}/need_more_info")
    suspend fun addNeedMoreInfoReply(
        @Path("portalName") portalName: String,
        @Path("moduleType") moduleType: String,
        @Path("moduleId") moduleId: String,
        @Path("approvalLevelId") approvalLevelId: String,
        @Path("approvalId") approvalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): AddCommentReplyNeedInfoResponse

    /**
     * This is the same endpoint as listRequests, exposed as an Rx Single for callers that are not
     * coroutine-based.
     */
    @GET("/app/{portalId}/api/v3/requests")
    fun fetchRequests(
        @Path("portalId") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestListResponse>

    /**
     * This is the coroutine counterpart of fetchRequests, with the same URL and parameters.
     */
    @GET("/app/{portalId}/api/v3/requests")
    suspend fun listRequests(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): RequestListResponse

    @GET("/app/{portalId}/api/v3/requests/status")
    fun getRequestStatuses(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<StatusListResponse>

    @GET("/app/{portalId}/api/v3/requests/{request_id}/checklists/checklist_template")
    fun getRequestChecklistTemplate(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestChecklistResponse>

    @GET("/app/{portalId}/api/v3/requests/service_category")
    fun getRequestServiceCategories(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestTemplateCategoryResponse>

    @GET("/app/{portalId}/api/v3/requests/editor")
    fun getRequestEditorList(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestEditorListResponse>

    @GET("/app/{portalName}/api/v3/requests/{requestId}/department")
    suspend fun getRequestDepartment(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): RequestDepartmentListResponse

    @GET("/app/{portalId}/api/v3/tasks/{task_id}/worklogs")
    fun getTaskWorklogs(
        @Path("portalId") portalId: String,
        @Path("task_id") taskId: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<WorklogResponse>

    /**
     * This is the module-scoped form of getTaskWorklogs. module_name and module_item_id pick the
     * parent record that owns the task.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{task_id}/worklogs")
    fun getModuleTaskWorklogs(
        @Path("portalId") portalId: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Path("task_id") taskId: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<WorklogResponse>

    @GET("/app/{portalId}/api/v3/requests/{request_id}/_allowed_values_for_fields")
    fun getAddRequestAllowedValues(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddRequestAllowedValuesResponse>

    /**
     * The form-encoded input_data carries the fields to change for the single request in the path.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/requests/{requestId}")
    fun quickUpdateRequest(
        @Path("portalId") portalId: String,
        @Path("requestId") requestId: String,
        @Field("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestQuickUpdateResponse>

    /**
     * The request ids go in the query as one string, while the assignment data goes in the form
     * body. Both are sent on the same PUT.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/requests/_assign")
    fun assignRequests(
        @Path("portalId") portalId: String,
        @Query("ids") ids: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestBulkPickUpResponse>

    /**
     * The request in the path is the parent that the others are merged into. Those others are
     * described in input_data.
     */
    @PUT("/app/{portalId}/api/v3/requests/{request_id}/_merge_requests")
    fun mergeRequests(
        @Path("portalId") portalId: String,
        @Path("request_id") parentRequestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<MergeRequestsResponse>

    @DELETE("/app/{portalId}/api/v3/requests/{request_id}")
    fun deleteRequest(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestDetailResponse>

    /**
     * This is the bulk form of deleteRequest. ids is one query string, and its separator format is
     * decided by the caller.
     */
    @DELETE("/app/{portalId}/api/v3/requests")
    fun deleteRequests(
        @Path("portalId") portalId: String,
        @Query("ids") ids: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestBulkDeleteResponse>

    /**
     * Pairs with registerUns. It uses the same fixed query string apart from OPERATION_NAME, the
     * same upper-case INPUT_DATA field, and the same DisablePayloadEncryption marker.
     */
    @DisablePayloadEncryption
    @FormUrlEncoded
    @POST("/api/json/uns?scope=sdpodapi&OPERATION_NAME=UNREGISTER_UNS")
    fun unregisterUns(
        @Field("INPUT_DATA") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<BaseResponseV1>

    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{taskId}")
    fun updateTask(
        @Path("portalId") portalId: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Path("taskId") id: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskDetailsResponse>

    /**
     * The module_item_id placeholder is bound to a parameter named requestId. Any module item id
     * is accepted, whatever the name suggests.
     */
    @DELETE("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{taskId}")
    fun deleteTask(
        @Path("portalId") portalId: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") requestId: String,
        @Path("taskId") id: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskDeleteResponse>

    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/_allowed_values_for_fields")
    fun getTaskAllowedValues(
        @Path("portalId") portalId: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskAllowedValues>

    /**
     * The trailing slash in the template is part of the URL that is sent. Removing it changes the
     * requested path.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/template/")
    fun getTaskTemplates(
        @Path("portalId") portalId: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskTemplateListResponse>

    @GET("/app/{portalId}/api/v3/approvals/_my_pending_approvals")
    fun getMyPendingApprovals(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ApprovalListResponse>

    @GET("/app/{portalName}/api/v3/customers")
    suspend fun getCustomers(
        @Path("portalName") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): CustomersListResponse

    @GET("/app/{portalId}/api/v3/changes")
    fun getChanges(
        @Path("portalId") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeListResponse>

    /**
     * All four identifiers form the path. The updated worklog data goes in the form-encoded body.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{task_id}/worklogs/{worklog_id}")
    fun updateTaskWorklog(
        @Path("portalId") portalId: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") requestId: String,
        @Path("task_id") taskId: String,
        @Path("worklog_id") workloId: String,
        @Field("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddWorklogResponse>

    /**
     * This uses the task-only path without module segments, unlike updateTaskWorklog. The worklog
     * is addressed by the task id and the worklog id alone.
     */
    @DELETE("/app/{portalId}/api/v3/tasks/{task_id}/worklogs/{worklog_id}")
    fun deleteTaskWorklog(
        @Path("portalId") portalId: String,
        @Path("task_id") taskId: String,
        @Path("worklog_id") worklogId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>

    /**
     * Deleting a comment needs the full module, item, task and comment chain in the path. Only the
     * token is sent beyond the path.
     */
    @DELETE("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{task_id}/comments/{comment_id}")
    fun deleteTaskComment(
        @Path("portalId") portalId: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") requestId: String,
        @Path("task_id") taskId: String,
        @Path("comment_id") commentId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>

}
