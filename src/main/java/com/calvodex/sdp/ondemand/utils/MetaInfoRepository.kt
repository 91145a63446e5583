package com.calvodex.sdp.ondemand.utils

import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.database.DatabaseManager
import io.reactivex.Single

class MetaInfoRepository(val apiService: ApiService, val databaseManager: DatabaseManager, val oAuthTokenInjector: () -> Single<OAuthTokenModel>, val portalName: String) {
    fun getMetaInfoList(): Single<MetaInfoListResponse> {
        // Any stored row makes the cache win, so the network is only hit while the table is empty;
        // the cache is never refreshed here.
        return if (databaseManager.changeMetaInfoDao.getCount() != 0) {
            databaseManager.changeMetaInfoDao.metaInfo
        } else {
            // The token is fetched first because the request needs its access token.
            oAuthTokenInjector.invoke().flatMap { oAuthTokenModel ->
                apiService.getMetaInfoList(oAuthTokenModel.accessToken)
            }.map {
                val serializer = Serializer()
                // generateView runs only when the response has at least one meta info and the
                // serializer exposes resources.
                if (it?.metaInfos?.isNotEmpty() == true)
                serializer.resources?.let { t -> generateView(t,it.metaInfos) }
                it
            }.doOnSuccess { metaInfoListResponse ->
                metaInfoListResponse.metaInfos?.let { databaseManager.changeMetaInfoDao.addAllMetaInfo(it) }
            }
        }
    }

    fun getMetaInfoDetails(): Single<List<TaskMetaInfo>> {
        // Same cache-first rule as getMetaInfoList: any stored task meta info skips the network.
        return if (databaseManager.taskMetaInfoDao.getCount() != 0) {
            databaseManager.taskMetaInfoDao.taskMetaInfo
        } else {
            oAuthTokenInjector.invoke().flatMap { oAuthTokenModel ->
                apiService.getTaskMetaInfoList(oAuthTokenModel.accessToken)
            }.map {taskMetaInfoList ->
                taskMetaInfoList.mapNotNull { taskMetaInfo ->
                    TaskMetaInfo(taskMetaInfo.id,
                            taskMetaInfo.name,
                            taskMetaInfo.label,
                            PriorityIconHelper.getPriorityDrawableResourceName(taskMetaInfo.priority),
                            taskMetaInfo.sort_field
                    )
                }
            }.doOnSuccess {
                // Storing the mapped list means an empty response keeps the count at zero and
                // retries next time.
                databaseManager.taskMetaInfoDao.addAllTaskMetaInfo(it)
            }
        }
    }
}
