/*
 * Opens the add-task form as a user does: dashboard, the task list from the drawer, then the add
 * button, whose started intent becomes an AddTasksActivity. It returns only once templates have
 * loaded with SUCCESS and the form has rows, so callers can look up fields at once.
 */
package com.calvodex.sdp.ondemand.task

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.task.activity.AddTasksActivity

/** Test helper of the add-task jobs: the form from the task list's add button, loaded. */
fun openAddTaskForm(session: AppSession, part: PartSetup): AddTasksActivity {
    val dashboard = session.startToDashboard()
    part.openDrawerItem(dashboard, 2131361926, TasksListFragment::class.java)
    dashboard.binding.fab.performClick()
    val add = session.open(session.nextStarted(dashboard, "add task"), AddTasksActivity::class.java)
    session.waitFor("task form") { add.viewModel.templateListState.value == NetworkState.SUCCESS && (add.binding.recyclerView.adapter?.itemCount ?: 0) > 0 }
    return add
}
