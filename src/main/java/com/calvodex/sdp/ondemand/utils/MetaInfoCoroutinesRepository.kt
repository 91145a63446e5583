/*
 * Supplies release and newly identified asset meta info cache-first. Each getter checks its DAO's
 * row count, and only when the table is empty does it take a token from oauthInjector, fetch the
 * data for portalName and insert it. The database is the only shared state, and nothing is kept in
 * memory between calls.
 */
package com.calvodex.sdp.ondemand.utils

import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.database.DatabaseManager

class MetaInfoCoroutinesRepository(
    val apiService: ApiService,
    val databaseManager: DatabaseManager,
    val oauthInjector: suspend () -> String,
    val portalName: String
) {

    // Served from the local cache when present, otherwise fetched and cached first
    suspend fun getReleaseMetainfo() =
        if (databaseManager.releaseMetaInfoDao().getCount() == 0) {
            // The token is requested only on a cache miss, so a filled table needs no
            // authentication or network call.
            val authToken = oauthInjector()
            val releaseMetaInfoResponse =
                apiService.getReleaseMetaInfo(portalName, authToken)
            val releaseMetaInfo = releaseMetaInfoResponse.metaInfo
            databaseManager.releaseMetaInfoDao().insert(releaseMetaInfo)
            // Returns the response object itself rather than re-reading it; since only a zero
            // count triggers a fetch, a non-empty table is never refreshed here.
            releaseMetaInfo
        } else {
            databaseManager.releaseMetaInfoDao().getMetaInfo()
        }

    // Served from the local cache when present, otherwise fetched, cached and read back
    suspend fun getNewlyIdentifiedAssetMetaInfo() =
        if (databaseManager.newlyIdentifiedAssetMetaInfoDao().getCount() == 0) {
            val authToken = oauthInjector()
            val newlyIdentifiedAssetMetaInfoResponse =
                apiService.getNewlyIdentifiedAssetMetaInfo(portalName, authToken)
            val newlyIdentifiedAssetMetaInfo = newlyIdentifiedAssetMetaInfoResponse.metainfo
            databaseManager.newlyIdentifiedAssetMetaInfoDao().insert(newlyIdentifiedAssetMetaInfo)
            databaseManager.newlyIdentifiedAssetMetaInfoDao().getMetaInfo()
        } else {
            databaseManager.newlyIdentifiedAssetMetaInfoDao().getMetaInfo()
        }
}
