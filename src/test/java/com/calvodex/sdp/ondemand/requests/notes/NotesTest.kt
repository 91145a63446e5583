package com.calvodex.sdp.ondemand.requests.notes

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.conversation.ConversationSteps
import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter
import com.calvodex.sdp.ondemand.conversation.view.ConversationFilterBottomSheet
import com.calvodex.sdp.ondemand.conversation.view.ConversationListActivity
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.richtexteditor.RichTextEditorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class NotesTest {
    private val conv = ConversationSteps()
    private val session get() = conv.detail.session
    private val notes get() = conv.store.list(conv.portal, "notes")

    @After
    fun stop() = conv.detail.stop()

    /** The shown notes sheet of [host]: a tap on its web view opens the rich-text editor, whose [html] comes back; then send. */
    private fun writeAndSend(host: AppCompatActivity, html: String) {
        var sheet: AddNotesBottomSheetFragment? = null
        session.waitFor("notes sheet") {
            sheet = host.supportFragmentManager.fragments.filterIsInstance<AddNotesBottomSheetFragment>().firstOrNull { it.view != null }
            sheet != null
        }
        val web = sheet!!.requireView().findViewById<WebView>(R.id.notes_web_view)
        val t = SystemClock.uptimeMillis()
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5f, 5f, 0))
        var editor: Intent? = null
        session.waitFor("rich-text editor") { editor = shadowOf(host).nextStartedActivity; editor != null }
        assertEquals(RichTextEditorActivity::class.java.name, editor!!.component?.className)
        shadowOf(host).receiveResult(editor, Activity.RESULT_OK, Intent().putExtra("result_html_string", html))
        sheet!!.requireView().findViewById<View>(R.id.btn_send).performClick()
        session.waitFor("sheet closed") { sheet!!.view == null }
    }

    /** The filter's first switch lists notes too; waits for the note row and opens it until its edit/delete bar shows. */
    private fun openNote(screen: ConversationListActivity): ConversationListAdapter.NotesViewHolder {
        screen.binding.filterButton.performClick()
        var filter: ConversationFilterBottomSheet? = null
        session.waitFor("filter sheet") {
            filter = screen.supportFragmentManager.fragments.filterIsInstance<ConversationFilterBottomSheet>().firstOrNull { it.view != null }
            filter != null
        }
        filter!!.requireView().findViewById<SwitchCompat>(R.id.first_switch).isChecked = true
        session.waitFor("note row") { screen.adapter.itemCount == 2 && (0..1).any { screen.binding.recyclerView.holderAt(it) is ConversationListAdapter.NotesViewHolder } }
        val pos = (0..1).first { screen.binding.recyclerView.holderAt(it) is ConversationListAdapter.NotesViewHolder }
        fun holder() = screen.binding.recyclerView.holderAt(pos) as ConversationListAdapter.NotesViewHolder
        holder().itemView.performClick()
        if (!screen.adapter.expandedList.contains(pos)) holder().itemView.performClick()
        session.waitFor("note opened") { holder().binding.layNotesManage.visibility == View.VISIBLE }
        return holder()
    }

    @Test
    fun addEditAndDeleteANote() {
        val d = conv.detail.openDetail("Mail bounced")
        conv.said("notifications", conv.detail.requestId, Json.obj("type", "REQREPLY", "subject", "Re: Mail bounced",
            "description", "It bounced again", "to", Json.arr("req@example.com"), "is_public", true))
        // Add: the detail menu's Add notes sheet.
        d.binding.toolbar.menu.performIdentifierAction(R.id.actionAddNotes, 0)
        writeAndSend(d, "<p>Checked the <b>relay</b></p>")
        assertEquals(1, notes.size)
        assertEquals("<p>Checked the <b>relay</b></p>", Json.string(notes[0], "description", ""))

        // Edit: the conversation list's note row.
        val screen = session.open(conv.detail.openModule(d) { it.layRequestConversation }, ConversationListActivity::class.java)
        session.waitFor("conversations") { screen.adapter.itemCount == 1 }
        openNote(screen).binding.ivEdit.performClick()
        writeAndSend(screen, "<p>Relay restarted</p>")
        assertEquals("<p>Relay restarted</p>", Json.string(notes[0], "description", ""))
        // The saved note reloads the list under its own settings; the filter's load comes after it.
        session.waitFor("list reloaded") { screen.viewModel.paginationLiveData.value?.status == PaginationStatus.SUCCESS }

        // Delete, after its confirmation.
        openNote(screen).binding.ivDelete.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        session.waitFor("note deleted") { notes.isEmpty() }
    }
}
