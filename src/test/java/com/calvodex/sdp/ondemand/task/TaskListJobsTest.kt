package com.calvodex.sdp.ondemand.task

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.databinding.BottomsheetTaskFilterBinding
import com.calvodex.sdp.ondemand.databinding.FragmentTasksListBinding
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.task.bottomsheet.TaskFilterBottomSheet
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The task list's view filter. */
@RunWith(RobolectricTestRunner::class)
class TaskListJobsTest {
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    private fun addOpenAndClosedTasks() {
        part.addTask("Order the new monitors")
        val closed = part.addTask("Label the network cables")
        part.store.update(part.portal, "tasks", closed.get("id").asString, JsonObject().apply {
            add("status", JsonObject().apply { addProperty("id", "4"); addProperty("name", "Closed"); addProperty("internal_name", "Closed") })
        })
    }

    @Test
    fun listFilteredByTheChosenView() {
        val dashboard = session.startToDashboard()
        addOpenAndClosedTasks()
        val fragment = part.openDrawerItem(dashboard, 2131361926, TasksListFragment::class.java)
        val titles = { fragment.getTaskViewModel().tasks.value.orEmpty().map { it.title }.sorted() }
        session.waitFor("all tasks") { titles() == listOf("Label the network cables", "Order the new monitors") }

        FragmentTasksListBinding.bind(fragment.requireView()).tvFilterName.performClick()
        session.waitFor("filter sheet") { (fragment.childFragmentManager.findFragmentByTag("task_filter_bottom_sheet") as TaskFilterBottomSheet?)?.isResumed == true }
        val sheet = fragment.childFragmentManager.findFragmentByTag("task_filter_bottom_sheet") as TaskFilterBottomSheet
        val filters = BottomsheetTaskFilterBinding.bind(sheet.requireView()).rvFilterList
        session.waitFor("filters listed") { (filters.adapter?.itemCount ?: 0) > 0 }
        filters.holderAt(0).itemView.performClick()
        session.waitFor("pending tasks only") { titles() == listOf("Order the new monitors") }
    }
}
