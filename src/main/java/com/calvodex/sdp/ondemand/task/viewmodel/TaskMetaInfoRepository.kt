package com.calvodex.sdp.ondemand.task.viewmodel

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.task.model.TaskMetaInfoResponse
import io.reactivex.Single

/**
 * Reads the task meta info (field names, udf formats) of the current portal with a token from the
 * given source; every call asks the server again.
 */
class TaskMetaInfoRepository(
    private val apiService: ApiService,
    private val oAuthTokenInjector: () -> Single<String>
) {

    fun getTaskMetaInfo(): Single<TaskMetaInfoResponse> {
        return oAuthTokenInjector.invoke().flatMap { oAuthToken ->
            apiService.getTaskMetaInfo(AppDelegate.getInstance().getPortalName(), oAuthToken)
        }
    }

    /**
     * Only the "metainfo" object of the response.
     */
    fun getMetaInfoDetails(): Single<TaskMetaInfoResponse.MetaInfo> = getTaskMetaInfo().map { it.metaInfo }

    /**
     * Property form of getMetaInfoDetails, as some callers read it; its JVM getter is renamed so it
     * does not clash with the function.
     */
    val metaInfoDetails: Single<TaskMetaInfoResponse.MetaInfo>
        @JvmName("metaInfoDetailsSingle") get() = getMetaInfoDetails()
}
