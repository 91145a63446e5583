package com.calvodex.sdp.ondemand.asset.view

import android.Manifest
import android.app.Application
import androidx.camera.lifecycle.ProcessCameraProvider
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.fensaza.scanner_library.view.ScannerFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.google.mlkit.common.internal.MlKitInitProvider
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraScanTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /** The camera tab's scanner reads the code the lens sees; the batch goes to the scan results screen. */
    @Test
    fun cameraScanShowsTheScannedAsset() {
        // A device creates the manifest's providers as the app starts; Robolectric only on first use.
        Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.calvodex.sdp.ondemand.mlkitinitprovider")
        jobs.addAsset("WS-0501")
        shadowOf(jobs.session.app as Application).grantPermissions(Manifest.permission.CAMERA)
        val scanner = jobs.openCard(R.string.manage_assets, AssetsScannerActivity::class.java)
        assertEquals("Scan assets", scanner.binding.tvTitle.text.toString())
        val camera = jobs.pageOf(scanner, ScannerFragment::class.java)

        // The lens sees the asset's Code 128 label in the middle of the frame.
        val preview = camera.requireView().findViewById<android.view.View>(R.id.previewView)
        assertEquals(1, ProcessCameraProvider.presentFrame(jobs.frameShowing("WS-0501", preview.width, preview.height), 0))
        jobs.session.waitFor("scanned label") { scanner.scannedBarcodes.size == 1 }
        assertEquals("WS-0501", scanner.scannedBarcodes[0].barcode)

        assertEquals(scanner.getString(R.string.done), scanner.binding.btnSubmit.text.toString())
        scanner.binding.btnSubmit.performClick()
        val results = jobs.session.open(jobs.session.nextStarted(scanner), ScanResultActivity::class.java)
        val model = results.getScanViewModel()
        jobs.session.waitFor("scan results") { model.scanStatus.value?.status == NetworkState.SUCCESS.status }
        assertEquals(listOf("WS-0501"), model.matchedAssets.map { it.name })
        // The found assets' page shows the asset.
        val found = jobs.pageOf(results, ScannedResultFragment::class.java)
        val row = jobs.row(found.requireView().findViewById(R.id.rvAssets), 0)
        assertEquals("WS-0501", row.findViewById<android.widget.TextView>(R.id.nameView).text.toString())
        jobs.pull(found.requireView().findViewById(R.id.rvAssets))
        assertEquals("a pull looks the codes up again", NetworkState.RUNNING.status, model.scanStatus.value?.status)
        jobs.session.waitFor("looked up again") { model.scanStatus.value?.status == NetworkState.SUCCESS.status }
        // Every code matched an asset, so the unmatched codes' page shows its empty state.
        val codes = jobs.unknownCodesPage(results)
        assertEquals("Nothing to show", codes.binding!!.emptyLayout.message.text.toString())
    }
}
