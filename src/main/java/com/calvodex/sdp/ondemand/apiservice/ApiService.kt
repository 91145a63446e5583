package com.calvodex.sdp.ondemand.apiservice

import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.asset.fentetro.model.FenteTroConfiguredSitesResponse
import com.calvodex.sdp.ondemand.asset.fentetro.model.FenteTroLinksResponse
import com.calvodex.sdp.ondemand.asset.fentetro.model.AuditedAssetsResponse
import com.calvodex.sdp.ondemand.asset.fentetro.model.TechnicianAssetAuditsResponse
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetMappingFieldsListResponse
import com.calvodex.sdp.ondemand.asset.model.AssetMetaInfoResponse
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.asset.model.EditAssetResponse
import com.calvodex.sdp.ondemand.asset.model.WorkFlowDetailsResponse
import com.calvodex.sdp.ondemand.asset.model.WorkStationSoftwareResponse
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.attachments.model.DeleteDataResponse
import com.calvodex.sdp.ondemand.attachments.model.UploadAttachmentResponse
import com.calvodex.sdp.ondemand.change.model.ChangeDetailResponse
import com.calvodex.sdp.ondemand.change.model.ChangeTemplateDetailResponse
import com.calvodex.sdp.ondemand.conversation.model.ConversationResponse
import com.calvodex.sdp.ondemand.conversation.model.NoteDetailsResponse
import com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.model.PendingClarificationSummaryResponse
import com.calvodex.sdp.ondemand.dashboard.requestsummary.TotalCountForFiltersResponse
import com.calvodex.sdp.ondemand.filters.model.ListViewFiltersResponse
import com.calvodex.sdp.ondemand.filters.model.PersonalizationPostResponse
import com.calvodex.sdp.ondemand.login.model.ServerInfoResponse
import com.calvodex.sdp.ondemand.portals.model.HeaderTabsResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestLinksResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestBulkDeleteResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestFafrResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.ServiceApproversOrgRolesResponse
import com.calvodex.sdp.ondemand.requests.details.RequestTagsListResponse
import com.calvodex.sdp.ondemand.requests.model.DeleteRequestChecklistResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareIdResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareResponse
import com.calvodex.sdp.ondemand.requests.model.UserIsVipResponse
import com.calvodex.sdp.ondemand.requests.templates.model.RequestTemplateListResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.CurrencyListResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorkLogDetailResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorkLogLinksResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorkLogTypeResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionCommentResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionResponse
import com.calvodex.sdp.ondemand.task.model.TaskListResponse
import com.calvodex.sdp.ondemand.task.model.TaskParentFieldsResponse
import io.reactivex.Observable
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

/**
 * Retrofit generates the implementation of this interface, so each annotation is the whole request
 * contract. Every path begins with "/", which Retrofit resolves against the host root of the base
 * URL and discards any path the base URL carries. Except for the server-info call, each method
 * takes the Authorization header value as an argument, so the caller supplies it on every request.
 */
interface ApiService {

    //Requests
    @GET("/app/{portalId}/api/v3/requests/_total_count_for_filters")
    fun getTotalCountForFilters(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String?,
        @Header("Authorization") oAuthToken: String
    ): Single<TotalCountForFiltersResponse>

