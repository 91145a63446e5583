/*
 * Handles taps on the four entity-type tabs of the share-selection bottom sheet: type 0 selects
 * technicians, 1 technician groups, 2 requesters, and any other value organization roles. Each
 * branch does nothing if that entity type is already selected. Otherwise it records the new type
 * on the view model, swaps the sheet's adapter, empties both lists, requests page 0 for the
 * current search text and restyles the tabs. The view model's entityType is the shared state that
 * the guard reads and each branch writes.
 */
package com.calvodex.sdp.ondemand.multi_select_roles

import android.view.View
import com.calvodex.sdp.ondemand.databinding.BottomSheetRequestShareUserSelectionBinding
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntityType

class EntityTypeTabClickListener(
    private val sheet: MultiSelectRolesBottomSheet,
    private val binding: BottomSheetRequestShareUserSelectionBinding,
    val type: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                // Re-tapping the selected tab is ignored, so it neither clears the lists nor
                // starts a duplicate fetch.
                if (sheet.viewModel.entityType != RequestShareEntityType.TECHNICIANS) {
                    // The type is stored before updateAdapter, the fetch and updateTabStyles run,
                    // so those later steps run after the change.
                    sheet.viewModel.entityType = RequestShareEntityType.TECHNICIANS
                    sheet.updateAdapter()
                    // Both lists are emptied so results from the previous entity type do not stay
                    // visible while the new fetch is pending.
                    sheet.rolesAdapter.submitList(emptyList())
                    sheet.expandCollapseAdapter.submitList(emptyList())
                    // The query is trimmed, so " ann " is sent as "ann", and paging restarts at
                    // page 0.
                    sheet.viewModel.fetchTechnicians(binding.searchView.query.trim().toString(), 0, false)
                    sheet.updateTabStyles()
                }
            }
            1 -> {
                if (sheet.viewModel.entityType != RequestShareEntityType.TECHNICIAN_GROUPS) {
                    sheet.viewModel.entityType = RequestShareEntityType.TECHNICIAN_GROUPS
                    sheet.updateAdapter()
                    sheet.rolesAdapter.submitList(emptyList())
                    sheet.expandCollapseAdapter.submitList(emptyList())
                    sheet.viewModel.fetchTechnicianGroups(binding.searchView.query.trim().toString(), 0, false)
                    sheet.updateTabStyles()
                }
            }
            2 -> {
                if (sheet.viewModel.entityType != RequestShareEntityType.REQUESTERS) {
                    sheet.viewModel.entityType = RequestShareEntityType.REQUESTERS
                    sheet.updateAdapter()
                    sheet.rolesAdapter.submitList(emptyList())
                    sheet.expandCollapseAdapter.submitList(emptyList())
                    sheet.viewModel.fetchRequesters(binding.searchView.query.trim().toString(), 0, false)
                    sheet.updateTabStyles()
                }
            }
            else -> {
                // The else branch also catches any type above 2, so an out-of-range value selects
                // organization roles.
                if (sheet.viewModel.entityType != RequestShareEntityType.ORG_ROLES) {
                    sheet.viewModel.entityType = RequestShareEntityType.ORG_ROLES
                    sheet.updateAdapter()
                    sheet.rolesAdapter.submitList(emptyList())
                    sheet.expandCollapseAdapter.submitList(emptyList())
                    sheet.viewModel.fetchOrganizationRoles(binding.searchView.query.trim().toString(), 0, false)
                    sheet.updateTabStyles()
                }
            }
        }
    }
}
