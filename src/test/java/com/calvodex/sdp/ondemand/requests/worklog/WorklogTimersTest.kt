/*
 * Tests timers that the server store already holds before the request's detail opens. One test
 * lists a timer and stops it from the detail. The other checks that a timer row reused for another
 * timer shows that timer's hours. openWithTimers seeds the timers inside openDetail's callback,
 * which receives the request id. It then waits until the detail shows the signed-in user's timer,
 * so each call must include a timer owned by me(). The timers screen is reached from the detail's
 * worklog count and opened by hand from the started intent.
 */
package com.calvodex.sdp.ondemand.requests.worklog

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity
import com.calvodex.sdp.ondemand.requests.details.RequestDetailsFragment
import com.calvodex.sdp.ondemand.requests.worklog.adapter.WorklogTimerAdapter
import com.calvodex.sdp.ondemand.requests.worklog.view.WorklogTimerActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.Json
import java.time.Duration

/** A timer the server already holds (starting one from the detail is WorklogTimerStartTest). */
@RunWith(RobolectricTestRunner::class)
class WorklogTimersTest {
    private val w = WorklogSteps()
    private val detail get() = w.detail
    private val session get() = w.session
    private val store get() = w.store

    @After
    fun stop() = detail.stop()

    @Test
    fun listAndStop() {
        // A single timer of mine, started 30 minutes (30 * 60_000 = 1,800,000 ms) before now.
        val d = openWithTimers(me() to System.currentTimeMillis() - 30 * 60_000L)
        // A lambda, so each call looks the fragment up again and keeps only one whose binding is
        // set.
        val fragment = { detailFragment(d) }

        // The running timers of the request.
        d.binding.worklogCountLayout.root.performClick()
        val timers = session.open(session.nextStarted(d, "timers screen"), WorklogTimerActivity::class.java)
        session.waitFor("timer listed") { timers.timerAdapter.itemCount == 1 }

        // Stop it from the detail's timer.
        fragment()!!.binding!!.details.layTimer.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the dialog deletes the timer from the store; the detail's timer view must
        // then stop being visible.
        session.waitFor("timer stopped") { store.list(w.portal, "worklog_timers").isEmpty() }
        session.waitFor("timer hidden") { fragment()?.binding?.details?.layTimer?.visibility != View.VISIBLE }
    }

    @Test
    fun reboundRowCountsItsNewTimer() {
        // An owner whose id is not the signed-in user's, so this second timer is not mine.
        val other = Json.obj("id", "9001", "name", "Other", "email_id", "other@example.com")
        val now = System.currentTimeMillis()
        // Mine started 30 min ago and the other's 2 h (2 * 3,600,000 ms) ago, so a row showing the
        // other timer reads 02 hours.
        val d = openWithTimers(me() to now - 30 * 60_000L, other to now - 2 * 3_600_000L)
        d.binding.worklogCountLayout.root.performClick()
        val timers = session.open(session.nextStarted(d, "timers screen"), WorklogTimerActivity::class.java)
        session.waitFor("timers listed") { timers.timerAdapter.itemCount == 2 }

        // My row, just after its tick, is rebound to the other timer (2 h on), as scrolling reuses a row;
        // past my timer's next tick it still shows the other's hours.
        val mine = timers.timerAdapter.currentList.indexOfFirst { it.owner.name == "Me" }
        // The holder of my timer's row, cast to the adapter's timer holder to reach its binding.
        val row = timers.findViewById<RecyclerView>(R.id.rv_timers).holderAt(mine) as WorklogTimerAdapter.WorklogTimerViewHolder
        // Cleared so that the wait below can tell when the row has written its hours again by
        // itself.
        row.binding.hoursText.text = ""
        session.waitFor("my row's tick") { row.binding.hoursText.text.isNotEmpty() }
        val looper = shadowOf(Looper.getMainLooper())
        // Moves the main looper's clock 500 ms past that update before the row is rebound.
        looper.idleFor(Duration.ofMillis(500))
        // With two rows, 1 - mine turns 0 into 1 and 1 into 0, the other timer's position. Binding
        // it to this holder mimics a scroll reusing the row.
        timers.timerAdapter.bindViewHolder(row, 1 - mine)
        looper.idleFor(Duration.ofMillis(600))
        // After 1100 ms in all, updates due to my timer must not have written its own hours back
        // into the rebound row.
        assertEquals("02", row.binding.hoursText.text.toString())
    }

    /**
     * The signed-in user as an owner object, with its id from detail.steps.myId(), so the app
     * treats timers with this owner as the current user's.
     */
    private fun me() = Json.obj("id", detail.steps.myId(), "name", "Me", "email_id", "me@example.com")

    private fun detailFragment(d: RequestDetailActivity) =
        d.supportFragmentManager.fragments.filterIsInstance<RequestDetailsFragment>().firstOrNull { it.binding != null }

    /** The request's detail with a timer the server holds for each (owner, start), once my timer shows. */
    private fun openWithTimers(vararg timers: Pair<JsonObject, Long>): RequestDetailActivity {
        // Timers are created in openDetail's callback, which receives the request id, and are
        // linked to that request through _module and _item.
        val d = detail.openDetail("Printer jammed") { requestId ->
            for ((owner, start) in timers)
                // start_time's value is the start in epoch milliseconds, written as text.
                store.create(w.portal, "worklog_timers", Json.obj("_module", "requests", "_item", requestId, "comment", "On site",
                    "include_nonoperational_hours", false, "start_time", Json.obj("value", start.toString(), "display_value", "-"))
                    .apply { add("owner", owner) })
        }
        // Callers get the activity only once the detail shows a timer of the current user.
        session.waitFor("my timer shown") { detailFragment(d)?.binding?.details?.layTimer?.visibility == View.VISIBLE }
        return d
    }
}
