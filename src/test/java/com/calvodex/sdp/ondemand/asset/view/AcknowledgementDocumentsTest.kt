/*
 * Checks that the document of an answered acknowledgement can be downloaded from the
 * acknowledgements list. The store is edited to show the acknowledgement as received before the
 * list opens. Selecting the row and tapping download starts DownloadAttachmentService, which the
 * test builds and runs itself. The request it queues in the download manager is then fetched
 * directly from the stub server to check the returned PDF.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.app.DownloadManager
import android.content.Context
import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.AssetJobs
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
import stubs.server.AssetsHandler
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AcknowledgementDocumentsTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /** Acknowledgements list, an answered acknowledgement selected, download: its document is queued and the server hands it out. */
    @Test
    fun answeredAcknowledgementsDocumentIsDownloaded() {
        val assetId = jobs.assignToMe(jobs.addAsset("LAP-0901")).get("id").asString
        val ack = AssetsHandler.requestAcknowledgement(jobs.store, jobs.portalId, assetId, null)
        // The user received the laptop (as the server records the answered form).
        val received = JsonObject().apply { addProperty("id", "received"); addProperty("name", "Received"); addProperty("internal_name", "received") }
        jobs.store.update(jobs.portalId, "asset_acknowledgements", ack.get("id").asString, JsonObject().apply { add("status", received) })
        val onAsset = jobs.store.get(jobs.portalId, "assets", assetId).getAsJsonObject("acknowledgement").apply { add("status", received) }
        jobs.store.update(jobs.portalId, "assets", assetId, JsonObject().apply { add("acknowledgement", onAsset) })

        val list = jobs.openCard(R.string.acknowledgements, AssetAcknowledgmentListActivity::class.java)
        jobs.session.waitFor("acknowledgement listed") { list.viewModel.assetsLiveData.value?.size == 1 }
        jobs.row(list.binding.rvAcknowledgmentList, 0)
        // Rows are selected by asset id. Once selected, the multi-select download button becomes
        // visible.
        list.tracker.select(assetId)
        assertEquals(View.VISIBLE, list.binding.ibMultiSelDownload.visibility)
        list.binding.ibMultiSelDownload.performClick()

        // The download click only starts a service. Its intent carries the path, file name and
        // environment used below.
        val download = shadowOf(list).nextStartedService
        assertEquals(DownloadAttachmentService::class.java.name, download.component?.className)
        val path = download.getStringExtra("download_path")!!
        // The download path must end with the acknowledgement download endpoint for this
        // acknowledgement's id.
        assertTrue(path, path.endsWith("/acknowledgements/_download?ids=${ack.get("id").asString}"))
        val service = Robolectric.buildService(DownloadAttachmentService::class.java, download).create().get()
        val queued = java.util.concurrent.CountDownLatch(1)
        // startDownload runs on its own thread. The latch reaches zero only after it returns, and
        // waitFor polls for that.
        Thread {
            service.startDownload(path, download.getStringExtra("file_name"), download.getStringExtra("environment"))
            queued.countDown()
        }.start()
        jobs.session.waitFor("download queued") { queued.count == 0L }
        // getRequest(0) is the first request queued on Robolectric's shadow download manager.
        val request = shadowOf(shadowOf(jobs.session.app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).getRequest(0))

        // What the download manager fetches: the acknowledgement's document.
        val fetch = URL(request.uri.toString()).openConnection() as HttpURLConnection
        // The queued request's headers are copied onto the direct fetch, so the stub server sees
        // the same request the download manager would send.
        request.requestHeaders.forEach { fetch.setRequestProperty(it.first, it.second) }
        assertEquals(200, fetch.responseCode)
        assertEquals("application/pdf", fetch.contentType)
        // ISO-8859-1 maps every byte to one character, so the PDF bytes become a string without
        // decoding errors, and the text markers can be searched.
        val document = fetch.inputStream.readBytes().toString(Charsets.ISO_8859_1)
        assertTrue(document.startsWith("%PDF") && document.contains("Asset: LAP-0901") && document.contains("Answer: Received"))
    }
}
