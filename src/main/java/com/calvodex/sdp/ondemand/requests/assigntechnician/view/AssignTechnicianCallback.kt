/*
 * Handles one dialog event, picked by the action index fixed at construction. Action 0 reacts to a
 * group choice, 1 re-marks the view model's selected technician in the list, 2 shows a fetched
 * technician list, and any other index shows a string as a toast. A group change clears the
 * technician list and fetches page 1 for the new group with the current search query.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.view

import android.widget.Toast
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse.Request.Technician

// Shared callback for the dialog; the action index selects which event is handled.
class AssignTechnicianCallback(private val fragment: AssignTechnicianDialogFragment, private val action: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val fragment = fragment
        when (action) {
            0 -> {
                val selectedGroup = p1 as SDPObjectFaFr?
                if (fragment.viewModel.selectedGroup?.id != selectedGroup?.id) {
                    with(fragment.binding!!) {
                        tilGroup.isErrorEnabled = false
                        tilGroup.error = null
                        // A null id or "-1" counts as no group, and the field shows the no-group
                        // text.
                        if (selectedGroup?.id != null && selectedGroup.id != "-1") {
                            tilGroup.editText?.setText(selectedGroup.name)
                            technicianHeader.setText(fragment.getString(R.string.technicians_of_group))
                        } else {
                            tilGroup.editText?.setText(fragment.getString(R.string.no_group_selected))
                            technicianHeader.setText(fragment.getString(R.string.select_technician))
                        }
                    }

                    // Clearing first keeps the old group's technicians from showing while page 1
                    // loads.
                    fragment.technicianListAdapter.submitList(null)
                    fragment.fetchTechnicians(selectedGroup?.id, 1, fragment.searchQuery, false)
                    // fetchTechnicians runs while viewModel.selectedGroup still holds the previous
                    // group.
                    fragment.viewModel.selectedGroup = selectedGroup
                }
            }
            1 -> {
                fragment.technicianListAdapter.selectTechnician(fragment.viewModel.selectedTechnician?.id)
            }
            2 -> {
                val technicians = p1 as ArrayList<Any>?
                fragment.technicianListAdapter.submitList(technicians?.filterIsInstance<Technician>())
                if (technicians!!.isNotEmpty()) {
                    // The footer is set to SUCCESS only when items arrived; an empty result leaves
                    // it unchanged.
                    fragment.footerAdapter.submitList(mutableListOf(PaginationNetworkState.SUCCESS))
                }
            }
            else -> {
                // Any action other than 0, 1 or 2 expects p1 to be the error message string.
                val error = p1 as String
                Toast.makeText(fragment.requireContext(), error, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
