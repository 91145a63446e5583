package com.calvodex.sdp.ondemand.conversation

import android.app.Activity
import android.content.Intent
import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter
import com.calvodex.sdp.ondemand.richtexteditor.RichTextEditorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class ReplyTest {
    private val conv = ConversationSteps()
    private val session get() = conv.detail.session

    @After
    fun stop() = conv.detail.stop()

    @Test
    fun replyWithEditedText() {
        val screen = conv.openList(1)
        val holder = conv.expandReply(screen, conv.row(screen, ConversationListAdapter.ConversationViewHolder::class.java))
        val form = conv.openForm(screen, holder.binding.ivReply)
        assertEquals("Status" to "Send as public", form.binding.statusChooserTextInputLayout.hint.toString() to form.binding.publicCheckBox.text.toString())
        // The description is written in the rich-text editor; its HTML comes back to the form.
        form.binding.etActionDescription.performClick()
        val editor = shadowOf(form).nextStartedActivity
        assertEquals(RichTextEditorActivity::class.java.name, editor.component?.className)
        shadowOf(form).receiveResult(editor, Activity.RESULT_OK, Intent().putExtra("result_html_string", "<p>Relay <b>restarted</b></p>"))
        form.binding.fabAction.performClick()
        session.waitFor("reply sent") { conv.store.list(conv.portal, "notifications").size == 2 }
        val all = conv.store.list(conv.portal, "notifications")
        assertTrue(all.toString(), all.any { Json.string(it, "description", "").contains("Relay <b>restarted</b>") })
        session.waitFor("reply screen closed") { form.isFinishing }
    }
}
