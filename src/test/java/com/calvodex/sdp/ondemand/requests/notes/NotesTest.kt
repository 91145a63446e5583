/*
 * Covers a request's notes end to end against the stub store: a note is added from the detail
 * screen, then edited and deleted from the conversation list with notes switched on. writeAndSend
 * finds the open notes sheet, taps its web view to start the rich-text editor, feeds HTML back as
 * that activity's result and sends. openNote waits until the list shows a given set of note ids,
 * then expands one row until its edit and delete bar is visible. Each check on saved text reads
 * the store's notes list afresh.
 */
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
import com.calvodex.sdp.ondemand.conversation.model.SDPConversationModel
import com.calvodex.sdp.ondemand.conversation.view.ConversationFilterBottomSheet
import com.calvodex.sdp.ondemand.conversation.view.ConversationListActivity
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.richtexteditor.RichTextEditorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
    /**
     * A getter, so every read lists the store's notes again and sees the latest adds, edits and
     * deletes.
     */
    private val notes get() = conv.store.list(conv.portal, "notes")

    @After
    fun stop() = conv.detail.stop()

    /** The shown notes sheet of [host], its page showing [shown]: a tap on its web view opens the rich-text editor, whose [html] comes back and shows; then send. */
    private fun writeAndSend(host: AppCompatActivity, shown: String, html: String) {
        var sheet: AddNotesBottomSheetFragment? = null
        session.waitFor("notes sheet") {
            // Only a sheet whose view exists counts, so a sheet still being created or already
            // gone is skipped.
            sheet = host.supportFragmentManager.fragments.filterIsInstance<AddNotesBottomSheetFragment>().firstOrNull { it.view != null }
            sheet != null
        }
        val web = sheet!!.requireView().findViewById<WebView>(R.id.notes_web_view)
        assertEquals("Show to requester", sheet!!.requireView().findViewById<android.widget.CheckBox>(R.id.cb_show_to_requester).text.toString())
        // The page data is passed as the message, so a failure shows what the page held.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data, shadowOf(web).lastLoadDataWithBaseURL.data.contains(shown))
        // A down and an up 20 ms apart at (5, 5) make a tap, which is what starts the editor.
        val t = SystemClock.uptimeMillis()
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5f, 5f, 0))
        var editor: Intent? = null
        // nextStartedActivity hands out each started intent once, so polling it consumes the
        // editor's intent.
        session.waitFor("rich-text editor") { editor = shadowOf(host).nextStartedActivity; editor != null }
        assertEquals(RichTextEditorActivity::class.java.name, editor!!.component?.className)
        // The editor is never run; its result is delivered directly, with the HTML under
        // result_html_string.
        shadowOf(host).receiveResult(editor, Activity.RESULT_OK, Intent().putExtra("result_html_string", html))
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains(html))
        sheet!!.requireView().findViewById<View>(R.id.btn_send).performClick()
        // The sheet counts as closed once its view is gone.
        session.waitFor("sheet closed") { sheet!!.view == null }
    }

    /** Waits for the list to show exactly the note rows [ids] (besides the reply) and opens note [open] until its edit/delete bar shows. */
    private fun openNote(screen: ConversationListActivity, ids: Set<String>, open: String): ConversationListAdapter.NotesViewHolder {
        // Every item is cast to SDPConversationModel; only rows whose type is notes, in any letter
        // case, give the ids compared.
        fun noteIds() = screen.adapter.items.map { it as SDPConversationModel }.filter { it.conversation.type.equals("notes", true) }.map { it.conversation.id }.toSet()
        // Both a successful page load and the exact id set are required, so a stale list from
        // before a reload does not pass.
        session.waitFor("note rows $ids") { screen.viewModel.paginationLiveData.value?.status == PaginationStatus.SUCCESS && noteIds() == ids }
        val pos = screen.adapter.items.indexOfFirst { (it as SDPConversationModel).conversation.id == open }
        fun holder() = screen.binding.recyclerView.holderAt(pos) as ConversationListAdapter.NotesViewHolder
        holder().itemView.performClick()
        // If the first click left the row out of expandedList, a second click expands it.
        if (!screen.adapter.expandedList.contains(pos)) holder().itemView.performClick()
        session.waitFor("note opened") { holder().binding.layNotesManage.visibility == View.VISIBLE }
        return holder()
    }

    @Test
    fun addEditAndDeleteANote() {
        val d = conv.detail.openDetail("Mail bounced")
        // A reply notification is seeded, so the list has one row before notes are shown.
        conv.said("notifications", conv.detail.requestId, Json.obj("type", "REQREPLY", "subject", "Re: Mail bounced",
            "description", "It bounced again", "to", Json.arr("req@example.com"), "is_public", true))
        // An earlier note, not shown to the requester, which must survive the later delete.
        val earlier = conv.said("notes", conv.detail.requestId, Json.obj("description", "Called the provider", "show_to_requester", false))
        // Add: the detail menu's Add notes sheet, its page showing the hint until the note is written.
        d.binding.toolbar.menu.performIdentifierAction(R.id.actionAddNotes, 0)
        writeAndSend(d, d.getString(R.string.res_0x7f1301cb_addnotes_hint), "<p>Checked the <b>relay</b></p>")
        // single fails unless exactly one stored note has that HTML as its description.
        val added = notes.single { Json.string(it, "description", "") == "<p>Checked the <b>relay</b></p>" }
        val ids = setOf(earlier, added).map { it.get("id").asString }.toSet()

        // The conversation list shows notes once its filter's first switch is on.
        val screen = session.open(conv.detail.openModule(d) { it.layRequestConversation }, ConversationListActivity::class.java)
        // One row: only the reply shows while the notes switch is off.
        session.waitFor("conversations") { screen.adapter.itemCount == 1 }
        screen.binding.filterButton.performClick()
        var filter: ConversationFilterBottomSheet? = null
        session.waitFor("filter sheet") {
            filter = screen.supportFragmentManager.fragments.filterIsInstance<ConversationFilterBottomSheet>().firstOrNull { it.view != null }
            filter != null
        }
        val notesSwitch = filter!!.requireView().findViewById<SwitchCompat>(R.id.first_switch)
        assertEquals("Show notes" to "Show notifications", notesSwitch.text.toString() to filter!!.requireView().findViewById<SwitchCompat>(R.id.second_switch).text.toString())
        notesSwitch.isChecked = true

        // Edit: the note row's sheet shows the note; the list reloads under the same filter and shows the edited note.
        val id = added.get("id").asString
        val note = openNote(screen, ids, id)
        assertTrue("edit shows its image", note.binding.ivEdit.drawable != null && note.binding.ivEdit.isShown)
        note.binding.ivEdit.performClick()
        // The edit sheet's page must hold the note's current text before that text is replaced.
        writeAndSend(screen, "Checked the <b>relay</b>", "<p>Relay restarted</p>")
        assertEquals("<p>Relay restarted</p>", Json.string(notes.single { it.get("id").asString == id }, "description", ""))
        // Reopened after the edit, so the row is read from the reloaded list.
        val edited = openNote(screen, ids, id)
        assertEquals("<p>Relay restarted</p>", (screen.adapter.items[edited.bindingAdapterPosition] as SDPConversationModel).notesDetail?.description)

        // Delete, after its confirmation: the remaining note stays listed.
        edited.binding.ivDelete.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Of the two notes, one remains in the store.
        session.waitFor("note deleted") { notes.size == 1 }
        // Passing only the earlier note's id checks that the deleted note is no longer listed.
        openNote(screen, setOf(earlier.get("id").asString), earlier.get("id").asString)
    }
}
