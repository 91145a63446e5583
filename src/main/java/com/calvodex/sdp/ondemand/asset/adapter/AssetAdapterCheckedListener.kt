/*
 * Routes checkbox, switch and chip check changes from several screens through one listener,
 * choosing the behaviour from the integer type and casting the two untyped params to what that
 * branch expects. Type 0 writes a toggle's state into an asset form field. Type 1 scrolls a stage
 * chip into view and swaps in that tab's child fragment. Type 3 forwards a checklist item's new
 * state, and any other value drives the date-picker fields of a status comment dialog. Callers
 * must pass param1 and param2 in the order the chosen branch casts them, or the cast throws
 * ClassCastException.
 */
package com.calvodex.sdp.ondemand.asset.adapter

import android.widget.CompoundButton
import androidx.core.os.bundleOf
import com.google.android.material.chip.Chip
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.change.detail.ChangeStageFragment
import com.calvodex.sdp.ondemand.change.detail.stages.ChangeStageDetailsFragment
import com.calvodex.sdp.ondemand.change.detail.stages.DownTimeInfoFragment
import com.calvodex.sdp.ondemand.change.history.ChangeStatusCommentFragment
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.databinding.FragmentStatusCommentBinding
import com.calvodex.sdp.ondemand.requests.checklist.adapter.RequestChecklistChildAdapter
import com.calvodex.sdp.ondemand.requests.fieldsupdate.RequestStatusCommentDialog
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse
import com.calvodex.sdp.ondemand.task.TasksListFragment
import com.calvodex.sdp.ondemand.utils.dpToPx

