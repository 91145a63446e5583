package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import android.view.View
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import kotlin.jvm.internal.Ref

/**
 * Kind 0 toggles hiding of a field; any other kind toggles enabling, with priority handled
 * separately.
 */
class FieldSelectionUpdater(
    private val selected: Boolean,
    private val viewModel: RequestFafrViewModel,
    private val fieldName: Ref.ObjectRef<String>,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                if (selected) {
                    viewModel.addRequestViewModel.hiddenFields.add(fieldName.element)
                    viewModel.fieldVisibilityEvent.postValue(Pair(false, fieldName.element))
                } else {
                    viewModel.addRequestViewModel.hiddenFields.remove(fieldName.element)
                    viewModel.fieldVisibilityEvent.postValue(Pair(true, fieldName.element))
                }
            }

            else -> {
                if (selected) {
                    viewModel.addRequestViewModel.disabledFields.remove(fieldName.element)
                } else {
                    // Priority is locked only when the priority matrix may overwrite it; otherwise
                    // it stays editable.
                    if (fieldName.element == "priority") {
                        if (PermissionHandler.shouldOverwritePriorityMatrix()) {
                            viewModel.addRequestViewModel.disabledFields.add(fieldName.element)
                        }
                    } else {
                        viewModel.addRequestViewModel.disabledFields.add(fieldName.element)
                    }
                }
                // Sent in both cases so the view follows the current enabled state.
                viewModel.fieldEnableEvent.postValue(Pair(selected, fieldName.element))
            }
        }
        return Unit
    }
}