    /**
     * The parameter is called path but binds the portalId segment. input_data is required and
     * non-null here. By contrast, getTotalCountForFilters accepts null, and Retrofit then leaves
     * that query parameter out.
     */
    @GET("/app/{portalId}/api/v3/requests/fafr")
    fun getRequestFafr(
        @Path("portalId") path: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestFafrResponse>

    /**
     * input_data is a single query string. The caller has to serialize it before passing it in,
     * because Retrofit URL-encodes it as one value.
     */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/attachments")
    fun getRequestAttachments(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AttachmentListResponse>

    @Multipart
    @POST("/app/{portalId}/api/v3/requests/_uploads")
    fun uploadRequestAttachment(
        @Path("portalId") path: String,
        @Part file: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ): Single<UploadAttachmentResponse>

    /**
     * This is the only call with no portal segment and no Authorization header, so it can run
     * before a portal or token is known. It returns an Observable rather than a Single.
     */
    @GET("/server/info")
    fun getServerInfo(): Observable<ServerInfoResponse>

    /**
     * Suspend calls like this one return the parsed body or null, because the return type is
     * nullable. A non-2xx status throws instead of returning null, so callers need to handle both.
     * The module segment is free text, so the same call serves any module whose path takes this
     * shape.
     */
    @GET("/app/{portalName}/api/v3/{module}/{moduleItemId}/_metainfo")
    suspend fun getAssetMetaInfo(
        @Path("portalName") portalName: String,
        @Path("module") module: String,
        @Path("moduleItemId") moduleItemId: String,
        @Header("Authorization") oAuthToken: String,
    ): AssetMetaInfoResponse?

    @GET("/app/{portalId}/api/v3/requests/{request_id}/checklists")
    fun getRequestChecklists(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestChecklistResponse>

    /**
     * DELETE carries the ids in the query string because this method declares no body. The
     * server's expected format for the ids string is decided by the caller.
     */
    @DELETE("/app/{portalId}/api/v3/requests/{request_id}/checklists")
    fun deleteRequestChecklists(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Query("ids") ids: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteRequestChecklistResponse>

    /**
     * A suspend call with a nullable result; the input_data string is required.
     */
    @GET("/app/{portalName}/api/v3/requests/tags")
    suspend fun getRequestTags(
        @Path("portalName") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): RequestTagsListResponse?


    @GET("/app/{portalId}/api/v3/{module}/{moduleId}/worklogs/{workLogId}")
    suspend fun getWorkLogDetail(
        @Path("portalId") portalName: String,
        @Path("module") module: String,
        @Path("moduleId") moduleId: String,
        @Path("workLogId") worklogId: String,
        @Header("Authorization") oAuthToken: String
    ): WorkLogDetailResponse?

    @GET("/app/{portalName}/api/v3/assets/{assetId}/_audit_info")
    suspend fun getFenteTroInfo(
        @Path("portalName") portalName: String,
        @Path("assetId") assetId: String,
        @Header("Authorization") oAuthToken: String
    ): AssetDetailResponse?

    @GET("/app/{portalId}/api/v3/assets/{assetId}")
    suspend fun getAssetDetail(
        @Path("portalId") portalId: String,
        @Path("assetId") assetId: String,
        @Header("Authorization") oAuthToken: String
    ): AssetDetailResponse?

    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/worklogs/worklog_type")
    suspend fun getWorkLogTypes(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): WorkLogTypeResponse?

    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/worklogs/currency")
    suspend fun getCurrencies(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): CurrencyListResponse?

    @GET("/app/{portalName}/api/v3{href}")
    suspend fun getAuditedAssets(
        @Path("portalName") portalName: String,
        @Path("href", encoded = true) href: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): AuditedAssetsResponse?

    @GET("/app/{portalName}/api/v3/technician_asset_audits/{audit_id}/audited_assets/_total_count")
    suspend fun getAuditedAssetsTotalCount(
        @Path("portalName") portalName: String,
        @Path("audit_id") auditId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): JsonElement?

    @GET("/app/{portalName}/api/v3/technician_asset_audits")
    suspend fun getTechnicianAssetAudits(
        @Path("portalName") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): TechnicianAssetAuditsResponse?

    @GET("/app/{portalName}/api/v3/technician_asset_audits/{audit_id}/asset_audit_site_configurations")
    suspend fun getFenteTroConfiguredSites(
        @Path("portalName") portalName: String,
        @Path("audit_id") auditId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): FenteTroConfiguredSitesResponse?

    @GET("/app/{portalName}/api/v3/technician_asset_audits/{audit_id}/asset_audit_site_configurations/{site_config_id}/_links")
    suspend fun getFenteTroSiteConfigurationLinks(
        @Path("portalName") portalName: String,
        @Path("audit_id") auditId: String,
        @Path("site_config_id") siteConfigurationId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): FenteTroLinksResponse?

    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{taskId}/_get_parent_fields")
    fun getTaskParentFields(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") requestId: String,
        @Path("taskId") id: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskParentFieldsResponse>

    /**
     * The tasks list is scoped only by portal. Any narrowing of the results comes from the
     * serialized input_data.
     */
    @GET("/app/{portalId}/api/v3/tasks")
    fun getTasks(
        @Path("portalId") path: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskListResponse>

    /**
     * This is the same upload contract as the request upload, but it takes a generic module
     * segment. The caller therefore chooses which module the task belongs to.
     */
    @Multipart
    @POST("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/_uploads")
    fun uploadTaskAttachment(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Part file: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ): Single<UploadAttachmentResponse>

    @PUT("/app/{portalId}/api/v3/requests/{request_id}/notes/{note_id}")
    @FormUrlEncoded
    fun updateNote(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Path("note_id") noteId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<NoteDetailsResponse>

    /**
     * This is a form-encoded PUT that suspends. The product_type segment picks the resource
     * collection, so the same call edits any asset type the caller names.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/{product_type}/{assetId}")
    suspend fun editAsset(
        @Path("portalId") portalId: String,
        @Path("product_type") productType: String,
        @Path("assetId") assetId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String,
    ): EditAssetResponse?

    @GET("/app/{portalId}/api/v3/list_view_filters")
    fun getListViewFilters(
        @Path("portalId") path: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ListViewFiltersResponse>

    /**
     * The response is kept as a raw JsonElement, so the caller has to read the fields it needs. No
     * typed model is mapped here.
     */
    @FormUrlEncoded
    @POST("/app/{portalId}/api/v3/requests/{request_id}/_submit_approval")
    fun submitApproval(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<JsonElement>

    /**
     * This fetch takes no input_data, so the server's default fields come back.
     */
    @GET("/app/{portalId}/api/v3/changes/{change_id}")
    fun getChangeDetail(
        @Path("portalId") path: String,
        @Path("change_id") changeId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeDetailResponse>

    /**
     * input_data is required, so the caller must send a serialized value even when it applies no
     * filter.
     */
    @GET("/app/{portalId}/api/v3/requests/template")
    fun getRequestTemplates(
        @Path("portalId") path: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestTemplateListResponse>

    /**
     * The template is addressed under a specific change, so both ids must be valid together.
     */
    @GET("/app/{portalId}/api/v3/changes/{change_id}/template/{template_id}")
    fun getChangeTemplateDetail(
        @Path("portalId") portalId: String,
        @Path("change_id") changeId: String,
        @Path("template_id") templateId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeTemplateDetailResponse>

    /**
     * Attachment deletes name one attachment in the path. They share DeleteDataResponse with the
     * request and task-comment deletes.
     */
    @DELETE("/app/{portalId}/api/v3/releases/{release_id}/attachments/{attachment_id}")
    fun deleteReleaseAttachment(
        @Path("portalId") portalId: String,
        @Path("release_id") releaseId: String,
        @Path("attachment_id") attachmentId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>

    /**
     * Retrofit writes the four unnamed parts in parameter order, and each must already carry its
     * own part name. Reordering the parameters changes the order of the parts in the body.
     */
    @Multipart
    @POST("/app/{portalId}/api/v3/releases/{release_id}/_uploads")
    fun uploadReleaseAttachment(
        @Path("portalId") portalId: String,
        @Path("release_id") releaseId: String,
        @Part file: MultipartBody.Part,
        @Part addToAttachment: MultipartBody.Part,
        @Part moduleBody: MultipartBody.Part,
        @Part titleBody: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ): Single<UploadAttachmentResponse>

    /**
     * This mirrors the release attachment delete, but under requests.
     */
    @DELETE("/app/{portalId}/api/v3/requests/{request_id}/attachments/{attachment_id}")
    fun deleteRequestAttachment(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Path("attachment_id") attachmentId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>

    /**
     * The module_id placeholder receives the Kotlin parameter requestId for any module. The module
     * segment chooses the collection.
     */
    @GET("/app/{portalId}/api/v3/{module}/{module_id}/conversations")
    fun getModuleConversations(
        @Path("portalId") path: String,
        @Path("module") module: String,
        @Path("module_id") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ConversationResponse>

    @PUT("/app/{portalName}/api/v3/requests/{requestId}/share/{requestShareId}")
    fun updateRequestShare(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("requestShareId") requestShareId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestShareResponse>

    /**
     * This returns share ids for the request. updateRequestShare then needs one of those ids in
     * its path.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/share")
    fun getRequestShareId(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestShareIdResponse>

    /**
     * The comment is addressed under its task, so the id pair has to match on the server.
     */
    @DELETE("/app/{portalId}/api/v3/tasks/{task_id}/comments/{comment_id}")
    fun deleteTaskComment(
        @Path("portalId") path: String,
        @Path("task_id") taskId: String,
        @Path("comment_id") commentId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>

    /**
     * This bulk call takes its ids as a query parameter, the same way the checklist delete does,
     * and sends no body.
     */
    @DELETE("/app/{portalId}/api/v3/requests/_move_to_trash")
    fun moveRequestsToTrash(
        @Path("portalId") path: String,
        @Query("ids") ids: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestBulkDeleteResponse>


    //Solutions
    @GET("/app/{portalId}/api/v3/solutions/{solution_id}/attachments")
    fun getSolutionAttachments(
        @Path("portalId") portalId: String,
        @Path("solution_id") solutionId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AttachmentListResponse>

    /**
     * The placeholder is named requestId, but its value fills the solution segment under
     * solutions. input_data is sent as a form field.
     */
    @FormUrlEncoded
    @POST("/app/{portalId}/api/v3/solutions/{requestId}/comments")
    fun addSolutionComment(
        @Path("portalId") path: String,
        @Path("requestId") requestId: String,
        @Field("input_data") comment: String,
        @Header("Authorization") oAuthToken: String
    ): Single<SolutionCommentResponse>

    /**
     * This PUT declares no body parameter, so Retrofit sends it with an empty request body. The
     * Kotlin parameter is called portalName but binds the portalId segment.
     */
    @PUT("/app/{portalId}/api/v3/solutions/{solutionId}/_dislike")
    fun dislikeSolution(
        @Path("portalId") portalName: String,
        @Path("solutionId") solutionId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<SolutionResponse>

    /**
     * The org roles list is filtered only through input_data.
     */
    @GET("/app/{portalId}/api/v3/org_roles")
    fun getOrgRoles(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ServiceApproversOrgRolesResponse>

    /**
     * The parameter name portalName binds the portalId segment.
     */
    @GET("/app/{portalId}/api/v3/header_tabs")
    fun getHeaderTabs(
        @Path("portalId") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<HeaderTabsResponse>

    /**
     * Both ids and input_data travel as query parameters on the same GET.
     */
    @GET("/app/{portalName}/api/v3/requests/summary")
    suspend fun getPendingClarificationSummary(
        @Path("portalName") portalName: String,
        @Query("ids") ids: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): PendingClarificationSummaryResponse?


    @GET("/app/{portalName}/api/v3/{productType}/{workStationId}/software")
    suspend fun getWorkStationSoftware(
        @Path("portalName") portalName: String,
        @Path("productType") productType: String,
        @Path("workStationId") workStationId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String,
    ): WorkStationSoftwareResponse?

    @GET("/app/{portalName}/api/v3{product_type_href}")
    suspend fun getProductTypeHierarchy(
        @Path("portalName") portalName: String,
        @Path("product_type_href", encoded = true) productTypeHref: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String,
    ): AssetProductTypeHierarchyResponse?


    @GET("/app/{portalId}/api/v3/barcode_mapping_fields")
    suspend fun getBarcodeMappingFields(
        @Path("portalId") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String,
    ): AssetMappingFieldsListResponse?

    @FormUrlEncoded
    @POST("/app/{portalId}/api/v3/personalization")
    suspend fun savePersonalization(
        @Path("portalId") portalName: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String,
    ): PersonalizationPostResponse?


    @GET("/app/{portalId}/api/v3/requests/{request_id}/checklists/_links")
    fun getRequestChecklistLinks(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddRequestLinksResponse>

    /**
     * This asks for links only, so no input_data is sent. The module segment makes it generic
     * across modules.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/worklogs/_links")
    fun getWorkLogLinks(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") id: String,
        @Header("Authorization") oAuthToken: String
    ): Single<WorkLogLinksResponse>

    /**
     * The userId goes straight into the path, and Retrofit percent-encodes it because encoded is
     * not set.
     */
    @GET("/app/{portalId}/api/v3/users/{userId}/_is_user_vip")
    fun isUserVip(
        @Path("portalId") portalName: String,
        @Path("userId") userId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<UserIsVipResponse>

    /**
     * The product type segment sits directly after v3, so its value chooses the resource type.
     */
    @GET("/app/{portalName}/api/v3/{productType}/_workflow_details")
    suspend fun getWorkFlowDetails(
        @Path("portalName") portalName: String,
        @Path("productType") productType: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String,
    ): WorkFlowDetailsResponse?

}
