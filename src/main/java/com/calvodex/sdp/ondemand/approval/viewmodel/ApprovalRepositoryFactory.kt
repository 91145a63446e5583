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
                    approvalViewModel.getApiService(),
                    DatabaseManager.getDatabase(approvalViewModel.getApplication())!!,
                    approvalViewModel::getOauthTokenFromIAM,
                    approvalViewModel.portalName
                )
            }
            1 -> {
                val approvalViewModel = viewModel as ApprovalViewModel
                MetaInfoCoroutinesRepository(
                    approvalViewModel.getApiService(),
                    DatabaseManager.getDatabase(approvalViewModel.getApplication())!!,
                    approvalViewModel::getOAuthTokenFromIAM,
                    approvalViewModel.portalName
                )
            }
            // Throws NullPointerException if the database cannot be obtained for the application.
            2 ->  DatabaseManager.getDatabase((viewModel as ApprovalViewModel).getApplication())!!
            else -> ApiService.create2((viewModel as AllApprovalViewModel).appDelegate.domainUrl)
        }
    }

    companion object {
        /** Builds the dependency [type] names for [viewModel]; the caller's declared type picks T. */
        @Suppress("UNCHECKED_CAST")
        fun <T> getRepository(type: ApprovalRepositoryType, viewModel: BaseViewModel): T =
            ApprovalRepositoryFactory(viewModel, type.mode).invoke() as T
    }
}

/** The repositories the approval view models build lazily, with the factory mode of each. */
enum class ApprovalRepositoryType(val mode: Int) {
    /** Meta info of changes and requests (Rx). */
    CHANGE(0),

    /** Meta info read from coroutines. */
    APPROVAL(1),

    /** Release meta info, read from coroutines. */
    RELEASE(1)
}
