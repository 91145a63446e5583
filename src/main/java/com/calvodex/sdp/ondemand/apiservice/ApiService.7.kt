package com.calvodex.sdp.ondemand.apiservice

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.ResponseStatus
import com.calvodex.sdp.ondemand.apiservice.model.CommonMultipleActionResponse
import com.calvodex.sdp.ondemand.approval.model.ApprovalsLinksResponse
import com.calvodex.sdp.ondemand.approval.model.HideDelegateApprovalResponse
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalSubjectDescriptionResponse
import com.calvodex.sdp.ondemand.asset.model.AddAssetResponse
import com.calvodex.sdp.ondemand.asset.model.AllAssetsResponse
import com.calvodex.sdp.ondemand.asset.model.AssetTransitionResponse
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.attachments.model.DeleteDataResponse
import com.calvodex.sdp.ondemand.change.model.ChangeDownTimeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeDownTimeResponse
import com.calvodex.sdp.ondemand.change.model.ChangeStatusCommentsListResponse
import com.calvodex.sdp.ondemand.portals.model.GeneralSettingsResponse
import com.calvodex.sdp.ondemand.portals.model.UserDetailsResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestAllowedValuesResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestLinksResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestBulkCloseResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestFafrResponse
import com.calvodex.sdp.ondemand.requests.model.ChangeCustomerResponse
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistIncludeExcludeResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistSummaryResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareDetailsResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareMetaInfoResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.DuplicateAttachmentsResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.AddWorklogResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorkLogTimeSpentResponse
import com.calvodex.sdp.ondemand.task.model.TaskAllowedValues
import com.calvodex.sdp.ondemand.task.model.TaskBulkCloseResponse
import com.calvodex.sdp.ondemand.task.model.TaskTemplateDetailsResponse
import com.calvodex.sdp.ondemand.utils.EncryptionInterceptor
import io.reactivex.Single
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
import verifier.ActivityResultCallback2
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

