package com.calvodex.sdp.ondemand.conversation

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter
import com.calvodex.sdp.ondemand.conversation.view.ConversationListActivity
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.DetailSteps
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class ConversationsTest {
    private val detail = DetailSteps()
    private val store get() = detail.steps.store
    private val portal get() = detail.steps.portalId

    @After
    fun stop() = detail.stop()

    private fun said(kind: String, requestId: String, body: com.google.gson.JsonObject) = store.create(portal, kind, body.apply {
        addProperty("_module", "requests"); addProperty("_item", requestId)
        add("created_by", Json.obj("id", detail.steps.myId(), "name", "Me", "email_id", "me@example.com"))
        add("created_time", Json.obj("value", System.currentTimeMillis().toString(), "display_value", "now"))
    })

    /** From the detail's modules sheet to the conversation list (replies and forwards; notes behind the filter), once it shows [count] rows. */
    private fun openList(count: Int): ConversationListActivity {
        val screen = detail.steps.session.let { s ->
            val d = detail.openDetail("Mail bounced")
            val requestId = detail.requestId
            said("notifications", requestId, Json.obj("type", "REQREPLY", "subject", "Re: Mail bounced", "description", "It bounced again",
                "to", Json.arr("req@example.com"), "is_public", true))
            said("notes", requestId, Json.obj("description", "Checked the relay", "show_to_requester", false))
            s.open(detail.openModule(d) { it.layRequestConversation }, ConversationListActivity::class.java)
        }
        detail.session.waitFor("conversations") { screen.adapter.itemCount == count }
        return screen
    }

    private fun row(screen: ConversationListActivity, type: Class<*>): Int =
        (0 until screen.adapter.itemCount).firstOrNull { type.isInstance(screen.binding.recyclerView.holderAt(it)) }
            ?: throw AssertionError((0 until screen.adapter.itemCount).map { screen.binding.recyclerView.holderAt(it).javaClass.name + " " + screen.adapter.getItemViewType(it) }.toString())

    @Test
    fun listOpenAndDelete() {
        val screen = openList(1)
        val pos = row(screen, ConversationListAdapter.ConversationViewHolder::class.java)
        (screen.binding.recyclerView.holderAt(pos) as ConversationListAdapter.ConversationViewHolder).binding.contentLayout.performClick()
        detail.session.waitFor("conversation opened") {
            (screen.binding.recyclerView.holderAt(pos) as ConversationListAdapter.ConversationViewHolder).binding.ivDelete.visibility == View.VISIBLE
        }
        (screen.binding.recyclerView.holderAt(pos) as ConversationListAdapter.ConversationViewHolder).binding.ivDelete.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        detail.session.waitFor("reply deleted") { store.list(portal, "notifications").isEmpty() }
        detail.session.waitFor("row removed") { screen.adapter.itemCount == 0 }
    }
}
