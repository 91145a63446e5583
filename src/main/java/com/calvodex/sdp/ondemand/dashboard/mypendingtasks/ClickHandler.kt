/*
 * Dispatches view clicks by an integer action code fixed at construction. Code 0 clears the
 * activity's selection tracker, 1 and 2 ask for confirmation and pass the answer to
 * TaskActionDialogListener with code 0 (delete) or 1 (close), 3 switches the flipper to the search
 * child, 4 opens the search-field chooser, and any other code performs back navigation.
 */
package com.calvodex.sdp.ondemand.dashboard.mypendingtasks

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.databinding.ActivityMyPendingTasksBinding
import com.calvodex.sdp.ondemand.solution.view.FilterChooserBottomSheet

class ClickHandler(
    private val activity: MyPendingTasksActivity,
    private val action: Int
) : View.OnClickListener {

    // Used for the filter criteria view.
    constructor(activity: MyPendingTasksActivity, binding: ActivityMyPendingTasksBinding) : this(activity, 4)

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity.tracker.clearSelection()
            }
            1 -> {
                // Confirm deletion of the selected tasks.
                MaterialAlertDialogBuilder(activity, R.style.AppMaterialAlertDialogTheme).apply {
                    setTitle(R.string.delete)
                    setMessage(R.string.delete_tasks_message)
                    // Listener code 0 makes TaskActionDialogListener delete the tracker's current
                    // selection; with a null negative listener, the No button only dismisses the
                    // dialog.
                    setPositiveButton(R.string.yes, TaskActionDialogListener(activity, 0))
                    setNegativeButton(R.string.no, null)
                    show()
                }
            }
            2 -> {
                // Confirm closing of the selected tasks.
                MaterialAlertDialogBuilder(activity, R.style.AppMaterialAlertDialogTheme).apply {
                    setTitle(R.string.close_tasks)
                    setMessage(R.string.close_tasks_message)
                    setPositiveButton(R.string.yes, TaskActionDialogListener(activity, 1))
                    setNegativeButton(R.string.no, null)
                    show()
                }
            }
            3 -> {
                activity.updateSearchHint()
                // The flipper and the activity's displayedChild and previousChild fields are set
                // together so the activity's record matches the visible child, with 0 kept as the
                // child to return to.
                activity.binding.flipper.displayedChild = 1
                activity.displayedChild = 1
                activity.previousChild = 0
                activity.binding.svTask.activateSearchView()
            }
            4 -> {
                val title = activity.getString(R.string.search_tasks_by)
                // The current taskSearchBy value is passed in; the view model's buildListInfoJson
                // reads the same value to choose the field to search.
                FilterChooserBottomSheet.newInstance(title, AppDelegate.getInstance().taskSearchBy, "search_tasks_filter", false)
                    .show(activity.supportFragmentManager, "getSimpleName")
            }
            else -> activity.onBackPressedDispatcher.onBackPressed()
        }
    }
}