// Retrofit endpoint declarations for tasks, requests, changes, assets and approvals, and the
// companion factory that builds the Retrofit service with its HTTP client and JSON converter.
interface ApiService {
    @PUT("/app/{portalId}/api/v3/requests/{request_id}/checklists/{checklist_id}/checklistitems/{checklist_item_id}/{operation}")
    fun updateChecklistItem2(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Path("checklist_id") checklistId: String,
        @Path("checklist_item_id") checklistItemId: String,
        @Path("operation") operation: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestChecklistIncludeExcludeResponse>

    @GET("/app/{portalId}/api/v3/requests/{request_id}/checklists/summary")
    fun getRequestChecklistSummary(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Query("ids") ids: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestChecklistSummaryResponse>

    @GET("/app/{portalId}/api/v3/tasks/_allowed_values_for_fields")
    fun getTaskAllowedValues(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskAllowedValues>

    @GET("/app/{portalId}/api/v3/requests/_allowed_values_for_fields")
    fun getAddRequestAllowedValues(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddRequestAllowedValuesResponse>

    @GET("/app/{portalId}/api/v3/tasks/template/{template_id}")
    fun getTaskTemplateDetails(
        @Path("portalId") portalId: String,
        @Path("template_id") templateId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskTemplateDetailsResponse>

    @GET("/app/{portalId}/api/v3/{productType}/{assetId}/_allowed_transitions")
    suspend fun getAssetAllowedTransitions(
        @Path("portalId") portalId: String,
        @Path("productType") productType: String,
        @Path("assetId") assetId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): AssetTransitionResponse

    @GET("/app/{portalName}/api/v3/{productType}/_allowed_transitions")
    suspend fun getProductAllowedTransitions(
        @Path("portalName") portalName: String, @Path("productType") productType: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): AssetTransitionResponse

    @GET("/app/{portalId}/api/v3/requests/{request_id}/checklists/checklistitems/_links")
    fun getRequestChecklistItemLinks(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddRequestLinksResponse>

    @POST("/app/{portalId}/api/v3/tasks/{task_id}/worklogs")
    @FormUrlEncoded
    fun addTaskWorklog(
        @Path("portalId") portalId: String,
        @Path("task_id") taskId: String,
        @Field("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AddWorklogResponse>

    @DELETE("/app/{portalId}/api/v3/{module_name}/{module_item_id}/worklogs/{worklog_id}")
    fun deleteWorklog(
        @Path("portalId") portalId: String,
        @Path("module_name") moduleName: String,
        @Path("module_item_id") moduleItemId: String,
        @Path("worklog_id") worklogId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<DeleteDataResponse>

    @GET("/app/{portalId}/api/v3/users/_whoami")
    fun getCurrentUserDetails(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<UserDetailsResponse>

    @GET("/app/{portalId}/api/v3/changes/{changeId}/approval_levels/{approval_level_id}/approvals/_links")
    fun getChangeApprovalLinks(
        @Path("portalId") portalName: String,
        @Path("changeId") changeId: String,
        @Path("approval_level_id") approvalLeveld: String,
        @Query("ids", encoded = true) idsList: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ApprovalsLinksResponse>

    @GET("/app/{portalId}/api/v3/changes/{change_id}/status_comments")
    fun getChangeStatusComments(
        @Path("portalId") portalId: String,
        @Path("change_id") changeId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeStatusCommentsListResponse>

    @GET("/app/{portalId}/api/v3/changes/{changeId}/downtimes")
    fun listChangeDownTimes(
        @Path("portalId") portalId: String,
        @Path("changeId") changeId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeDownTimeListResponse>

    @GET("/app/{portalId}/api/v3/changes/{changeId}/downtimes/{change_downtime_id}")
    fun getChangeDownTime(
        @Path("portalId") portalId: String,
        @Path("changeId") changeId: String,
        @Path("change_downtime_id") downtimeId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<ChangeDownTimeResponse>

    @GET("/app/{portalId}/api/v3/requests")
    fun listRequests(
        @Path("portalId") portalId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestListResponse>

    @GET("/app/{portalId}/api/v3/general_settings")
    fun getGeneralSettings(
        @Path("portalId") portalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<GeneralSettingsResponse>

    @GET("/app/{portalId}/api/v3/changes/{change_id}/attachments")
    fun getChangeAttachments(
        @Path("portalId") portalId: String,
        @Path("change_id") changeId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AttachmentListResponse>


    @GET("/app/{portalId}/api/v3/requests")
    fun searchRequests(
        @Path("portalId") portalId: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestListResponse>

    @GET("/app/{portalId}/api/v3/requests/{requestId}/_metainfo")
    fun getRequestMetaInfo(
        @Path("portalId") portalId: String,
        @Path("requestId") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<MetaInfoResponse>

    @GET("/app/{portalId}/api/v3/assets")
    fun listAssets(
        @Path("portalId") portalId: String,
        @Query("input_data") requestData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<AllAssetsResponse>

    @FormUrlEncoded
    @POST("/app/{portalId}/api/v3/assets/_scan_barcodes")
    suspend fun scanAssetBarcodes(
        @Path("portalId") portalId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): AddAssetResponse

    @PUT("/app/{portalId}/api/v3/{approval_type}/{module_id}/approval_levels/{approvalLevel_id}/approvals/{approval_id}/_hide_delegated_approval")
    fun hideDelegatedApproval(
        @Path("portalId") portalId: String,
        @Path("approval_type") approvalType: String,
        @Path("module_id") moduleId: String,
        @Path("approvalLevel_id") approvalLevelId: String,
        @Path("approval_id") approvalId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<HideDelegateApprovalResponse>

    @GET("/app/{portalId}/api/v3/requests/{request_id}/_submit_approval")
    fun submitRequestApproval(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestApprovalSubjectDescriptionResponse>

    @PUT("/app/{portalId}/api/v3/tasks")
    @FormUrlEncoded
    fun bulkCloseTasks(
        @Path("portalId") portalId: String,
        @Query("ids") id: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): Single<TaskBulkCloseResponse>

    @PUT("/app/{portalId}/api/v3/requests/_close")
    @FormUrlEncoded
    fun closeRequests(
        @Path("portalId") portalId: String,
        @Query("ids") ids: String,
        @Field("input_data") inputData: String?,
        @Header("Authorization") oAuthToken: String
    ): Single<RequestBulkCloseResponse>

    @FormUrlEncoded
    @PUT("/app/{portalId}/api/v3/time_spent/_calculate_time_spent")
    suspend fun calculateTimeSpent(
        @Path("portalId") portalId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): WorkLogTimeSpentResponse

    @POST("/app/{portalName}/api/v3/requests/{requestId}/notifications/{notificationId}/attachments/_duplicate")
    suspend fun duplicateNotificationAttachments(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("notificationId") notificationId: String,
        @Query("ids", encoded = false) ids: String,
        @Header("Authorization") oAuthToken: String
    ): DuplicateAttachmentsResponse

    @PUT("/app/{portalName}/api/v3/technician_asset_audits/{audit_id}/asset_audit_site_configurations/{site_config_id}/_mark_as_audited")
    suspend fun markSiteConfigAudited(
        @Path("portalName") portalName: String, @Path("audit_id") auditId: String, @Path("site_config_id") siteConfigurationId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ResponseStatus

    @GET("app/{portalName}/api/v3/requests/{requestId}/share/_metainfo")
    fun getRequestShareMetaInfo(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Header("Authorization") oAuthToken: String
    ) : Single<RequestShareMetaInfoResponse>

    @FormUrlEncoded
    @PUT("/app/{portalName}/api/v3/requests/{requestId}/_change_customer")
    suspend fun changeRequestCustomer(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Field("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): ChangeCustomerResponse

    @POST("app/{portalName}/api/v3/requests/{requestId}/share")
    fun shareRequest(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ) : Single<RequestShareResponse>

    @GET("/app/{portalName}/api/v3/requests/{requestId}/share/{requestShareId}")
    fun getRequestShareDetails(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("requestShareId") requestShareId: String,
        @Header("Authorization") oAuthToken: String
    ) : Single<RequestShareDetailsResponse>

    @GET("app/{portalName}/api/v3/requests/{requestId}/share/{requestShareId}/_metainfo")
    fun getRequestShareItemMetaInfo(
        @Path("portalName") portalName: String,
        @Path("requestId") requestId: String,
        @Path("requestShareId") requestShareId: String,
        @Header("Authorization") oAuthToken: String
    ) : Single<RequestShareMetaInfoResponse>

    @PUT("/app/{portalId}/api/v3/requests/{request_id}/_pickup")
    fun pickupRequest(
        @Path("portalId") portalId: String,
        @Path("request_id") requestId: String,
        @Header("Authorization") oAuthToken: String
    ): Single<CommonMultipleActionResponse>

    @GET("/app/{portalId}/api/v3{href}")
    suspend fun getByHref(
        @Path("portalId") portalId: String,
        @Path("href", encoded = true) href: String,
        @Query("input_data") inputData: String,
        @Header("Authorization") oAuthToken: String
    ): JsonElement

    companion object {
        fun create2(baseUrl: String): ApiService {
            val gson = GsonBuilder().enableComplexMapKeySerialization()
                .serializeNulls()
                .registerTypeAdapter(
                    RequestFafrResponse::class.java,
                    RequestFafrDeserializer()
                ).serializeNulls()
                .create()
            val builder = Retrofit.Builder()
            val client = if (AppDelegate.getInstance().preferenceManager.prefUseSafeClient) {
                OkHttpClient.Builder().connectTimeout(
                    120L,
                    TimeUnit.SECONDS
                ).readTimeout(120L, TimeUnit.SECONDS)
                    .writeTimeout(120L, TimeUnit.SECONDS)
                    .hostnameVerifier(ActivityResultCallback2())
                    .addInterceptor(EncryptionInterceptor())
                    .build()
            } else {
                try {
                    // Use the platform's default trust manager to validate certificate chains
                    val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                    trustManagerFactory.init(null as KeyStore?)
                    val defaultTrustManager = trustManagerFactory.trustManagers
                        .first { it is X509TrustManager } as X509TrustManager
                    val trustManagers = arrayOf<TrustManager>(defaultTrustManager)

                    // Create an SSL context that uses the trust manager, falling back to "SSL"
                    val sslContext: SSLContext = try {
                        val context = SSLContext.getInstance("TLSv1.2")
                        context.init(null, trustManagers, SecureRandom())
                        context
                    } catch (ex: Exception) {
                        if (ex is NoSuchAlgorithmException || ex is KeyManagementException) {
                            val context = SSLContext.getInstance("SSL")
                            context.init(null, trustManagers, SecureRandom())
                            context
                        } else {
                            throw ex
                        }
                    }

                    // Create an SSL socket factory that uses the SSL context
                    val sslSocketFactory = sslContext.socketFactory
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
                        .hostnameVerifier(ActivityResultCallback2()).build()
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }
            }
            return builder
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseUrl)
                .build()
                .create(ApiService::class.java)
        }
    }
}
