package com.calvodex.sdp.ondemand.conversation

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConversationsTest {
    private val conv = ConversationSteps()
    private val store get() = conv.store
    private val portal get() = conv.portal

    @After
    fun stop() = conv.detail.stop()

    @Test
    fun listOpenAndDelete() {
        val screen = conv.openList(1)
        val holder = conv.expandReply(screen, conv.row(screen, ConversationListAdapter.ConversationViewHolder::class.java))
        // The reply went to the requester: its row says so.
        assertEquals("Shown to requester", holder.binding.subjectText.text.toString())
        assertEquals(View.VISIBLE, holder.binding.ivDelete.visibility)
        assertNotNull("delete shows its image", holder.binding.ivDelete.drawable)
        holder.binding.ivDelete.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        conv.detail.session.waitFor("reply deleted") { store.list(portal, "notifications").isEmpty() }
        conv.detail.session.waitFor("row removed") { screen.adapter.itemCount == 0 }
    }
}
