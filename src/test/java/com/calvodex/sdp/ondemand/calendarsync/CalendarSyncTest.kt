package com.calvodex.sdp.ondemand.calendarsync

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.provider.CalendarContract
import androidx.appcompat.app.AlertDialog
import androidx.startup.InitializationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.SettingsActivity
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.calendarsync.workmanager.worker.CalendarSyncRequestWorker
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity
import com.calvodex.sdp.ondemand.requests.details.RequestDetailsFragment
import com.zoho.apptics.runQueuedWork
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.Json
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class CalendarSyncTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    /** The positive button of the alert dialog on screen. */
    private fun confirm() {
        var dialog: AlertDialog? = null
        session.waitFor("confirmation dialog") { dialog = ShadowDialog.getLatestDialog() as? AlertDialog; dialog?.isShowing == true }
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        session.waitFor("dialog closed") { !dialog!!.isShowing }
    }

    private fun openSettings(dashboard: DashboardActivity): SettingsActivity {
        dashboard.selectItem(2131361924)
        return session.open(session.nextStarted(dashboard, "settings"), SettingsActivity::class.java)
    }

    /** The app's calendar events (title of each) in the device calendar. */
    private fun calendarEvents(): List<String> =
        session.app.contentResolver.query(CalendarContract.Events.CONTENT_URI, arrayOf(CalendarContract.Events.TITLE), null, null, null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    private fun storedEvents() = DatabaseManager.getDatabase(session.app)!!.syncCalendarRequestEventDao().getCount()

    /** The system starts the manifest's startup provider (WorkManager) with the process and serves the calendar provider. */
    private fun calendarReady() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.calvodex.sdp.ondemand.androidx-startup")
        Robolectric.setupContentProvider(CalendarProviderStandIn::class.java, CalendarContract.AUTHORITY)
        shadowOf(session.app as Application).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    }

    @Test
    fun turnOnAddAndRemoveARequestEventThenRemoveAllEvents() {
        calendarReady()
        val request = steps.addRequest("Renew the VPN certificate")
        val dueBy = System.currentTimeMillis() + 2 * 86_400_000L
        steps.store.update(steps.portalId, "requests", request.get("id").asString,
            Json.obj("due_by_time", Json.obj("value", dueBy.toString(), "display_value", "16/12/2026 10:00 AM"),
                "status", Json.obj("id", "2", "name", "In Progress", "color", "#0066ff", "in_progress", true, "stop_timer", false)))
        val (dashboard, list) = steps.openRequestList()

        // Settings: the calendar sync switch, confirmed, turns sync on and schedules the sync worker.
        val settings = openSettings(dashboard)
        settings.binding.syncEventsCalendar.performClick()
        confirm()
        assertTrue(AppDelegate.getInstance().shouldSyncCalendar())
        val work = WorkManager.getInstance(session.app)
        session.waitFor("sync worker scheduled") {
            work.getWorkInfosForUniqueWork("one_time_sync_events_unique_tag").get().any { it.state != WorkInfo.State.CANCELLED }
        }

        // The request's detail: its menu adds the due-by time to the calendar, and removes it again.
        steps.row(list, 0).itemView.performClick()
        val detail = session.open(session.nextStarted(dashboard, "request detail"), RequestDetailActivity::class.java)
        session.waitFor("request loaded") { detail.pagerViewModel.pendingState.value != null }
        fun menu(id: Int) = detail.binding.toolbar.menu.performIdentifierAction(id, 0)
        menu(R.id.actionAddDueByToCalendar)
        confirm()
        session.waitFor("event added") { storedEvents() == 1 }
        assertTrue(calendarEvents().single().contains("Renew the VPN certificate"))
        menu(R.id.actionCalendarEvent)
        confirm()
        session.waitFor("event removed") { storedEvents() == 0 }
        assertEquals(emptyList<String>(), calendarEvents())

        // The queued sync worker, run as WorkManager would, writes the technician's open request with a due-by time
        // into the calendar; turning sync off in the settings then removes all the app's events.
        // Off the main thread, as WorkManager runs it: its token fetch answers through the main looper.
        var result: ListenableWorker.Result? = null
        thread { result = runQueuedWork(session.app, CalendarSyncRequestWorker::class.java.name) }
        session.waitFor("sync worker done") { result != null }
        assertTrue(result is ListenableWorker.Result.Success)
        assertEquals(1, storedEvents())
        assertTrue(calendarEvents().single().contains("Renew the VPN certificate"))
        val again = openSettings(dashboard)
        // With sync on, its rows read the stored choices in the words of their choosers.
        assertEquals("Manual", again.binding.tvCalendarSyncFrequency.text.toString())
        assertEquals("Reminder: 3 days before", again.binding.tvCalendarSyncReminderTime.text.toString())
        again.binding.syncEventsCalendar.performClick()
        confirm()
        session.waitFor("all events removed") { storedEvents() == 0 }
        assertEquals(emptyList<String>(), calendarEvents())
        assertEquals(false, AppDelegate.getInstance().shouldSyncCalendar())
    }

    @Test
    fun turnOnFromTheDetailsCalendarPromptRefreshesTheDetail() {
        calendarReady()
        val request = steps.addRequest("Renew the VPN certificate")
        val detail = steps.openDetail()
        val page = detail.supportFragmentManager.fragments.filterIsInstance<RequestDetailsFragment>().first()
        // Sync is off: the calendar action's prompt offers Settings, where sync is turned on.
        detail.binding.toolbar.menu.performIdentifierAction(R.id.actionAddDueByToCalendar, 0)
        confirm()
        val toSettings = shadowOf(detail).nextStartedActivityForResult
        val settings = session.open(toSettings.intent, SettingsActivity::class.java)
        settings.binding.syncEventsCalendar.performClick()
        confirm()
        // Back from Settings, the detail loads the request again (changed on the server meanwhile).
        steps.store.update(steps.portalId, "requests", request.get("id").asString, Json.obj("subject", "Renew the VPN certificate now"))
        settings.onBackPressedDispatcher.onBackPressed()
        shadowOf(detail).receiveResult(toSettings.intent, shadowOf(settings).resultCode, shadowOf(settings).resultIntent)
        session.waitFor("detail refreshed") { page.binding?.details?.subjectView?.text.toString() == "Renew the VPN certificate now" }
    }
}
