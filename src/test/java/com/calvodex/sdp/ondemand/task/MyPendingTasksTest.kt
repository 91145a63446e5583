package com.calvodex.sdp.ondemand.task

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.dashboard.DashboardFragment
import com.calvodex.sdp.ondemand.dashboard.mypendingtasks.MyPendingTasksActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The dashboard's pending tasks: the signed-in technician's open tasks. Its own class (its own JVM):
 * the list asks for the user's id from the permissions the sign-in loaded.
 */
@RunWith(RobolectricTestRunner::class)
class MyPendingTasksTest {
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    @Test
    fun myPendingTasksFromTheDashboard() {
        val dashboard = session.startToDashboard()
        part.addTask("Order the new monitors")
        val closed = part.addTask("Label the network cables")
        part.store.update(part.portal, "tasks", closed.get("id").asString, JsonObject().apply {
            add("status", JsonObject().apply { addProperty("id", "4"); addProperty("name", "Closed"); addProperty("internal_name", "Closed") })
        })
        var home: DashboardFragment? = null
        session.waitFor("dashboard") { home = dashboard.supportFragmentManager.fragments.filterIsInstance<DashboardFragment>().firstOrNull(); home?.view != null }
        home!!.binding.layPendingTask.performClick()
        val pending = session.open(session.nextStarted(dashboard, "pending tasks"), MyPendingTasksActivity::class.java)
        session.waitFor("pending tasks listed") { pending.myPendingTasksViewModel.tasks.value?.isNotEmpty() == true }
        assertEquals(listOf("Order the new monitors"), pending.myPendingTasksViewModel.tasks.value!!.map { it.title })
    }
}
