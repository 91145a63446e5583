/*
 * Handles a click on the change detail screens, with the action chosen by mode: mode 0 reloads the
 * change detail page, mode 1 either starts adding a task or opens the modules bottom sheet, and
 * any other mode goes back. Each branch casts the held activity to the type it needs. A listener
 * must therefore be built with the activity that matches its mode, or the cast throws
 * ClassCastException.
 */
package com.calvodex.sdp.ondemand.change.detail

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.task.activity.AddTasksActivity
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.ZAEvents
import com.zoho.apptics.analytics.AppticsEvents

class ChangeDetailActionListener(val activity: BaseActivity, val mode: Int) : View.OnClickListener{
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // The cast also smart-casts activity for the with block that follows, which gives
                // it access to viewModel and changeId.
                activity as ChangeDetailActivity
                with(activity) {
                    viewModel.loadChangeDetailsPage(changeId)
                }
            }

            1 -> {
                activity as ChangeDetailActivity
                with(activity) {
                    // Until the change detail has loaded, a tooltip is shown instead, so the
                    // branches below work with a non-null detail.
                    if (viewModel.changeDetail.value == null) {
                        showTooltip(binding.c, getString(R.string.sdp_change_task_open_details))
                    } else {
                        // When a fragment is showing, a task is added for the stage stored in its
                        // arguments; when none is showing, the modules sheet is offered instead.
                        currentFragment?.let {
                            AppticsEvents.trackEvent(ZAEvents.Task.AddTask)
                            @Suppress("DEPRECATION")
                            val changeStage =
                                it.arguments?.getParcelable<ChangeAllowedStagesListResponse.AllowedStage>(
                                    "change_stage"
                                )
                            val change = viewModel.changeDetail.value
                            val intent = Intent(activity, AddTasksActivity::class.java).also {
                                it.putExtra("change_id", changeId)
                                // changeStage is null when the fragment has no change_stage
                                // argument, and the extra is still put.
                                it.putExtra("change_stage", changeStage)
                                it.putExtra("site_id", change?.site?.id)
                                it.putExtra("msp_customer_id", change?.customer?.id)
                            }
                            addTaskLauncher.launch(intent)
                        } ?: run {
                            // The sheet is looked up by the same tag it is shown under, so a
                            // second copy is not shown while one is already added.
                            supportFragmentManager.findFragmentByTag("change_modules_fragment").let {
                                if (it == null || !it.isAdded) {
                                    val changeDisplayId =
                                        (viewModel.changeDetail.value!! as ChangeListResponse.Change).displayId.value
                                    val changeId = changeId
                                    ChangeDetailModulesBottomSheet().apply {
                                        arguments = bundleOf(
                                            "change_id" to changeId,
                                            "change_display_id" to changeDisplayId
                                        )
                                    }.show(
                                        supportFragmentManager, "change_modules_fragment"
                                    )
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                activity as ChangeAssociationsActivity
                with(activity) {
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        }
    }
}
