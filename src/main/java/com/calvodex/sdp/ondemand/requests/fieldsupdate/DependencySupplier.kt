/*
 * Supplies one dependency on each call, chosen by kind, and first casts owner to the type that
 * branch expects, so a mismatched owner throws ClassCastException.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import androidx.lifecycle.ViewModelProvider
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.requests.listing.RequestActionsViewModel
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse

// kind 0: actions view model, 1: stored request meta info, otherwise: API service
class DependencySupplier(
    private val owner: Any,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                owner as ChangeCustomerDialogFragment
                // Opened from request details, the view model is scoped to the dialog itself;
                // otherwise it is scoped to the hosting activity and shared with that activity's
                // other fragments.
                when (owner.fromRequestDetails) {
                    true -> ViewModelProvider(owner)[RequestActionsViewModel::class.java]
                    false -> ViewModelProvider(
                        owner.requireActivity()
                    )[RequestActionsViewModel::class.java]
                }
            }

            1 -> {
                // blockingGet holds the calling thread until the query finishes. The !! throws if
                // no database is returned, and the cast throws if the result has another type.
                DatabaseManager.getDatabase((owner as RequestListQuickModifyBottomsheetViewModel).getApplication())!!
                    .requestMetaInfoDao().getAllRequestMetaInfo().blockingGet() as MetaInfoResponse.RequestMetainfo
            }

            else -> {
                // The cast only checks the owner's type; ApiService.create() is called again on
                // every invoke.
                owner as RequestStatusChooserViewModel
                ApiService.create()
            }
        }
    }
}
