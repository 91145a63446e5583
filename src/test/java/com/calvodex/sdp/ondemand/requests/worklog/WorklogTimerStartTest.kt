package com.calvodex.sdp.ondemand.requests.worklog

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.details.RequestDetailsFragment
import com.calvodex.sdp.ondemand.requests.worklog.view.WorklogTimerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.Json

/** The detail's start-timer item (shown while the user runs no timer on an open request) starts one; it is then listed. */
@RunWith(RobolectricTestRunner::class)
class WorklogTimerStartTest {
    private val w = WorklogSteps()
    private val detail get() = w.detail
    private val session get() = w.session

    @After
    fun stop() = detail.stop()

    @Test
    fun startFromDetails() {
        // An open request, in progress as the stand-in's statuses give it.
        val d = detail.openDetail("Printer jammed") { id ->
            w.store.update(w.portal, "requests", id, Json.obj("status", Json.obj("id", "1", "name", "Open", "in_progress", true, "internal_name", "open")))
        }
        val menu = d.binding.toolbar.menu
        session.waitFor("start timer offered") { menu.findItem(R.id.actionAddWorkLog).isVisible }
        assertTrue(menu.performIdentifierAction(R.id.actionAddWorkLog, 0))

        session.waitFor("timer stored") { w.store.list(w.portal, "worklog_timers").size == 1 }
        val timer = w.store.list(w.portal, "worklog_timers")[0]
        assertEquals(detail.requestId, Json.string(timer, "_item", null))
        assertEquals(detail.steps.myId(), Json.string(Json.`object`(timer, "owner"), "id", null))

        // The page reloads: its timer shows, the start item hides, and the timers screen lists it.
        val fragment = { d.supportFragmentManager.fragments.filterIsInstance<RequestDetailsFragment>().firstOrNull { it.binding != null } }
        session.waitFor("my timer shown") { fragment()?.binding?.details?.layTimer?.visibility == View.VISIBLE }
        session.waitFor("start timer hidden") { !menu.findItem(R.id.actionAddWorkLog).isVisible }
        d.binding.worklogCountLayout.root.performClick()
        val timers = session.open(session.nextStarted(d, "timers screen"), WorklogTimerActivity::class.java)
        session.waitFor("timer listed") { timers.timerAdapter.itemCount == 1 }
    }
}
