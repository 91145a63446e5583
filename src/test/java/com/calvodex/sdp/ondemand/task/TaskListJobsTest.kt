/*
 * Drives the task list fragment inside a Robolectric session, seeding tasks into the server store
 * through PartSetup and opening the fragment from the dashboard drawer. Each test then polls the
 * fragment's view model or views with session.waitFor until the expected titles appear. One test
 * opens the filter bottom sheet and picks its first view. The other steps the main looper by hand
 * so that a tap lands on a row after a refresh has dropped its task but before the list lays out
 * again. Each test owns its own AppSession, which stop() shuts down after it.
 */
package com.calvodex.sdp.ondemand.task

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.databinding.BottomsheetTaskFilterBinding
import com.calvodex.sdp.ondemand.databinding.FragmentTasksListBinding
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.task.adapter.TaskListAdapter
import com.calvodex.sdp.ondemand.task.bottomsheet.TaskFilterBottomSheet
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The task list's view filter, and a tap on a row that a refresh drops. */
@RunWith(RobolectricTestRunner::class)
class TaskListJobsTest {
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    private fun addOpenAndClosedTasks() {
        part.addTask("Order the new monitors")
        val closed = part.addTask("Label the network cables")
        // Closes the second task by writing a status object straight into the store, so the list
        // sees one open and one closed task without going through the app's own close action.
        part.store.update(part.portal, "tasks", closed.get("id").asString, JsonObject().apply {
            add("status", JsonObject().apply { addProperty("id", "4"); addProperty("name", "Closed"); addProperty("internal_name", "Closed") })
        })
    }

    @Test
    fun listFilteredByTheChosenView() {
        val dashboard = session.startToDashboard()
        addOpenAndClosedTasks()
        val fragment = part.openDrawerItem(dashboard, 2131361926, TasksListFragment::class.java)
        // Sorted so the comparison does not depend on the order the server returns tasks in; a
        // list not yet loaded reads as empty.
        val titles = { fragment.getTaskViewModel().tasks.value.orEmpty().map { it.title }.sorted() }
        session.waitFor("all tasks") { titles() == listOf("Label the network cables", "Order the new monitors") }

        FragmentTasksListBinding.bind(fragment.requireView()).tvFilterName.performClick()
        // The sheet is looked up by its tag on each poll because it is added asynchronously;
        // waiting for it to be resumed makes sure its view exists before it is bound below.
        session.waitFor("filter sheet") { (fragment.childFragmentManager.findFragmentByTag("task_filter_bottom_sheet") as TaskFilterBottomSheet?)?.isResumed == true }
        val sheet = fragment.childFragmentManager.findFragmentByTag("task_filter_bottom_sheet") as TaskFilterBottomSheet
        val filters = BottomsheetTaskFilterBinding.bind(sheet.requireView()).rvFilterList
        session.waitFor("filters listed") { (filters.adapter?.itemCount ?: 0) > 0 }
        // Picks the first listed view; the wait below expects it to keep only tasks that are not
        // closed, which leaves just the monitors' task.
        filters.holderAt(0).itemView.performClick()
        session.waitFor("pending tasks only") { titles() == listOf("Order the new monitors") }
    }

    @Test
    fun rowTappedWhileARefreshDropsItIsIgnored() {
        val dashboard = session.startToDashboard()
        part.addTask("Order the new monitors")
        part.addTask("Label the network cables")
        val fragment = part.openDrawerItem(dashboard, 2131361926, TasksListFragment::class.java)
        val tasks = { fragment.getTaskViewModel().tasks.value.orEmpty() }
        val binding = FragmentTasksListBinding.bind(fragment.requireView())
        val list = binding.recyclerView
        val shown = {
            (0 until list.childCount).mapNotNull {
                (list.getChildViewHolder(list.getChildAt(it)) as? TaskListAdapter.TaskListViewHolder)?.binding?.tvTaskTitle?.text?.toString()
            }
        }
        // Requires exactly one attached row, showing the first task, so the holder at adapter
        // position 0 is the row the tap later hits.
        session.waitFor("2 tasks, the first shown") { tasks().size == 2 && shown() == listOf(tasks()[0].title) }
        // Destructures the two loaded tasks in list order: the first is deleted from the store,
        // the second is the one expected to remain on screen.
        val (dropped, kept) = tasks()
        val row = list.findViewHolderForAdapterPosition(0)!!

        // The first task is deleted elsewhere, and a pull to refresh drops its row; the row is
        // tapped before the list is laid out again.
        part.store.delete(part.portal, "tasks", dropped.id)
        // Puts the layout into the refreshing state a pull gesture leaves, then triggers the
        // reload directly on the fragment.
        binding.swipeRefreshLayout.isRefreshing = true
        fragment.refreshTasks()
        // One main-thread message at a time, so the tap comes after the update and before a layout.
        val looper = shadowOf(Looper.getMainLooper())
        // Runs queued main-thread messages one at a time until the adapter drops the row's
        // position, sleeping 25 ms when the queue is empty so background loading can post its
        // result; after 400 rounds it carries on regardless.
        for (i in 1..400) {
            if (row.bindingAdapterPosition == RecyclerView.NO_POSITION) break
            if (looper.isIdle) Thread.sleep(25) else looper.runOneTask()
        }
        // Aims at the row's vertical middle in its old place; since no layout has run yet, the
        // item view still sits where it was last drawn.
        val y = row.itemView.top + row.itemView.height / 2f
        val now = SystemClock.uptimeMillis()
        // Down and up at the same time and spot form a tap sent through the RecyclerView's own
        // dispatchTouchEvent, so its touch listeners, including any selection handling, see it.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100f, y, 0))

        // Once the list is laid out again, only the kept task is shown, and the tap on the stale
        // row must not have started a selection.
        session.waitFor("the other task shown") { shown() == listOf(kept.title) }
        assertFalse(fragment.getSelectionTracker().hasSelection())
    }
}
