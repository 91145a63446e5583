package com.calvodex.sdp.ondemand.attachments

import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsAdapter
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

@RunWith(RobolectricTestRunner::class)
class RequestAttachmentsTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    private fun attach(requestId: String, name: String) {
        val a = steps.store.create(steps.portalId, "attachments", JsonObject().apply {
            addProperty("name", name); addProperty("content_type", "application/pdf"); addProperty("size", "5")
            addProperty("_data", Base64.getEncoder().encodeToString("hello".toByteArray()))
            addProperty("module", "request"); addProperty("_module", "requests"); addProperty("_item", requestId)
        })
        val id = a.get("id").asString
        steps.store.update(steps.portalId, "attachments", id, JsonObject().apply {
            addProperty("file_id", id)
            addProperty("content_url", "/app/itdesk/api/v3/requests/$requestId/attachments/$id/_download")
        })
    }

    @Test
    fun listDownloadAndDeleteARequestsAttachments() {
        val requestId = steps.addRequest("Scanner driver").get("id").asString
        attach(requestId, "manual.pdf")
        attach(requestId, "invoice.pdf")
        val detail = steps.openDetail()
        val page = detail.supportFragmentManager.fragments.filterIsInstance<com.calvodex.sdp.ondemand.requests.details.RequestDetailsFragment>().first()
        session.waitFor("attachments count") { page.binding!!.details.attachmentsSection.attachmentsCount.text.toString() == "2" }
        page.binding!!.details.attachmentsSection.attachmentsLayout.performClick()
        val screen = session.open(session.nextStarted(detail, "attachments"), AttachmentsActivity::class.java)
        val list = screen.binding.attachmentFilesRv
        session.waitFor("attachments listed") { screen.attachmentsAdapter.value.items.size == 2 }
        assertEquals(setOf("manual.pdf", "invoice.pdf"), screen.attachmentsAdapter.value.items.map { it.name }.toSet())

        // Download: the service queues the file with the system download manager.
        (list.holderAt(0) as AttachmentsAdapter.AttachmentsViewHolder).binding.downloadButton.performClick()
        val download = shadowOf(screen).nextStartedService
        assertEquals(DownloadAttachmentService::class.java.name, download.component?.className)
        val service = Robolectric.buildService(DownloadAttachmentService::class.java, download).create().get()
        // The service downloads on its worker thread (the token is fetched blocking, off the main thread).
        val queued = java.util.concurrent.CountDownLatch(1)
        Thread {
            service.startDownload(download.getStringExtra("download_path"), download.getStringExtra("file_name"), download.getStringExtra("environment"))
            queued.countDown()
        }.start()
        session.waitFor("download queued") { queued.count == 0L }
        val manager = shadowOf(session.app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, manager.requestCount)
        assertTrue(shadowOf(manager.getRequest(0)).uri.toString().endsWith("/attachments/${screen.attachmentsAdapter.value.items[0].id}/_download"))

        // Delete: after the confirmation the attachment leaves the store and the list.
        val deleted = screen.attachmentsAdapter.value.items[0]
        (list.holderAt(0) as AttachmentsAdapter.AttachmentsViewHolder).binding.ibDelete.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        session.waitFor("deleted") { screen.attachmentsAdapter.value.items.size == 1 }
        assertEquals(null, steps.store.get(steps.portalId, "attachments", deleted.id))
    }
}
