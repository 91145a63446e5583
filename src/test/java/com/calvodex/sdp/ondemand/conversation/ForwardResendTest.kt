package com.calvodex.sdp.ondemand.conversation

import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class ForwardResendTest {
    private val conv = ConversationSteps()
    private val session get() = conv.detail.session

    @After
    fun stop() = conv.detail.stop()

    @Test
    fun forwardToAChosenRecipient() {
        val screen = conv.openList(1)
        val holder = conv.expandReply(screen, conv.row(screen, ConversationListAdapter.ConversationViewHolder::class.java))
        val form = conv.openForm(screen, holder.binding.ivForward)
        // A recipient typed and ended with a comma becomes a chip.
        form.binding.etActionTo.append("tom@example.com,")
        assertEquals(listOf("tom@example.com"), form.binding.etActionTo.chipEmailList)
        form.binding.fabAction.performClick()
        session.waitFor("forward sent") { conv.store.list(conv.portal, "notifications").size == 2 }
        val all = conv.store.list(conv.portal, "notifications")
        // The forward goes to the chosen recipient with the forwarded reply's text.
        assertTrue(all.toString(), all.any { it.toString().contains("tom@example.com") && Json.string(it, "description", "").contains("It bounced again") })
        session.waitFor("forward screen closed") { form.isFinishing }
    }
}
