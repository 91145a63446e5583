package com.calvodex.sdp.ondemand.approval.viewmodel

import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.MetaInfoCoroutinesRepository
import com.calvodex.sdp.ondemand.utils.MetaInfoRepository
import kotlin.jvm.functions.Function0

/**
 * Builds one dependency per mode for the approval view models; the viewModel is cast to the type
 * the mode needs, so a mismatch throws.
 */
class ApprovalRepositoryFactory(
    private val viewModel: BaseViewModel,
    private val mode : Int = 0
) : Function0<Any> {


    override fun invoke(): Any {
        return when(mode){
            0 -> {
                val approvalViewModel = viewModel as ApprovalViewModel
                MetaInfoRepository(
                    approvalViewModel.apiService,
                    approvalViewModel.databaseManager,
                    approvalViewModel::getOauthTokenFromIAM,
                    approvalViewModel.portalName
                )
            }
            1 -> {
                val approvalViewModel = viewModel as ApprovalViewModel
                MetaInfoCoroutinesRepository(
                    approvalViewModel.apiService,
                    approvalViewModel.databaseManager,
                    approvalViewModel::getOAuthTokenFromIAM,
                    approvalViewModel.portalName
                )
            }
            // Throws NullPointerException if the database cannot be obtained for the application.
            2 ->  DatabaseManager.getDatabase((viewModel as ApprovalViewModel).getApplication())!!
            else -> ApiService.create2((viewModel as AllApprovalViewModel).appDelegate.serverUrl)
        }
    }
}
