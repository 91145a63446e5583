/*
 * Supplies deferred actions as a () -> Any, mostly used as lazy initializers, where the id decides
 * both what runs and which concrete type owner is cast to. An owner of the wrong type fails with
 * ClassCastException. Ids 0 to 2 return Unit, id 3 returns a view model, and any other id returns
 * a Boolean.
 */
package com.calvodex.sdp.ondemand.requests.details

import androidx.lifecycle.ViewModelProvider

// Runs one of several deferred actions on [owner], selected by [id].
class RequestActionListener(private val owner: Any, private val id: Int) : () -> Any {
    override fun invoke(): Any {
        return when (id) {
            0 -> {
                val sheet = owner as AssociateRequestTagsBottomSheet
                val newTag = sheet.binding!!.etTags.text?.toString() ?: ""
                // The next page follows the tags already shown: with 20 items in the adapter, page
                // is 21.
                val page = sheet.requestTagsAdapter.itemCount + 1
                val requestTagIds = sheet.requestTags.mapNotNull { it.id }
                sheet.viewModel.getRequestTags(
                    sheet.requestTags,
                    sheet.newTags,
                    newTag,
                    page,
                    requestTagIds
                )
                Unit
            }
            1 -> {
                (owner as RequestDetailActivity).pagerViewModel.requestRefreshEvent.sendEvent()
                Unit
            }
            2 -> {
                val fragment = owner as RequestDetailsFragment
                fragment.viewModel.getRequestDetailsAndLinksFromServer(fragment.requestId)
                Unit
            }
            3 -> {
                // The provider is scoped to the dialog, so the same view model survives its
                // re-creation.
                ViewModelProvider(owner as RevertCancellationDialog).get(RevertCancellationViewmodel::class.java)
            }
            else -> {
                (owner as RevertCancellationViewmodel).appDelegate.permissions?.generalSettings?.requestOptions?.statusChange?.mandateReason ?: false
            }
        }
    }

}
