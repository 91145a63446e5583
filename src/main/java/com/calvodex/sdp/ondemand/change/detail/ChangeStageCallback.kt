/*
 * Builds the tab chips for one change stage, or refreshes the open tab's content, depending on the
 * kind given at construction. With kind 0 it clears the fragment's chip group and derives an
 * ordered list of tab keys from the template layouts tied to the current stage. It then adds one
 * checkable chip per key and checks the first one unless the previously checked chip still exists.
 * With any other kind it reloads whichever tasks, status comment or down time fragment is showing
 * in the container. The change detail passed in is not read; all data comes from the fragment and
 * its view model.
 */
package com.calvodex.sdp.ondemand.change.detail

import android.view.View
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.adapter.AssetAdapterCheckedListener
import com.calvodex.sdp.ondemand.change.detail.stages.DownTimeInfoFragment
import com.calvodex.sdp.ondemand.change.history.ChangeStatusCommentFragment
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeTemplateDetailResponse
import com.calvodex.sdp.ondemand.task.TasksListFragment

class ChangeStageCallback(
    private val fragment: ChangeStageFragment,
    private val kind: Int,
) : Function1<ChangeListResponse.Change?, Unit> {
    /**
     * Both branches dereference the fragment's binding with !!, so this must only run while the
     * fragment's view exists.
     */
    override fun invoke(changeDetail: ChangeListResponse.Change?) {
        when (kind) {
            0 -> {
            val binding = fragment.binding!!
            binding.chipGroup.removeAllViews()
            val filterKeys = ArrayList<String>()
            val layouts =
                fragment.viewModel.changeTemplateDetailResponse.changeTemplate.layouts
            val tempFilterLayouts = ArrayList<ChangeTemplateDetailResponse.ChangeTemplate.Layout>()
            for (layout in layouts) {
                // The template's layout order is kept, so the tabs appear in the order the stage's
                // layouts are listed.
                if (layout.stage?.id == fragment.changeStage.id) {
                    tempFilterLayouts.add(layout)
                }
            }
            for (layout in tempFilterLayouts) {
                // A details layout with no sections gets no tab; tasks and status comments are
                // always appended, so the key list is never empty.
                if (layout.name == "details_layout" && layout.sections.isNotEmpty()) {
                    filterKeys.add("details")
                } else if (layout.name == "schedule_layout") {
                    filterKeys.add("schedule")
                }
            }
            if (fragment.changeStage.internalName == "release")
                filterKeys.add("down_time")
            filterKeys.add("tasks")
            filterKeys.add("status_comments")

            for (key in filterKeys) {
                val stringId = when (key) {
                    "details" -> R.string.android_res_0x7f1300ff
                    "schedule" -> R.string.android_res_0x7f1301ab
                    "status_comments" -> R.string.android_res_0x7f1301b0
                    "associations" -> R.string.android_res_0x7f13019b
                    "tasks" -> R.string.android_res_0x7f130511
                    "down_time" -> R.string.android_res_0x7f13019e
                    "approvals" -> R.string.android_res_0x7f13050b
                    else -> 0
                }
                // Each chip is identified by the hash code of its key
                val chipId = key.hashCode()
                val chipTitle = fragment.getString(stringId)
                val chip = Chip(fragment.requireContext(), null)
                val chipDrawable =
                    ChipDrawable.createFromAttributes(fragment.requireContext(), null, 0, R.style.android_res_0x7f140014)
                chip.setChipDrawable(chipDrawable)

                chip.text = chipTitle
                chip.id = chipId
                chip.setTextAppearanceResource(R.style.android_res_0x7f1404c0)
                // Chip ids are the key hash codes, so a key that was checked before a rebuild
                // keeps the same id and stays selected.
                chip.isChecked = chipId == fragment.checkedChipId
                chip.setOnCheckedChangeListener(
                    AssetAdapterCheckedListener(1, fragment, key),
                )
                fragment.binding!!.chipGroup.addView(chip)
            }
            // If the stored id matches no view, for example on first load, the first key is
            // checked: a release stage with only a schedule layout yields schedule, down_time,
            // tasks, status_comments, so schedule is checked.
            val existingChip = fragment.view?.findViewById<View>(fragment.checkedChipId)
            if (existingChip == null) {
                val defaultTab = filterKeys[0].hashCode()
                fragment.binding!!.chipGroup.check(defaultTab)
            }
            }
            else -> {
                val childFragment = fragment.childFragmentManager
                    .findFragmentById(fragment.binding!!.fragmentContainer.id)
                // Other child fragment types are left untouched, and nothing happens if the
                // container holds no fragment.
                when (childFragment) {
                    is TasksListFragment -> childFragment.refreshTasks()
                    is ChangeStatusCommentFragment -> childFragment.loadStatusComments(1, false)
                    is DownTimeInfoFragment -> childFragment.loadDownTimes(1)
                }
            }
        }
    }

}
