/*
 * Builds one of three things depending on kind: a MetaInfoRepository wired to a
 * ChangeDetailViewModel, an ApiService for a ChangeAssociationsViewModel's base URL, or, for any
 * other kind, a fetch of the next associations page that returns Unit. The source must have the
 * type its kind expects, or the cast throws.
 */
package com.calvodex.sdp.ondemand.change.detail

import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.utils.MetaInfoRepository

class ChangeDetailFactory(private val source: Any, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val changeDetailViewModel = source as ChangeDetailViewModel
                // getDatabase must return non-null here, because the result is unwrapped with !!.
                val database = DatabaseManager.getDatabase(changeDetailViewModel.getApplication())!!
                MetaInfoRepository(
                    changeDetailViewModel.apiService,
                    database,
                    changeDetailViewModel::getOauthTokenFromIAM,
                    changeDetailViewModel.portalName
                )
            }
            1 -> {
                val associationsViewModel = source as ChangeAssociationsViewModel
                ApiService.create(associationsViewModel.appDelegate.getBaseUrl())
            }
            else -> {
                // Loads the next page after the items already listed
                val fragment = source as ChangeRequestAssociationsFragment
                // With 20 items already in the adapter, the fetch is asked for position 21.
                fragment.fetchAssociations(fragment.listAdapter.itemCount + 1)
                Unit
            }
        }
    }

}
