/*
 * Routes one-argument sheet callbacks by caseId: search text changes, loaded entity lists and
 * rebuilt org-role trees. Each case casts the argument to its expected type and acts only for the
 * matching entityType. Flat lists go to rolesAdapter and org-role trees to expandCollapseAdapter,
 * each with a MultiSelectRolesRunnable that runs once the list is committed.
 */
package com.calvodex.sdp.ondemand.multi_select_roles

import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntity
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntityType

class MultiSelectRolesFunction1(private val sheet: MultiSelectRolesBottomSheet, private val caseId: Int) :
    Function1<Any?, Any> {
    override fun invoke(it: Any?) = when (caseId) {
        0 -> {
            val newText = it as String
            sheet.run {
                // Skips the update when both the stored query and the new query are blank, for
                // example when an already empty box is cleared, so no extra search starts.
                if (!(searchQuery.isBlank() && newText.isBlank())) {
                    searchQuery = newText
                    viewModel.run {
                        val searchQuery = newText.trim().toString()
                        // Org roles are filtered locally by rebuilding the tree from orgRoles;
                        // every other type emits the query on searchSubject.
                        if (entityType == RequestShareEntityType.ORG_ROLES) {
                            buildOrgRoleTree(searchQuery, orgRoles)
                        } else {
                            searchSubject.onNext(searchQuery)
                        }
                    }
                }
            }
        }
        1 -> {
            val response = it as List<RequestShareEntity>
            sheet.run {
                if (viewModel.entityType != RequestShareEntityType.ORG_ROLES) {
                    rolesAdapter.submitList(response, MultiSelectRolesRunnable(sheet, 0))
                }
            }
        }
        else -> {
            val response = it as ShareRoleTreeNode?
            sheet.run {
                if (viewModel.entityType == RequestShareEntityType.ORG_ROLES) {
                    // The tree is flattened to its visible rows; a null root submits null, which
                    // clears the adapter's list.
                    val list = response?.getVisibleDescendants()?.toMutableList()
                    expandCollapseAdapter.submitList(list, MultiSelectRolesRunnable(sheet, 1))
                }
            }
        }
    }
}
