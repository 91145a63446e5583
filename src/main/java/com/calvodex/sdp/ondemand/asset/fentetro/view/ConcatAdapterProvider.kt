package com.calvodex.sdp.ondemand.asset.fentetro.view

import androidx.recyclerview.widget.ConcatAdapter

/**
 * Providers of [SelfAuditsActivity]; [type] 0 builds the list adapter with its
 * footer, the others refresh the list.
 */
class ConcatAdapterProvider(
    private val activity: SelfAuditsActivity,
    private val type: Int
) : () -> Any {

    override fun invoke(): Any {
        return when (type) {
            // The footer adapter comes after the list adapter so it renders below the audit items.
            0 -> ConcatAdapter(activity.auditAssetListAdapter, activity.paginationFooterAdapter)
            else -> {
                // Set before refreshing so the change is recorded even if the refresh fails.
                activity.resultChanged = true
                activity.onRefresh()
                Unit
            }
        }
    }
}
