/*
 * Drives the add-task form end to end to check that an attached file reaches the stub server and
 * is linked to the saved task. The form is opened through openAddTaskForm, and each row is found
 * by the JSON key of its form entity. The attachments row leads through the chooser sheet to a
 * document-picker intent, whose result is faked with a temp file's Uri. The upload is checked in
 * the shared store by file name and decoded content, and the saved task must point at that
 * upload's id. Every step polls the session until a view-model state or a store query holds.
 */
package com.calvodex.sdp.ondemand.task

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.attachments.view.FileChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.task.activity.AddTasksActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.Json
import java.io.File

/** A file attached in the add-task form: uploaded, then saved with the task. */
@RunWith(RobolectricTestRunner::class)
class AddTaskAttachmentTest {
    /**
     * PartSetup is built on this session; its store and portal are where every assertion below
     * reads the server's data.
     */
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    /** The form field of [jsonKey]. */
    private fun AddTasksActivity.field(jsonKey: String): EditText {
        // The row index is the entity's place in the view model's form list, so this relies on the
        // adapter showing entities in that order; each row's first child is taken as a
        // TextInputLayout.
        val position = viewModel.formEntities.value!!.indexOfFirst { it.jsonKey == jsonKey }
        return ((binding.recyclerView.holderAt(position).itemView as android.view.ViewGroup).getChildAt(0) as TextInputLayout).editText!!
    }

    @Test
    fun uploadAFileWithANewTask() {
        // createTempFile puts a generated part between prefix and suffix, so the file name is
        // unique and the store lookup by name below finds just this upload.
        val file = File.createTempFile("rackphoto", ".txt").apply { writeText("rack 4, shelf 2") }
        val add = openAddTaskForm(session, part)
        add.field("title").setText("Photograph the rack")

        // The attachments field offers the file sources; the file picker's pick is uploaded.
        add.field("attachments").performClick()
        session.waitFor("file chooser") { add.supportFragmentManager.fragments.any { it is FileChooserBottomSheetFragment && it.isResumed } }
        val chooser = add.supportFragmentManager.fragments.filterIsInstance<FileChooserBottomSheetFragment>().single()
        // The chooser option clicked here must start the document picker; the next assertion pins
        // that down by the intent's action.
        chooser.requireView().findViewById<android.view.View>(com.calvodex.sdp.ondemand.R.id.second_layout).performClick()
        val picker = session.nextStarted(add, "file picker")
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        // The pick comes back as a RESULT_OK result carrying a file Uri, delivered for the intent
        // the form started; the upload state is then polled.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        session.waitFor("uploaded") { add.viewModel.attachmentUploadState.value == NetworkState.SUCCESS }
        val uploaded = part.store.list(part.portal, "attachments").single { Json.string(it, "name", "") == file.name }
        // The store keeps the uploaded bytes Base64-encoded under _data; decoding them must give
        // back the text written to the temp file.
        assertEquals("rack 4, shelf 2", String(java.util.Base64.getDecoder().decode(uploaded.get("_data").asString)))
        // A frame at the screen's size redraws only the rows the adapter was told of.
        val list = add.binding.recyclerView
        // Maps a pixel size to an EXACTLY measure spec, so each poll can measure and lay the list
        // out at 1080 by 1920 with no window behind it.
        val exactly = { size: Int -> android.view.View.MeasureSpec.makeMeasureSpec(size, android.view.View.MeasureSpec.EXACTLY) }
        session.waitFor("file shown in its row") {
            list.measure(exactly(1080), exactly(1920)); list.layout(0, 0, 1080, 1920)
            // The holder is looked up only after that layout pass, so the row reflects what the
            // adapter has rebound; the field must then show the file's name.
            val row = list.findViewHolderForAdapterPosition(add.viewModel.formEntities.value!!.indexOfFirst { it.jsonKey == "attachments" })!!
            ((row.itemView as android.view.ViewGroup).getChildAt(0) as TextInputLayout).editText!!.text.toString() == file.name
        }

        add.binding.addTaskButton.performClick()
        session.waitFor("task saved") { part.store.list(part.portal, "tasks").any { it.get("title").asString == "Photograph the rack" } }
        val saved = part.store.list(part.portal, "tasks").single { it.get("title").asString == "Photograph the rack" }
        // The task links the upload by id: its first attachment's file_id must equal the id the
        // store gave the uploaded file.
        assertEquals(uploaded.get("id").asString, saved.getAsJsonArray("attachments")[0].asJsonObject.get("file_id").asString)
    }
}
