/*
 * Walks the notification bell from the badge count through the notification list to the request a
 * notification points at. The test adds an account, one open request and two notifications about
 * it, and marks one of them viewed so that one stays unread. It then deletes the read
 * notifications, marks all as read and opens the one that remains. After each menu action it
 * checks the server store, not the screen.
 */
package com.calvodex.sdp.ondemand.dashboard

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.AccountsServer
import stubs.server.Json
import stubs.server.NotificationsHandler
import stubs.server.Seed

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val jobs = DashboardJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun bellCountListReadDeleteAndOpen() {
        val me = AccountsServer.DEFAULT_ACCOUNT
        // Makes sure the account exists before notifications are addressed to it.
        Seed.ensureAccount(jobs.store, me)
        val request = jobs.create("requests", Json.obj("subject", "VPN broken", "status", Json.obj("name", "Open")))
        val requestId = request.get("id").asString
        NotificationsHandler.add(jobs.store, jobs.portalId, me, "Requests", requestId, "Request assigned to you")
        val read = NotificationsHandler.add(jobs.store, jobs.portalId, me, "Requests", requestId, "Request updated")
        // With this one viewed, only one notification is unread, so the badge reads "1".
        jobs.store.update(jobs.portalId, "push_notifications", read.get("id").asString, Json.obj("is_viewed", true))

        val dashboard = jobs.dashboard()
        val badge = dashboard.findViewById<TextView>(R.id.notification_badge)
        jobs.session.waitFor("bell count") { badge.visibility == View.VISIBLE && badge.text == "1" }

        (badge.parent as View).performClick()
        val screen = jobs.session.open(jobs.session.nextStarted(dashboard, "notification list"), NotificationActivity::class.java)
        jobs.awaitItems(screen.binding.recyclerView, 2, "notification list")

        // The delete action asks for confirmation first, and only after Delete is tapped is the
        // read notification removed, leaving one of two in the store.
        shadowOf(screen).clickMenuItem(R.id.menu_item_delete)
        val confirm = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("All the notifications you have read will be deleted.", confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("Delete", confirm.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        jobs.session.waitFor("read one deleted") { jobs.store.list(jobs.portalId, "push_notifications").size == 1 }

        shadowOf(screen).clickMenuItem(R.id.menu_item_read_all)
        // Json.bool falls back to false when is_viewed is absent, so every remaining record must
        // hold true.
        jobs.session.waitFor("all read") { jobs.store.list(jobs.portalId, "push_notifications").all { Json.bool(it, "is_viewed", false) } }

        jobs.awaitItems(screen.binding.recyclerView, 1, "remaining notification")
        screen.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = jobs.session.nextStarted(screen, "the notification's request")
        assertEquals(RequestDetailActivity::class.java.name, opened.component?.className)
        // Both notifications were made for requestId, so the remaining one opens that request.
        assertEquals(requestId, opened.getStringExtra("request_id"))
    }
}
