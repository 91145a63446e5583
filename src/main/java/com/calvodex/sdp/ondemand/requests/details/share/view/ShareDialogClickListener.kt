/*
 * Performs the action behind a share-screen dialog button, chosen by kind. 0 removes the entities
 * matched by ResponseMapper(22), rebuilds the chips and shares. 1, and any value other than 0 to
 * 2, removes the share. 2 acts on the parent fragment manager only when its back stack has at
 * least one entry.
 */
package com.calvodex.sdp.ondemand.requests.details.share.view

import android.content.DialogInterface

import com.calvodex.sdp.ondemand.change.detail.ResponseMapper

class ShareDialogClickListener(
    private val fragment: RequestShareFragment,
    private val kind: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                with(fragment) {
                    // The list is pruned before the chips are rebuilt, so the screen shows what
                    // shareRequest will send.
                    editViewModel.shareEntities.removeAll(ResponseMapper(22))
                    binding!!.selectedEntitiesLayout.removeAllViews()
                    populateSelectedEntities()
                    di.dismiss()
                    // The share runs after the dialog is dismissed, and it reads the pruned
                    // shareEntities.
                    shareRequest()
                }
            }

            1 -> {
                with(fragment) {
                    editViewModel.removeRequestShare()
                    di.dismiss()
                }
            }

            2 -> {
                fragment.parentFragmentManager.let { fragmentManager ->
                    if (fragmentManager.backStackEntryCount >= 1) {
                        fragmentManager.V()
                    }
                }
            }

            else -> {
                with(fragment) {
                    editViewModel.removeRequestShare()
                    di.dismiss()
                }
            }
        }
    }
}
