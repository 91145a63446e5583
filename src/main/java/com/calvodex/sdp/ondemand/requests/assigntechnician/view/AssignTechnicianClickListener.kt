/*
 * Handles every click in the assign-technician dialog. Each instance performs one action, chosen
 * by the viewId it was built with: close, pick a group, pick a site, submit, or hide the
 * technician field. All actions read and write state through the given fragment's view model.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.view

import android.view.View
import androidx.core.os.bundleOf
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.addrequest.view.PickListPaginationBottomSheet

/**
 * The fragment supplies the view model, binding and mandatory flags; binding is dereferenced with
 * !!, so clicks must only arrive while the dialog's view exists.
 */
internal class AssignTechnicianClickListener(
    private val fragment: AssignTechnicianDialogFragment,
    // Selects which click action this listener performs
    private val viewId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (viewId) {
            0 -> {
                fragment.dismiss()
            }

            1 -> {
                val groupsBottomSheet = GroupsBottomSheetFragment()
                // The current group id goes in, possibly null, so the sheet can mark it as already
                // selected.
                val bundle =
                    bundleOf("group_id" to fragment.viewModel.selectedGroup?.id)
                groupsBottomSheet.arguments = bundle
                groupsBottomSheet.show(
                    fragment.childFragmentManager, groupsBottomSheet.tag
                )
            }

            2 -> {
                // Sites come from a path built from the view model's request id, with the current
                // site preselected.
                PickListPaginationBottomSheet.newInstance(
                    "",
                    "site",
                    fragment.getString(R.string.choose_site),
                    fragment.viewModel.selectedSite?.id,
                    "/requests/" + fragment.viewModel.requestId() + "/site",
                    null,
                    null,
                    false,
                    null
                ).show(
                    fragment.childFragmentManager, null
                )
            }

            3 -> {
                var isValid = true
                // A null id and the id "-1" both count as no group chosen.
                if (fragment.isGroupMandatory && (fragment.viewModel.selectedGroup?.id == null || fragment.viewModel.selectedGroup?.id == "-1")) {
                    fragment.binding!!.tilGroup.error = fragment.getString(R.string.error_group_unselected)
                    isValid = false
                }
                if (fragment.isTechnicianMandatory && fragment.viewModel.selectedTechnician == null) {
                    fragment.showToast(
                        message = fragment.getString(
                            R.string.error_field_required,
                            fragment.getString(R.string.title_technician)
                        )
                    )
                    isValid = false
                }
                // Both checks run first, so a dialog missing both gets the group error and the
                // toast together; assignment happens only if neither failed.
                if (isValid) {
                    fragment.viewModel.assignRequest(fragment.showSite)
                }
            }

            else -> {
                fragment.binding!!.tvTechnician.visibility = View.GONE
            }
        }
    }

}
