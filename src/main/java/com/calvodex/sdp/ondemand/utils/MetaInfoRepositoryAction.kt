/*
 * One function type stands in for several repository callbacks. The fetch modes pass portalName
 * and a string argument to the matching apiService meta info endpoint and return its result
 * unchanged. The cache modes insert a meta info object into the matching DAO and return Unit. Any
 * other mode shows a toast on a LogoutDialogFragment. outer must be a MetaInfoRepository for modes
 * 0 to 5 and a LogoutDialogFragment otherwise; a wrong pairing throws a ClassCastException.
 */
package com.calvodex.sdp.ondemand.utils

import com.calvodex.sdp.ondemand.change.model.ChangeMetaInfoResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderMetaInfoResponse
import com.calvodex.sdp.ondemand.task.model.TaskMetaInfoResponse

/**
 * Fetches and caches module meta info for a [MetaInfoRepository], or shows a toast on a
 * [LogoutDialogFragment]; [mode] selects the action and the type of [outer].
 */
class MetaInfoRepositoryAction(
    private val outer: Any,
    private val mode: Int,
) : (Any?) -> Any? {
    /**
     * The type of value depends on the mode: a String for the fetch and toast modes, and a module
     * MetaInfo object for the cache modes.
     */
    override fun invoke(value: Any?): Any? = when (mode) {
        MODE_FETCH_TASKS -> (outer as MetaInfoRepository).run {
            apiService.getTaskMetaInfo(portalName, value as String)
        }
        // Which DAO is used follows from the mode, and value must be that module's MetaInfo type.
        MODE_CACHE_TASKS -> {
            (outer as MetaInfoRepository).databaseManager.taskMetaInfoDao()
                .insert(value as TaskMetaInfoResponse.MetaInfo)
            // The insert's own return value is dropped, and Unit is returned so the branch still
            // yields a value for the function type.
            Unit
        }
        MODE_FETCH_ORDERS -> (outer as MetaInfoRepository).run {
            apiService.getPurchaseOrderMetaInfo(portalName, value as String)
        }
        MODE_CACHE_ORDERS -> {
            (outer as MetaInfoRepository).databaseManager.purchaseOrderMetaInfoDao()
                .insert(value as PurchaseOrderMetaInfoResponse.MetaInfo)
            Unit
        }
        MODE_CACHE_CHANGES -> {
            (outer as MetaInfoRepository).databaseManager.changeMetaInfoDao()
                .insert(value as ChangeMetaInfoResponse.MetaInfo)
            Unit
        }
        // The mode numbers are not grouped by module, so changes are cached with 4 and fetched
        // with 5, unlike tasks (0 fetch, 1 cache) and orders (2 fetch, 3 cache).
        MODE_FETCH_CHANGES -> (outer as MetaInfoRepository).run {
            apiService.getChangeMetaInfo(portalName, value as String)
        }
        // toast on the logout dialog
        else -> {
            (outer as LogoutDialogFragment).showToast(value as String)
            Unit
        }
    }

    companion object {
        private const val MODE_FETCH_TASKS = 0
        private const val MODE_CACHE_TASKS = 1
        private const val MODE_FETCH_ORDERS = 2
        private const val MODE_CACHE_ORDERS = 3
        private const val MODE_CACHE_CHANGES = 4
        private const val MODE_FETCH_CHANGES = 5
    }
}
