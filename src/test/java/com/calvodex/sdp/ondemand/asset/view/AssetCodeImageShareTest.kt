/*
 * Seeds an asset with a PNG attachment, then walks from all assets to the details page, its
 * attachments section and the attachments screen, and opens the image viewer. The share button is
 * tapped only once it is visible. The test then reads the chooser intent the attachments activity
 * started, the send intent inside it, and the bytes behind its stream URI.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.content.Intent
import android.net.Uri
import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.calvodex.sdp.ondemand.asset.model.AssetDetailUiModel
import com.calvodex.sdp.ondemand.attachments.view.AttachmentImageViewFragment
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

/** Native graphics: the image loader decodes with android.graphics.ImageDecoder, which the legacy shadows do not decode. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class AssetCodeImageShareTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /** Asset details, its attachments, the asset's QR code image opened and shared: a send intent carries the image. */
    @Test
    fun codeImageIsShared() {
        val asset = jobs.addAsset("WS-1001")
        val id = asset.get("id").asString
        // An 8 by 8 PNG is encoded on the JVM with ImageIO, so the attachment holds real image
        // bytes for the decoder.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // The attachment carries its bytes as base64 in _data and is tied to the asset by _module
        // and _item.
        val image = jobs.store.create(jobs.portalId, "attachments", JsonObject().apply {
            addProperty("name", "WS-1001-qr.png"); addProperty("content_type", "image/png"); addProperty("size", png.size.toString())
            addProperty("_data", Base64.getEncoder().encodeToString(png))
            addProperty("_module", "asset_workstations"); addProperty("_item", id)
        })
        val imageId = image.get("id").asString
        // file_id and content_url need the attachment's own id, which is known only after create,
        // so they are set in a second update; the URL joins the asset id and that id.
        jobs.store.update(jobs.portalId, "attachments", imageId, JsonObject().apply {
            addProperty("file_id", imageId)
            addProperty("content_url", "/app/itdesk/api/v3/asset_workstations/$id/attachments/$imageId/_download")
        })

        val all = jobs.openAllAssets(1)
        jobs.tapRow(all.binding.allAssetsRecyclerView, 0)
        val details = jobs.session.open(jobs.session.nextStarted(all), AssetDetailsActivity::class.java)
        jobs.session.waitFor("asset details") { details.viewModel.detailsLoadState.value == NetworkState.SUCCESS }
        val page = jobs.pageOf(details, AssetDetailsFragment::class.java)
        // Starts at -1 and is looked up again on each poll until the page's adapter lists an
        // attachment section.
        var section = -1
        jobs.session.waitFor("attachments section") {
            section = page.adapter.items.indexOfFirst { it is AssetDetailUiModel.AttachmentSection }
            section >= 0
        }
        jobs.shownRow(page.binding!!.recyclerView, section).findViewById<View>(R.id.titleText).performClick()
        val attachments = jobs.session.open(jobs.session.nextStarted(details), AttachmentsActivity::class.java)
        jobs.session.waitFor("image listed") { attachments.attachmentsAdapter.value.items.size == 1 }
        jobs.tapRow(attachments.binding.attachmentFilesRv, 0)

        var viewer: AttachmentImageViewFragment? = null
        jobs.session.waitFor("image shown") {
            viewer = attachments.supportFragmentManager.findFragmentByTag("AttachmentImageViewFragment") as? AttachmentImageViewFragment
            // A visible share button shows that the viewer has loaded the image.
            viewer?.view?.findViewById<View>(R.id.btn_share)?.visibility == View.VISIBLE
        }
        viewer!!.requireView().findViewById<View>(R.id.btn_share).performClick()
        val chooser = jobs.session.nextStarted(attachments)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent under EXTRA_INTENT; the typed getParcelableExtra is
        // deprecated on newer APIs, which the suppression covers.
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/jpeg", send.type)
        @Suppress("DEPRECATION") val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.calvodex.sdp.ondemand.fileprovider", stream.authority)
        // Reading through the content resolver checks that the file provider's URI resolves to
        // actual bytes.
        val shared = jobs.session.app.contentResolver.openInputStream(stream)!!.use { it.readBytes() }
        assertTrue(shared.isNotEmpty())
    }
}
