package com.calvodex.sdp.ondemand.requests.worklog

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.databinding.ListItemWorklogBinding
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.laidOut
import com.calvodex.sdp.ondemand.requests.worklog.adapter.WorklogListAdapter
import com.calvodex.sdp.ondemand.requests.worklog.view.AddWorklogActivity
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WorklogEditDeleteTest {
    private val w = WorklogSteps()
    private val detail get() = w.detail
    private val session get() = w.session

    @After
    fun stop() = detail.stop()

    /** The worklog row: the first row of a day sits in its date section. */
    private fun row(list: WorkLogActivity): ListItemWorklogBinding {
        val rv = list.findViewById<androidx.recyclerview.widget.RecyclerView>(com.calvodex.sdp.ondemand.R.id.rv_worklogs)
        session.waitFor("worklog row") { (rv.adapter?.itemCount ?: 0) > 0 && rv.holderAt(0) is WorklogListAdapter.SectionViewHolder }
        return (rv.holderAt(0) as WorklogListAdapter.SectionViewHolder).binding.listItemWorklog
    }

    /** Each row's time spent and charge. */
    private fun rows(list: WorkLogActivity) = list.findViewById<androidx.recyclerview.widget.RecyclerView>(com.calvodex.sdp.ondemand.R.id.rv_worklogs).let { rv ->
        (0 until rv.adapter!!.itemCount).map { rv.holderAt(it) }
            .map { (it as? WorklogListAdapter.SectionViewHolder)?.binding?.listItemWorklog ?: (it as WorklogListAdapter.ViewHolder).binding }
            .map { "${it.durationText.text}, ${it.subtitleText.text}" }
    }

    private fun totals(list: WorkLogActivity) = listOf(com.calvodex.sdp.ondemand.R.id.tv_total_time, com.calvodex.sdp.ondemand.R.id.tv_total_cost)
        .joinToString { list.findViewById<TextView>(it).text }

    @Test
    fun editThenDelete() {
        val d = detail.openDetail("Laptop reimage")
        val list = session.open(detail.openModule(d) { it.layRequestWorklog }, WorkLogActivity::class.java)
        // Two added through the form with a technician's and an other charge, as a user does (no currency picked).
        addWorklogThroughForm(session, list, "30", "12.5")
        addWorklogThroughForm(session, list, "20", "5")
        session.waitFor("worklogs added") { row(list).root.isShown && w.worklogs.size == 2 && rows(list).size == 2 }
        // Each row shows its time spent and its total charge in the base currency; the list the totals of both.
        assertEquals(listOf("2 hrs 0 mins, Charge: $ 25.00", "2 hrs 0 mins, Charge: $ 42.50"), rows(list).sorted())
        assertEquals("Total time: 4 hrs 0 mins, Total cost: $ 67.50", totals(list))
        // At phone size the totals and the rows under them have room.
        assertApart(list.findViewById(com.calvodex.sdp.ondemand.R.id.tv_total_time), list.findViewById(com.calvodex.sdp.ondemand.R.id.tv_total_cost), row(list).root)
        // Owner, time, duration and charge stand apart, with edit and delete beside them.
        row(list).root.laidOut()
        with(row(list)) { assertApart(ivProfile, dateText, titleText, durationText, subtitleText, ibEdit, ibDelete) }

        // Edit (its button shows its image): the form loads the worklog; one hour less moves the end time, and the server keeps 1 h.
        assertTrue("edit shows its image", row(list).ibEdit.drawable != null)
        row(list).ibEdit.performClick()
        val started = shadowOf(list).nextStartedActivityForResult
        val form = session.open(started.intent, AddWorklogActivity::class.java)
        session.waitFor("worklog loaded") { form.binding.etHours.text.toString() == "2" }
        form.binding.etHours.setText("1")
        session.waitFor("end time moved") { form.endDate.time - form.startDate!!.time in 60 * 60_000L - 60_000L..60 * 60_000L }
        form.binding.fabSave.performClick()
        session.waitFor("worklog edited") { w.worklogs.any { w.minutesSpent(it) == 60L } }
        session.waitFor("form closed") { form.isFinishing }
        shadowOf(list).receiveResult(started.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        session.waitFor("list reloaded") { row(list).root.isShown && rows(list).any { it.startsWith("1 hrs 0 mins") } }
        assertTrue(totals(list), totals(list).startsWith("Total time: 3 hrs 0 mins, "))

        // Delete, asked and confirmed.
        row(list).ibDelete.performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Do you want to delete this worklog?", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        session.waitFor("worklog deleted") { w.worklogs.size == 1 }
        assertEquals(1, w.worklogs.size)
    }
}
