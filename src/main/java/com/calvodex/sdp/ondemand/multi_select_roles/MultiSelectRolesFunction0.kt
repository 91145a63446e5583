/*
 * Packs four lazily run producers into one Function0, chosen by caseId, with target cast to the
 * type that case needs. Case 0 runs the sheet's search with the trimmed search-view text. Cases 1
 * and 2 build a ConcatAdapter that places footerAdapter after the flat roles list or after the
 * expandable role tree. Any other case creates an ApiService for the base URL from the view
 * model's appDelegate.
 */
package com.calvodex.sdp.ondemand.multi_select_roles

import androidx.recyclerview.widget.ConcatAdapter
import com.calvodex.sdp.ondemand.apiservice.ApiService

class MultiSelectRolesFunction0(private val target: Any, private val caseId: Int) : Function0<Any> {
    override fun invoke(): Any {
        // A target of the wrong type for its case fails with ClassCastException.
        return when (caseId) {
            0 -> {
                val sheet = target as MultiSelectRolesBottomSheet
                // The sheet's binding must be set here, or the !! throws.
                val binding = sheet.binding!!
                sheet.performSearch(
                    sheet,
                    binding.searchView.query.trim().toString()
                )
                Unit
            }

            1 -> {
                val sheet = target as MultiSelectRolesBottomSheet
                ConcatAdapter(sheet.rolesAdapter, sheet.footerAdapter)
            }

            2 -> {
                val sheet = target as MultiSelectRolesBottomSheet
                ConcatAdapter(sheet.expandCollapseAdapter, sheet.footerAdapter)
            }

            else -> {
                ApiService.create(
                    (target as MultiSelectRolesViewModel).appDelegate.getBaseUrl()
                )
            }
        }
    }
}
