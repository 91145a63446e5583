package com.calvodex.sdp.ondemand.requests.worklog

import com.calvodex.sdp.ondemand.requests.worklog.view.AddWorklogActivity
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WorklogsTest {
    private val w = WorklogSteps()
    private val detail get() = w.detail
    private val session get() = w.session
    private val store get() = w.store

    @After
    fun stop() = detail.stop()

    @Test
    fun addWithTimeSpent() {
        val d = detail.openDetail("Laptop reimage")
        val list = session.open(detail.openModule(d) { it.layRequestWorklog }, WorkLogActivity::class.java)

        list.findViewById<android.view.View>(com.calvodex.sdp.ondemand.R.id.fab_add_worklog).performClick()
        val form = session.open(shadowOf(list).peekNextStartedActivity(), AddWorklogActivity::class.java)
        session.waitFor("owner") { form.viewModel.owner != null }
        // Start two hours before the end the form proposes (now): the server counts the time spent.
        startTwoHoursBefore(session, form)
        // A duration typed in moves the end time.
        form.binding.etMinutes.setText("30")
        session.waitFor("end time moved") { form.endDate.time - form.startDate!!.time in 150 * 60_000L - 60_000L..150 * 60_000L }
        form.binding.fabSave.performClick()
        session.waitFor("worklog added") { w.worklogs.size == 1 }
        assertEquals(150L, w.minutesSpent(w.worklogs[0]))
    }
}
