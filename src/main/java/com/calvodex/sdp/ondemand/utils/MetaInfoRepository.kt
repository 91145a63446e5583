/*
 * Supplies change and task meta info as RxJava Singles. When a DAO already holds rows, it returns
 * them from the database. When the DAO is empty, it builds a chain that starts from the token
 * Single of oAuthTokenInjector and runs through ImageOrientationCorrector-wrapped function objects
 * for flatMap, map and doOnSuccess. The two methods mirror each other and differ only in the DAO
 * they read and the integer codes they pass.
 */
package com.calvodex.sdp.ondemand.utils

import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.change.model.ChangeMetaInfoResponse
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.task.model.TaskMetaInfoResponse
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * The casts of ImageOrientationCorrector to io.reactivex Function types are unchecked; if the
 * object does not implement Function, the cast throws when the empty-DAO branch is built.
 */
@Suppress("UNCHECKED_CAST")
class MetaInfoRepository(val apiService: ApiService, val databaseManager: DatabaseManager, val oAuthTokenInjector: () -> Single<String>, val portalName: String) {
    fun getMetaInfoList(): Single<ChangeMetaInfoResponse.MetaInfo> {
        // getCount runs when the method is called, not on subscription, so the branch is fixed as
        // soon as the Single is built.
        return if (databaseManager.changeMetaInfoDao.getCount() != 0) {
            databaseManager.changeMetaInfoDao.getAll()
        } else {
            oAuthTokenInjector.invoke().flatMap(
                ImageOrientationCorrector(MetaInfoRepositoryAction(this, 5), 5)
                    as Function<String, SingleSource<ChangeMetaInfoResponse>>
            ).map(
                ImageOrientationCorrector(SerializerMapper(0), 6)
                    as Function<ChangeMetaInfoResponse, ChangeMetaInfoResponse.MetaInfo>
            ).doOnSuccess(ImageOrientationCorrector(MetaInfoRepositoryAction(this, 4), 4))
        }
    }

    fun getMetaInfoDetails(): Single<TaskMetaInfoResponse.MetaInfo> {
        return if (databaseManager.taskMetaInfoDao.getCount() != 0) {
            databaseManager.taskMetaInfoDao.getAllMetaInfo()
        } else {
            oAuthTokenInjector.invoke().flatMap(
                ImageOrientationCorrector(MetaInfoRepositoryAction(this, 0), 8)
                    as Function<String, SingleSource<TaskMetaInfoResponse>>
            ).map(
                ImageOrientationCorrector(SerializerMapper(1), 9)
                    as Function<TaskMetaInfoResponse, TaskMetaInfoResponse.MetaInfo>
            ).doOnSuccess(ImageOrientationCorrector(MetaInfoRepositoryAction(this, 1), 1))
        }
    }
}
