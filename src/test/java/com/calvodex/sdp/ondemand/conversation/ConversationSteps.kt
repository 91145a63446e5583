package com.calvodex.sdp.ondemand.conversation

import android.view.View
import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter
import com.calvodex.sdp.ondemand.conversation.view.ConversationListActivity
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.DetailSteps
import com.calvodex.sdp.ondemand.requests.replyforward.view.RequestReplyForwardActivity
import stubs.server.Json

/** Test helper of the conversation screens: a request with a reply and a note, its conversation list from the modules sheet. */
class ConversationSteps(val detail: DetailSteps = DetailSteps()) {
    val store get() = detail.steps.store
    val portal get() = detail.steps.portalId

    fun said(kind: String, requestId: String, body: com.google.gson.JsonObject) = store.create(portal, kind, body.apply {
        addProperty("_module", "requests"); addProperty("_item", requestId)
        add("created_by", Json.obj("id", detail.steps.myId(), "name", "Me", "email_id", "me@example.com"))
        add("created_time", Json.obj("value", System.currentTimeMillis().toString(), "display_value", "now"))
    })

    /**
     * From the detail's modules sheet to the conversation list (replies and forwards; notes behind the filter), once it shows
     * [count] rows; [more] says more on the request first.
     */
    fun openList(count: Int, more: (requestId: String) -> Unit = {}): ConversationListActivity {
        val d = detail.openDetail("Mail bounced")
        val requestId = detail.requestId
        said("notifications", requestId, Json.obj("type", "REQREPLY", "subject", "Re: Mail bounced", "description", "It bounced again",
            "to", Json.arr("req@example.com"), "is_public", true))
        said("notes", requestId, Json.obj("description", "Checked the relay", "show_to_requester", false))
        more(requestId)
        val screen = detail.session.open(detail.openModule(d) { it.layRequestConversation }, ConversationListActivity::class.java)
        detail.session.waitFor("conversations") { screen.adapter.itemCount == count }
        return screen
    }

    fun row(screen: ConversationListActivity, type: Class<*>): Int =
        (0 until screen.adapter.itemCount).firstOrNull { type.isInstance(screen.binding.recyclerView.holderAt(it)) }
            ?: throw AssertionError((0 until screen.adapter.itemCount).map { screen.binding.recyclerView.holderAt(it).javaClass.name + " " + screen.adapter.getItemViewType(it) }.toString())

    /** Taps the reply row at [pos] and waits until its details loaded and its action bar shows. */
    fun expandReply(screen: ConversationListActivity, pos: Int): ConversationListAdapter.ConversationViewHolder {
        fun holder() = screen.binding.recyclerView.holderAt(pos) as ConversationListAdapter.ConversationViewHolder
        holder().binding.contentLayout.performClick()
        // A reload keeps the expanded positions (its row then shows collapsed): the first tap closed it.
        if (!screen.adapter.expandedList.contains(pos)) holder().binding.contentLayout.performClick()
        // The action buttons are visible in a fresh row before its details load; the action bar shows only after.
        detail.session.waitFor("conversation opened") { holder().binding.layManageEmail.visibility == View.VISIBLE }
        return holder()
    }

    /** Taps [button] of an opened row and waits until the reply/forward screen it starts shows its drafted form. */
    fun openForm(screen: ConversationListActivity, button: View): RequestReplyForwardActivity {
        org.junit.Assert.assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        val form = detail.session.open(detail.session.nextStarted(screen, "reply/forward screen"), RequestReplyForwardActivity::class.java)
        detail.session.waitFor("form drafted") { form.binding.replyForwardFormLayout.visibility == View.VISIBLE }
        return form
    }
}
