/*
 * Declares the Retrofit contract that screens and view models use to reach the portal REST API,
 * and a companion that builds the Retrofit client those declarations run on. Nearly every call
 * puts a portal name in its path, passes the caller's Authorization value as a header, and sends
 * its arguments as a string named input_data, either in the URL query or in a form body. RxJava
 * methods return a Single, Observable or Completable that sends nothing until subscribed. Suspend
 * methods send the request when the coroutine calls them and throw on failure. Many routes are
 * declared more than once under different names, parameter orders or response types, and the
 * annotation strings, not the Kotlin names, decide the URL. The companion's buildRetrofit chooses
 * one of two OkHttp setups from a stored preference each time it runs.
 */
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
import android.content.Context
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.AttachmentUploadResponse
import com.calvodex.sdp.ondemand.ResponseStatus
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailResponse
import com.calvodex.sdp.ondemand.announcement.AnnouncementsListResponse
import com.calvodex.sdp.ondemand.apiservice.model.BaseResponse
import com.calvodex.sdp.ondemand.apiservice.model.BaseResponseV1
import com.calvodex.sdp.ondemand.apiservice.model.CommonMultipleActionResponse
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse
import com.calvodex.sdp.ondemand.approval.model.ApprovalTakeActionResponse
import com.calvodex.sdp.ondemand.approval.model.ApprovalsLinksResponse
import com.calvodex.sdp.ondemand.approval.model.ChangeApprovalLevelsListResponse
import com.calvodex.sdp.ondemand.approval.model.ChangeApprovalsListResponse
import com.calvodex.sdp.ondemand.approval.model.DelegateApprovalResponse
import com.calvodex.sdp.ondemand.approval.model.DelegateApproverListResponse
import com.calvodex.sdp.ondemand.approval.model.HideDelegateApprovalResponse
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalLevelDetail
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalLevelsListResponse
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalSubjectDescriptionResponse
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalsListResponse
import com.calvodex.sdp.ondemand.approval.model.RevokeDelegationResponse
import com.calvodex.sdp.ondemand.approval.need_info.model.AddCommentReplyNeedInfoResponse
import com.calvodex.sdp.ondemand.approval.need_info.model.NeedMoreInfoCommentsListResponse
import com.calvodex.sdp.ondemand.asset.fentetro.model.FenteTroDetailResponse
import com.calvodex.sdp.ondemand.asset.fentetro.model.FenteTroSiteDetailResponse
import com.calvodex.sdp.ondemand.asset.fentetro.model.NewlyIdentifiedAssetMetaInfoResponse
import com.calvodex.sdp.ondemand.asset.fentetro.model.SearchAssetsResponse
import com.calvodex.sdp.ondemand.asset.model.AddAssetResponse
import com.calvodex.sdp.ondemand.asset.model.AddProductResponse
import com.calvodex.sdp.ondemand.asset.model.AllAssetsResponse
import com.calvodex.sdp.ondemand.asset.model.AssetAcknowledgmentDetailsResponse
import com.calvodex.sdp.ondemand.asset.model.AssetHistoryResponse
import com.calvodex.sdp.ondemand.asset.model.AssetLinksResponse
import com.calvodex.sdp.ondemand.asset.model.AssetProductMetaInfoResponse
import com.calvodex.sdp.ondemand.asset.model.AssetStateHistoryResponse
import com.calvodex.sdp.ondemand.asset.model.AssetTemplateListResponse
import com.calvodex.sdp.ondemand.asset.model.AssetTransitionResponse
import com.calvodex.sdp.ondemand.asset.model.LifecycleDetailsResponse
import com.calvodex.sdp.ondemand.asset.model.MyAssetListResponse
import com.calvodex.sdp.ondemand.asset.model.ReconcileResponse
import com.calvodex.sdp.ondemand.asset.model.SendRemainderResponse
import com.calvodex.sdp.ondemand.asset.model.SubmitAcknowledgmentResponse
import com.calvodex.sdp.ondemand.asset.model.UpdateAssetResponse
import com.calvodex.sdp.ondemand.asset.model.UploadSignatureResponse
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeDownTimeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeDownTimeResponse
import com.calvodex.sdp.ondemand.change.model.ChangeLinksResponse
import com.calvodex.sdp.ondemand.change.model.ChangeMetaInfoResponse
import com.calvodex.sdp.ondemand.change.model.ChangeStagesCrossedResponse
import com.calvodex.sdp.ondemand.change.model.ChangeStatusCommentsListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeStatusListResponse
import com.calvodex.sdp.ondemand.conversation.model.ConversationDetailResponse
import com.calvodex.sdp.ondemand.dashboard.NotificationDeleteResponse
import com.calvodex.sdp.ondemand.dashboard.NotificationSummaryResponse
import com.calvodex.sdp.ondemand.dashboard.NotificationsListResponse
import com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.model.PendingClarificationTotalCountResponse
import com.calvodex.sdp.ondemand.dashboard.portalsearch.PortalsSearchResponse
import com.calvodex.sdp.ondemand.dashboard.slaviolated.SlaViolatedWidgetDataResponse
import com.calvodex.sdp.ondemand.dashboard.task.TotalCountForTaskFiltersResponse
import com.calvodex.sdp.ondemand.filters.model.PersonalizationListResponse
import com.calvodex.sdp.ondemand.filters.model.TechnicianResponse
import com.calvodex.sdp.ondemand.history.model.HistoryListResponse
import com.calvodex.sdp.ondemand.login.model.NotificationInstanceResponse
import com.calvodex.sdp.ondemand.msp.CustomerDetailsResponse
import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.calvodex.sdp.ondemand.portals.model.GeneralSettingsResponse
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.portals.model.UserDetailsResponse
import com.calvodex.sdp.ondemand.portals.model.UserPermissionsResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.OrganizationDetails
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderDetailsResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderMetaInfoResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderTemplateResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.VendorDetails
import com.calvodex.sdp.ondemand.releases.ReleaseDetailsResponse
import com.calvodex.sdp.ondemand.releases.ReleaseMetainfoResponse
import com.calvodex.sdp.ondemand.releases.ReleaseTemplateDetailsResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestAllowedValuesResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.EditRequestLinksResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.MergeRequestsResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.PriorityMatrixListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestBulkCloseResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestBulkPickUpResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestCloseResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestEditorListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestSiteListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequesterInfoResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequesterMetaInfoResponse
import com.calvodex.sdp.ondemand.requests.assigntechnician.model.AssignTechnicianResponse
import com.calvodex.sdp.ondemand.requests.assigntechnician.model.GroupListResponse
import com.calvodex.sdp.ondemand.requests.details.AssociateRequestTagsResponse
import com.calvodex.sdp.ondemand.requests.details.RequestSummaryResponse
import com.calvodex.sdp.ondemand.requests.details.RequestTimersResponse
import com.calvodex.sdp.ondemand.requests.model.AssociateChecklistResponse
import com.calvodex.sdp.ondemand.requests.model.ChangeCustomerResponse
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import com.calvodex.sdp.ondemand.requests.model.OrganizationRolesListResponse
import com.calvodex.sdp.ondemand.requests.model.PriorityListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistAllowedValuesResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistIncludeExcludeResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistItemUpdateResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistSummaryResponse
import com.calvodex.sdp.ondemand.requests.model.RequestClosureCodeResponse
import com.calvodex.sdp.ondemand.requests.model.RequestDepartmentListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestDetailResponse
import com.calvodex.sdp.ondemand.requests.model.RequestFollowResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestMoveResponse
import com.calvodex.sdp.ondemand.requests.model.RequestQuickUpdateResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareDetailsResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareMetaInfoResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareRemoveResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareRequestersListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareTechnicianGroupsListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareTechnicianListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestStatusTransitionsListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestUnFollowResponse
import com.calvodex.sdp.ondemand.requests.model.StatusListResponse
import com.calvodex.sdp.ondemand.requests.model.TechnicianListResponse
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse
import com.calvodex.sdp.ondemand.requests.notes.AddNotesResponse
import com.calvodex.sdp.ondemand.requests.properties.model.RequestResourcesResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.AttachmentsResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.DuplicateAttachmentsResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.ForwardDetailsResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.RecipientDataResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.ReplyDetailsResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.ReplyTemplateResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.RequestPostNotificationResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.ResendDetailsResponse
import com.calvodex.sdp.ondemand.requests.templates.model.RequestTemplateCategoryResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.AddWorklogResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.OwnerListResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorkLogTimeSpentResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import com.calvodex.sdp.ondemand.solution.model.DeleteSolutionComentResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionCommentsListResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionEditResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionLikedDisLikedUsersListResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionLinksResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionListResponse
import com.calvodex.sdp.ondemand.task.model.ChangeStageListForAddTaskResponse
import com.calvodex.sdp.ondemand.task.model.ChangeStageListResponse
import com.calvodex.sdp.ondemand.task.model.TaskAllowedValues
import com.calvodex.sdp.ondemand.task.model.TaskBulkCloseResponse
import com.calvodex.sdp.ondemand.task.model.TaskBulkDeleteResponse
import com.calvodex.sdp.ondemand.task.model.TaskCloseResponse
import com.calvodex.sdp.ondemand.task.model.TaskCommentDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskCommentsResponse
import com.calvodex.sdp.ondemand.task.model.TaskDeleteResponse
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskMetaInfoResponse
import com.calvodex.sdp.ondemand.task.model.TaskOwnerListResponse
import com.calvodex.sdp.ondemand.task.model.TaskTemplateDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskTemplateListResponse
import com.calvodex.sdp.ondemand.task.viewmodel.AddTaskComments
import com.calvodex.sdp.ondemand.utils.EncryptionInterceptor
import com.google.gson.GsonBuilder
import io.reactivex.Completable
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import n.DelegatingHostnameVerifier

