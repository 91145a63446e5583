/*
 * Checks reply all and resend on a reply that carries a Cc. The reply stored by openList gets its
 * Cc in the store before its row opens, so reply all drafts To and Cc from it; the sent reply is
 * checked in the store. The form's result is handed back to the list by hand, and the list reloads
 * to two rows. The first reply is then resent and checked as a RESEND notification with its
 * subject and text.
 */
package com.calvodex.sdp.ondemand.conversation

import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter
import com.calvodex.sdp.ondemand.conversation.model.SDPConversationModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class ReplyAllResendTest {
    private val conv = ConversationSteps()
    private val session get() = conv.detail.session

    @After
    fun stop() = conv.detail.stop()

    @Test
    fun replyAllThenResend() {
        val screen = conv.openList(1)
        // The reply in the list went to the requester with a copy to the manager.
        val original = conv.store.list(conv.portal, "notifications").single().get("id").asString
        // Updated before the row opens, so the details loaded on opening carry the Cc.
        conv.store.update(conv.portal, "notifications", original, Json.obj("cc", Json.arr("boss@example.com")))
        val row = conv.row(screen, ConversationListAdapter.ConversationViewHolder::class.java)
        val replyAll = conv.openForm(screen, conv.expandReply(screen, row).binding.ivReplyAll)
        // Reply all drafts to the same recipients: the requester as To, the manager as Cc.
        assertEquals(listOf("req@example.com"), replyAll.binding.etActionTo.chipEmailList)
        assertEquals(listOf("boss@example.com"), replyAll.binding.etActionCc.chipEmailList)
        replyAll.binding.fabAction.performClick()
        session.waitFor("reply all sent") { conv.store.list(conv.portal, "notifications").size == 2 }
        // The sent reply is the only notification whose id is not the original's.
        val sent = conv.store.list(conv.portal, "notifications").first { it.get("id").asString != original }
        assertEquals("REQREPLY", Json.string(sent, "type", ""))
        assertTrue(sent.toString(), sent.get("cc").toString().contains("boss@example.com"))
        session.waitFor("reply all screen closed") { replyAll.isFinishing }
        // Robolectric does not deliver results on its own; this passes the form's result code and
        // intent to the list as its activity result.
        shadowOf(screen).receiveResult(replyAll.intent, shadowOf(replyAll).resultCode, shadowOf(replyAll).resultIntent)

        // The list reloads with the new reply; resending the first one sends it again as it was.
        session.waitFor("list reloaded") { screen.adapter.itemCount == 2 }
        // The original is found by id among the two items rather than assumed to be at a fixed
        // position.
        val first = (0 until 2).first { (screen.adapter.items[it] as SDPConversationModel).conversation.id == original }
        val resend = conv.openForm(screen, conv.expandReply(screen, first).binding.ivResend)
        assertEquals(listOf("req@example.com"), resend.binding.etActionTo.chipEmailList)
        resend.binding.fabAction.performClick()
        // Three notifications: the original, the reply all and the resend.
        session.waitFor("resent") { conv.store.list(conv.portal, "notifications").size == 3 }
        // A resend is stored with type RESEND, which tells it apart from the REQREPLY entries.
        val again = conv.store.list(conv.portal, "notifications").first { Json.string(it, "type", "") == "RESEND" }
        assertEquals("Re: Mail bounced", Json.string(again, "subject", ""))
        assertTrue(again.toString(), Json.string(again, "description", "").contains("It bounced again"))
    }
}
