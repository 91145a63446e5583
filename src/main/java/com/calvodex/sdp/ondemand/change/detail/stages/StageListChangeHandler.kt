/*
 * Updates the stage host fragment when a change arrives; a null change does nothing. Mode 0 fills
 * the header (ID, priority icon, tooltips, stage-edit button) and then makes sure the shown stage
 * fragment belongs to an allowed stage. Other modes only re-sync the stages: the child back stack
 * is cleared only when the selected stage is not allowed, and the change's own stage is then
 * selected if it is allowed. In both modes selectedStageId is updated before renderStages and
 * showStageFragment are called.
 */
package com.calvodex.sdp.ondemand.change.detail.stages

import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.isVisible
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.view.ClickDispatcher
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse

class StageListChangeHandler(
    private val fragment: ChangeStageDetailHostFragment,
    private val mode: Int
) : (ChangeListResponse.Change?) -> Unit {

fun onChangeReceived(change: ChangeListResponse.Change?) {
        with(fragment) {
            when (mode) {
                0 -> {
                    if (change != null) {
                        // An emergency change gets the emergency icon at the text start; every
                        // other change gets the priority icon.
                        val priorityIcon = if (change.isEmergency) R.drawable.ic_emergency_12dp else R.drawable.ic_priority_12dp
                        binding!!.txtDetail.setCompoundDrawablesWithIntrinsicBounds(priorityIcon, 0, 0, 0)
                        binding!!.txtDetail.text = change.displayId.value
                        TooltipCompat.setTooltipText(binding!!.ibChangeStage, getString(R.string.action_go_back))
                        TooltipCompat.setTooltipText(binding!!.refreshButton, getString(R.string.str_change_refresh))

                        // The stage button is shown when either the stage or the status may be
                        // edited, and it stays wired even when hidden.
                        val isStageStatusEditable = changeDetailViewModel.permissions.isStageEditable || changeDetailViewModel.permissions.isStatusEditable
                        binding!!.ibChangeStage.apply {
                            this.isVisible = isStageStatusEditable
                            setOnClickListener(ClickDispatcher(11, fragment, change))
                        }

                        // Only pop back stack if current stage is not in allowed stages list (by ID)
                        val allowedStages = changeDetailViewModel.allowedStagesListResponse.allowedStages
                        // Stages are matched by id. Example: if the selected id is 4 and the
                        // allowed ids are 1 and 2, the change's own stage is used instead; if that
                        // stage is not allowed either, nothing changes.
                        val isCurrentStageAllowed = allowedStages.any { it.id == selectedStageId }
                        if (!isCurrentStageAllowed) {
                            val stageToSelect = allowedStages.find { it.id == change.stage?.id }
                            stageToSelect?.let { stage ->
                                selectedStageId = stage.id
                                renderStages(change = change)
                                // The entry count is read once, and each immediate pop removes one
                                // entry at once, so the stack is empty before the new stage is
                                // added without a back-stack entry.
                                repeat(childFragmentManager.backStackEntryCount) {
                                    childFragmentManager.popBackStackImmediate()
                                }
                                showStageFragment(stage, addToBackStack = false)
                                scrollToStage(stage.id)
                            }
                        } else {
                            renderStages(change = change)
                            // An allowed selection keeps the stage fragment that is shown; a new
                            // one is added only when the container is empty or its fragment is not
                            // added.
                            val currentFragment = childFragmentManager.findFragmentById(binding!!.stageFragmentContainer.id)
                            if (currentFragment == null || !currentFragment.isAdded) {
                                showStageFragment(changeStage, addToBackStack = false)
                                scrollToStage(changeStage.id)
                            }
                        }
                    }
                }

                else -> {
                    if (change != null) {
                        // Only pop back stack if current stage is not in allowed stages list (by ID)
                        val allowedStages = changeDetailViewModel.allowedStagesListResponse.allowedStages
                        val isCurrentStageAllowed = allowedStages.any { it.id == selectedStageId }
                        // Unlike mode 0, an allowed selection still moves to the change's stage,
                        // e.g. with 3 selected and the change at 5, both allowed, the selection
                        // becomes 5 and the back stack is not cleared.
                        if (!isCurrentStageAllowed) {
                            repeat(childFragmentManager.backStackEntryCount) {
                                childFragmentManager.popBackStackImmediate()
                            }
                        }
                        val stageToSelect = allowedStages.find { it.id == change.stage?.id }
                        stageToSelect?.let { stage ->
                            selectedStageId = stage.id
                            renderStages(change = change)
                            showStageFragment(stage, addToBackStack = false)
                            scrollToStage(stage.id)
                        }
                    }
                }
            }
        }
    }

    /**
     * The function call forwards to onChangeReceived.
     */
    override fun invoke(p1: ChangeListResponse.Change?) { onChangeReceived(p1) }
}
