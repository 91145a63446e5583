/*
 * Builds one of HistoryViewModel's collaborators per caseIndex: 0 a MetaInfoRepository from the
 * view model's apiService, databaseManager, token function and portalName; 1 an ApiService for the
 * server URL; any other index the database, where !! throws if getDatabase returns null.
 */
package com.calvodex.sdp.ondemand.history.viewmodel

import android.app.Application
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.utils.MetaInfoRepository

class HistoryDependencyProvider(val viewModel: HistoryViewModel, val caseIndex: Int) :
    () -> Any {
    override fun invoke(): Any {
        return when (caseIndex) {
            0 -> {
                val viewModel = viewModel
                MetaInfoRepository(viewModel.apiService, viewModel.databaseManager, viewModel::getOauthTokenFromIAM, viewModel.portalName)
            }
            1 -> ApiService.create2(viewModel.appDelegate.getServerUrl())
            else -> DatabaseManager.getDatabase(viewModel.getApplication<Application>())!!
        }
    }
}
