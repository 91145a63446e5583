/*
 * Footer callback chosen by action code: 0 requests the next page starting just after the
 * adapter's current item count, and any other code flips the view back to child 0.
 */
package com.calvodex.sdp.ondemand.dashboard.mypendingtasks

class FooterAction(
    private val activity: MyPendingTasksActivity,
    private val action: Int
) : () -> Unit {

    override fun invoke() {
        when (action) {
            // Loads the next page after the items already shown.
            0 -> activity.loadTasks(activity.taskListAdapter.itemCount + 1, false, true)
            else -> {
                activity.binding.flipper.displayedChild = 0
                activity.displayedChild = 0
                activity.previousChild = 0
            }
        }
    }
}
