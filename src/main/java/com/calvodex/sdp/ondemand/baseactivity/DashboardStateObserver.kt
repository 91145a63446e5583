/*
 * Observes dashboard LiveData, with an integer kind fixed at construction choosing how each change
 * is handled. Kinds 0 and 1 pass a BulkOperationNetworkState to handleBulkOperationState, along
 * with a message string chosen from the current action of the request or task view model and the
 * "request" or "tasks" type. Any other kind ignores the value and clears the checked items of the
 * shown request list.
 */
package com.calvodex.sdp.ondemand.baseactivity

import androidx.lifecycle.Observer
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment

class DashboardStateObserver(@JvmField val activity: DashboardActivity, @JvmField val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val operation = value as BulkOperationNetworkState
                activity.handleBulkOperationState(
                    operation.networkState,
                    when (activity.requestActionsViewModel.currentAction) {
                        "merge" -> activity.getString(2131952918)
                        "delete" -> activity.getString(2131952430)
                        "close" -> activity.getString(2131953290)
                        "pick_up" -> activity.getString(2131953300)
                        "assign_technician" -> activity.getString(2131953286)
                        "remove_event" -> activity.getString(2131951972)
                        "add_event" -> activity.getString(2131951951)
                        else -> activity.getString(2131953182)
                    },
                    "request",
                    operation.bulkActionType
                )
            }
            1 -> {
                val operation = value as BulkOperationNetworkState
                activity.handleBulkOperationState(
                    operation.networkState,
                    when (activity.taskActionsViewModel.currentAction) {
                        "close" -> activity.getString(2131953854)
                        "delete" -> activity.getString(2131953855)
                        else -> activity.getString(2131953182)
                    },
                    "tasks",
                    operation.bulkActionType
                )
            }
            else -> {
                val fragment = activity.supportFragmentManager
                    .findFragmentById(R.id.dashboardFragmentContainerView)
                // Does nothing unless the shown fragment is a RequestFragment; the reset is posted
                // so that it runs after the list view's queued work.
                if (fragment is RequestFragment) {
                    fragment.binding!!.requestListView.post {
                        fragment.resetCheckedItems()
                    }
                }
            }
        }
    }

}
