package com.calvodex.sdp.ondemand.apiservice

import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.approval.model.ApprovalTakeActionResponse
import com.calvodex.sdp.ondemand.approval.model.ChangeApprovalsListResponse
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalLevelDetail
import com.calvodex.sdp.ondemand.approval.model.RevokeDelegationResponse
import com.calvodex.sdp.ondemand.asset.fentetro.model.NewlyIdentifiedAssetMetaInfoResponse
import com.calvodex.sdp.ondemand.asset.model.AddProductResponse
import com.calvodex.sdp.ondemand.asset.model.AssetLinksResponse
import com.calvodex.sdp.ondemand.asset.model.AssetMetaInfoResponse
import com.calvodex.sdp.ondemand.asset.model.LifecycleDetailsResponse
import com.calvodex.sdp.ondemand.asset.model.ReconcileResponse
import com.calvodex.sdp.ondemand.attachments.model.DeleteDataResponse
import com.calvodex.sdp.ondemand.attachments.model.UploadAttachmentResponse
import com.calvodex.sdp.ondemand.change.model.ChangeLinksResponse
import com.calvodex.sdp.ondemand.change.model.ChangeStagesCrossedResponse
import com.calvodex.sdp.ondemand.dashboard.portalsearch.PortalsSearchResponse
import com.calvodex.sdp.ondemand.dashboard.slaviolated.SlaViolatedWidgetDataResponse
import com.calvodex.sdp.ondemand.filters.model.PersonalizationPostResponse
import com.calvodex.sdp.ondemand.filters.model.TechnicianResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderDetailsResponse
import com.calvodex.sdp.ondemand.releases.ReleaseMetainfoResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.EditRequestLinksResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.PriorityMatrixListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequesterInfoResponse
import com.calvodex.sdp.ondemand.requests.assigntechnician.model.GroupListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestMoveResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareTechnicianGroupsListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareTechnicianListResponse
import com.calvodex.sdp.ondemand.requests.model.TechnicianListResponse
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.AttachmentsResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.ForwardDetailsResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.ResendDetailsResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.AddWorklogResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionLinksResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionListResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionResponse
import com.calvodex.sdp.ondemand.task.model.ChangeStageListResponse
import com.calvodex.sdp.ondemand.task.model.TaskCommentDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskOwnerListResponse
import com.calvodex.sdp.ondemand.task.viewmodel.AddTaskComments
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
 * Retrofit service for the portal's v3 REST API. Every call takes the portal segment as its first
 * path value and the full Authorization header value as its last argument. Methods returning
 * Single or Observable are cold and send nothing until subscribed. The suspend methods run when
 * called from a coroutine and throw on a non-2xx response instead of emitting an error.
 */
interface ApiService {

