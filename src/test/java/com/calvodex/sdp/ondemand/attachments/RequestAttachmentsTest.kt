/*
 * Tests a request's attachments screen against the help-desk store under Robolectric. Attachments
 * are written straight into the store, the request's detail page is opened, and its Attachments
 * row leads to the list. From there the tests follow the image viewer, uploads from the file
 * picker and the camera, a download through the service and the system DownloadManager, and
 * deletes confirmed by dialog. The attach and choose helpers share the RequestSteps built on the
 * session. Results of started activities are fed back by hand with receiveResult, and each change
 * is awaited with session.waitFor before asserting.
 */
package com.calvodex.sdp.ondemand.attachments

import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsAdapter
import com.calvodex.sdp.ondemand.attachments.view.AttachmentImageViewFragment
import com.calvodex.sdp.ondemand.attachments.view.FileChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.utils.DownloadAttachmentService
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Base64

/** A 1x1 PNG image. */
private const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the viewer decodes the image as a device does
class RequestAttachmentsTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    /**
     * Creates the record first and then updates it with file_id and content_url, because both are
     * built from the id the store assigns on create. For request "12" and attachment "5" the URL
     * becomes /app/itdesk/api/v3/requests/12/attachments/5/_download. The size is the byte count
     * as a string, which is "5" for the default "hello", and _data holds the bytes Base64-encoded.
     */
    private fun attach(requestId: String, name: String, type: String = "application/pdf", data: ByteArray = "hello".toByteArray()) {
        val a = steps.store.create(steps.portalId, "attachments", JsonObject().apply {
            addProperty("name", name); addProperty("content_type", type); addProperty("size", data.size.toString())
            addProperty("_data", Base64.getEncoder().encodeToString(data))
            addProperty("module", "request"); addProperty("_module", "requests"); addProperty("_item", requestId)
        })
        val id = a.get("id").asString
        steps.store.update(steps.portalId, "attachments", id, JsonObject().apply {
            addProperty("file_id", id)
            addProperty("content_url", "/app/itdesk/api/v3/requests/$requestId/attachments/$id/_download")
        })
    }

    /** Opens [screen]'s file chooser from its add button and taps the option [optionId]. */
    private fun choose(screen: AttachmentsActivity, optionId: Int) {
        screen.binding.fabAddAttachment.performClick()
        // The sheet must be resumed before its option is looked up. single() fails if more than
        // one chooser fragment is attached at that moment.
        session.waitFor("file chooser") { screen.supportFragmentManager.fragments.any { it is FileChooserBottomSheetFragment && it.isResumed } }
        screen.supportFragmentManager.fragments.filterIsInstance<FileChooserBottomSheetFragment>().single()
            .requireView().findViewById<android.view.View>(optionId).performClick()
    }

    @Test
    fun listOpenAddDownloadAndDeleteARequestsAttachments() {
        val requestId = steps.addRequest("Scanner driver").get("id").asString
        attach(requestId, "manual.pdf")
        attach(requestId, "scan.png", "image/png", Base64.getDecoder().decode(PNG))
        val detail = steps.openDetail()
        val page = detail.supportFragmentManager.fragments.filterIsInstance<com.calvodex.sdp.ondemand.requests.details.RequestDetailsFragment>().first()
        // The count comes from the store, so it reads "2" after the two attach calls.
        session.waitFor("attachments count") { page.binding!!.details.attachmentsSection.attachmentsCount.text.toString() == "2" }
        page.binding!!.details.attachmentsSection.attachmentsLayout.performClick()
        // The intent is kept because the attachments screen's result is later returned to the
        // detail under this same intent.
        val opened = session.nextStarted(detail, "attachments")
        val screen = session.open(opened, AttachmentsActivity::class.java)
        val list = screen.binding.attachmentFilesRv
        session.waitFor("attachments listed") { screen.attachmentsAdapter.value.items.size == 2 }
        assertEquals(setOf("manual.pdf", "scan.png"), screen.attachmentsAdapter.value.items.map { it.name }.toSet())

        // Open an image: its row shows the image viewer, which loads the file from the server.
        list.holderAt(screen.attachmentsAdapter.value.items.indexOfFirst { it.name == "scan.png" }).itemView.performClick()
        // The fragment is captured inside the lambda because waitFor retries it until the viewer's
        // view exists.
        var viewer: AttachmentImageViewFragment? = null
        session.waitFor("image viewer") {
            viewer = screen.supportFragmentManager.findFragmentByTag("AttachmentImageViewFragment") as? AttachmentImageViewFragment
            viewer?.view != null
        }
        val image = viewer!!.requireView().findViewById<android.widget.ImageView>(com.calvodex.sdp.ondemand.R.id.iv_attachment)
        // The image becomes visible only once the viewer has loaded the file, so this waits on it.
        session.waitFor("image shown") { image.visibility == android.view.View.VISIBLE }
        viewer!!.dismiss()

        // Add: the file picker's pick is uploaded to the request and listed.
        val file = java.io.File.createTempFile("wiring", ".txt").apply { writeText("port 12 -> switch 3") }
        assertEquals(android.view.View.VISIBLE, screen.binding.fabAddAttachment.visibility)
        // second_layout is the chooser's file-picker option, and first_layout its camera option in
        // the other test.
        choose(screen, com.calvodex.sdp.ondemand.R.id.second_layout)
        val picker = session.nextStarted(screen, "file picker")
        shadowOf(screen).receiveResult(picker, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(file)))
        session.waitFor("uploaded") { screen.attachmentsAdapter.value.items.size == 3 }
        // single() requires exactly one stored record with the temp file's name, and its _item
        // must be the request it was uploaded to.
        val uploaded = steps.store.list(steps.portalId, "attachments").single { it.get("name").asString == file.name }
        assertEquals(requestId, uploaded.get("_item").asString)

        // Download: the service queues the file with the system download manager.
        (list.holderAt(0) as AttachmentsAdapter.AttachmentsViewHolder).binding.downloadButton.performClick()
        // The click only starts DownloadAttachmentService. The test then builds that service from
        // the same intent and calls startDownload itself.
        val download = shadowOf(screen).nextStartedService
        assertEquals(DownloadAttachmentService::class.java.name, download.component?.className)
        val service = Robolectric.buildService(DownloadAttachmentService::class.java, download).create().get()
        // The service downloads on its worker thread (the token is fetched blocking, off the main thread).
        val queued = java.util.concurrent.CountDownLatch(1)
        // The latch reaches zero only after startDownload returns, and the wait below polls for
        // that.
        Thread {
            service.startDownload(download.getStringExtra("download_path"), download.getStringExtra("file_name"), download.getStringExtra("environment"))
            queued.countDown()
        }.start()
        session.waitFor("download queued") { queued.count == 0L }
        val manager = shadowOf(session.app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, manager.requestCount)
        // The enqueued URL must end with the id of row 0, the row whose download button was
        // tapped.
        assertTrue(shadowOf(manager.getRequest(0)).uri.toString().endsWith("/attachments/${screen.attachmentsAdapter.value.items[0].id}/_download"))

        // Delete: after each confirmation the attachment leaves the store and the list.
        for (left in listOf(2, 1)) {
            val deleted = screen.attachmentsAdapter.value.items[0]
            (list.holderAt(0) as AttachmentsAdapter.AttachmentsViewHolder).binding.ibDelete.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            session.waitFor("deleted") { screen.attachmentsAdapter.value.items.size == left }
            assertEquals(null, steps.store.get(steps.portalId, "attachments", deleted.id))
        }

        // Back on the detail, its Attachments row counts what is left.
        screen.onBackPressedDispatcher.onBackPressed()
        // The result the screen set on back is delivered to the detail under the original intent,
        // which must bring its count to "1".
        shadowOf(detail).receiveResult(opened, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        session.waitFor("detail's count") { page.binding!!.details.attachmentsSection.attachmentsCount.text.toString() == "1" }
    }

    @Test
    fun aPhotoTakenWithTheCameraIsUploaded() {
        val requestId = steps.addRequest("Cracked screen").get("id").asString
        attach(requestId, "manual.pdf")
        val detail = steps.openDetail()
        val page = detail.supportFragmentManager.fragments.filterIsInstance<com.calvodex.sdp.ondemand.requests.details.RequestDetailsFragment>().first()
        session.waitFor("attachments count") { page.binding!!.details.attachmentsSection.attachmentsCount.text.toString() == "1" }
        page.binding!!.details.attachmentsSection.attachmentsLayout.performClick()
        val screen = session.open(session.nextStarted(detail, "attachments"), AttachmentsActivity::class.java)
        session.waitFor("attachments listed") { screen.attachmentsAdapter.value.items.size == 1 }

        // The chooser's camera: the photo the camera writes is uploaded and listed.
        shadowOf(session.app).grantPermissions(android.Manifest.permission.CAMERA)
        choose(screen, com.calvodex.sdp.ondemand.R.id.first_layout)
        val camera = session.nextStarted(screen, "camera")
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The capture intent carries the output Uri. The test writes the image bytes there as a
        // camera would and returns RESULT_OK with no data, since the photo is the file at that
        // Uri.
        val photo = camera.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        session.app.contentResolver.openOutputStream(photo)!!.use { it.write(Base64.getDecoder().decode(PNG)) }
        shadowOf(screen).receiveResult(camera, android.app.Activity.RESULT_OK, null)
        session.waitFor("photo uploaded") { screen.attachmentsAdapter.value.items.size == 2 }
        // The request should now own two records: the seeded PDF and the uploaded photo.
        assertEquals(2, steps.store.list(steps.portalId, "attachments").count { it.get("_item").asString == requestId })
    }
}
