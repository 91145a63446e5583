/*
 * Checks a request's conversation list: deleting a reply, pull-to-refresh, and the file counts of
 * opened rows. Each test starts from ConversationSteps.openList, which stores a reply and a note
 * on a request and opens the list once it shows the given number of rows. Rows are opened with
 * expandReply, and the store is read to check what reached the server.
 */
package com.calvodex.sdp.ondemand.conversation

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter
import com.calvodex.sdp.ondemand.holderAt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class ConversationsTest {
    /**
     * conv holds the detail steps and their session; store and portal are getters that read
     * through to it.
     */
    private val conv = ConversationSteps()
    private val store get() = conv.store
    private val portal get() = conv.portal

    /**
     * Stops the detail steps' session after each test.
     */
    @After
    fun stop() = conv.detail.stop()

    @Test
    fun listOpenAndDelete() {
        val screen = conv.openList(1)
        // row() finds the first reply holder's position and, if there is none, fails with each
        // row's holder class and view type.
        val holder = conv.expandReply(screen, conv.row(screen, ConversationListAdapter.ConversationViewHolder::class.java))
        // The reply went to the requester: its row says so.
        assertEquals("Shown to requester", holder.binding.subjectText.text.toString())
        assertEquals(View.VISIBLE, holder.binding.ivDelete.visibility)
        assertNotNull("delete shows its image", holder.binding.ivDelete.drawable)
        holder.binding.ivDelete.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits for the server's record to go, then separately for the list to drop its row.
        conv.detail.session.waitFor("reply deleted") { store.list(portal, "notifications").isEmpty() }
        conv.detail.session.waitFor("row removed") { screen.adapter.itemCount == 0 }
    }

    /** Pulled down, the list reads its rows again (a reply sent meanwhile shows) and its refresh spinner stops. */
    @Test
    fun pullToRefreshListsTheNewReplyAndStopsItsSpinner() {
        // One row: the reply stored by openList.
        val screen = conv.openList(1)
        // Stored after the list loaded, so only a reload can show it.
        conv.said("notifications", conv.detail.requestId, Json.obj("type", "REQREPLY", "subject", "Re: Mail bounced",
            "description", "Relay fixed", "to", Json.arr("req@example.com"), "is_public", true))
        // The layout shows its spinner and calls its listener, as a finger's pull does.
        screen.binding.swipeRefreshLayout.isRefreshing = true
        // Setting isRefreshing from code does not notify the refresh listener, so onRefresh is
        // called directly.
        screen.onRefresh()
        // Two rows: the first reply and the new one.
        conv.detail.session.waitFor("new reply listed") { screen.adapter.itemCount == 2 }
        // The refresh must stop its spinner once the rows are loaded.
        assertEquals(false, screen.binding.swipeRefreshLayout.isRefreshing)
    }

    /** A reply and a system notification sent with a file: opened, each row's texts stand apart, the file count at its button's corner. */
    @Test
    fun rowsShowTheirFileCountBesideTheirTexts() {
        // Two rows here: the reply, and the system notification added through more before the list
        // opens.
        val screen = conv.openList(2) {
            conv.said("notifications", it, Json.obj("type", "SYSTEM_NOTIFICATION", "subject", "Status changed", "description", "Now in progress"))
        }
        // Each notification gets one file after the list loaded, so the count can only come from
        // the details loaded when a row opens.
        store.list(portal, "notifications").forEach {
            store.update(portal, "notifications", it.get("id").asString, Json.obj("attachments", Json.arr(Json.obj("id", "51", "name", "log.txt"))))
        }
        val reply = conv.expandReply(screen, conv.row(screen, ConversationListAdapter.ConversationViewHolder::class.java)).binding
        // The file-count badge stays hidden until the reply's details carry the attachment.
        conv.detail.session.waitFor("reply's file count") { reply.coordinatorLayout.visibility == View.VISIBLE }
        assertEquals("1", reply.titleText.text.toString())
        assertApart(reply.subjectText, reply.statusText, reply.dateText, reply.titleText, reply.coordinatorLayout.findViewById(R.id.image_button))

        // The notification row has its own holder class and is found the same way.
        val pos = conv.row(screen, ConversationListAdapter.SystemNotificationViewHolder::class.java)
        // notice() binds afresh on each call, because holderAt is asked again each time and the
        // row may be rebound after loading.
        fun notice() = (screen.binding.recyclerView.holderAt(pos) as ConversationListAdapter.SystemNotificationViewHolder).binding
        // System notifications open from their relative layout, not from a content layout as
        // replies do.
        notice().relativeLayout.performClick()
        conv.detail.session.waitFor("notification's file count") { notice().coordinatorLayout.visibility == View.VISIBLE }
        val shown = notice()
        // One file was stored, so the count reads "1".
        assertEquals("1", shown.titleText.text.toString())
        assertApart(shown.dateText, shown.detailText, shown.subtitleText, shown.titleText,
            shown.coordinatorLayout.findViewById(R.id.system_notification_image_button))
    }
}
