/*
 * Checks replying to a reply, once with text from the rich-text editor and once with a new status
 * picked on the form. Both tests open the list with one reply, open its reply form, send it and
 * check the store for what arrived. The second also hands the form's result back to the list by
 * hand and checks that the list keeps the new status for its next reply form.
 */
package com.calvodex.sdp.ondemand.conversation

import android.app.Activity
import android.content.Intent
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter
import com.calvodex.sdp.ondemand.databinding.FragmentStatusChooserBinding
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.fieldsupdate.StatusChooserBottomSheetDialogFragment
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
    /**
     * Reads through to the detail steps' session.
     */
    private val session get() = conv.detail.session

    @After
    fun stop() = conv.detail.stop()

    @Test
    fun replyWithEditedText() {
        val screen = conv.openList(1)
        val holder = conv.expandReply(screen, conv.row(screen, ConversationListAdapter.ConversationViewHolder::class.java))
        val form = conv.openForm(screen, holder.binding.ivReply)
        // The status hint and the public check box's text are checked together as one pair.
        assertEquals("Status" to "Send as public", form.binding.statusChooserTextInputLayout.hint.toString() to form.binding.publicCheckBox.text.toString())
        // The description is written in the rich-text editor; its HTML comes back to the form.
        form.binding.etActionDescription.performClick()
        // Robolectric records the started editor instead of running it.
        val editor = shadowOf(form).nextStartedActivity
        assertEquals(RichTextEditorActivity::class.java.name, editor.component?.className)
        // Hands back an editor result by hand: RESULT_OK with the HTML under "result_html_string",
        // the extra the form reads.
        shadowOf(form).receiveResult(editor, Activity.RESULT_OK, Intent().putExtra("result_html_string", "<p>Relay <b>restarted</b></p>"))
        form.binding.fabAction.performClick()
        // Two notifications: the original and this reply.
        session.waitFor("reply sent") { conv.store.list(conv.portal, "notifications").size == 2 }
        val all = conv.store.list(conv.portal, "notifications")
        // The HTML reaches the description as the editor returned it.
        assertTrue(all.toString(), all.any { Json.string(it, "description", "").contains("Relay <b>restarted</b>") })
        session.waitFor("reply screen closed") { form.isFinishing }
    }

    @Test
    fun replyWithNewStatusHandsItBack() {
        val screen = conv.openList(1)
        // reply() opens a form from the list's reply row each time; it is called again after the
        // list reloads.
        fun reply() = conv.openForm(screen, conv.expandReply(screen, conv.row(screen, ConversationListAdapter.ConversationViewHolder::class.java)).binding.ivReply)
        val form = reply()
        // The form opens with the request's status, as the details hand it on to the list.
        assertEquals("Open", form.binding.selectedObjectTextView.text.toString())
        // The status chooser is a sheet whose picked status comes back to the form's status field.
        form.binding.selectedObjectTextView.performClick()
        lateinit var chooser: StatusChooserBottomSheetDialogFragment
        // Both the sheet's view and a non-empty status list are awaited, so a status row can be
        // tapped.
        session.waitFor("status chooser") {
            form.supportFragmentManager.fragments.filterIsInstance<StatusChooserBottomSheetDialogFragment>()
                .firstOrNull { it.view != null }?.also { chooser = it }?.statusAdapter?.currentList?.isNotEmpty() == true
        }
        // The On Hold row's position is taken by name from the adapter's current list.
        FragmentStatusChooserBinding.bind(chooser.requireView()).recyclerView
            .holderAt(chooser.statusAdapter.currentList.indexOfFirst { it.name == "On Hold" }).itemView.performClick()
        assertEquals("On Hold", form.binding.selectedObjectTextView.text.toString())
        form.binding.fabAction.performClick()
        // Sending closes the form, and only then is the store checked.
        session.waitFor("reply screen closed") { form.isFinishing }
        // The request's stored status changed, not just the reply.
        assertEquals("On Hold", Json.string(conv.store.get(conv.portal, "requests", conv.detail.requestId).getAsJsonObject("status"), "name", ""))
        // The result intent carries the new status as an SDPObject under "request_status".
        val back = shadowOf(form).resultIntent
        assertEquals("On Hold", back.getParcelableExtra<SDPObject>("request_status")?.name)
        // The list keeps the status handed back, and its next reply opens with it.
        shadowOf(screen).receiveResult(form.intent, shadowOf(form).resultCode, back)
        // Once the result is handed back, the list's view model holds that status.
        assertEquals("On Hold", screen.viewModel.requestStatus?.name)
        // Two rows after the reload: the original reply and this one.
        session.waitFor("list reloaded") { screen.adapter.itemCount == 2 }
        // A fresh form from the reloaded list starts with On Hold rather than Open.
        assertEquals("On Hold", reply().binding.selectedObjectTextView.text.toString())
    }
}