    @GET("/app/{portalId}/api/v3/requests/{request_id}/checklists/checklist_template/{template_id}")
    fun getRequestChecklistDetails(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Path("template_id") templateId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestChecklistDetailsResponse>

    @GET("/app/{portalId}/api/v3/solutions")
    fun getSolutions(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<SolutionListResponse>

    @GET("/app/{portalId}/api/v3/technicians/{technician_id}")
    suspend fun getTechnician(
        @Path("portalId") portalId: String,
        @Path("technician_id") technicianId: String,
        @Header("Authorization") oAuthToken: String
    ): TechnicianResponse

    /**
     * The requester id is a Long, and Retrofit writes it into the path through its toString value.
     */
    @GET("/app/{portalId}/api/v3/requests/requester/{requesterId}")
    fun getRequesterInfo(
        @Path("portalId") portalId: String,
        @Path("requesterId") requesterId: Long,
        @Header("Authorization") oAuthToken: String
    ): Single<RequesterInfoResponse>

    /**
     * Form-encoded POST: input_data goes in the request body, not the URL, so large payloads avoid
     * URL length limits. The module name selects the parent collection, for example requests or
     * changes.
     */
    @FormUrlEncoded
    @POST("/app/{portalId}/api/v3/{module_name}/{module_item_id}/worklogs")
    fun addWorklog(
        @Path("portalId") portalId: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Field("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddWorklogResponse>

    /**
     * This PUT sends input_data as a query parameter and has no body, so the whole payload lands
     * in the URL and is bounded by URL length.
     */
    @PUT("/app/{portalId}/api/v3/personalization/{personalization_param_id}")
    suspend fun updatePersonalization(
        @Path("portalId") portalId: String,
        @Path("personalization_param_id") id: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): PersonalizationPostResponse

    @GET("/app/{portalName}/api/v3/requests/{requestId}/attachments")
    suspend fun getRequestAttachments(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): AttachmentsResponse

    /**
     * This POST also carries input_data in the query string rather than the body.
     */
    @POST("/app/{portalName}/api/v3/moves")
    fun moveRequest(
        @Path("portalName") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestMoveResponse>

    @GET("/app/{portalId}/api/v3/changes/{changeId}/approval_levels/{approval_level_id}/approvals")
    fun getChangeApprovals(
        @Path("portalId") portalId: String,
        @Path("changeId") changeId: String,
        @Path("approval_level_id") approvalLevelId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeApprovalsListResponse>

    @DELETE("/app/{portalId}/api/v3/changes/{change_id}/attachments/{attachment_id}")
    fun deleteChangeAttachment(
        @Path("portalId") portalId: String,
        @Path("change_id") changeId: String,
        @Path("attachment_id") attachmentId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>

    /**
     * The module segment picks the metainfo endpoint. The response is always parsed as
     * AssetMetaInfoResponse, whatever module is passed.
     */
    @GET("/app/{portalName}/api/v3/{module}/_metainfo")
    suspend fun getModuleMetaInfo(
        @Path("portalName") portalName: String,
        @Path("module") module: String,
        @Header("Authorization") oAuthToken: String
    ): AssetMetaInfoResponse

    @GET("/app/{portalName}/api/v3/requests/{requestId}/approval_levels/{approvalLevelId}")
    fun getRequestApprovalLevel(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("approvalLevelId") approvalLevelId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestApprovalLevelDetail>

    @GET("/app/{portalId}/api/v3/releases/_metainfo")
    suspend fun getReleaseMetaInfo(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String
    ): ReleaseMetainfoResponse

    @GET("/app/{portalId}/api/v3/tasks/group")
    fun getTaskGroups(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<GroupListResponse>

    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/tasks/{taskId}")
    fun updateTask(
        @Path("portalId") portalId: String,
        @Path("taskId") id: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskDetailsResponse>

    /**
     * Both the approval type and the action are free path values, so one method serves requests
     * and changes and every action endpoint. The caller must pass segments the server recognises.
     * The input_data is sent form-encoded in the body.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/{approval_type}/{request_or_change_id}/approval_levels/{approval_level_id}/approvals/{approval_id}/{action}")
    fun takeApprovalAction(
        @Path("portalId") portalId: String,
        @Path("approval_type") approvalType: String,
        @Path("request_or_change_id") requestOrChangeId: String,
        @Path("approval_level_id") approvalLevelId: String,
        @Path("approval_id") approvalId: String,
        @Path("action") approvalAction: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ApprovalTakeActionResponse>

    /**
     * The order of the Kotlin parameters does not matter to Retrofit. The assetId path value is
     * declared after the form field, so callers using positional arguments must follow this order.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/{product_type}/{assetId}/_reconcile")
    fun reconcileAsset(
        @Path("portalId") portalId: String,
        @Path("product_type") productType: String,
        @Field("input_data") inputData: String,
        @Path("assetId") assetId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ReconcileResponse>

    /**
     * This path has no leading slash, unlike most here, so Retrofit resolves it against the base
     * URL's path rather than the host root. The two forms give the same URL only when the base URL
     * has no path of its own.
     */
    @GET("app/{portalName}/api/v3/requests/{requestId}/share/{shareId}/groups")
    fun getRequestShareTechnicianGroups(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("shareId") shareId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestShareTechnicianGroupsListResponse>

    /**
     * This is the only method here carrying DisablePayloadEncryption. Whatever handles that
     * annotation treats this call differently from every other one, so removing the annotation
     * changes how the request or response travels.
     */
    @DisablePayloadEncryption
    @GET("/app/{portalId}/api/v3/portals/_search")
    suspend fun searchPortals(
        @Path("portalId") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): PortalsSearchResponse

    @GET("/app/{portalId}/api/v3/request_templates/{template_id}/_associated_resources")
    fun getRequestTemplateResources(
        @Path("portalId") portalId: String,
        @Path("template_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddRequestResourcesResponse>

    /**
     * The portal path value is bound to a parameter named portalName, but the placeholder it fills
     * is portalId.
     */
    @GET("/app/{portalId}/api/v3/changes/{changeId}/stage")
    fun getChangeStages(
        @Path("portalId") portalName:String,
        @Path("changeId") changeId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):Single<ChangeStageListResponse>

    @GET("/app/{portalId}/api/v3/requests/technician")
    fun getRequestTechnicians(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TechnicianListResponse>

    /**
     * This is the only method here returning Observable, which emits the single response and then
     * completes.
     */
    @GET("/app/{portalId}/api/v3/requests")
    fun getRequests(
        @Path("portalId") portalId: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Observable<RequestListResponse>

    /**
     * The href path value is marked encoded, so Retrofit inserts it as is: slashes and query-like
     * characters pass through unescaped. It must therefore begin with "/" and already be
     * URL-encoded. For example, "/requests/5/notes" becomes
     * "/app/{portalId}/api/v3/requests/5/notes". The body is returned as an untyped JsonElement
     * because the resource kind varies with the href.
     */
    @GET("/app/{portalId}/api/v3{href}")
    fun getResourceByHref(
        @Path("portalId") portalId: String,
        @Path("href", encoded = true) href: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<JsonElement>

    /**
     * The product type segment decides which asset collection is read. The untyped JsonElement is
     * returned because the fields differ by type.
     */
    @GET("/app/{portalId}/api/v3/{assets_product_type}/{assetId}")
    suspend fun getAssetDetails(
        @Path("portalId") portalId: String,
        @Path("assets_product_type") assetProductType: String,
        @Path("assetId") assetId: String,
        @Header("Authorization") oAuthToken: String
    ): JsonElement

    @GET("/app/{portalName}/api/v3/{asset_product_type}/{assetId}/_links")
    suspend fun getAssetLinks(
        @Path("portalName") portalName: String,
        @Path("asset_product_type") assetProductType: String,
        @Path("assetId") assetId: String,
        @Header("Authorization") oAuthToken: String
    ): AssetLinksResponse

    @GET("/app/{portalId}/api/v3/changes/{change_id}/_stages_crossed")
    fun getChangeStagesCrossed(
        @Path("portalId") portalId: String,
        @Path("change_id") changeId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeStagesCrossedResponse>

    @GET("/app/{portalName}/api/v3/requests/{requestId}/notifications/_get_notification_content")
    suspend fun getRequestNotificationContent(
        @Path("portalName") portalName: String,
        @Path("requestId")requestId: String,
        @Query("input_data")inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ForwardDetailsResponse

    @GET("/app/{portalId}/api/v3/dashboards/{dashboardId}/widgets/{widgetId}/_widget_data")
    fun getDashboardWidgetData(
        @Path("portalId")portalId:String,
        @Path("dashboardId")dashboardId: String,
        @Path("widgetId")widgetId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<SlaViolatedWidgetDataResponse>

    @GET("/app/{portalId}/api/v3/tasks/{taskId}/_links")
    fun getTaskLinks(
        @Path("portalId") portalId: String,
        @Path("taskId") id: String,
        @Header("Authorization") oAuthToken: String
    ): Single<EditRequestLinksResponse>

    /**
     * The module name and id pick the parent record whose notification, that is the conversation,
     * is deleted.
     */
    @DELETE("/app/{portalId}/api/v3/{module}/{module_id}/notifications/{conversation_id}")
    fun deleteNotification(
        @Path("portalId") portalId: String,
        @Path("module") moduleName: String,
        @Path("module_id") requestId: String,
        @Path("conversation_id") conversationId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<JsonElement>

    @GET("/app/{portalId}/api/v3/requests/template/{template_id}")
    fun getRequestTemplate(
        @Path("portalId") portalId: String,
        @Path("template_id") templatedId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TemplateDetailResponse>

    /**
     * The trailing slash in "tasks/" is sent literally, so the URL differs from "tasks" without
     * it.
     */
    @FormUrlEncoded
    @POST("/app/{portalId}/api/v3/tasks/")
    fun addTask(
        @Path("portalId") portalId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskDetailsResponse>

    @GET("/app/{portalName}/api/v3/purchase_orders/{purchase_order_id}")
    fun getPurchaseOrderDetails(
        @Path("portalName") portalName:String,
        @Path("purchase_order_id") purchaseOrderId:String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):Single<PurchaseOrderDetailsResponse>

    @PUT("/app/{portalId}/api/v3/solutions/{solutionId}/_removelike")
    fun removeSolutionLike(
        @Path("portalId") portalName: String,
        @Path("solutionId") solutionId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<SolutionResponse>

    @GET("/app/{portalId}/api/v3/changes/{change_id}/_links")
    fun getChangeLinks(
        @Path("portalId") portalId: String,
        @Path("change_id") changeId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeLinksResponse>

    @GET("/app/{portalId}/api/v3/solutions/{solutionId}/_links")
    fun getSolutionLinks(
        @Path("portalId")portalId: String,
        @Path("solutionId")solutionId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<SolutionLinksResponse>


    @FormUrlEncoded
    @POST("/app/{portalId}/api/v3/products")
    fun addProduct(
        @Path("portalId") portalId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddProductResponse>

    @FormUrlEncoded
    @POST("/app/{portalId}/api/v3/requests")
    fun addRequest(
        @Path("portalId") portalId: String,
        @Field("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddRequestResponse>

    /**
     * This POST carries input_data as a query parameter, so the comment text is URL-encoded into
     * the URL.
     */
    @POST("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{task_id}/comments")
    fun addTaskComment(
        @Path("portalId") portalId: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") requestId: String,
        @Path("task_id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddTaskComments>

    /**
     * Unlike getRequestNotificationContent, this call targets one existing notification by id, so
     * its content can be resent.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/notifications/{notificationId}/_get_notification_content")
    suspend fun getResendNotificationContent(
        @Path("portalName") portalName: String,
        @Path("requestId")requestId: String,
        @Path("notificationId")notificationId: String,
        @Query("input_data")inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ResendDetailsResponse

    @GET("/app/{portalName}/api/v3/technician_asset_audits/newly_identified_asset/_metainfo")
    suspend fun getNewlyIdentifiedAssetMetaInfo(
        @Path("portalName") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): NewlyIdentifiedAssetMetaInfoResponse

    /**
     * Here the Authorization header is declared before the query, unlike most methods in this
     * interface, so the order of positional arguments differs.
     */
    @GET("/app/{portalId}/api/v3/priority_matrices")
    fun getPriorityMatrices(
        @Path("portalId") portalId:String,
        @Header("Authorization") oAuthToken:String,
        @Query("input_data") requestData:String
    ): Single<PriorityMatrixListResponse>

    @GET("/app/{portalId}/api/v3/tasks/{taskId}/comments/{taskCommentId}")
    fun getTaskComment(
        @Path("portalId") portalId: String,
        @Path("taskId") taskId: String,
        @Path("taskCommentId") taskCommentId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskCommentDetailsResponse>

    /**
     * The request_id path value comes after the header in the parameter list. Positional callers
     * pass the id last, and the trailing comma is allowed by Kotlin.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/requests/{request_id}")
    fun updateRequest(
        @Path("portalId") portalId: String,
        @Field("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String,
        @Path("request_id") requestId: String,
    ): Single<AddRequestResponse>


    /**
     * This path is relative, with no leading slash, just like the share-groups call. It resolves
     * against the base URL's path rather than replacing it.
     */
    @GET("app/{portalName}/api/v3/requests/{requestId}/share/{shareId}/technicians")
    fun getRequestShareTechnicians(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("shareId") shareId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestShareTechnicianListResponse>

    /**
     * Multipart upload with two parts: the file and a flag part. Each MultipartBody.Part must
     * already carry its own form-data name, because the bare Part annotation adds none.
     */
    @Multipart
    @POST("/app/{portalId}/api/v3/tasks/{task_id}/_uploads")
    fun uploadTaskAttachment(
        @Path("portalId") portalId: String,
        @Path("task_id") requestId: String,
        @Part file: MultipartBody.Part,
        @Part addToAttachment: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ): Single<UploadAttachmentResponse>

    /**
     * The approval_type segment plays the same role as in takeApprovalAction. Note that the level
     * placeholder is spelled approvalLevel_id here, and the Path name has to match that spelling
     * exactly or Retrofit rejects the method.
     */
    @PUT("/app/{portalId}/api/v3/{approval_type}/{module_id}/approval_levels/{approvalLevel_id}/approvals/{approval_id}/_revoke_delegation")
    fun revokeApprovalDelegation(
        @Path("portalId") portalId: String,
        @Path("approval_type") approvalType: String,
        @Path("module_id") moduleId: String,
        @Path("approvalLevel_id") approvalLevelId: String,
        @Path("approval_id") approvalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RevokeDelegationResponse>

    @GET("/app/{portalName}/api/v3/{productType}/_lifecycle_details")
    suspend fun getLifecycleDetails(
        @Path("portalName") portalName:String,
        @Path("productType") productType:String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): LifecycleDetailsResponse

    @GET("/app/{portalId}/api/v3/tasks/allowed_technician")
    fun getTaskAllowedTechnicians(
        @Path("portalId") portalId:String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):Single<TaskOwnerListResponse>

    @GET("/app/{portalId}/api/v3/{module_name}/{module_id}/tasks/{task_id}/allowed_technician")
    fun getModuleTaskAllowedTechnicians(
        @Path("portalId") portalId:String,
        @Path("module_name") module:String,
        @Path("module_id") moduleId: String,
        @Path("task_id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):Single<TaskOwnerListResponse>

}
