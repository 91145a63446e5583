/*
 * Builds a new dependency for a task details view model on each invoke, chosen by mode: 0 gives a
 * meta info repository over its API service, database, token getter and portal; any other mode, an
 * API service for the app's domain URL.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import android.app.Application
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.utils.MetaInfoRepository

class TaskDetailsDependencyProvider constructor(private val viewModel: TaskDetailsViewModel, private val mode : Int) : Function0<Any> {

    override fun invoke(): Any {
        return if (mode == 0)
            // The !! throws a NullPointerException if no database is returned.
            MetaInfoRepository(viewModel.apiService, DatabaseManager.getDatabase(viewModel.getApplication<Application>())!!, viewModel::getOauthTokenFromIAM, viewModel.portalName)
        else
            ApiService.create2(viewModel.getApplication<AppDelegate>().getDomainUrl())
    }
}
