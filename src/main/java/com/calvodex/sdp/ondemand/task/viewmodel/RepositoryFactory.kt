/*
 * Creates a dependency for a view model chosen by mode. Mode 0 builds a MetaInfoRepository from
 * the AddTasksViewModel's api service, database, token supplier and portal name. Other modes
 * create an ApiService for the app delegate's domain URL, casting the view model to the picklist
 * or comments type. The result is typed Any, so the caller must cast it.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.MetaInfoRepository

class RepositoryFactory(private val viewModel: BaseViewModel, private val mode: Int) : () -> Any {

    override fun invoke(): Any {
        return when(mode) {
            0 -> {
                // !! throws NullPointerException if DatabaseManager cannot return a database for
                // the application.
                val database = DatabaseManager.getDatabase((viewModel as AddTasksViewModel).getApplication())!!
                // A method reference is passed so that the repository can request a fresh OAuth
                // token itself whenever it calls the API.
                MetaInfoRepository(viewModel.apiService, database, viewModel::getOauthTokenFromIAM, viewModel.portalName)
            }
            1 -> {
                ApiService.create2((viewModel as AddTaskPicklistBottomSheetViewModel).appDelegate.domainUrl)
            }
            else -> {
                ApiService.create2(
                    (viewModel as TaskCommentsViewModel)
                    .appDelegate.domainUrl)
            }
        }
    }

}
