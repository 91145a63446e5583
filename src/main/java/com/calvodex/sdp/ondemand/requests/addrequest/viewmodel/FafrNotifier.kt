/*
 * Posts UI refresh events on a RequestFafrViewModel after a field change. The integer kind passed
 * at construction chooses which events are posted, and invoking the object always returns Unit.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.requests.RequestFafrUtil

class FafrNotifier(
    private val viewModel: RequestFafrViewModel,
    private val fieldName: String,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            // Kinds 0 to 5 and 7 refresh priority and rebuild the add or remove options for
            // fieldName. Kind 6 only refreshes priority.
            0, 1, 2, 3, 4, 5, 7 -> {
                viewModel.priorityUpdateEvent.postValue(true)
                viewModel.fieldOptionsEvent.postValue(RequestFafrUtil.buildAddOrRemoveOption(viewModel.addRequestViewModel, fieldName))
            }

            6 -> {
                viewModel.priorityUpdateEvent.postValue(true)
            }

            else -> {
                // Any other kind first posts visibility, which is true when fieldName is absent
                // from hiddenFields, and then the same two events.
                viewModel.fieldVisibilityEvent.postValue(Pair(!viewModel.addRequestViewModel.hiddenFields.contains(fieldName), fieldName))
                viewModel.priorityUpdateEvent.postValue(true)
                viewModel.fieldOptionsEvent.postValue(RequestFafrUtil.buildAddOrRemoveOption(viewModel.addRequestViewModel, fieldName))
            }
        }
        return Unit
    }
}
