/*
 * Checks forwarding a reply to a recipient typed into the form. The test opens the list with one
 * reply, then opens that reply and its forward form, and types an address into To. It taps the
 * resulting chip to see its pop-up, sends, and checks the store for a second notification that
 * goes to that address with the reply's text.
 */
package com.calvodex.sdp.ondemand.conversation

import android.view.MotionEvent
import android.widget.TextView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class ForwardResendTest {
    private val conv = ConversationSteps()
    /**
     * Reads through to the detail steps' session.
     */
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
        // chipEmailList holds the addresses already turned into chips.
        assertEquals(listOf("tom@example.com"), form.binding.etActionTo.chipEmailList)
        // Tapped, the chip opens its pop-up, which clears its window's background and so draws its own surface.
        val to = form.binding.etActionTo.apply { requestFocus() }
        // A down and an up event at a point just inside the padding, at the start of the field
        // where the first chip is drawn.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            to.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, to.totalPaddingLeft + 2f, to.totalPaddingTop + 2f, 0))
        }
        // The pop-up is the latest popup window Robolectric recorded for the app.
        val popup = shadowOf(form.application).latestPopupWindow.contentView
        assertNotNull(popup.background)
        assertEquals("tom@example.com", popup.findViewById<TextView>(R.id.tv_email).text.toString())
        // The pop-up is closed before sending; the forward below still goes to the chipped
        // address.
        popup.findViewById<TextView>(R.id.tv_close_action).performClick()
        form.binding.fabAction.performClick()
        // Two notifications: the original reply and the forward.
        session.waitFor("forward sent") { conv.store.list(conv.portal, "notifications").size == 2 }
        val all = conv.store.list(conv.portal, "notifications")
        // The forward goes to the chosen recipient with the forwarded reply's text.
        assertTrue(all.toString(), all.any { it.toString().contains("tom@example.com") && Json.string(it, "description", "").contains("It bounced again") })
        // The form screen finishes once the forward is sent.
        session.waitFor("forward screen closed") { form.isFinishing }
    }
}
