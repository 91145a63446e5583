/*
 * Takes an approval id and, by mode, either redraws the adapter row whose level has that id or
 * loads details for the level that contains an approval with that id.
 */
package com.calvodex.sdp.ondemand.approval.view

class ApprovalLevelIdHandler(val fragment: ApprovalLevelsListFragment, val mode: Int) : (String?) -> Unit {

    override fun invoke(approvalId: String?) {
        return when (mode) {
            0 -> {
                if (approvalId != null) {
                    val currentList = fragment.adapter.currentList
                    val index = currentList.indexOfFirst { it.approvalLevel.id == approvalId }
                    // -1 means no row has this level id, and then nothing is redrawn; otherwise
                    // the row's own data is sent as the change payload.
                    if (index > -1) {
                        val uiData = currentList[index]
                        fragment.adapter.notifyItemChanged(index, uiData)
                    }
                }
                Unit
            }
            else -> {
                // A null list value counts as empty; the first level whose approvals include this
                // id wins.
                val uiData =
                    (fragment.viewModel.approvalLevelUiDataList.value ?: emptyList()).find {
                        it.approvalList.any { it.approval.id == approvalId }
                    }
                uiData?.approvalLevel?.let { fragment.loadApprovalLevelDetails(fragment.moduleId, it.id) }
                Unit
            }
        }
    }
}