/**
 * Retrofit generates the implementation of this interface, so each annotation is the whole request
 * contract. Most paths begin with "/", which Retrofit resolves against the host root of the base
 * URL and discards any path the base URL carries; the few relative paths are resolved against the
 * base URL of a portal's client (see [ApiClient]). Except for the server-info call, each method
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
     * Only when the service comes from buildRetrofit is the response read by the Gson instance
     * that registers RequestFafrDeserializer for RequestFafrResponse, so that adapter, not Gson's
     * reflection, turns this JSON into the result.
     */
    @GET("/app/{portalId}/api/v3/requests/fafr")
    fun getRequestFafr(
        @Path("portalId") path: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestFafrResponse>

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
     * This is the one call without an Authorization argument. Through the RxJava2 adapter the
     * Observable emits the single parsed body and completes, or errors with HttpException on a
     * non-2xx status.
     */
    @GET("/server/info")
    fun getServerInfo(): Observable<ServerInfoResponse>

    /**
     * The nullable return lets an empty success body come back as null instead of failing, while a
     * non-2xx status still throws HttpException inside the coroutine. module is encoded as a
     * single segment, so "assets" and "workstations" select different routes but "a/b" would not
     * add segments.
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
     * Several checklists go in one DELETE: the caller joins their ids into one ids string, such as
     * "4,7". Because the query is not marked encoded, Retrofit percent-encodes whatever the string
     * needs.
     */
    @DELETE("/app/{portalId}/api/v3/requests/{request_id}/checklists")
    fun deleteRequestChecklists(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Query("ids") ids: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteRequestChecklistResponse>

    /**
     * Like the other nullable suspend calls, callers must handle both a null result, from an empty
     * body, and a thrown HttpException, from an error status.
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
     * This is the same route as getTaskList(portal, inputData, token) and the relative
     * getMyPendingTasks. Each parses the listing into TaskListResponse; they differ in name and,
     * for the relative one, in the client they must run on.
     */
    @GET("/app/{portalId}/api/v3/tasks")
    fun getTasks(
        @Path("portalId") path: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskListResponse>

    /**
     * This upload targets the tasks area of a module item with no task id in the path. The
     * overloads of this name are told apart by parameter types: three arguments for the
     * portal-wide route, two Parts and a task id for the task route.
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
     * product_type fills the collection segment, so one declaration edits any asset type the
     * caller names, for example PUT /app/p/api/v3/workstations/12. An empty body gives null; an
     * error status throws.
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

    @FormUrlEncoded
    @POST("/app/{portalId}/api/v3/requests/{request_id}/_submit_approval")
    fun submitApproval(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<JsonElement>

    /**
     * This is the plain form of the change detail route. The getChangeDetails overload that takes
     * input_data hits the same URL with an extra query, and the three-argument getChangeDetails is
     * identical to this one.
     */
    @GET("/app/{portalId}/api/v3/changes/{change_id}")
    fun getChangeDetail(
        @Path("portalId") path: String,
        @Path("change_id") changeId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeDetailResponse>

    /**
     * This is the same route as the relative getIncidentTemplates, which has no portal segment and
     * relies on a base URL that already contains the portal path.
     */
    @GET("/app/{portalId}/api/v3/requests/template")
    fun getRequestTemplates(
        @Path("portalId") path: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestTemplateListResponse>

    /**
     * Three path values fill the template route of one change. The change-only getChangeTemplate
     * above leaves out template_id and parses into the same response type.
     */
    @GET("/app/{portalId}/api/v3/changes/{change_id}/template/{template_id}")
    fun getChangeTemplateDetail(
        @Path("portalId") portalId: String,
        @Path("change_id") changeId: String,
        @Path("template_id") templateId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeTemplateDetailResponse>

    /** The template of a change, addressed by the change alone (ChangeDetailViewModel). */
    @GET("/app/{portalId}/api/v3/changes/{change_id}/template")
    fun getChangeTemplate(
        @Path("portalId") portalId: String,
        @Path("change_id") changeId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeTemplateDetailResponse>

    /** The change list narrowed to the given change id; an empty list means it no longer exists. */
    @GET("/app/{portalId}/api/v3/changes")
    fun getChangeList(
        @Path("portalId") portalId: String,
        @Query("ids") changeId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeListResponse>

    /**
     * The DELETE carries no body. DeleteDataResponse is the same type the request, task, solution
     * and change attachment deletions parse into.
     */
    @DELETE("/app/{portalId}/api/v3/releases/{release_id}/attachments/{attachment_id}")
    fun deleteReleaseAttachment(
        @Path("portalId") portalId: String,
        @Path("release_id") releaseId: String,
        @Path("attachment_id") attachmentId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>

    /**
     * Four unnamed parts are written in declaration order: the file, then addToAttachment,
     * moduleBody and titleBody. Each part must be built by the caller with its own form name,
     * because Retrofit adds MultipartBody.Part values as they are.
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
     * This route has the shape deleteModuleAttachment produces when module is "requests", so
     * either method reaches the same URL for a request.
     */
    @DELETE("/app/{portalId}/api/v3/requests/{request_id}/attachments/{attachment_id}")
    fun deleteRequestAttachment(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Path("attachment_id") attachmentId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>

    /**
     * getConversations declares the identical route. The Kotlin parameter requestId binds to
     * module_id, so it carries whatever item id matches module.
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
     * This is a GET on the share collection of one request; the caller shapes the listing through
     * input_data.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/share")
    fun getRequestShareId(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestShareIdResponse>

    /**
     * The standalone task comment delete has four arguments. The module overload further down adds
     * module_name and module_item_id, so the argument count picks the route.
     */
    @DELETE("/app/{portalId}/api/v3/tasks/{task_id}/comments/{comment_id}")
    fun deleteTaskComment(
        @Path("portalId") path: String,
        @Path("task_id") taskId: String,
        @Path("comment_id") commentId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>

    /**
     * This is the bulk form: the comma-joined ids travel in the query of one DELETE.
     * moveRequestToTrash addresses one request in the path and parses into RequestDetailResponse
     * instead.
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
     * The binding follows the annotation, so the parameter named requestId fills the segment after
     * solutions/ and must hold a solution id. The comment JSON travels as the input_data form
     * field.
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
     * This PUT has no body parameters, so Retrofit sends an empty body. likeSolution and
     * removeSolutionLike share this shape, differing only in the final action segment.
     */
    @PUT("/app/{portalId}/api/v3/solutions/{solutionId}/_dislike")
    fun dislikeSolution(
        @Path("portalId") portalName: String,
        @Path("solutionId") solutionId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<SolutionResponse>

    /**
     * getOrganizationRoles hits the same URL. Gson parses the same JSON into whichever type the
     * method declares, here ServiceApproversOrgRolesResponse, so fields absent from that model are
     * dropped.
     */
    @GET("/app/{portalId}/api/v3/org_roles")
    fun getOrgRoles(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ServiceApproversOrgRolesResponse>

    /**
     * The same route is declared as getConfigurations and getPortalHeaderTabs. All three parse
     * into HeaderTabsResponse, so which one a caller uses changes nothing on the wire.
     */
    @GET("/app/{portalId}/api/v3/header_tabs")
    fun getHeaderTabs(
        @Path("portalId") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<HeaderTabsResponse>

    /**
     * Retrofit appends query parameters in parameter order, so the URL reads
     * ?ids=...&input_data=..., with both values percent-encoded.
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
     * getModuleWorkLogLinks is the same route with the same response type; module_item_id receives
     * the id parameter here.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/worklogs/_links")
    fun getWorkLogLinks(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") id: String,
        @Header("Authorization") oAuthToken: String
    ): Single<WorkLogLinksResponse>

    /**
     * This is a GET with two path values and no query. The whole answer is parsed into
     * UserIsVipResponse.
     */
    @GET("/app/{portalId}/api/v3/users/{userId}/_is_user_vip")
    fun isUserVip(
        @Path("portalId") portalName: String,
        @Path("userId") userId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<UserIsVipResponse>

    /**
     * The nullable result turns an empty body into null. getWorkflowDetails further down is the
     * same route, but its non-null return makes an empty body throw instead.
     */
    @GET("/app/{portalName}/api/v3/{productType}/_workflow_details")
    suspend fun getWorkFlowDetails(
        @Path("portalName") portalName: String,
        @Path("productType") productType: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String,
    ): WorkFlowDetailsResponse?

    // Retrofit endpoints for requests, tasks, changes, announcements, notifications and attachments.

    @GET("/app/{portalId}/api/v3/tasks/{task_id}/allowed_technician")
    fun getTaskAllowedTechnicians(
        @Path("portalId") portalName: String,
        @Path("task_id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskOwnerListResponse>

    /**
     * The return type is not nullable, so Retrofit's suspend support throws a
     * KotlinNullPointerException when a successful response has no body, in addition to
     * HttpException on error statuses.
     */
    @GET("/app/{portalName}/api/v3/reply_templates")
    suspend fun getReplyTemplates(
        @Path("portalName") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ReplyTemplateResponse

    /**
     * The segment here is history, without the underscore used by getHistory and
     * getModuleItemHistory, and the result is read as AssetHistoryResponse.
     */
    @GET("/app/{portalName}/api/v3/{module}/{moduleItemId}/history")
    suspend fun getModuleHistory(
        @Path("portalName") portalName: String,
        @Path("module") module: String,
        @Path("moduleItemId") moduleItemId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): AssetHistoryResponse

    /**
     * One change id selects the stages the change may move to. No input_data is sent.
     */
    @GET("/app/{portalId}/api/v3/changes/{change_id}/_allowed_stages")
    fun getChangeAllowedStages(
        @Path("portalId") path: String,
        @Path("change_id") changeId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeAllowedStagesListResponse>

    /**
     * getRequestGroup and getGroupsForRequest declare this same route and response type under
     * other names.
     */
    @GET("/app/{portalId}/api/v3/requests/{requestId}/group")
    fun getRequestGroups(
        @Path("portalId") path: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<GroupListResponse>

    /**
     * getRequestDetails and getRequest are the same GET with the same response type, so all three
     * produce the same request.
     */
    @GET("/app/{portalId}/api/v3/requests/{request_id}")
    fun getRequestDetail(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestDetailResponse>

    /**
     * The parameter named conversationId binds to notes_id, so callers pass the note id there.
     * getNoteLinks adds /_links to the same path.
     */
    @GET("/app/{portalId}/api/v3/{module}/{moduleId}/notes/{notes_id}")
    fun getModuleNoteDetails(
        @Path("portalId") portal: String,
        @Path("module") moduleName: String,
        @Path("moduleId") moduleId: String,
        @Path("notes_id") conversationId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<NoteDetailsResponse>

    /**
     * A null inputData makes Retrofit leave out the input_data query altogether, so the server
     * receives no listing options for that call.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{taskId}/comments")
    fun getModuleTaskComments(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") requestId: String,
        @Path("taskId") taskId: String,
        @Query("input_data") inputData: String?,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskCommentsResponse>

    /**
     * This is the same route and response type as the relative deleteTasks, which needs a client
     * whose base URL already ends in the portal's api/v3/ path.
     */
    @DELETE("/app/{portalId}/api/v3/tasks")
    fun bulkDeleteTasks(
        @Path("portalId") portalId: String,
        @Query("ids") id: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskBulkDeleteResponse>

    /**
     * The same notification-content route is declared as getNotificationContent,
     * getReplyDetailsWithUrl, forwardResponse and getResendNotificationContent. Each parses the
     * body into its own type, so input_data chooses what the server returns.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/notifications/{notificationId}/_get_notification_content")
    suspend fun getNotificationForwardDetails(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("notificationId") notificationId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ForwardDetailsResponse

    /**
     * Closing is an ordinary PUT on the task; updateTask and updateModuleTask use this same URL.
     * Only the form data and the response type parsed here differ.
     */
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

    /**
     * Two unnamed parts, the file and then addToAttachment, are written in that order; each must
     * already carry its form name.
     */
    @Multipart
    @POST("/app/{portalId}/api/v3/solutions/{solution_id}/_uploads")
    fun uploadSolutionAttachment(
        @Path("portalId") portalId: String,
        @Path("solution_id") solutionId: String,
        @Part filePart: MultipartBody.Part,
        @Part addToAttachment: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ): Single<UploadAttachmentResponse>

    /**
     * This is a GET on the summary sub-resource of one request, with no query.
     */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/summary")
    fun getRequestSummary(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestSummaryResponse>

    /**
     * Retrofit binds parameters by annotation, not position, so the Authorization header placed
     * between the two path values is fine. Callers must still pass arguments in this declared
     * order.
     */
    @GET("/app/{portalId}/api/v3/announcements/{announcementId}")
    fun getAnnouncementDetail(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String,
        @Path("announcementId") announcementId: String
    ): Single<AnnouncementDetailResponse>

    /**
     * This multipart route is keyed by module, item and task. It is the task-level counterpart of
     * uploadModuleAttachment and sends the same two parts.
     */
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

    /**
     * This GET is for one request's editor list; getRequestEditorList is the collection-level form
     * without a request id.
     */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/editor")
    fun getRequestEditor(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestEditorListResponse>

    /**
     * The assignment JSON travels in the query of a PUT that has an empty body, as with the other
     * PUTs that declare no form field.
     */
    @PUT("/app/{portalId}/api/v3/requests/{requestId}/_assign")
    fun assignRequestTechnician(
        @Path("portalId") path: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AssignTechnicianResponse>

    /**
     * Four overloads share this name: this task route, the module route with module_name and
     * module_id, the portal-wide route, and getTaskGroup, which is identical to this one.
     */
    @GET("/app/{portalId}/api/v3/tasks/{task_id}/group")
    fun getTaskGroups(
        @Path("portalId") portalName: String,
        @Path("task_id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<GroupListResponse>

    /**
     * A null inputData makes Retrofit skip the field, so the PUT goes out with an empty form body.
     * A non-null value travels form-encoded.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/requests/{request_id}/_close")
    fun closeRequest(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Field("input_data") inputData: String?,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestCloseResponse>

    /**
     * The overload with a shareId segment further down lists the requesters of one existing share
     * instead of those available to the request.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/share/requesters")
    fun getRequestShareRequesters(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestShareRequestersListResponse>

    /**
     * The other getRequestLinks takes no request id and returns AddRequestLinksResponse for the
     * add-request form. Their argument counts, three against two, keep them apart.
     */
    @GET("/app/{portalId}/api/v3/requests/{requestId}/_links")
    fun getRequestLinks(
        @Path("portalId") portalId: String,
        @Path("requestId") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<EditRequestLinksResponse>

    /**
     * uploadAcknowledgementImage posts to the same _images route and parses the same
     * UploadSignatureResponse. Only the Kotlin name of the portal parameter differs.
     */
    @Multipart
    @POST("/app/{portalId}/api/v3/acknowledgements/_images")
    suspend fun uploadAcknowledgementSignature(
        @Path("portalId") portalId: String,
        @Part file: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ): UploadSignatureResponse

    /**
     * This summary GET of the push notifications takes only the portal and the header.
     */
    @GET("/app/{portalId}/api/v3/push_notifications/summary")
    fun getNotificationSummary(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<NotificationSummaryResponse>

    /**
     * This GET on purchase order metadata takes no item id and no query.
     */
    @GET("/app/{portalName}/api/v3/purchase_orders/_metainfo")
    fun getPurchaseOrderMetaInfo(
        @Path("portalName") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<PurchaseOrderMetaInfoResponse>

    /**
     * This POST has no body parameters, so Retrofit sends an empty body. unfollowRequest reverses
     * it with DELETE on _unfollow.
     */
    @POST("/app/{portalName}/api/v3/requests/{requestId}/follows/_follow")
    fun followRequest(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestFollowResponse>

    /**
     * encoded = false is Retrofit's default, so the ids string is percent-encoded as usual. The
     * PUT itself goes out with an empty body.
     */
    @PUT("/app/{portalId}/api/v3/assets/_remind_acknowledgement")
    suspend fun sendAssetAcknowledgementReminder(
        @Path("portalId") portalId: String,
        @Query(value = "ids", encoded = false) ids: String,
        @Header("Authorization") oAuthToken: String
    ): SendRemainderResponse

    /**
     * This lists the departments for the request form. getRequestDepartment further down adds a
     * request id to the path and parses into the same type.
     */
    @GET("/app/{portalName}/api/v3/requests/department")
    suspend fun getRequestDepartments(
        @Path("portalName") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): RequestDepartmentListResponse

    /**
     * The standalone form sends input_data as a form field. The module overload further down sends
     * it as a query on a POST with an empty body, so the two put the comment JSON in different
     * places.
     */
    @FormUrlEncoded
    @POST("/app/{portalId}/api/v3/tasks/{task_id}/comments")
    fun addTaskComment(
        @Path("portalId") path: String,
        @Path("task_id") taskId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddTaskComments>

    /**
     * This is the generic module form of the attachment listing. getRequestAttachments,
     * getSolutionAttachments and getChangeAttachments are fixed-module variants.
     */
    @GET("/app/{portalName}/api/v3/{moduleName}/{moduleItemId}/attachments")
    fun getModuleAttachments(
        @Path("portalName") portalName: String,
        @Path("moduleName") moduleName: String,
        @Path("moduleItemId") moduleItemId: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AttachmentListResponse>

    /**
     * The standalone task form takes a task id only. The five-argument overload adds module and
     * module id segments and is the same route as getModuleTaskWorkLogLinks.
     */
    @GET("/app/{portalId}/api/v3/tasks/{task_id}/worklogs/_links")
    fun getTaskWorkLogLinks(
        @Path("portalId") path: String,
        @Path("task_id") taskId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<WorkLogLinksResponse>

    /**
     * deleteTaskWorkLog is the same route. There the path parameters are nullable Kotlin types,
     * whereas here a null cannot reach Retrofit.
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

    /**
     * This GET is for a page of push notifications; paging and sorting come only from input_data.
     */
    @GET("/app/{portalId}/api/v3/push_notifications")
    fun getNotifications(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<NotificationsListResponse>

    /**
     * approval_type fills the first segment after api/v3, so one declaration serves request and
     * change approvals alike. Five path values are bound by name before the form field is encoded.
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

    /**
     * The other deleteNotification, with module and conversation id, removes a conversation entry
     * under a module item. It returns raw JSON instead of NotificationDeleteResponse.
     */
    @DELETE("/app/{portalName}/api/v3/push_notifications/{notificationId}")
    fun deleteNotification(
        @Path("portalName") portalName: String,
        @Path("notificationId") notificationId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<NotificationDeleteResponse>

    /**
     * The module overload further down adds module_name and module_item_id. Kotlin picks it by
     * argument count, five against three.
     */
    @DELETE("/app/{portalId}/api/v3/tasks/{taskId}")
    fun deleteTask(
        @Path("portalId") path: String,
        @Path("taskId") id: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskDeleteResponse>

    /**
     * As in getModuleTaskComments, a null inputData omits the query instead of sending an empty
     * value.
     */
    @GET("/app/{portalId}/api/v3/tasks/{taskId}/comments")
    fun getTaskComments(
        @Path("portalId") path: String,
        @Path("taskId") taskId: String,
        @Query("input_data") inputData: String?,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskCommentsResponse>

    /**
     * This GET is for one standalone task; getModuleTaskDetails is the same resource under a
     * module item.
     */
    @GET("/app/{portalId}/api/v3/tasks/{taskId}")
    fun getTaskDetails(
        @Path("portalId") path: String,
        @Path("taskId") id: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskDetailsResponse>

    /**
     * The module overload ends in "tasks/template/" with a trailing slash. Retrofit sends that
     * slash as written, so the two URLs differ by more than the module segments.
     */
    @GET("/app/{portalId}/api/v3/tasks/template")
    fun getTaskTemplates(
        @Path("portalId") path: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskTemplateListResponse>

    /**
     * The non-null result means a body-less success throws instead of returning null, unlike the
     * nullable suspend uploads elsewhere in this interface.
     */
    @Multipart
    @POST("/app/{portalName}/api/v3/notifications/_uploads")
    suspend fun uploadNotificationAttachment(
        @Path("portalName") portalName: String,
        @Part filePart: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ): AttachmentUploadResponse

    /**
     * This lists the groups for the request form without a request id. getRequestGroups adds one
     * and parses into the same GroupListResponse.
     */
    @GET("/app/{portalId}/api/v3/requests/group")
    fun getGroups(
        @Path("portalId") path: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<GroupListResponse>

    /**
     * One purchase order template is selected by id; no query is sent.
     */
    @GET("/app/{portalName}/api/v3/purchase_orders/template/{template_id}")
    fun getPurchaseOrderTemplate(
        @Path("portalName") portalName: String,
        @Path("template_id") templateId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<PurchaseOrderTemplateResponse>

    /**
     * This DELETE has no item id; _delete_read is the whole target, and it parses into the same
     * response type as deleteNotification.
     */
    @DELETE("/app/{portalName}/api/v3/push_notifications/_delete_read")
    fun deleteReadNotifications(
        @Path("portalName") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<NotificationDeleteResponse>

    /**
     * This sends the same four parts as uploadReleaseAttachment, in the same order, to the
     * change's _uploads route.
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

    /**
     * The non-null return makes an empty body throw. getWorkLogTypes is the nullable module-level
     * form without a task.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{task_id}/worklogs/worklog_type")
    suspend fun getModuleTaskWorkLogTypes(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Path("task_id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): WorkLogTypeResponse

    /**
     * The stage list used when adding a task to a change. getChangeStages lists the change's
     * stages on a different path.
     */
    @GET("/app/{portalId}/api/v3/changes/{changeId}/tasks/change_stage")
    fun getChangeStagesForAddTask(
        @Path("portalId") portalName: String,
        @Path("changeId") changeId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeStageListForAddTaskResponse>

    /**
     * updateChecklistItem further down is the identical route with the same response type. The
     * item update JSON goes in the form body.
     */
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

    /**
     * This metadata GET for changes takes no change id.
     */
    @GET("/app/{portalId}/api/v3/changes/_metainfo")
    fun getChangeMetaInfo(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeMetaInfoResponse>

    /**
     * The parameter named changeId fills release_id, so callers pass the release id here.
     */
    @GET("/app/{portalId}/api/v3/releases/{release_id}/attachments")
    fun getReleaseAttachments(
        @Path("portalId") portalId: String,
        @Path("release_id") changeId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AttachmentListResponse>

    /**
     * This is the three-argument upload with neither module nor task id. The other two
     * uploadTaskAttachment overloads are chosen by argument types, not by name.
     */
    @Multipart
    @POST("/app/{portalId}/api/v3/tasks/_uploads")
    fun uploadTaskAttachment(
        @Path("portalId") path: String,
        @Part file: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ): Single<UploadAttachmentResponse>

    /**
     * The change update is a form-encoded PUT, and the updated change is parsed back into the same
     * ChangeDetailResponse the detail GET uses.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/changes/{changeId}")
    fun updateChange(
        @Path("portalId") portalName: String,
        @Path("changeId") changeId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeDetailResponse>

    /**
     * The announcement is identified in the path, and listing options go in input_data.
     */
    @GET("/app/{portalId}/api/v3/announcements/{announcementId}/attachments")
    fun getAnnouncementAttachments(
        @Path("portalId") portalId: String,
        @Path("announcementId") announcementId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AttachmentListResponse>


    /**
     * This suspend GET is non-null, so an empty success body throws here rather than returning
     * null.
     */
    @GET("/app/{portalName}/api/v3/technician_asset_audits/{audit_id}/asset_audit_site_configurations/{site_config_id}")
    suspend fun getFenteTroSiteDetail(
        @Path("portalName") portalName: String,
        @Path("audit_id") auditId: String,
        @Path("site_config_id") siteConfigurationId: String,
        @Header("Authorization") oAuthToken : String
    ): FenteTroSiteDetailResponse

    /**
     * Four path values bind by name into the nested technician route; the configuration JSON goes
     * in the form body, and ResponseStatus is parsed from the reply.
     */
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
     * This route is under user_asset_audits, not technician_asset_audits. The PUT carries its JSON
     * in the query with an empty body.
     */
    @PUT("/app/{portalName}/api/v3/user_asset_audits/{audit_id}/_mark_as_audited")
    suspend fun markUserFenteTroAsAudited(
        @Path("portalName") portalName: String,
        @Path("audit_id") auditId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken : String
    ) : ResponseStatus

    /**
     * getTaskFilterList and getMyPendingTaskFilters share this route. input_data decides which
     * module's filters come back, and each method parses into its own type.
     */
    @GET("/app/{portalId}/api/v3/list_view_filters")
    suspend fun getListViewFilters(
        @Path("portalId") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ListViewFiltersResponse

    /**
     * The header comes before the query in this signature, but only the annotations decide where
     * each value goes.
     */
    @GET("/app/{portalId}/api/v3/assets/_my_assets")
    suspend fun getMyAssets(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String,
        @Query("input_data") requestData: String
    ) : MyAssetListResponse

    /**
     * module and moduleItemId make this work for any module the caller names; input_data shapes
     * the listing.
     */
    @GET("/app/{portalName}/api/v3/{module}/{moduleItemId}/state_history")
    suspend fun getAssetStateHistory(
        @Path("portalName") portalName: String,
        @Path("module") module: String,
        @Path("moduleItemId") moduleItemId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): AssetStateHistoryResponse

    /**
     * The asset product type forms the segment before _templates, so one declaration reads
     * templates of any type.
     */
    @GET("/app/{portalName}/api/v3/{asset_product_type}/_templates")
    suspend fun getAssetTemplates(
        @Path("portalName") portalName: String,
        @Path("asset_product_type") assetProductType: String,
        @Header("Authorization") oAuthToken: String
    ): AssetTemplateListResponse

    /**
     * The leading "/" and the fixed query in the annotation mean no portal segment is used; the
     * query is sent exactly as written. The form field name here is upper-case INPUT_DATA, and
     * updateUnsRegistration declares this same request.
     */
    @FormUrlEncoded
    @DisablePayloadEncryption
    @POST("/api/json/uns?scope=sdpodapi&OPERATION_NAME=REGISTER_UNS")
    fun registerUns(
        @Field("INPUT_DATA") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<BaseResponseV1>

    /**
     * The relative getLikedUsers reaches the same resource on a portal client without input_data,
     * so it gets the server's default listing.
     */
    @GET("/app/{portalId}/api/v3/solutions/{solutionId}/liked_disliked_users")
    fun getSolutionLikedDislikedUsers(
        @Path("portalId") portalName: String,
        @Path("solutionId") solutionId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):  Single<SolutionLikedDisLikedUsersListResponse>

    /**
     * There is no "/" between api/v3 and the placeholder, so href must start with one. For
     * example, "/assets/7/fields" gives /app/p/api/v3/assets/7/fields. encoded = true keeps its
     * slashes but leaves any other escaping to the caller.
     */
    @GET("/app/{portalName}/api/v3{asset_field_option_href}")
    suspend fun getAssetFieldOptionByHref(
        @Path("portalName") portalName: String,
        @Path("asset_field_option_href", encoded = true) href: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): JsonElement

    /**
     * This GET on product metadata sends no query.
     */
    @GET("/app/{portalName}/api/v3/products/_metainfo")
    fun getAssetProductMetaInfo(
        @Path("portalName") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AssetProductMetaInfoResponse>

    /**
     * The body stays as raw JSON for the caller to read. getPortalSettings declares this same
     * route and type.
     */
    @GET("/app/{portalName}/api/v3/assets/_asset_audit_summary")
    fun getFenteTroSummary(
        @Path("portalName") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<JsonElement>

    /**
     * endPoint fills the last segment as one encoded value, so the caller picks which sub-resource
     * of the acknowledgement is read.
     */
    @GET("/app/{portalId}/api/v3/acknowledgements/{acknowledgmentId}/{endPoint}")
    suspend fun getAssetAcknowledgmentDetails(
        @Path("portalId") portalId: String,
        @Path("acknowledgmentId") acknowledgmentId: String,
        @Path("endPoint") endPoint: String,
        @Header("Authorization") oAuthToken: String
    ): AssetAcknowledgmentDetailsResponse

    /**
     * This purchase order GET needs only the portal and the header.
     */
    @GET("/app/{portalName}/api/v3/purchase_orders/_get_org_details")
    fun getOrganizationDetails(
        @Path("portalName") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<OrganizationDetails>

    /**
     * Which vendor's address comes back depends only on input_data.
     */
    @GET("/app/{portalName}/api/v3/purchase_orders/_get_address")
    fun getVendorAddress(
        @Path("portalName") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<VendorDetails>

    /**
     * The overload with a shareId segment further down reads the technicians of one existing
     * share.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/share/technicians")
    fun getRequestShareTechnicians(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):  Single<RequestShareTechnicianListResponse>

    /**
     * This is one share's requesters. It is told apart from the three-value overload by the extra
     * shareId argument.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/share/{shareId}/requesters")
    fun getRequestShareRequesters(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("shareId") shareId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):  Single<RequestShareRequestersListResponse>

    /**
     * The levels are listed for one change; getChangeApprovals reads the approvals inside one
     * level.
     */
    @GET("/app/{portalId}/api/v3/changes/{changeId}/approval_levels")
    fun getChangeApprovalLevels(
        @Path("portalId") portalId: String,
        @Path("changeId") changeId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeApprovalLevelsListResponse>

    /**
     * This removes one share entry by id. unshareRequest instead sends a PUT whose input_data
     * names what to unshare.
     */
    @DELETE("/app/{portalName}/api/v3/requests/{requestId}/share/{requestShareId}")
    fun removeRequestShare(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("requestShareId") requestShareId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestShareRemoveResponse>

    /**
     * The overload with a requestId path segment further down lists sites for an existing request.
     * Both put input_data last and the header before it.
     */
    @GET("/app/{portalId}/api/v3/requests/site")
    fun getRequestSites(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String,
        @Query("input_data") requestData: String
    ): Single<RequestSiteListResponse>

    /**
     * attachmentsResponse and getNotificationAttachments declare the same route and type.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/notifications/{notificationId}/attachments")
    suspend fun getRequestNotificationAttachments(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("notificationId") notificationId: String,
        @Header("Authorization") oAuthToken: String
    ): AttachmentsResponse

    /**
     * The recipient listing for a request's notification is shaped by input_data.
     */
    @GET("/app/{portalName}/api/v3/requests/{request_id}/notifications/recipent")
    suspend fun getRequestNotificationRecipients(
        @Path("portalName") portalName: String,
        @Path("request_id") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): RecipientDataResponse

    /**
     * A PUT with no body parameter sends an empty body; markNotificationAsRead does the same for
     * one notification.
     */
    @PUT("/app/{portalId}/api/v3/push_notifications/_mark_as_read")
    fun markPushNotificationsAsRead(
        @Path("portalId") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<BaseResponseV1>

    /**
     * Although the name says request, module fills the segment, so the call posts under whatever
     * module the caller passes; the JSON goes in the form body.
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
     * This POST has no form field, so the reply JSON sits in the query and the body is empty. Five
     * path values bind by name.
     */
    @POST("/app/{portalName}/api/v3/{moduleType}/{moduleId}/approval_levels/{approvalLevelId}/approvals/{approvalId}/need_more_info")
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
     * getRequests (Observable), listRequests, searchRequests, getRequestsByIds and
     * getRequestsCreated all hit this listing. Only input_data makes their results differ.
     */
    @GET("/app/{portalId}/api/v3/requests")
    fun fetchRequests(
        @Path("portalId") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestListResponse>

    /**
     * This lists the statuses for new requests; getRequestStatus and getRequestStatusesById add a
     * request id.
     */
    @GET("/app/{portalId}/api/v3/requests/status")
    fun getRequestStatuses(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<StatusListResponse>

    /**
     * checklist_template is a fixed segment here. getRequestChecklistDetails adds a template id
     * after it.
     */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/checklists/checklist_template")
    fun getRequestChecklistTemplate(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestChecklistResponse>

    /**
     * The relative getRequestTemplateCategoriesList reaches the same listing on a portal client.
     */
    @GET("/app/{portalId}/api/v3/requests/service_category")
    fun getRequestServiceCategories(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestTemplateCategoryResponse>

    /**
     * This is the collection-level editor list; getRequestEditor narrows it to one request.
     */
    @GET("/app/{portalId}/api/v3/requests/editor")
    fun getRequestEditorList(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestEditorListResponse>

    /**
     * This is the request-scoped counterpart of getRequestDepartments, and it parses into the same
     * type.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/department")
    suspend fun getRequestDepartment(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): RequestDepartmentListResponse

    /**
     * getTaskWorkLogs with four arguments is the same route. The names differ only in
     * capitalization, so Kotlin treats them as separate methods.
     */
    @GET("/app/{portalId}/api/v3/tasks/{task_id}/worklogs")
    fun getTaskWorklogs(
        @Path("portalId") portalId: String,
        @Path("task_id") taskId: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<WorklogResponse>

    /**
     * getModuleTaskWorkLogs and the six-argument getTaskWorkLogs declare this same GET and
     * response type.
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

    /**
     * The overload without a request id reads the allowed values for a new request instead.
     */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/_allowed_values_for_fields")
    fun getAddRequestAllowedValues(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddRequestAllowedValuesResponse>

    /**
     * updateRequest and the suspend updateRequestQuick send the same PUT. This one parses
     * RequestQuickUpdateResponse and reports failures through the Single's error path.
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
     * ids goes in the URL and input_data in the form body of the same PUT, so one call assigns
     * every listed request.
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
     * The parent request is in the path and the merge JSON is in the query; the body is empty.
     */
    @PUT("/app/{portalId}/api/v3/requests/{request_id}/_merge_requests")
    fun mergeRequests(
        @Path("portalId") portalId: String,
        @Path("request_id") parentRequestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<MergeRequestsResponse>

    /**
     * A single-request DELETE parses the reply as RequestDetailResponse, while deleteRequests
     * parses the bulk form into RequestBulkDeleteResponse.
     */
    @DELETE("/app/{portalId}/api/v3/requests/{request_id}")
    fun deleteRequest(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestDetailResponse>

    /**
     * The ids string is joined by the caller and percent-encoded by Retrofit.
     */
    @DELETE("/app/{portalId}/api/v3/requests")
    fun deleteRequests(
        @Path("portalId") portalId: String,
        @Query("ids") ids: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestBulkDeleteResponse>

    /**
     * This is the same fixed-query v1 endpoint as registerUns with another OPERATION_NAME; it is
     * form-encoded with the upper-case INPUT_DATA field.
     */
    @DisablePayloadEncryption
    @FormUrlEncoded
    @POST("/api/json/uns?scope=sdpodapi&OPERATION_NAME=UNREGISTER_UNS")
    fun unregisterUns(
        @Field("INPUT_DATA") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<BaseResponseV1>

    /**
     * Kotlin chooses between this and the standalone updateTask by argument count, six against
     * four.
     */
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
     * This deletes a task under a module item; the standalone form is the three-argument
     * deleteTask.
     */
    @DELETE("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{taskId}")
    fun deleteTask(
        @Path("portalId") portalId: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") requestId: String,
        @Path("taskId") id: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskDeleteResponse>

    /**
     * Three overloads of getTaskAllowedValues take only module segments, or add a task id, or take
     * none. Their argument counts pick the route.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/_allowed_values_for_fields")
    fun getTaskAllowedValues(
        @Path("portalId") portalId: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskAllowedValues>

    /**
     * The trailing slash after template is sent as written, so this URL ends in "template/" while
     * the standalone route ends in "template".
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/template/")
    fun getTaskTemplates(
        @Path("portalId") portalId: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskTemplateListResponse>

    /**
     * getApprovals with two arguments declares this same route and type.
     */
    @GET("/app/{portalId}/api/v3/approvals/_my_pending_approvals")
    fun getMyPendingApprovals(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ApprovalListResponse>

    /**
     * This reads the customers collection. getCustomersList reads requests/customer and parses
     * into the same type.
     */
    @GET("/app/{portalName}/api/v3/customers")
    suspend fun getCustomers(
        @Path("portalName") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): CustomersListResponse

    /**
     * This is the change listing; getChangeList narrows it by an ids query instead of input_data.
     */
    @GET("/app/{portalId}/api/v3/changes")
    fun getChanges(
        @Path("portalId") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeListResponse>

    /**
     * The parameter workloId fills worklog_id. The updated worklog JSON goes in the form body.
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
     * This is a standalone task worklog DELETE. deleteModuleTaskWorkLog and deleteTaskWorkLog add
     * module segments.
     */
    @DELETE("/app/{portalId}/api/v3/tasks/{task_id}/worklogs/{worklog_id}")
    fun deleteTaskWorklog(
        @Path("portalId") portalId: String,
        @Path("task_id") taskId: String,
        @Path("worklog_id") worklogId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>

    /**
     * Both deleteTaskComment overloads share a name. Six arguments select this module route; four
     * select the standalone one.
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

    // Retrofit endpoint declarations for conversation links, attachments, customers, releases,
    // assets, tasks and requests.

    @GET("/app/{portalId}/api/v3/{module}/{module_id}/notifications/{conversation_id}/_links")
    fun getConversationLinks(
        @Path("portalId") path: String,
        @Path("module") module: String,
        @Path("module_id") requestId: String,
        @Path("conversation_id") conversationId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<EditRequestLinksResponse>

    /**
     * The overload without notificationId reads the request-level content and returns a nullable
     * result. This one is non-null, so an empty body throws.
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
     * The reply stays raw JSON, so the caller decides how to read success from it.
     */
    @DELETE("/app/{portalId}/api/v3/requests/{request_id}/notes/{note_id}")
    fun deleteRequestNote(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Path("note_id") noteId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<JsonElement>

    /**
     * Change counterpart of deleteRequestNote, used from the change's conversation list.
     */
    @DELETE("/app/{portalId}/api/v3/changes/{change_id}/notes/{note_id}")
    fun deleteChangeNote(
        @Path("portalId") portalId: String,
        @Path("change_id") changeId: String,
        @Path("note_id") noteId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<JsonElement>

    /**
     * This PUT has no body parameters and is sent with an empty body, mirroring dislikeSolution
     * and removeSolutionLike.
     */
    @PUT("/app/{portalId}/api/v3/solutions/{solutionId}/_like")
    fun likeSolution(
        @Path("portalId") portalName: String,
        @Path("solutionId") solutionId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<SolutionResponse>

    /**
     * module_id is bound from moduleId, and the technician list is shaped by input_data.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_id}/tasks/allowed_technician")
    fun getTaskOwnerList(
        @Path("portalId") portalName: String,
        @Path("module_name") module: String,
        @Path("module_id") moduleId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskOwnerListResponse>

    /**
     * This is the task-level group list under a module item; getTaskGroups with a module lists
     * groups without a task id.
     */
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
     * The standalone getTaskList overload takes three arguments. Kotlin picks this one by the
     * extra module segments.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks")
    fun getTaskList(
        @Path("portalId") portalName: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskListResponse>

    /**
     * The parameter named requestId fills module_item_id and taskId fills id, whatever the module
     * is.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{id}/attachments")
    fun getTaskAttachmentList(
        @Path("portalId") portalId: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") requestId: String,
        @Path("id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AttachmentListResponse>

    /**
     * getTaskTemplateDetailsWithModule is the identical route and type.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/template/{template_id}")
    fun getTaskTemplateDetails(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleId: String,
        @Path("template_id") templateId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskTemplateDetailsResponse>

    /**
     * Only a count comes back; the filter it counts goes in input_data.
     */
    @GET("/app/{portalId}/api/v3/tasks/_total_count")
    fun getTaskTotalCount(
        @Path("portalId") portalId: String,
        @Query("input_data") taskCountData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TotalCountForTaskFiltersResponse>

    /**
     * This is the same route and type as getModuleTaskWorkLogLinks, here named by overload.
     */
    @GET("/app/{portalId}/api/v3/{module}/{moduleId}/tasks/{taskId}/worklogs/_links")
    fun getTaskWorkLogLinks(
        @Path("portalId") portalName: String,
        @Path("module") module: String,
        @Path("moduleId") moduleId: String,
        @Path("taskId") taskId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<WorkLogLinksResponse>

    /**
     * Adding taskId selects the task worklog route. Unlike the nullable five-argument overload,
     * this one throws on an empty body.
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


    /**
     * getDefaultRequestMetaInfo is the same route. The three-argument getRequestMetaInfo adds a
     * request id.
     */
    @GET("/app/{portalId}/api/v3/requests/_metainfo")
    fun getRequestMetaInfo(
        @Path("portalId") path: String,
        @Header("Authorization") oAuthToken: String
    ): Single<MetaInfoResponse>

    /**
     * This task metadata GET takes only the portal.
     */
    @GET("/app/{portalId}/api/v3/tasks/_metainfo")
    fun getTaskMetaInfo(
        @Path("portalId") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskMetaInfoResponse>

    /**
     * The transitions are read by request template id, under request_templates rather than
     * requests.
     */
    @GET("/app/{portalId}/api/v3/request_templates/{templateId}/_get_transitions")
    fun getRequestStatusTransitions(
        @Path("portalId") path: String,
        @Path("templateId") templateId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestStatusTransitionsListResponse>

    /**
     * The name refers to clarifications, but the route is the request _total_count. input_data
     * decides what is counted.
     */
    @GET("/app/{portalId}/api/v3/requests/_total_count")
    suspend fun getPendingClarificationTotalCount(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): PendingClarificationTotalCountResponse

    /**
     * The path values bind by name, not position. Callers pass the task id second, before module
     * name and item id, even though the URL order differs. getTaskAllowedValuesForTask is the same
     * route.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{task_id}/_allowed_values_for_fields")
    fun getTaskAllowedValues(
        @Path("portalId") path: String,
        @Path("task_id") id: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskAllowedValues>

    /**
     * The approval levels of one request are listed here; getRequestApprovalLevel reads one level.
     */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/approval_levels")
    fun getRequestApprovalLevels(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestApprovalLevelsListResponse>


    /**
     * Only the request id is needed; no query is sent.
     */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/_answered_resources")
    fun getRequestAnsweredResources(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestResourcesResponse>

    /**
     * This is one customer by id from the customers collection.
     */
    @GET("/app/{portalName}/api/v3/customers/{customerId}")
    fun getCustomerDetails(
        @Path("portalName") portalName: String,
        @Path("customerId") customerId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<CustomerDetailsResponse>

    /**
     * POST with no body parameter sends an empty body; the fixed query selects GET_INSID, and
     * getNotificationInstanceId repeats this request.
     */
    @POST("/api/json/uns?scope=sdpodapi&OPERATION_NAME=GET_INSID")
    @DisablePayloadEncryption
    fun getNotificationInstance(
        @Header("Authorization") oAuthToken: String
    ): Single<NotificationInstanceResponse>

    /**
     * This reads requests/customer, not the customers collection that getCustomers reads.
     */
    @GET("/app/{portalName}/api/v3/requests/customer")
    suspend fun getCustomersList(
        @Path("portalName") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): CustomersListResponse

    /**
     * This request-scoped upload sends the file and then addToAttachment. Each part carries its
     * own form name.
     */
    @Multipart
    @POST("/app/{portalId}/api/v3/requests/{request_id}/_uploads")
    fun uploadRequestAttachment(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Part file: MultipartBody.Part,
        @Part addToAttachment: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ): Single<UploadAttachmentResponse>

    /**
     * The tag JSON travels in the form body of a PUT on _associate_tags.
     */
    @FormUrlEncoded
    @PUT("/app/{portalName}/api/v3/requests/{requestId}/_associate_tags")
    suspend fun associateRequestTags(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): AssociateRequestTagsResponse

    /**
     * getRequestTemplate with four arguments is the identical route and type.
     */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/template/{template_id}")
    fun getRequestTemplateDetails(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Path("template_id") templateId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TemplateDetailResponse>

    /**
     * The other reopenRequest, without a form field, sends the same PUT with an empty body. This
     * one adds the caller's input_data.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/requests/{request_id}/_reopen")
    fun reopenRequest(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Field("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<CommonMultipleActionResponse>

    /**
     * There is no portal segment: the route is /api/v3/portals at the host root. getPortals
     * repeats it.
     */
    @GET("/api/v3/portals")
    @DisablePayloadEncryption
    fun getPortalsList(
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<PortalsListResponse>

    /**
     * The product type alone fills the last segment, so the listing of any asset type comes back
     * as raw JSON.
     */
    @GET("/app/{portalName}/api/v3/{assets_product_type}")
    suspend fun getAssetsByProductType(
        @Path("portalName") path: String,
        @Path("assets_product_type") assetProductType: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): JsonElement

    /**
     * listAssets is the Single form of this route and parses the same AllAssetsResponse.
     */
    @GET("/app/{portalId}/api/v3/assets")
    suspend fun getAllAssets(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String,
        @Query("input_data") inputData: String
    ): AllAssetsResponse

    /**
     * This DELETE undoes followRequest. Its response type is separate from the follow one.
     */
    @DELETE("/app/{portalName}/api/v3/requests/{requestId}/follows/_unfollow")
    fun unfollowRequest(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestUnFollowResponse>

    /**
     * This non-null suspend GET throws on an empty body.
     */
    @GET("/app/{portalId}/api/v3/releases/{release_id}")
    suspend fun getReleaseDetails(
        @Path("portalId") path: String,
        @Path("release_id") releaseId: String,
        @Header("Authorization") oAuthToken: String
    ): ReleaseDetailsResponse

    /**
     * checklistitems is a fixed segment here, with no checklist id, so the allowed values apply to
     * the request's checklist items.
     */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/checklists/checklistitems/_allowed_values_for_fields")
    fun getRequestChecklistAllowedValues(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestChecklistAllowedValuesResponse>

    /**
     * The module-level owner list; getTaskWorkLogOwnerList adds a task segment.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/worklogs/owner")
    suspend fun getWorkLogOwnerList(
        @Path("portalId") path: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): OwnerListResponse

    /**
     * A null inputData omits the query; the other arguments are all path values.
     */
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
     * getOrgRoles and the relative getOrganizationRolesList reach the same roles listing.
     */
    @GET("/app/{portalName}/api/v3/org_roles")
    fun getOrganizationRoles(
        @Path("portalName") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<OrganizationRolesListResponse>

    /**
     * input_data shapes the solution detail read, which is parsed into SolutionResponse, the same
     * type the like actions return.
     */
    @GET("/app/{portalId}/api/v3/solutions/{solutionId}")
    fun getSolutionDetails(
        @Path("portalId") path: String,
        @Path("solutionId") solutionId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<SolutionResponse>

    /**
     * One request is moved in the path form; the bulk form uses an ids query.
     */
    @DELETE("/app/{portalId}/api/v3/requests/{request_id}/_move_to_trash")
    fun moveRequestToTrash(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestDetailResponse>

    /**
     * The comment edit JSON goes in the form body. editTaskComment and updateStandaloneTaskComment
     * are the standalone forms.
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
     * A null inputData leaves out the query. getTechnicians is the same route with a non-null
     * value.
     */
    @GET("/app/{portalId}/api/v3/requests/{requestId}/technician")
    fun getRequestTechnician(
        @Path("portalId") path: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String?,
        @Header("Authorization") oAuthToken: String
    ): Single<TechnicianListResponse>

    /**
     * This reads the customer sub-resource of one request.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/customer")
    suspend fun getRequestCustomer(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): CustomersListResponse

    /**
     * The bulk pickup puts the ids in the query of a PUT with an empty body; pickupRequest picks
     * up one request by path.
     */
    @PUT("/app/{portalId}/api/v3/requests/_pickup")
    fun pickUpRequests(
        @Path("portalId") path: String,
        @Query("ids") ids: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestBulkPickUpResponse>

    /**
     * This is requester metadata; requester is a fixed segment under requests.
     */
    @GET("/app/{portalId}/api/v3/requests/requester/_metainfo")
    fun getRequesterMetaInfo(
        @Path("portalId") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequesterMetaInfoResponse>

    /**
     * The parameter workloId fills worklog_id; the worklog JSON goes in the form body.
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
     * The suspend uploadAttachment further down uses this route with one part; this Single form
     * also sends addToAttachment.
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
     * Both deleteTaskAttachment overloads share a name; this one takes six arguments and the
     * standalone one four.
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

    /**
     * input_data carries the search for the site's assets. The result is non-null, so an empty
     * body throws.
     */
    @GET("/app/{portalName}/api/v3/technician_asset_audits/{audit_id}/asset_audit_site_configurations/{site_config_id}/_search_asset")
    suspend fun searchAssetInAudit(
        @Path("portalName") portalName: String,
        @Path("audit_id") auditId: String,
        @Path("site_config_id") siteConfigurationId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): SearchAssetsResponse

    /**
     * The acknowledgement JSON goes in the form body. The header comes before it in the signature,
     * which only affects callers.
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
     * One timer is removed by id under the request, and the reply is read as BaseResponse.
     */
    @DELETE("/app/{portalId}/api/v3/requests/{request_id}/worklog_timers/{timer_id}")
    fun deleteWorkLogTimer(
        @Path("portalId") path: String,
        @Path("request_id") requestId: String,
        @Path("timer_id") timerId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<BaseResponse>


    /**
     * requests is fixed in the path and the parameter named requestId fills moduleId, so the route
     * only reaches request approvals.
     */
    @GET("/app/{portalName}/api/v3/requests/{moduleId}/approval_levels/{approvalLevelId}/need_more_info")
    suspend fun getNeedMoreInfoComments(
        @Path("portalName") portalName: String,
        @Path("moduleId") requestId: String,
        @Path("approvalLevelId") approvalLevelId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): NeedMoreInfoCommentsListResponse

    // Retrofit endpoint declarations; each method maps a REST route to its response type.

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
     * The nullable return makes an empty body come back as null, and an error status throws.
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

    /**
     * Completable discards the body and completes on any 2xx status. The PUT carries no parameters
     * besides the header, so its body is empty.
     */
    @DisablePayloadEncryption
    @PUT("/api/v3/portals/{portalId}/_toggle_default")
    fun toggleDefaultPortal(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String
    ): Completable

    /**
     * getRequestStatusesById is the same route and type.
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
     * The standalone task attachment DELETE; the module overload adds two segments.
     */
    @DELETE("/app/{portalId}/api/v3/tasks/{task_id}/attachments/{attachment_id}")
    fun deleteTaskAttachment(
        @Path("portalId") portalId: String,
        @Path("task_id") taskId: String,
        @Path("attachment_id") attachmentId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>

    /**
     * The parameter taskId fills the {id} segment.
     */
    @GET("/app/{portalId}/api/v3/tasks/{id}/attachments")
    fun getTaskAttachments(
        @Path(value = "portalId") portalId: String,
        @Path(value = "id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<AttachmentListResponse>

    /**
     * audit_type fills the segment before the audit id, so the caller chooses the audit kind. The
     * file part must carry its own name.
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
     * updateTask with four arguments sends the same PUT. Only the response type parsed here
     * differs.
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

    /**
     * This lists the statuses for one change, shaped by input_data.
     */
    @GET("/app/{portalId}/api/v3/changes/{changeId}/status")
    fun getChangeStatus(
        @Path("portalId") portalId: String,
        @Path("changeId") changeId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeStatusListResponse>

    /**
     * The timer JSON goes in the form body. deleteWorkLogTimer removes a timer by id.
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

    /**
     * This is a POST with only a query, so the body is empty. getAppPermissions repeats this exact
     * request.
     */
    @POST("/app/{portalId}/api/json/permissions")
    fun getUserPermissions(
        @Path(value = "portalId") portalId: String,
        @Query("scope") scope: String,
        @Header("Authorization") oAuthToken: String
    ): Single<UserPermissionsResponse>

    /**
     * With module "requests" this reaches the same URL as deleteRequestAttachment.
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

    /**
     * The parameter requestId fills solution_id, so callers pass the solution id.
     */
    @DELETE("/app/{portalId}/api/v3/solutions/{solution_id}/attachments/{attachment_id}")
    fun deleteSolutionAttachment(
        @Path(value = "portalId") portalId: String,
        @Path(value = "solution_id") requestId: String,
        @Path(value = "attachment_id") attachmentId: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<DeleteDataResponse>

    /**
     * This lists the priorities for one request and sends no query.
     */
    @GET("/app/{portalId}/api/v3/requests/{requestId}/priority")
    fun getRequestPriorities(
        @Path(value = "portalId") path: String,
        @Path(value = "requestId") requestId: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<PriorityListResponse>

    /**
     * getConversationDetails is the identical route. The relative getConversationAttachments2
     * reaches it on a portal client with input_data.
     */
    @GET("/app/{portalId}/api/v3/{module}/{module_id}/notifications/{conversation_id}")
    fun getConversationDetail(
        @Path("portalId") path: String,
        @Path("module") module: String,
        @Path("module_id") requestId: String,
        @Path("conversation_id") conversationId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ConversationDetailResponse>

    /**
     * The parameter named url fills notification_id and is percent-encoded as one segment. The PUT
     * body is empty.
     */
    @PUT("/app/{portalId}/api/v3/push_notifications/{notification_id}/_mark_as_read")
    fun markNotificationAsRead(
        @Path(value = "portalId") portalName: String,
        @Path(value = "notification_id") url: String,
        @Header("Authorization") oAuthToken: String
    ): Single<BaseResponseV1>

    /**
     * The parameter named changeId fills release_id.
     */
    @GET("/app/{portalId}/api/v3/releases/{release_id}/template/{template_id}")
    suspend fun getReleaseTemplateDetails(
        @Path(value = "portalId") portalId: String,
        @Path(value = "release_id") changeId: String,
        @Path(value = "template_id") templateId: String,
        @Header("Authorization") oAuthToken: String
    ): ReleaseTemplateDetailsResponse

    /**
     * The approval route is keyed by five path values, and input_data shapes the approver list.
     */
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

    /**
     * getReplyDetails, getRequestForwardDetails and getRequestNotificationContent use this
     * request-level route with non-null or different types. This one returns null on an empty
     * body.
     */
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
     * The parameter requestId fills the segment after solutions/, and commentId selects the
     * comment to edit.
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
     * encoded = true sends the ids as given, so the caller must supply a URL-safe string.
     * changeRequestsCustomer repeats this declaration.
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
     * getDepartmentTaskGroups is the same route; this overload of getTaskGroups has five
     * arguments.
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
     * This adds /_links to the note route of getModuleNoteDetails, with conversationId again
     * filling notes_id.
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

    /**
     * This lists the running timers of a request; addWorklogTimer and deleteWorkLogTimer change
     * them.
     */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/worklog_timers")
    fun getWorklogTimers(
        @Path(value = "portalId") path: String,
        @Path(value = "request_id") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<RequestTimersResponse>

    /**
     * This is the task-level counterpart of getCurrencies, nullable like it.
     */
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

    /**
     * getRequestChecklist with four arguments is the same route and type.
     */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/checklists/{checklist_id}")
    fun getChecklistDetails(
        @Path(value = "portalId") path: String,
        @Path(value = "request_id") requestId: String,
        @Path(value = "checklist_id") checklistId: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<RequestChecklistDetailsResponse>

    /**
     * No form field is declared, so Retrofit sends an empty body on this PUT. The other overload
     * adds input_data.
     */
    @PUT("/app/{portalId}/api/v3/requests/{request_id}/_reopen")
    fun reopenRequest(
        @Path(value = "portalId") path: String,
        @Path(value = "request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<CommonMultipleActionResponse>

    /**
     * getAddRequestInitialData is the same route. The request-scoped getRequestLinks returns
     * EditRequestLinksResponse.
     */
    @GET("/app/{portalId}/api/v3/requests/_links")
    fun getRequestLinks(
        @Path(value = "portalId") portalId: String, @Header("Authorization") oAuthToken: String
    ):
            Single<AddRequestLinksResponse>

    /**
     * The path ends in "tasks/" and is sent with that slash. addModuleTask declares the same POST.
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
     * duplicateRequestAttachments is the same POST with a non-null return. Here an empty body
     * yields null.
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
     * This reads one audit; an empty body gives null.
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
     * addRequestNote declares the same POST and type.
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
     * product_type picks the collection, ids names the assets in the query, and input_data goes in
     * the form body, so one PUT updates all listed assets.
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
     * The header parameter comes before input_data here, as in getMyAssets.
     */
    @GET("/app/{portalId}/api/v3/announcements")
    fun getAnnouncements(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String,
        @Query("input_data") requestData: String
    ): Single<AnnouncementsListResponse>

    /**
     * The overload-like getRequestShareTechnicianGroups adds a shareId segment for an existing
     * share.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/share/groups")
    fun getShareTechnicianGroups(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<RequestShareTechnicianGroupsListResponse>

    /**
     * The approvals inside one level of a request, shaped by input_data.
     */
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
     * The DELETE of one solution comment parses into its own response type.
     */
    @DELETE("/app/{portalId}/api/v3/solutions/{solution_id}/comments/{comment_id}")
    fun deleteSolutionComment(
        @Path(value = "portalId") path: String,
        @Path(value = "solution_id") solutionId: String,
        @Path(value = "comment_id") commentId: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<DeleteSolutionComentResponse>

    /**
     * The parameter requestId fills solution_id.
     */
    @GET("/app/{portalId}/api/v3/solutions/{solution_id}/comments")
    fun getSolutionComments(
        @Path(value = "portalId") path: String,
        @Path(value = "solution_id") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):
            Single<SolutionCommentsListResponse>

    /**
     * This request-scoped site list has the same parameter order as the collection form: header,
     * then input_data.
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
     * updateStandaloneTaskComment repeats this route with a nullable comment id.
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
     * module and moduleItemId make this generic; getChangeHistory and getRequestHistory fix the
     * module, and getModuleItemHistory is the suspend form.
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



    /**
     * checklist_template is fixed and template_id follows, unlike getChecklistDetails, which reads
     * an associated checklist.
     */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/checklists/checklist_template/{template_id}")
    fun getRequestChecklistDetails(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Path("template_id") templateId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestChecklistDetailsResponse>

    /**
     * The relative getSolutionList and fetchSolutions reach the same listing on a portal client.
     */
    @GET("/app/{portalId}/api/v3/solutions")
    fun getSolutions(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<SolutionListResponse>

    /**
     * getTechnicianDetails is the Single form; here an empty body throws.
     */
    @GET("/app/{portalId}/api/v3/technicians/{technician_id}")
    suspend fun getTechnician(
        @Path("portalId") portalId: String,
        @Path("technician_id") technicianId: String,
        @Header("Authorization") oAuthToken: String
    ): TechnicianResponse

    /**
     * The Long id is converted to its decimal string for the path, e.g. 901 becomes "901". The
     * other overload also puts a request id in the path.
     */
    @GET("/app/{portalId}/api/v3/requests/requester/{requesterId}")
    fun getRequesterInfo(
        @Path("portalId") portalId: String,
        @Path("requesterId") requesterId: Long,
        @Header("Authorization") oAuthToken: String
    ): Single<RequesterInfoResponse>

    /**
     * This is the module-level worklog creation; the JSON goes in the form body.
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
     * The update JSON travels in the query, and the PUT body is empty.
     */
    @PUT("/app/{portalId}/api/v3/personalization/{personalization_param_id}")
    suspend fun updatePersonalization(
        @Path("portalId") portalId: String,
        @Path("personalization_param_id") id: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): PersonalizationPostResponse

    /**
     * This suspend overload has no input_data and reads the response as AttachmentsResponse, not
     * AttachmentListResponse.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/attachments")
    suspend fun getRequestAttachments(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): AttachmentsResponse

    /**
     * POST on the moves collection with only a query sends an empty body.
     */
    @POST("/app/{portalName}/api/v3/moves")
    fun moveRequest(
        @Path("portalName") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestMoveResponse>

    /**
     * This is the change counterpart of getRequestApprovals.
     */
    @GET("/app/{portalId}/api/v3/changes/{changeId}/approval_levels/{approval_level_id}/approvals")
    fun getChangeApprovals(
        @Path("portalId") portalId: String,
        @Path("changeId") changeId: String,
        @Path("approval_level_id") approvalLevelId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeApprovalsListResponse>

    /**
     * With module "changes" this reaches the same URL as deleteModuleAttachment.
     */
    @DELETE("/app/{portalId}/api/v3/changes/{change_id}/attachments/{attachment_id}")
    fun deleteChangeAttachment(
        @Path("portalId") portalId: String,
        @Path("change_id") changeId: String,
        @Path("attachment_id") attachmentId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>

    /**
     * The module alone fills the segment, and any module's metadata is parsed into
     * AssetMetaInfoResponse.
     */
    @GET("/app/{portalName}/api/v3/{module}/_metainfo")
    suspend fun getModuleMetaInfo(
        @Path("portalName") portalName: String,
        @Path("module") module: String,
        @Header("Authorization") oAuthToken: String
    ): AssetMetaInfoResponse

    /**
     * One level of a request's approvals is read, with no query.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/approval_levels/{approvalLevelId}")
    fun getRequestApprovalLevel(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("approvalLevelId") approvalLevelId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestApprovalLevelDetail>

    /**
     * This non-null suspend GET reads release metadata.
     */
    @GET("/app/{portalId}/api/v3/releases/_metainfo")
    suspend fun getReleaseMetaInfo(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String
    ): ReleaseMetainfoResponse

    /**
     * The portal-wide group list for tasks, told apart from the other getTaskGroups overloads by
     * its three arguments.
     */
    @GET("/app/{portalId}/api/v3/tasks/group")
    fun getTaskGroups(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<GroupListResponse>

    /**
     * closeTask declares the same PUT; this one parses the reply as TaskDetailsResponse.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/tasks/{taskId}")
    fun updateTask(
        @Path("portalId") portalId: String,
        @Path("taskId") id: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskDetailsResponse>

    /**
     * The action segment comes from the caller, so one declaration sends any approval action the
     * server routes. Six path values bind by name.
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
     * The form field appears before assetId in the signature; Retrofit binds by annotation, so
     * only callers must follow this order.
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
     * This is one share's technician groups, with shareId between the request and groups.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/share/{shareId}/groups")
    fun getRequestShareTechnicianGroups(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("shareId") shareId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestShareTechnicianGroupsListResponse>

    /**
     * The portal search lives under a portal segment and carries the DisablePayloadEncryption
     * marker, as the portal listing does.
     */
    @DisablePayloadEncryption
    @GET("/app/{portalId}/api/v3/portals/_search")
    suspend fun searchPortals(
        @Path("portalId") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): PortalsSearchResponse

    /**
     * The parameter requestId fills template_id, so the caller passes a request template id.
     */
    @GET("/app/{portalId}/api/v3/request_templates/{template_id}/_associated_resources")
    fun getRequestTemplateResources(
        @Path("portalId") portalId: String,
        @Path("template_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddRequestResourcesResponse>

    /**
     * This lists the stages of one change, shaped by input_data.
     */
    @GET("/app/{portalId}/api/v3/changes/{changeId}/stage")
    fun getChangeStages(
        @Path("portalId") portalName:String,
        @Path("changeId") changeId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):Single<ChangeStageListResponse>

    /**
     * The collection-level technician list; getRequestTechnician narrows it to one request.
     */
    @GET("/app/{portalId}/api/v3/requests/technician")
    fun getRequestTechnicians(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TechnicianListResponse>

    /**
     * As an Observable from the RxJava2 adapter, it emits one RequestListResponse and completes.
     */
    @GET("/app/{portalId}/api/v3/requests")
    fun getRequests(
        @Path("portalId") portalId: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Observable<RequestListResponse>

    /**
     * href must begin with "/" and is inserted unescaped, keeping its slashes. getByHref is the
     * suspend form of this call.
     */
    @GET("/app/{portalId}/api/v3{href}")
    fun getResourceByHref(
        @Path("portalId") portalId: String,
        @Path("href", encoded = true) href: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<JsonElement>

    /**
     * The product type and asset id fill two segments, and the result stays raw JSON.
     */
    @GET("/app/{portalId}/api/v3/{assets_product_type}/{assetId}")
    suspend fun getAssetDetails(
        @Path("portalId") portalId: String,
        @Path("assets_product_type") assetProductType: String,
        @Path("assetId") assetId: String,
        @Header("Authorization") oAuthToken: String
    ): JsonElement

    /**
     * This adds /_links to the asset path built from type and id.
     */
    @GET("/app/{portalName}/api/v3/{asset_product_type}/{assetId}/_links")
    suspend fun getAssetLinks(
        @Path("portalName") portalName: String,
        @Path("asset_product_type") assetProductType: String,
        @Path("assetId") assetId: String,
        @Header("Authorization") oAuthToken: String
    ): AssetLinksResponse

    /**
     * This reads the stages a change has already crossed.
     */
    @GET("/app/{portalId}/api/v3/changes/{change_id}/_stages_crossed")
    fun getChangeStagesCrossed(
        @Path("portalId") portalId: String,
        @Path("change_id") changeId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeStagesCrossedResponse>

    /**
     * This is the request-level notification content parsed as ForwardDetailsResponse. The route
     * is the same as getReplyDetails.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/notifications/_get_notification_content")
    suspend fun getRequestNotificationContent(
        @Path("portalName") portalName: String,
        @Path("requestId")requestId: String,
        @Query("input_data")inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ForwardDetailsResponse

    /**
     * Every widget's data is parsed into SlaViolatedWidgetDataResponse, whatever dashboard and
     * widget ids are passed.
     */
    @GET("/app/{portalId}/api/v3/dashboards/{dashboardId}/widgets/{widgetId}/_widget_data")
    fun getDashboardWidgetData(
        @Path("portalId")portalId:String,
        @Path("dashboardId")dashboardId: String,
        @Path("widgetId")widgetId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<SlaViolatedWidgetDataResponse>

    /**
     * This reads the links of one standalone task.
     */
    @GET("/app/{portalId}/api/v3/tasks/{taskId}/_links")
    fun getTaskLinks(
        @Path("portalId") portalId: String,
        @Path("taskId") id: String,
        @Header("Authorization") oAuthToken: String
    ): Single<EditRequestLinksResponse>

    /**
     * This removes a conversation entry under a module item, and the reply stays raw JSON.
     */
    @DELETE("/app/{portalId}/api/v3/{module}/{module_id}/notifications/{conversation_id}")
    fun deleteNotification(
        @Path("portalId") portalId: String,
        @Path("module") moduleName: String,
        @Path("module_id") requestId: String,
        @Path("conversation_id") conversationId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<JsonElement>

    /**
     * This is the collection-level template by id. The four-argument getRequestTemplate reads the
     * template of a specific request.
     */
    @GET("/app/{portalId}/api/v3/requests/template/{template_id}")
    fun getRequestTemplate(
        @Path("portalId") portalId: String,
        @Path("template_id") templatedId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TemplateDetailResponse>

    /**
     * The path ends in "tasks/" with the slash sent as written.
     */
    @FormUrlEncoded
    @POST("/app/{portalId}/api/v3/tasks/")
    fun addTask(
        @Path("portalId") portalId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskDetailsResponse>

    /**
     * input_data shapes the read of one purchase order.
     */
    @GET("/app/{portalName}/api/v3/purchase_orders/{purchase_order_id}")
    fun getPurchaseOrderDetails(
        @Path("portalName") portalName:String,
        @Path("purchase_order_id") purchaseOrderId:String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):Single<PurchaseOrderDetailsResponse>

    /**
     * removeLikeForSolution reaches the same action relatively, without a portal segment.
     */
    @PUT("/app/{portalId}/api/v3/solutions/{solutionId}/_removelike")
    fun removeSolutionLike(
        @Path("portalId") portalName: String,
        @Path("solutionId") solutionId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<SolutionResponse>

    /**
     * This reads the links of one change.
     */
    @GET("/app/{portalId}/api/v3/changes/{change_id}/_links")
    fun getChangeLinks(
        @Path("portalId") portalId: String,
        @Path("change_id") changeId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeLinksResponse>

    /**
     * This reads the links of one solution.
     */
    @GET("/app/{portalId}/api/v3/solutions/{solutionId}/_links")
    fun getSolutionLinks(
        @Path("portalId")portalId: String,
        @Path("solutionId")solutionId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<SolutionLinksResponse>


    /**
     * The product JSON goes in the form body of the POST.
     */
    @FormUrlEncoded
    @POST("/app/{portalId}/api/v3/products")
    fun addProduct(
        @Path("portalId") portalId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddProductResponse>

    /**
     * The request JSON goes in the form body of the POST.
     */
    @FormUrlEncoded
    @POST("/app/{portalId}/api/v3/requests")
    fun addRequest(
        @Path("portalId") portalId: String,
        @Field("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddRequestResponse>

    /**
     * Unlike the standalone addTaskComment, input_data is a query here, so the POST body is empty
     * and the comment JSON is in the URL.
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
     * This is the same per-notification content route as getReplyDetailsWithUrl, read as
     * ResendDetailsResponse.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/notifications/{notificationId}/_get_notification_content")
    suspend fun getResendNotificationContent(
        @Path("portalName") portalName: String,
        @Path("requestId")requestId: String,
        @Path("notificationId")notificationId: String,
        @Query("input_data")inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ResendDetailsResponse

    /**
     * newly_identified_asset/_metainfo is a fixed path under technician_asset_audits with no audit
     * id.
     */
    @GET("/app/{portalName}/api/v3/technician_asset_audits/newly_identified_asset/_metainfo")
    suspend fun getNewlyIdentifiedAssetMetaInfo(
        @Path("portalName") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): NewlyIdentifiedAssetMetaInfoResponse

    /**
     * The header is placed before input_data in the signature.
     */
    @GET("/app/{portalId}/api/v3/priority_matrices")
    fun getPriorityMatrices(
        @Path("portalId") portalId:String,
        @Header("Authorization") oAuthToken:String,
        @Query("input_data") requestData:String
    ): Single<PriorityMatrixListResponse>

    /**
     * This is one standalone task comment by id.
     */
    @GET("/app/{portalId}/api/v3/tasks/{taskId}/comments/{taskCommentId}")
    fun getTaskComment(
        @Path("portalId") portalId: String,
        @Path("taskId") taskId: String,
        @Path("taskCommentId") taskCommentId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskCommentDetailsResponse>

    /**
     * request_id is the last parameter, after the header, and the trailing comma is allowed by
     * Kotlin. The URL is still built by name.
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
     * This is one share's technicians; it differs from the three-value overload only by shareId.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/share/{shareId}/technicians")
    fun getRequestShareTechnicians(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("shareId") shareId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestShareTechnicianListResponse>

    /**
     * The parameter named requestId fills task_id. The file and addToAttachment parts follow in
     * that order.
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

    @PUT("/app/{portalId}/api/v3/{approval_type}/{module_id}/approval_levels/{approvalLevel_id}/approvals/{approval_id}/_revoke_delegation")
    fun revokeApprovalDelegation(
        @Path("portalId") portalId: String,
        @Path("approval_type") approvalType: String,
        @Path("module_id") moduleId: String,
        @Path("approvalLevel_id") approvalLevelId: String,
        @Path("approval_id") approvalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RevokeDelegationResponse>

    /**
     * The product type selects whose lifecycle details are read, shaped by input_data.
     */
    @GET("/app/{portalName}/api/v3/{productType}/_lifecycle_details")
    suspend fun getLifecycleDetails(
        @Path("portalName") portalName:String,
        @Path("productType") productType:String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): LifecycleDetailsResponse

    /**
     * This is the portal-wide form; the overload with a task id and getGroupTaskAllowedTechnicians
     * narrow it.
     */
    @GET("/app/{portalId}/api/v3/tasks/allowed_technician")
    fun getTaskAllowedTechnicians(
        @Path("portalId") portalId:String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):Single<TaskOwnerListResponse>

    /**
     * This task-level route under a module item has four path values.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_id}/tasks/{task_id}/allowed_technician")
    fun getModuleTaskAllowedTechnicians(
        @Path("portalId") portalId:String,
        @Path("module_name") module:String,
        @Path("module_id") moduleId: String,
        @Path("task_id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ):Single<TaskOwnerListResponse>

    // Retrofit endpoint declarations for tasks, requests, changes, assets and approvals, and the
    // companion factory that builds the Retrofit service with its HTTP client and JSON converter.

    @PUT("/app/{portalId}/api/v3/requests/{request_id}/checklists/{checklist_id}/checklistitems/{checklist_item_id}/{operation}")
    fun updateChecklistItem2(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Path("checklist_id") checklistId: String,
        @Path("checklist_item_id") checklistItemId: String,
        @Path("operation") operation: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestChecklistIncludeExcludeResponse>

    /**
     * The relative getChecklistSummary reaches the same summary on a portal client.
     */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/checklists/summary")
    fun getRequestChecklistSummary(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Query("ids") ids: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestChecklistSummaryResponse>

    /**
     * getTaskAllowedValuesWithoutModule declares the same route and type.
     */
    @GET("/app/{portalId}/api/v3/tasks/_allowed_values_for_fields")
    fun getTaskAllowedValues(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskAllowedValues>

    /**
     * This is the new-request form of the allowed values, with no request id.
     */
    @GET("/app/{portalId}/api/v3/requests/_allowed_values_for_fields")
    fun getAddRequestAllowedValues(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddRequestAllowedValuesResponse>

    /**
     * getTaskTemplate repeats this route with a nullable template id.
     */
    @GET("/app/{portalId}/api/v3/tasks/template/{template_id}")
    fun getTaskTemplateDetails(
        @Path("portalId") portalId: String,
        @Path("template_id") templateId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskTemplateDetailsResponse>

    /**
     * The transitions of one asset, with type and id as segments.
     */
    @GET("/app/{portalId}/api/v3/{productType}/{assetId}/_allowed_transitions")
    suspend fun getAssetAllowedTransitions(
        @Path("portalId") portalId: String,
        @Path("productType") productType: String,
        @Path("assetId") assetId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): AssetTransitionResponse

    /**
     * This is the product-type level, without an asset id; it parses the same response type.
     */
    @GET("/app/{portalName}/api/v3/{productType}/_allowed_transitions")
    suspend fun getProductAllowedTransitions(
        @Path("portalName") portalName: String, @Path("productType") productType: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): AssetTransitionResponse

    /**
     * This reads the links for checklist items of a request.
     */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/checklists/checklistitems/_links")
    fun getRequestChecklistItemLinks(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddRequestLinksResponse>

    /**
     * The standalone task form has three path-free arguments beyond the portal and task. The
     * module overload has six.
     */
    @POST("/app/{portalId}/api/v3/tasks/{task_id}/worklogs")
    @FormUrlEncoded
    fun addTaskWorklog(
        @Path("portalId") portalId: String,
        @Path("task_id") taskId: String,
        @Field("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddWorklogResponse>

    /**
     * deleteWorkLog declares the same route with nullable path parameters.
     */
    @DELETE("/app/{portalId}/api/v3/{module_name}/{module_item_id}/worklogs/{worklog_id}")
    fun deleteWorklog(
        @Path("portalId") portalId: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Path("worklog_id") worklogId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>

    /**
     * getAccountDetails is the same _whoami request.
     */
    @GET("/app/{portalId}/api/v3/users/_whoami")
    fun getCurrentUserDetails(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<UserDetailsResponse>

    /**
     * This is the change counterpart of getApprovalLinks; the encoded ids are sent unescaped.
     */
    @GET("/app/{portalId}/api/v3/changes/{changeId}/approval_levels/{approval_level_id}/approvals/_links")
    fun getChangeApprovalLinks(
        @Path("portalId") portalName: String,
        @Path("changeId") changeId: String,
        @Path("approval_level_id") approvalLeveld: String,
        @Query("ids", encoded = true) idsList: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ApprovalsLinksResponse>

    /**
     * Status comments of one change, shaped by input_data.
     */
    @GET("/app/{portalId}/api/v3/changes/{change_id}/status_comments")
    fun getChangeStatusComments(
        @Path("portalId") portalId: String,
        @Path("change_id") changeId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeStatusCommentsListResponse>

    /**
     * This lists the downtimes of one change; getChangeDownTime reads one of them.
     */
    @GET("/app/{portalId}/api/v3/changes/{changeId}/downtimes")
    fun listChangeDownTimes(
        @Path("portalId") portalId: String,
        @Path("changeId") changeId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeDownTimeListResponse>

    /**
     * The parameter downtimeId fills change_downtime_id.
     */
    @GET("/app/{portalId}/api/v3/changes/{changeId}/downtimes/{change_downtime_id}")
    fun getChangeDownTime(
        @Path("portalId") portalId: String,
        @Path("changeId") changeId: String,
        @Path("change_downtime_id") downtimeId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeDownTimeResponse>

    /**
     * This is another name for the request listing GET.
     */
    @GET("/app/{portalId}/api/v3/requests")
    fun listRequests(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestListResponse>

    /**
     * getCurrentUser declares this same route and type.
     */
    @GET("/app/{portalId}/api/v3/general_settings")
    fun getGeneralSettings(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<GeneralSettingsResponse>

    /**
     * This lists the attachments of one change, shaped by input_data.
     */
    @GET("/app/{portalId}/api/v3/changes/{change_id}/attachments")
    fun getChangeAttachments(
        @Path("portalId") portalId: String,
        @Path("change_id") changeId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AttachmentListResponse>


    /**
     * The search is expressed entirely through input_data on the request listing.
     */
    @GET("/app/{portalId}/api/v3/requests")
    fun searchRequests(
        @Path("portalId") portalId: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestListResponse>

    /**
     * This is the request-scoped meta info; the two-argument form has no request id.
     */
    @GET("/app/{portalId}/api/v3/requests/{requestId}/_metainfo")
    fun getRequestMetaInfo(
        @Path("portalId") portalId: String,
        @Path("requestId") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<MetaInfoResponse>

    /**
     * This is the Single form of getAllAssets.
     */
    @GET("/app/{portalId}/api/v3/assets")
    fun listAssets(
        @Path("portalId") portalId: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AllAssetsResponse>

    /**
     * The barcode JSON goes in the form body; the reply is parsed as AddAssetResponse.
     */
    @FormUrlEncoded
    @POST("/app/{portalId}/api/v3/assets/_scan_barcodes")
    suspend fun scanAssetBarcodes(
        @Path("portalId") portalId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): AddAssetResponse

    /**
     * Five path values, with no body parameter, so the PUT body is empty.
     */
    @PUT("/app/{portalId}/api/v3/{approval_type}/{module_id}/approval_levels/{approvalLevel_id}/approvals/{approval_id}/_hide_delegated_approval")
    fun hideDelegatedApproval(
        @Path("portalId") portalId: String,
        @Path("approval_type") approvalType: String,
        @Path("module_id") moduleId: String,
        @Path("approvalLevel_id") approvalLevelId: String,
        @Path("approval_id") approvalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<HideDelegateApprovalResponse>

    /**
     * This is a GET on the same _submit_approval path that submitApproval POSTs to, and it is read
     * as a subject and description response.
     */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/_submit_approval")
    fun submitRequestApproval(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestApprovalSubjectDescriptionResponse>

    /**
     * The ids go in the query and the close JSON in the form body. closeTasks is the relative
     * form.
     */
    @PUT("/app/{portalId}/api/v3/tasks")
    @FormUrlEncoded
    fun bulkCloseTasks(
        @Path("portalId") portalId: String,
        @Query("ids") id: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskBulkCloseResponse>

    /**
     * A null inputData omits the field, leaving an empty form body beside the ids query.
     */
    @PUT("/app/{portalId}/api/v3/requests/_close")
    @FormUrlEncoded
    fun closeRequests(
        @Path("portalId") portalId: String,
        @Query("ids") ids: String,
        @Field("input_data") inputData: String?,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestBulkCloseResponse>

    /**
     * The time JSON goes in the form body. The result is non-null, so an empty body throws.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/time_spent/_calculate_time_spent")
    suspend fun calculateTimeSpent(
        @Path("portalId") portalId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): WorkLogTimeSpentResponse

    /**
     * encoded = false is the default, so ids is percent-encoded.
     */
    @POST("/app/{portalName}/api/v3/requests/{requestId}/notifications/{notificationId}/attachments/_duplicate")
    suspend fun duplicateNotificationAttachments(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("notificationId") notificationId: String,
        @Query("ids", encoded = false) ids: String,
        @Header("Authorization") oAuthToken: String
    ): DuplicateAttachmentsResponse

    /**
     * Three path values and a query; the PUT body is empty.
     */
    @PUT("/app/{portalName}/api/v3/technician_asset_audits/{audit_id}/asset_audit_site_configurations/{site_config_id}/_mark_as_audited")
    suspend fun markSiteConfigAudited(
        @Path("portalName") portalName: String, @Path("audit_id") auditId: String, @Path("site_config_id") siteConfigurationId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ResponseStatus

    /**
     * This is request-level share metadata; getRequestShareItemMetaInfo reads it for one share.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/share/_metainfo")
    fun getRequestShareMetaInfo(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Header("Authorization") oAuthToken: String
    ) : Single<RequestShareMetaInfoResponse>

    /**
     * This is the single-request form; changeCustomer and changeRequestsCustomer take an ids query
     * instead.
     */
    @FormUrlEncoded
    @PUT("/app/{portalName}/api/v3/requests/{requestId}/_change_customer")
    suspend fun changeRequestCustomer(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ChangeCustomerResponse

    /**
     * The share JSON is in the query of a POST with an empty body.
     */
    @POST("/app/{portalName}/api/v3/requests/{requestId}/share")
    fun shareRequest(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ) : Single<RequestShareResponse>

    /**
     * This reads one share of a request by id.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/share/{requestShareId}")
    fun getRequestShareDetails(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("requestShareId") requestShareId: String,
        @Header("Authorization") oAuthToken: String
    ) : Single<RequestShareDetailsResponse>

    /**
     * It parses into the same RequestShareMetaInfoResponse as the request-level form.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/share/{requestShareId}/_metainfo")
    fun getRequestShareItemMetaInfo(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("requestShareId") requestShareId: String,
        @Header("Authorization") oAuthToken: String
    ) : Single<RequestShareMetaInfoResponse>

    /**
     * This PUT has no body parameter, so the body is empty.
     */
    @PUT("/app/{portalId}/api/v3/requests/{request_id}/_pickup")
    fun pickupRequest(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<CommonMultipleActionResponse>

    /**
     * This is the suspend form of getResourceByHref; href must begin with "/" and keeps its
     * slashes.
     */
    @GET("/app/{portalId}/api/v3{href}")
    suspend fun getByHref(
        @Path("portalId") portalId: String,
        @Path("href", encoded = true) href: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): JsonElement


    // Calls made by the screens under these names; the forms (Single or suspend, parameters) are
    // the ones their callers use.

    /** Portals of the signed-in user; the same route as [getPortalsList]. */
    @GET("/api/v3/portals")
    @DisablePayloadEncryption
    fun getPortals(
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<PortalsListResponse>

    /** The user's role and module permissions for [scope]; the same route as [getUserPermissions]. */
    @POST("/app/{portalId}/api/json/permissions")
    fun getAppPermissions(
        @Path("portalId") portalName: String,
        @Query("scope") scope: String,
        @Header("Authorization") oAuthToken: String
    ): Single<UserPermissionsResponse>

    /**
     * Second source of the permissions zip (PermissionsRequestFunction → PermissionsMapper): the
     * portal's general settings.
     */
    @GET("/app/{portalId}/api/v3/general_settings")
    fun getCurrentUser(
        @Path("portalId") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<GeneralSettingsResponse>

    /** Third source of the permissions zip: the header tabs (modules) configured for the portal. */
    @GET("/app/{portalId}/api/v3/header_tabs")
    fun getConfigurations(
        @Path("portalId") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<HeaderTabsResponse>

    /** Fourth source of the permissions zip: the signed-in user's details. */
    @GET("/app/{portalId}/api/v3/users/_whoami")
    fun getAccountDetails(
        @Path("portalId") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<UserDetailsResponse>

    /** Fifth source of the permissions zip: the asset audit summary (has_pending_audit). */
    @GET("/app/{portalId}/api/v3/assets/_asset_audit_summary")
    fun getPortalSettings(
        @Path("portalId") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<JsonElement>

    /**
     * This is the third declaration of the header_tabs route. Its parameters are named payload and
     * token, but they are bound the same way.
     */
    @GET("/app/{portalId}/api/v3/header_tabs")
    fun getPortalHeaderTabs(
        @Path("portalId") portalDomainName: String,
        @Query("input_data") payload: String,
        @Header("Authorization") token: String
    ): Single<HeaderTabsResponse>

    /**
     * This is another name for the request detail GET.
     */
    @GET("/app/{portalId}/api/v3/requests/{request_id}")
    fun getRequestDetails(
        @Path("portalId") portalName: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestDetailResponse>

    /** Conversations of a request or change; the same route as [getModuleConversations]. */
    @GET("/app/{portalId}/api/v3/{module}/{module_id}/conversations")
    fun getConversations(
        @Path("portalId") portalName: String,
        @Path("module") module: String,
        @Path("module_id") moduleId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ConversationResponse>

    /**
     * This three-argument overload has no input_data. The four-argument one adds that query.
     */
    @GET("/app/{portalId}/api/v3/changes/{change_id}")
    fun getChangeDetails(
        @Path("portalId") portalName: String,
        @Path("change_id") changeId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeDetailResponse>

    /**
     * This is getHistory with module fixed to changes.
     */
    @GET("/app/{portalName}/api/v3/changes/{changeId}/_history")
    fun getChangeHistory(
        @Path("portalName") portalName: String,
        @Path("changeId") changeId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<HistoryListResponse>

    /**
     * This is getHistory with module fixed to requests.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/_history")
    fun getRequestHistory(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<HistoryListResponse>

    /**
     * This is the suspend form of getHistory. The non-null return throws on an empty body.
     */
    @GET("/app/{portalName}/api/v3/{module}/{moduleItemId}/_history")
    suspend fun getModuleItemHistory(
        @Path("portalName") portalName: String,
        @Path("module") module: String,
        @Path("moduleItemId") moduleItemId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): HistoryListResponse

    //Worklogs
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/worklogs")
    fun getModuleWorkLogs(
        @Path("portalId") portalName: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<WorklogResponse>

    /** The filter chosen on the worklog list travels as the input_data of the listing. */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/worklogs")
    fun getWorkLogs(
        @Path("portalId") portalName: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<WorklogResponse>

    /**
     * This is another name for the task worklog listing under a module item.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{task_id}/worklogs")
    fun getModuleTaskWorkLogs(
        @Path("portalId") portalName: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Path("task_id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<WorklogResponse>

    /**
     * This six-argument overload is identical to getModuleTaskWorkLogs.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{task_id}/worklogs")
    fun getTaskWorkLogs(
        @Path("portalId") portalName: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Path("task_id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<WorklogResponse>

    /**
     * This four-argument overload uses the standalone route, without module segments.
     */
    @GET("/app/{portalId}/api/v3/tasks/{task_id}/worklogs")
    fun getTaskWorkLogs(
        @Path("portalId") portalName: String,
        @Path("task_id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<WorklogResponse>

    /**
     * This is the same route as getWorkLogLinks.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/worklogs/_links")
    fun getModuleWorkLogLinks(
        @Path("portalId") portalName: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<WorkLogLinksResponse>

    /**
     * This is the same route as the five-argument getTaskWorkLogLinks.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{task_id}/worklogs/_links")
    fun getModuleTaskWorkLogLinks(
        @Path("portalId") portalName: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Path("task_id") taskId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<WorkLogLinksResponse>

    /**
     * This is a non-null twin of the nullable five-argument getWorkLogDetail.
     */
    @GET("/app/{portalId}/api/v3/{module}/{moduleId}/worklogs/{workLogId}")
    suspend fun getModuleWorkLogDetail(
        @Path("portalId") portalName: String,
        @Path("module") module: String,
        @Path("moduleId") moduleId: String,
        @Path("workLogId") worklogId: String,
        @Header("Authorization") oAuthToken: String
    ): WorkLogDetailResponse

    @DELETE("/app/{portalId}/api/v3/{module_name}/{module_item_id}/worklogs/{worklog_id}")
    fun deleteWorkLog(
        @Path("portalId") portalName: String,
        @Path("module_name") moduleName: String?,
        @Path("module_item_id") moduleItemId: String?,
        @Path("worklog_id") worklogId: String?,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>

    /**
     * The same null rule holds for all four nullable path values here.
     */
    @DELETE("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{task_id}/worklogs/{worklog_id}")
    fun deleteTaskWorkLog(
        @Path("portalId") portalName: String,
        @Path("module_name") moduleName: String?,
        @Path("module_item_id") moduleItemId: String?,
        @Path("task_id") taskId: String?,
        @Path("worklog_id") worklogId: String?,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>


    //Notes
    @POST("/app/{portalId}/api/v3/requests/{request_id}/notes")
    @FormUrlEncoded
    fun addRequestNote(
        @Path("portalId") portalName: String,
        @Path("request_id") requestId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddNotesResponse>

    /**
     * This is the same PUT as updateNote.
     */
    @PUT("/app/{portalId}/api/v3/requests/{request_id}/notes/{note_id}")
    @FormUrlEncoded
    fun editRequestNote(
        @Path("portalId") portalName: String,
        @Path("request_id") requestId: String,
        @Path("note_id") noteId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<NoteDetailsResponse>

    //Conversations
    @GET("/app/{portalId}/api/v3/{module}/{module_id}/notifications/{conversation_id}")
    fun getConversationDetails(
        @Path("portalId") portalName: String,
        @Path("module") module: String,
        @Path("module_id") moduleId: String,
        @Path("conversation_id") conversationId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ConversationDetailResponse>

    //Reply, forward
    /** Reply content of a request; input_data carries the reply type and template. */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/notifications/_get_notification_content")
    suspend fun getReplyDetails(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ReplyDetailsResponse

    /** Reply content of one notification (conversation) of a request. */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/notifications/{notificationId}/_get_notification_content")
    suspend fun getReplyDetailsWithUrl(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("notificationId") notificationId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ReplyDetailsResponse

    /**
     * This is the request-level content route, read as ForwardDetailsResponse.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/notifications/_get_notification_content")
    suspend fun getRequestForwardDetails(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ForwardDetailsResponse

    /**
     * Forward content of one notification of a request. The caller passes no input data, so the
     * forward type ({"type":"forward"}, as RequestReplyForwardViewModel.forwardTypeJson) is the
     * default.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/notifications/{notificationId}/_get_notification_content")
    suspend fun forwardResponse(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("notificationId") notificationId: String,
        @Header("Authorization") oAuthToken: String,
        @Query("input_data") inputData: String = "{\"type\":\"forward\"}"
    ): ForwardDetailsResponse

    /**
     * This is another name for the notification attachments GET.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/notifications/{notificationId}/attachments")
    suspend fun attachmentsResponse(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("notificationId") notificationId: String,
        @Header("Authorization") oAuthToken: String
    ): AttachmentsResponse

    /**
     * This is the same route and type as attachmentsResponse.
     */
    @GET("/app/{portalName}/api/v3/requests/{requestId}/notifications/{notificationId}/attachments")
    suspend fun getNotificationAttachments(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("notificationId") notificationId: String,
        @Header("Authorization") oAuthToken: String
    ): AttachmentsResponse

    /**
     * This is the non-null form of duplicateAttachments.
     */
    @POST("/app/{portalName}/api/v3/requests/{requestId}/attachments/_duplicate")
    suspend fun duplicateRequestAttachments(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query(value = "ids", encoded = false) ids: String,
        @Header("Authorization") oAuthToken: String
    ): DuplicateAttachmentsResponse

    //Checklists
    @GET("/app/{portalId}/api/v3/requests/{request_id}/checklists/{checklist_id}")
    fun getRequestChecklist(
        @Path("portalId") portalName: String,
        @Path("request_id") requestId: String,
        @Path("checklist_id") checklistId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestChecklistDetailsResponse>

    /**
     * This is the same form-encoded PUT as updateRequestChecklistItem.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/requests/{request_id}/checklists/{checklist_id}/checklistitems/{checklist_item_id}")
    fun updateChecklistItem(
        @Path("portalId") portalName: String,
        @Path("request_id") requestId: String,
        @Path("checklist_id") checklistId: String,
        @Path("checklist_item_id") checklistItemId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestChecklistItemUpdateResponse>

    //Announcements
    @GET("/app/{portalId}/api/v3/announcements/{announcementId}")
    fun getAnnouncement(
        @Path("portalId") portalName: String,
        @Header("Authorization") oAuthToken: String,
        @Path("announcementId") announcementId: String
    ): Single<AnnouncementDetailResponse>


    //Tasks
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{taskId}")
    fun getModuleTaskDetails(
        @Path("portalId") portalName: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Path("taskId") taskId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskDetailsResponse>

    /**
     * This is another name for the module task listing.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks")
    fun getModuleTaskList(
        @Path("portalId") portalName: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskListResponse>

    /**
     * The trailing slash after tasks is sent as written.
     */
    @FormUrlEncoded
    @POST("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/")
    fun addModuleTask(
        @Path("portalId") portalName: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskDetailsResponse>

    /**
     * This is the same PUT as the six-argument updateTask.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{taskId}")
    fun updateModuleTask(
        @Path("portalId") portalName: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Path("taskId") taskId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskDetailsResponse>

    @GET("/app/{portalId}/api/v3/tasks/template/{template_id}")
    fun getTaskTemplate(
        @Path("portalId") portalName: String,
        @Path("template_id") templateId: String?,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskTemplateDetailsResponse>

    /**
     * This is identical to the five-argument getTaskTemplateDetails.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/template/{template_id}")
    fun getTaskTemplateDetailsWithModule(
        @Path("portalId") portalName: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Path("template_id") templateId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskTemplateDetailsResponse>

    /**
     * This is the same route as the two-argument getTaskAllowedValues.
     */
    @GET("/app/{portalId}/api/v3/tasks/_allowed_values_for_fields")
    fun getTaskAllowedValuesWithoutModule(
        @Path("portalId") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskAllowedValues>

    /**
     * As in the matching overload, the task id is the second argument even though it is the last
     * path segment.
     */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_item_id}/tasks/{task_id}/_allowed_values_for_fields")
    fun getTaskAllowedValuesForTask(
        @Path("portalId") portalName: String,
        @Path("task_id") taskId: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskAllowedValues>

    /**
     * This is the same route as the three-argument getTaskAllowedValues.
     */
    @GET("/app/{portalId}/api/v3/tasks/{task_id}/_allowed_values_for_fields")
    fun getTaskAllowedValuesForTaskWithoutModule(
        @Path("portalId") portalName: String,
        @Path("task_id") taskId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskAllowedValues>

    /** Groups allowed for a task; the same route as [getTaskGroups] with a task id. */
    @GET("/app/{portalId}/api/v3/tasks/{task_id}/group")
    fun getTaskGroup(
        @Path("portalId") portalName: String,
        @Path("task_id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<GroupListResponse>

    /** Groups for a task of a request or change; the same route as [getTaskGroups] with a module. */
    @GET("/app/{portalId}/api/v3/{module_name}/{module_id}/tasks/group")
    fun getDepartmentTaskGroups(
        @Path("portalId") portalName: String,
        @Path("module_name") moduleName: String,
        @Path("module_id") moduleId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<GroupListResponse>

    /**
     * This is the same route as the four-argument getTaskAllowedTechnicians.
     */
    @GET("/app/{portalId}/api/v3/tasks/{task_id}/allowed_technician")
    fun getGroupTaskAllowedTechnicians(
        @Path("portalId") portalName: String,
        @Path("task_id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskOwnerListResponse>

    /**
     * This is the same form-encoded POST as the standalone addTaskComment.
     */
    @FormUrlEncoded
    @POST("/app/{portalId}/api/v3/tasks/{task_id}/comments")
    fun addTaskCommentWithoutModule(
        @Path("portalId") portalName: String,
        @Path("task_id") taskId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddTaskComments>

    /**
     * Path values bind by name, so the second argument fills comment_id and the third fills
     * task_id. Callers must pass the comment id first.
     */
    @DELETE("/app/{portalId}/api/v3/tasks/{task_id}/comments/{comment_id}")
    fun deleteTaskCommentWithoutModule(
        @Path("portalId") portalName: String,
        @Path("comment_id") commentId: String,
        @Path("task_id") taskId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>

    /**
     * A null commentId is rejected by Retrofit when the request is built.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/tasks/{task_id}/comments/{comment_id}")
    fun updateStandaloneTaskComment(
        @Path("portalId") portalName: String,
        @Path("task_id") taskId: String,
        @Path("comment_id") commentId: String?,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddTaskComments>


    //Requests
    @GET("/app/{portalId}/api/v3/requests/{requestId}/group")
    fun getRequestGroup(
        @Path("portalId") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<GroupListResponse>

    //Push registration (v1 JSON API, as registerUns and getNotificationInstance)
    /** Posts the registration body again, e.g. after an earlier registration failed. */
    @FormUrlEncoded
    @DisablePayloadEncryption
    @POST("/api/json/uns?scope=sdpodapi&OPERATION_NAME=REGISTER_UNS")
    fun updateUnsRegistration(
        @Field("INPUT_DATA") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<BaseResponseV1>

    /**
     * This is the same fixed-query POST as getNotificationInstance.
     */
    @POST("/api/json/uns?scope=sdpodapi&OPERATION_NAME=GET_INSID")
    @DisablePayloadEncryption
    fun getNotificationInstanceId(
        @Header("Authorization") oAuthToken: String
    ): Single<NotificationInstanceResponse>

    //Assets
    @GET("/app/{portalId}/api/v3/assets/{assetId}")
    suspend fun getAssetById(
        @Path("portalId") portalName: String,
        @Path("assetId") assetId: String,
        @Header("Authorization") oAuthToken: String
    ): AssetDetailResponse

    /**
     * The signature order is assetId before moduleName, but the URL puts productType before
     * workStationId. Binding by name keeps it correct.
     */
    @GET("/app/{portalName}/api/v3/{productType}/{workStationId}/software")
    suspend fun getInstalledSoftwares(
        @Path("portalName") portalName: String,
        @Path("workStationId") assetId: String,
        @Path("productType") moduleName: String,
        @Header("Authorization") oAuthToken: String,
        @Query("input_data") orderByFieldQuery: String
    ): WorkStationSoftwareResponse

    /**
     * This is the non-null twin of getBarcodeMappingFields.
     */
    @GET("/app/{portalId}/api/v3/barcode_mapping_fields")
    suspend fun getAssetMappingFields(
        @Path("portalId") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): AssetMappingFieldsListResponse

    /**
     * This is the non-null twin of getWorkFlowDetails.
     */
    @GET("/app/{portalName}/api/v3/{productType}/_workflow_details")
    suspend fun getWorkflowDetails(
        @Path("portalName") portalName: String,
        @Path("productType") productType: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): WorkFlowDetailsResponse

    /**
     * This is the same upload as uploadAcknowledgementSignature.
     */
    @Multipart
    @POST("/app/{portalId}/api/v3/acknowledgements/_images")
    suspend fun uploadAcknowledgementImage(
        @Path("portalId") portalName: String,
        @Part file: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ): UploadSignatureResponse

    //Asset audits
    @GET("/app/{portalName}/api/v3/technician_asset_audits/{audit_id}/asset_audit_site_configurations")
    suspend fun getAuditConfiguredSites(
        @Path("portalName") portalName: String,
        @Path("audit_id") auditId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): FenteTroConfiguredSitesResponse

    /**
     * This is the non-null twin of getAuditedAssetsTotalCount.
     */
    @GET("/app/{portalName}/api/v3/technician_asset_audits/{audit_id}/audited_assets/_total_count")
    suspend fun getFenteTroAssetCount(
        @Path("portalName") portalName: String,
        @Path("audit_id") auditId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): JsonElement

    /**
     * This is the non-null twin of getFenteTroSiteConfigurationLinks.
     */
    @GET("/app/{portalName}/api/v3/technician_asset_audits/{audit_id}/asset_audit_site_configurations/{site_config_id}/_links")
    suspend fun getFenteTroLinks(
        @Path("portalName") portalName: String,
        @Path("audit_id") auditId: String,
        @Path("site_config_id") siteConfigurationId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): FenteTroLinksResponse



    /**
     * This is a third name for the request detail GET.
     */
    @GET("/app/{portalId}/api/v3/requests/{request_id}")
    fun getRequest(
        @Path("portalId") portalName: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestDetailResponse>

    /**
     * This is another name for the request group listing.
     */
    @GET("/app/{portalId}/api/v3/requests/{requestId}/group")
    fun getGroupsForRequest(
        @Path("portalId") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<GroupListResponse>

    /**
     * A suspend request update: a failure is thrown as an HttpException in the caller instead of
     * arriving through an error callback.
     */
    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/requests/{requestId}")
    suspend fun updateRequestQuick(
        @Path("portalId") portalName: String,
        @Path("requestId") requestId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): RequestQuickUpdateResponse

    /**
     * This is the same POST as associateChecklist.
     */
    @POST("/app/{portalId}/api/v3/requests/{request_id}/checklists")
    @FormUrlEncoded
    fun associateChecklists(
        @Path("portalId") portalName: String,
        @Path("request_id") requestId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AssociateChecklistResponse>

    /**
     * Despite its name, the URL and response type are the same as getModuleWorkLogDetail.
     */
    @GET("/app/{portalId}/api/v3/{module}/{moduleId}/worklogs/{workLogId}")
    suspend fun getWorkLogDetailWithoutOwner(
        @Path("portalId") portalName: String,
        @Path("module") module: String,
        @Path("moduleId") moduleId: String,
        @Path("workLogId") worklogId: String,
        @Header("Authorization") oAuthToken: String
    ): WorkLogDetailResponse

    /**
     * This is a Single form of the standalone task worklog owner list.
     */
    @GET("/app/{portalId}/api/v3/tasks/{task_id}/worklogs/owner")
    fun getTaskWorkLogTechnicians(
        @Path("portalId") portalUrl: String,
        @Path("task_id") taskId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oauthToken: String
    ): Single<OwnerListResponse>


    /** Change details with input_data (fields_required and the like) of the caller. */
    @GET("/app/{portalId}/api/v3/changes/{change_id}")
    fun getChangeDetails(
        @Path("portalId") portalName: String,
        @Path("change_id") changeId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeDetailResponse>

    /** Technicians allowed for a request; the same route as [getRequestTechnician]. */
    @GET("/app/{portalId}/api/v3/requests/{requestId}/technician")
    fun getTechnicians(
        @Path("portalId") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TechnicianListResponse>


    /**
     * This is identical to changeCustomer, with the ids sent unescaped.
     */
    @FormUrlEncoded
    @PUT("/app/{portalName}/api/v3/requests/_change_customer")
    suspend fun changeRequestsCustomer(
        @Path(value = "portalName") portalName: String,
        @Query(value = "ids", encoded = true) requestIds: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): JsonElement?

    //Personalization
    @GET("/app/{portalId}/api/v3/personalization")
    suspend fun getPersonalizationList(
        @Path("portalId") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): PersonalizationListResponse

    /**
     * This is the non-null twin of savePersonalization.
     */
    @FormUrlEncoded
    @POST("/app/{portalId}/api/v3/personalization")
    suspend fun createPersonalization(
        @Path("portalId") portalName: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): PersonalizationPostResponse


    /**
     * This standalone overload of getTaskList has three arguments.
     */
    @GET("/app/{portalId}/api/v3/tasks")
    fun getTaskList(
        @Path("portalId") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskListResponse>

    /**
     * This overload sends no input_data, unlike the four-argument form.
     */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/checklists")
    fun getRequestChecklists(
        @Path("portalId") portalName: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestChecklistResponse>

    /** The template of a request, as getChangeTemplateDetail for a change. */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/template/{template_id}")
    fun getRequestTemplate(
        @Path("portalId") portalName: String,
        @Path("request_id") requestId: String,
        @Path("template_id") templateId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TemplateDetailResponse>


    /** Links of the add-request form (fourth source of AddRequestResponsesHandler); as [getRequestLinks]. */
    @GET("/app/{portalId}/api/v3/requests/_links")
    fun getAddRequestInitialData(
        @Path("portalId") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddRequestLinksResponse>

    /** Meta info of requests (no template); the same route as the two-argument [getRequestMetaInfo]. */
    @GET("/app/{portalId}/api/v3/requests/_metainfo")
    fun getDefaultRequestMetaInfo(
        @Path("portalId") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<MetaInfoResponse>


    /** The signed-in user's pending approvals; the same route as [getMyPendingApprovals]. */
    @GET("/app/{portalId}/api/v3/approvals/_my_pending_approvals")
    fun getApprovals(
        @Path("portalId") portalName: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ApprovalListResponse>

    // Calls on a portal's client (ApiClient.getClient(portalName), ApiClient.getApiService(),
    // getApiClient()): the paths are relative to <domain URL>/app/<portal>/api/v3/.

    @FormUrlEncoded
    @PUT("tasks")
    fun closeTasks(
        @Query("ids") ids: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskBulkCloseResponse>

    /**
     * Relative paths resolve against the client's base URL, which must end in "/" or
     * Retrofit.Builder.baseUrl throws. So this reaches tasks under that portal path.
     */
    @DELETE("tasks")
    fun deleteTasks(
        @Query("ids") ids: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskBulkDeleteResponse>

    /**
     * This is a relative GET on tasks. input_data decides which tasks are returned.
     */
    @GET("tasks")
    fun getMyPendingTasks(
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskListResponse>

    /**
     * This is the relative twin of getRequestChecklists, with no portal segment.
     */
    @GET("requests/{request_id}/checklists")
    fun getRequestChecklist(
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestChecklistResponse>

    /**
     * The checklist ids travel in the ids query, as with getRequestChecklistSummary.
     */
    @GET("requests/{request_id}/checklists/summary")
    fun getChecklistSummary(
        @Path("request_id") requestId: String,
        @Query("ids") checklistIds: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestChecklistSummaryResponse>

    /**
     * This is the relative solution listing, with input_data as its only shaping.
     */
    @GET("solutions")
    fun getSolutionList(
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<SolutionListResponse>

    /**
     * One page of solutions for the paged list: start index and page size, with the optional
     * topic, sub-topic and category filters and the search keyword.
     */
    @GET("solutions")
    fun fetchSolutions(
        @Header("Authorization") authorization: String,
        @Query("start_index") offset: Int,
        @Query("row_count") pageSize: Int,
        @Query("topic_id") topicID: String?,
        @Query("sub_topic_id") subTopicID: String?,
        @Query("keyword") keyword: String,
        @Query("category_id") categoryID: String?
    ): Single<SolutionListResponse>

    /**
     * This is the relative twin of removeSolutionLike; the PUT body is empty.
     */
    @PUT("solutions/{solutionId}/_removelike")
    fun removeLikeForSolution(
        @Path("solutionId") solutionId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<SolutionResponse>

    /**
     * This is the relative twin of getSolutionLikedDislikedUsers, without input_data.
     */
    @GET("solutions/{solutionId}/liked_disliked_users")
    fun getLikedUsers(
        @Path("solutionId") solutionId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<SolutionLikedDisLikedUsersListResponse>

    /**
     * The header comes first in the signature; the route is relative.
     */
    @GET("requests/template")
    fun getIncidentTemplates(
        @Header("Authorization") authorization: String,
        @Query("input_data") input: String
    ): Single<RequestTemplateListResponse>

    /**
     * This is the relative twin of getRequestServiceCategories.
     */
    @GET("requests/service_category")
    fun getRequestTemplateCategoriesList(
        @Header("Authorization") authorization: String,
        @Query("input_data") input: String
    ): Single<RequestTemplateCategoryResponse>

    /**
     * This is a relative roles listing; the header precedes input_data.
     */
    @GET("org_roles")
    fun getOrganizationRolesList(
        @Header("Authorization") oAuthToken: String,
        @Query("input_data") inputData: String
    ): Single<OrganizationRolesListResponse>

    /**
     * The route matches getConversationDetail but is relative and carries input_data, here named
     * listInfo.
     */
    @GET("{module}/{module_id}/notifications/{conversation_id}")
    fun getConversationAttachments2(
        @Header("Authorization") oauthToken: String,
        @Path("module") module: String,
        @Path("module_id") moduleId: String,
        @Path("conversation_id") conversationId: String,
        @Query("input_data") listInfo: String
    ): Single<ConversationDetailResponse>

    /**
     * The route is the portal's requesters collection, not a request's share sub-resource.
     */
    @GET("requesters")
    fun getRequestShareRequestersList(
        @Header("Authorization") oAuthToken: String,
        @Query("input_data") inputData: String
    ): Single<RequestShareRequestersListResponse>

    /**
     * This is the portal's technicians collection, read relatively.
     */
    @GET("technicians")
    fun getRequestShareTechniciansList(
        @Header("Authorization") oAuthToken: String,
        @Query("input_data") inputData: String
    ): Single<RequestShareTechnicianListResponse>

    /**
     * This is the portal's groups collection, read relatively.
     */
    @GET("groups")
    fun getRequestShareTechnicianGroupsList(
        @Header("Authorization") oAuthToken: String,
        @Query("input_data") inputData: String
    ): Single<RequestShareTechnicianGroupsListResponse>

    /** Names of the requester columns behind the given org roles (input_data: {"org_roles": [ids]}). */
    @GET("/app/{portalId}/api/v3/requests/requester/_associated_column_names")
    fun getRequesterAssociatedColumnNames(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<com.calvodex.sdp.ondemand.requests.addrequest.model.RequesterAssociatedColumnNamesResponse>

    /** Requests picked by id; the ids go in input_data's search criteria. */
    @GET("/app/{portalId}/api/v3/requests")
    fun getRequestsByIds(
        @Path("portalId") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestListResponse>

    /** One technician's details, as [getTechnician] but as a Single. */
    @GET("/app/{portalId}/api/v3/technicians/{technician_id}")
    fun getTechnicianDetails(
        @Path("portalId") portalName: String,
        @Path("technician_id") technicianId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TechnicianResponse>

    /** The statuses a request may move to. */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/status")
    fun getRequestStatusesById(
        @Path("portalId") portalName: String,
        @Path("request_id") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<StatusListResponse>

    /**
     * The list_view_filters route is parsed into FilterListResponse here, unlike the two other
     * declarations of it.
     */
    @GET("/app/{portalId}/api/v3/list_view_filters")
    fun getTaskFilterList(
        @Path("portalId") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<com.calvodex.sdp.ondemand.requests.filter.model.FilterListResponse>

    /** The pending-tasks list-view filter of the task module (MyPendingTasksAction kind 1). */
    @GET("/app/{portalId}/api/v3/list_view_filters")
    fun getMyPendingTaskFilters(
        @Path("portalId") portalName: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ListViewFiltersResponse>

    /**
     * The factories below all return Retrofit-generated implementations of this interface. They
     * differ only in which Retrofit instance they use.
     */
    companion object {
        // Each call builds a new Retrofit and a new OkHttpClient through buildRetrofit; nothing is
        // cached here.
        fun create2(baseUrl: String): ApiService = buildRetrofit(baseUrl).create(ApiService::class.java)

        /** Same service as [create2]: Retrofit for [baseUrl] (the stored domain URL or a site URL). */
        fun create(baseUrl: String): ApiService = create2(baseUrl)

        /** The service on the current portal's client (see [ApiClient]). */
        fun create(): ApiService = ApiClient.getApiService()

        /** The service on an already built client, e.g. AppDelegate's apiClient. */
        fun create(apiClient: Retrofit): ApiService = apiClient.create(ApiService::class.java)

        // This is a synonym of create(apiClient).
        fun getInstance(apiClient: Retrofit): ApiService = create(apiClient)

        /** The service on the current portal's client of the application of [context]. */
        fun getInstance(context: Context): ApiService {
            // The cast throws ClassCastException unless the application object is an AppDelegate.
            val appDelegate = context.applicationContext as AppDelegate
            // The service runs on the client ApiClient returns for the current portal name, not on
            // buildRetrofit.
            return ApiClient.getClient(appDelegate.getCurrentPortalName()).create(ApiService::class.java)
        }

        /**
         * The Retrofit client that every service of this interface runs on: Gson (with the fafr
         * deserializer), RxJava2 call adapter, and OkHttp with the payload encryption interceptor.
         */
        fun buildRetrofit(baseUrl: String): Retrofit {
            // enableComplexMapKeySerialization and serializeNulls shape what this Gson writes. The
            // registered adapter decides how a RequestFafrResponse is read. Calling serializeNulls
            // twice sets the same flag.
            val gson = GsonBuilder().enableComplexMapKeySerialization()
                .serializeNulls()
                .registerTypeAdapter(
                    RequestFafrResponse::class.java,
                    RequestFafrDeserializer()
                ).serializeNulls()
                .create()
            // This builder is filled only after the OkHttp client has been chosen below.
            val builder = Retrofit.Builder()
            // The preference is read on every call, so a client built earlier keeps the branch
            // chosen at its build time.
            val client = if (AppDelegate.getInstance().preferenceManager.prefUseSafeClient) {
                // This branch keeps OkHttp's default TLS setup and sets 120-second connect, read
                // and write timeouts. It sets the DelegatingHostnameVerifier and adds
                // EncryptionInterceptor as an application interceptor.
                OkHttpClient.Builder().connectTimeout(
                    120L,
                    TimeUnit.SECONDS
                ).readTimeout(120L, TimeUnit.SECONDS)
                    .writeTimeout(120L, TimeUnit.SECONDS)
                    .hostnameVerifier(DelegatingHostnameVerifier())
                    .addInterceptor(EncryptionInterceptor())
                    .build()
            } else {
                // Any exception in this branch, including the NoSuchElementException from first,
                // is wrapped in a RuntimeException and thrown to the caller of buildRetrofit.
                try {
                    // Use the platform's default trust manager to validate certificate chains
                    val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                    // Passing a null KeyStore makes TrustManagerFactory use the platform's default
                    // trust store.
                    trustManagerFactory.init(null as KeyStore?)
                    // first throws NoSuchElementException if the factory offers no
                    // X509TrustManager. The match is kept because OkHttp needs it alongside the
                    // socket factory.
                    val defaultTrustManager = trustManagerFactory.trustManagers
                        .first { it is X509TrustManager } as X509TrustManager
                    // The array holds only the X509 manager, so the context validates with the
                    // same manager OkHttp is given.
                    val trustManagers = arrayOf<TrustManager>(defaultTrustManager)

                    // Create an SSL context that uses the trust manager, falling back to "SSL"
                    val sslContext: SSLContext = try {
                        // TLSv1.2 is requested by name; a null key manager argument means no
                        // client certificate is presented.
                        val context = SSLContext.getInstance("TLSv1.2")
                        // A fresh SecureRandom seeds the context; init can throw
                        // KeyManagementException, which the catch below handles.
                        context.init(null, trustManagers, SecureRandom())
                        // The initialised context becomes the value of the try expression.
                        context
                    } catch (ex: Exception) {
                        // Only these two exception types lead to the "SSL" attempt; any other
                        // failure is rethrown.
                        if (ex is NoSuchAlgorithmException || ex is KeyManagementException) {
                            // Here the "SSL" protocol name is requested; if it also fails, its
                            // exception reaches the outer catch.
                            val context = SSLContext.getInstance("SSL")
                            // This is initialised with the same trust managers, so validation does
                            // not change with the protocol name.
                            context.init(null, trustManagers, SecureRandom())
                            // The fallback context becomes the value of the catch expression.
                            context
                        } else {
                            // Rethrown exceptions reach the outer catch and are wrapped.
                            throw ex
                        }
                    }

                    // Create an SSL socket factory that uses the SSL context
                    val sslSocketFactory = sslContext.socketFactory
                    // OkHttp requires the trust manager that backs the socket factory, so both
                    // come from the same defaultTrustManager. The timeouts, interceptor and
                    // hostname verifier match the other branch.
                    OkHttpClient.Builder()
                        .sslSocketFactory(sslSocketFactory, defaultTrustManager)
                        .addInterceptor(EncryptionInterceptor())
                        .connectTimeout(
                            120L,
                            TimeUnit.SECONDS
                        )
                        .readTimeout(
                            120L,
                            TimeUnit.SECONDS
                        )
                        .writeTimeout(
                            120L,
                            TimeUnit.SECONDS
                        )
                        .hostnameVerifier(DelegatingHostnameVerifier()).build()
                } catch (e: Exception) {
                    // Callers see a RuntimeException carrying the original cause instead of a
                    // checked exception.
                    throw RuntimeException(e)
                }
            }
            // The RxJava2 adapter made by create() runs each call synchronously on the subscribing
            // thread, so callers choose the scheduler. The Gson converter accepts every type, so
            // it must stay the last converter. A base URL with a path must end in "/".
            return builder
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseUrl)
                .build()
        }
    }

    /**
     * Unshares the request; input_data holds {"unshare": {"shared_to": {...}}} naming what is
     * unshared (empty lists unshare it from everyone).
     */
    @PUT("/app/{portalName}/api/v3/requests/{requestId}/_unshare")
    fun unshareRequest(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<com.calvodex.sdp.ondemand.requests.model.RequestShareRemoveResponse>
    /** Requests raised for an asset: the request list filtered by the asset ids given in input_data. */
    @GET("/app/{portalName}/api/v3/requests")
    suspend fun getRequestsCreated(
        @Path("portalName") portalName: String,
        @Query("input_data") assetIds: String,
        @Header("Authorization") oAuthToken: String
    ): com.calvodex.sdp.ondemand.requests.model.RequestListResponse

    /**
     * Suspending upload of one file to a module item's "_uploads" (e.g. an asset audit); the
     * uploaded files come back in the response.
     */
    @Multipart
    @POST("/app/{portalId}/api/v3/{module}/{moduleItemId}/_uploads")
    suspend fun uploadAttachment(
        @Path("portalId") portalId: String,
        @Path("module") module: String,
        @Path("moduleItemId") moduleItemId: String,
        @Part filePart: MultipartBody.Part,
        @Header("Authorization") oAuthToken: String
    ): AttachmentUploadResponse
    /** The approvals of one request across its levels, listed as input_data asks. */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/approvals")
    fun getApprovals(
        @Path("portalId") portalName: String,
        @Path("request_id") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestApprovalsListResponse>

    /** One approval by its id; the raw JSON is handed to the caller. */
    @GET("/app/{portalId}/api/v3/approvals/{approval_id}")
    fun getApprovalDetails(
        @Path("portalId") portalName: String,
        @Path("approval_id") approvalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<JsonElement>

    /**
     * A PUT with no body parameter, so the body is empty. The parameter pId fills po_id, and the
     * reply stays raw JSON.
     */
    @PUT("/app/{portalId}/api/v3/purchase_orders/{po_id}/_approve")
    fun approveRequest(
        @Path("portalId") portalName: String,
        @Path("po_id") pId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<JsonElement>

    /**
     * This mirrors approveRequest with the _reject action on the same purchase order path.
     */
    @PUT("/app/{portalId}/api/v3/purchase_orders/{po_id}/_reject")
    fun rejectRequest(
        @Path("portalId") portalName: String,
        @Path("po_id") pId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<JsonElement>

    /** Approves the approvals whose ids are given comma separated in one call. */
    @PUT("/app/{portalId}/api/v3/approvals/_approve")
    fun approveRequests(
        @Path("portalId") portalName: String,
        @Query("ids", encoded = true) approvalIds: String,
        @Header("Authorization") oAuthToken: String
    ): Single<JsonElement>

    /** Rejects the approvals whose ids are given comma separated in one call. */
    @PUT("/app/{portalId}/api/v3/approvals/_reject")
    fun rejectRequests(
        @Path("portalId") portalName: String,
        @Query("ids", encoded = true) approvalIds: String,
        @Header("Authorization") oAuthToken: String
    ): Single<JsonElement>

    /** The approvals of one request across its levels, as editable approval rows; listed as input_data asks. */
    @GET("/app/{portalId}/api/v3/requests/{request_id}/approvals")
    fun getRequestApprovalList(
        @Path("portalId") portalName: String,
        @Path("request_id") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse>
    /** One comment of a solution. */
    @GET("/app/{portalId}/api/v3/solutions/{solution_id}/comments/{comment_id}")
    fun getSolutionComment(
        @Path(value = "portalId") path: String,
        @Path(value = "solution_id") solutionId: String,
        @Path(value = "comment_id") commentId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<SolutionCommentResponse>
    /** The actions allowed on the requests whose ids are given comma separated. */
    @GET("/app/{portalId}/api/v3/requests/_bulk_actions")
    fun getBulkRequestActions(
        @Path("portalId") portalName: String,
        @Query("ids") requestIds: String,
        @Header("Authorization") oAuthToken: String
    ): Single<JsonElement>
    /** The portal's dashboards; the home screen looks for the "Requests" dashboard among them. */
    @GET("/app/{portalId}/api/v3/dashboards")
    fun getDashboards(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<com.calvodex.sdp.ondemand.dashboard.DashboardListResponse>
    /** The widgets of one dashboard. */
    @GET("/app/{portalId}/api/v3/dashboards/{dashboardId}/widgets")
    fun getDashboardWidgets(
        @Path("portalId") portalId: String,
        @Path("dashboardId") dashboardId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<com.calvodex.sdp.ondemand.dashboard.WidgetsListResponse>
}