class AssetAdapterCheckedListener(
    val type: Int,
    val param1: Any,
    val param2: Any
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only 0, 1 and 3 have their own branches; every other value, 2 included, takes the status
        // comment dialog branch.
        when (type) {
            // EditAssetFormAdapter: Toggle (Switch/Checkbox)
            0 -> {
                val detail = param1 as EditAssetDetail
                val holder = param2 as EditAssetFormAdapter

                // The checked state becomes the field's defaultValue before the activity is told,
                // so the handler reads the new value; the adapter's activity must implement
                // EditAssetFieldHandler.
                detail.defaultValue = isChecked
                (holder.activity as EditAssetFieldHandler).onFieldCleared(detail)
            }

            // ChangeStageFragment: Tab Selection (Chips)
            1 -> {
                // Unchecked events are ignored, so only the chip that becomes selected scrolls and
                // switches the tab.
                if (isChecked) {
                    val chipId = buttonView.id
                    val fragment = param1 as ChangeStageFragment
                    val tabTag = param2 as String // Tab key, also part of the fragment tag

                    fragment.checkedChipId = chipId // Update state

                    // --- UI: Scroll Logic ---
                    val chip = buttonView as Chip
                    // binding is forced non-null here, so this branch must only run while the
                    // fragment's view exists.
                    val binding = fragment.binding!!
                    val scrollX = binding.scrollView.scrollX
                    val scrollRange = binding.scrollView.width
                    val chipStartOffset = chip.left
                    val chipEndOffset = chip.right
                    // 128dp of extra travel so the selected chip stops clear of the edge rather
                    // than flush against it.
                    val chipExtraPadding = dpToPx(chip.context, 128f).toInt()

                    var horizontalScroll = 0
                    // A chip cut off on the left scrolls left: left 100, scrollX 300 and padding
                    // 128 give -328. A chip already fully in view keeps 0 and does not move.
                    if (chipStartOffset < scrollX) {
                        horizontalScroll = chip.left - scrollX - chipExtraPadding
                    } else if (chipEndOffset > scrollX + scrollRange) {
                        // Example: chip.right 900, scrollX 0, view width 400, padding 128 gives a
                        // scroll of 628.
                        horizontalScroll = chip.right - scrollX - scrollRange + chipExtraPadding
                    }
                    binding.scrollView.smoothScrollBy(horizontalScroll, chip.y.toInt())

                    // --- Logic: Show Tab Fragment ---
                    // We need changeStage and tag to reconstruct the fragment
                    val changeStage = fragment.changeStage
                    // The tag joins stage and tab, e.g. internalName review and tab tasks give
                    // review_tasks, so each stage keeps its own instance per tab.
                    val newTag = "${changeStage.internalName}_$tabTag"

                    val existingFragment = fragment.childFragmentManager.findFragmentByTag(newTag)

                    // A fragment already held by the child manager under this tag is shown again
                    // instead of rebuilt, keeping its state; addToBackStack(null) records every
                    // switch, so Back steps through earlier tabs.
                    if (existingFragment != null) {
                        // Reuse cached fragment
                        fragment.childFragmentManager.beginTransaction()
                            .replace(binding.fragmentContainer.id, existingFragment, newTag)
                            .addToBackStack(null)
                            .commit()

                        // updateAddTasksPermission gets the class of whichever fragment is now
                        // shown, in both the reuse and the create path.
                        fragment.updateAddTasksPermission(existingFragment::class.java)
                    } else {
                        // Create new fragment
                        val fragmentToAdd = when (tabTag) {
                            "details" -> {
                                ChangeStageDetailsFragment().apply {
                                    arguments =
                                        bundleOf("change_stage" to changeStage)
                                }
                            }

                            "tasks" -> {
                                val change: ChangeListResponse.Change? =
                                    fragment.viewModel.changeDetail.value
                                // A null change detail counts as not deleted; only a non-null
                                // deletedTime marks the parent entity deleted for the tasks list.
                                val entityDeleted = (change?.deletedTime != null)
                                TasksListFragment().apply {
                                    arguments = bundleOf(
                                        "change_id" to fragment.changeId,
                                        "change_stage" to changeStage,
                                        "is_parent_entity_deleted" to entityDeleted
                                    )
                                }
                            }

                            "status_comments" -> {
                                ChangeStatusCommentFragment.newInstance(
                                    changeId = fragment.changeId,
                                    stage = changeStage
                                )
                            }

                            "schedule" -> DownTimeInfoFragment.newInstance(
                                changeId = fragment.changeId,
                                stage = changeStage
                            )

                            "down_time" -> DownTimeInfoFragment.newInstance(
                                changeId = fragment.changeId,
                                stage = changeStage
                            )

                            else -> null
                        }

                        // schedule and down_time both build a DownTimeInfoFragment with the same
                        // arguments. An unknown tab yields null, so nothing is replaced, though
                        // checkedChipId was already set above.
                        if (fragmentToAdd != null) {
                            fragment.childFragmentManager.beginTransaction()
                                .replace(binding.fragmentContainer.id, fragmentToAdd, newTag)
                                .addToBackStack(null)
                                .commit()

                            fragment.updateAddTasksPermission(fragmentToAdd::class.java)
                        }
                    }
                }
            }

            // RequestChecklistChildAdapter: Checklist Checkbox
            3 -> {
                val holder = param1 as RequestChecklistChildAdapter.DecisionBoxViewHolder
                val item = param2 as RequestChecklistDetailsResponse.Checklist.ChecklistItems
                // Only the item's id, its field type and the new state reach the holder's
                // callback; the item object itself is not changed here.
                holder.callback.onItemStatusChanged(item.id, item.item.fieldType, isChecked)
            }

            // RequestStatusCommentDialog: Date Picker Checkbox
            // Note: param1 is the FragmentStatusCommentBinding, param2 the RequestStatusCommentDialog
            else -> {
                val binding = param1 as FragmentStatusCommentBinding
                val dialog = param2 as RequestStatusCommentDialog

                // The fourth input of this binding and the sixth input of the dialog's own binding
                // are both enabled or disabled with the checkbox.
                binding.fourthInputLayout.isEnabled = isChecked
                dialog.binding!!.sixthInputLayout.isEnabled = isChecked

                // Unchecking resets both shown texts to the not-altered string and clears the
                // scheduler time to 0 and the status to null, so no earlier pick stays in the
                // dialog.
                if (!isChecked) {
                    binding.fourthInputLayout.editText?.setText(R.string.status_not_altered_text)
                    binding.sixthInputLayout.editText?.setText(R.string.status_not_altered_text)
                    dialog.onHoldSchedulerTime = 0L
                    dialog.onHoldSchedulerStatus = null
                }
            }
        }
    }
}
