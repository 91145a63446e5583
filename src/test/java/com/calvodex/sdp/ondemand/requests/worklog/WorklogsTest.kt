package com.calvodex.sdp.ondemand.requests.worklog

import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.requests.worklog.view.AddWorklogActivity
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogActivity
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class WorklogsTest {
    private val w = WorklogSteps()
    private val detail get() = w.detail
    private val session get() = w.session
    private val store get() = w.store

    @After
    fun stop() = detail.stop()

    /** On a phone's screen (1080 x 1920 px at its density). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun addWithTimeSpent() {
        val d = detail.openDetail("Laptop reimage")
        val list = session.open(detail.openModule(d) { it.layRequestWorklog }, WorkLogActivity::class.java)

        val add = list.findViewById<ExtendedFloatingActionButton>(com.calvodex.sdp.ondemand.R.id.fab_add_worklog)
        assertEquals("Add worklog", add.text.toString())
        add.performClick()
        val form = session.open(shadowOf(list).peekNextStartedActivity(), AddWorklogActivity::class.java)
        session.waitFor("owner") { form.viewModel.owner != null }
        // The form's fields say what they take, its save button its word.
        with(form.binding) {
            assertEquals(listOf("Technician", "Worklog type", "Start time", "End time", "Hours", "Minutes", "Other charge"),
                listOf(layoutOwner, tilWorklogType, layoutStartTime, layoutEndTime, tilHours, tilMinutes, tilOtherCharge).map { it.hint.toString() })
            assertEquals("Save", fabSave.text.toString())
            // No currency picked yet: its row names what it picks.
            assertEquals("Currency", tvCurrency.text.toString())
            // At phone size the fields scroll above Save, which keeps its room.
            assertApart(scrollView, fabSave)
        }
        // Start two hours before the end the form proposes (now): the server counts the time spent.
        startTwoHoursBefore(session, form)
        // A duration typed in moves the end time.
        form.binding.etMinutes.setText("30")
        session.waitFor("end time moved") { form.endDate.time - form.startDate!!.time in 150 * 60_000L - 60_000L..150 * 60_000L }
        form.binding.fabSave.performClick()
        session.waitFor("worklog added") { w.worklogs.size == 1 }
        assertEquals(150L, w.minutesSpent(w.worklogs[0]))
    }

    /** A technician whose cost per hour the server leaves blank: the form shows a cost of 0.00 and saves the worklog. */
    @Test
    fun ownerWithBlankCostPerHour() {
        val d = detail.openDetail("Laptop reimage")
        store.find(w.portal, "users") { Json.bool(it, "is_technician", false) }
            .forEach { store.update(w.portal, "users", it.get("id").asString, Json.obj("cost_per_hour", "")) }
        val list = session.open(detail.openModule(d) { it.layRequestWorklog }, WorkLogActivity::class.java)
        list.findViewById<ExtendedFloatingActionButton>(com.calvodex.sdp.ondemand.R.id.fab_add_worklog).performClick()
        val form = session.open(shadowOf(list).peekNextStartedActivity(), AddWorklogActivity::class.java)
        session.waitFor("owner") { form.viewModel.owner != null && form.binding.etTechnician.text.toString().isNotEmpty() }
        assertEquals("0.00", form.binding.tilCostPerHour.editText!!.text.toString())
        startTwoHoursBefore(session, form)
        form.binding.fabSave.performClick()
        session.waitFor("worklog added") { w.worklogs.size == 1 }
    }
}
