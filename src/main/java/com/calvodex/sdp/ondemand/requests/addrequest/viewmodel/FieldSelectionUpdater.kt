/*
 * Applies one boolean rule outcome to a single field. Kind 0 hides or shows the field by editing
 * hiddenFields, and any other kind enables or disables it through disabledFields. Each path then
 * posts the matching event carrying fieldName, so observers see the state after the set has
 * changed.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import android.view.View
import com.calvodex.sdp.ondemand.utils.PermissionHandler

class FieldSelectionUpdater(
    private val selected: Boolean,
    private val viewModel: RequestFafrViewModel,
    private val fieldName: String,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                if (selected) {
                    // A selected value of true hides the field, so the visibility event carries
                    // false.
                    viewModel.addRequestViewModel.hiddenFields.add(fieldName)
                    viewModel.fieldVisibilityEvent.postValue(Pair(false, fieldName))
                } else {
                    viewModel.addRequestViewModel.hiddenFields.remove(fieldName)
                    viewModel.fieldVisibilityEvent.postValue(Pair(true, fieldName))
                }
            }

            else -> {
                if (selected) {
                    viewModel.addRequestViewModel.disabledFields.remove(fieldName)
                } else {
                    // The field "priority" is added to disabledFields only when
                    // PermissionHandler.shouldOverwritePriorityMatrix() is true. The event below
                    // still posts false either way.
                    if (fieldName == "priority") {
                        if (PermissionHandler.shouldOverwritePriorityMatrix()) {
                            viewModel.addRequestViewModel.disabledFields.add(fieldName)
                        }
                    } else {
                        viewModel.addRequestViewModel.disabledFields.add(fieldName)
                    }
                }
                viewModel.fieldEnableEvent.postValue(Pair(selected, fieldName))
            }
        }
        return Unit
    }
}
