package com.zoho.apptics.feedback

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.zoho.apptics.runQueuedWork
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import stubs.server.AppticsServer
import java.io.File

/**
 * Feedback from Settings with a picture attached from the device's picker: the feedback screen
 * lists the picture; the queued upload delivers the message and the picture to the upload server
 * (its stand-in).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked file is decoded twice through one descriptor, as on a device
class FeedbackAttachmentsTest {
    private val jobs = DashboardJobs()
    private val apptics = AppticsServer.start().apply { configure() }

    @After
    fun stop() {
        jobs.stop()
        apptics.stop()
    }

    @Test
    fun feedbackFromSettingsSendsAPickedPicture() {
        val session = jobs.session
        val feedback = jobs.feedbackFromSettings()
        assertEquals(View.GONE, feedback.systemLogsLayout.visibility)
        // The app puts no diagnostic info in, so the SDK offers none.
        assertEquals(View.GONE, feedback.diagnosticInfoLayout.visibility)

        // Attach: the picker (GET_CONTENT for images) returns a picture from the gallery.
        val picture = session.galleryPicture()
        // The attach action shows the attach image, its title a plain word.
        session.waitFor("menu") { feedback.toolbar.menu.findItem(R.id.actionAddAttachment) != null }
        val attach = feedback.toolbar.menu.findItem(R.id.actionAddAttachment)
        assertTrue(attach.icon != null && attach.title.toString() == "Add attachment")
        val pick = feedback.attachGalleryPicture()
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        assertEquals("image/*", pick.type)
        session.waitFor("picture attached") { feedback.viewModel.attachments.size == 1 && File(feedback.viewModel.attachments[0].localUri.path!!).length() == picture.length() }
        assertEquals(View.VISIBLE, feedback.attachmentsList.visibility)

        // A blank message is refused with the SDK's own message; the screen stays open.
        feedback.onOptionsItemSelected(RoboMenuItem(R.id.menu_save))
        session.waitFor("blank message alert") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(feedback.getString(R.string.feedback_statement_cant_be_blank),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertFalse(feedback.isFinishing)
        ShadowDialog.getLatestDialog().dismiss()

        feedback.feedbackMessage.setText("Attachments fail to open")
        feedback.onOptionsItemSelected(RoboMenuItem(R.id.menu_save))
        session.waitFor("upload queued") { WorkManager.getInstance(session.app).getWorkInfosByTag(SendFeedbackWorker::class.java.name).get().isNotEmpty() }
        assertEquals(ListenableWorker.Result.success(), runQueuedWork(session.app, SendFeedbackWorker::class.java.name))

        val received = apptics.feedbacks().single()
        val info = received.payload.getAsJsonObject("feedinfo")
        assertEquals("Attachments fail to open", info.get("report").asString)
        assertEquals(1, info.get("attachmentcount").asInt)
        val files = received.attachments.associateBy { it.field }
        assertTrue(files.getValue("attachment").content.contentEquals(picture.readBytes()))
    }

    /** Test stand-in for the device's gallery, the provider behind the picture the picker returns. */
    class Gallery : ContentProvider() {
        companion object {
            const val AUTHORITY = "test.gallery"
            lateinit var file: File
        }

        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>(file.name, file.length())) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
