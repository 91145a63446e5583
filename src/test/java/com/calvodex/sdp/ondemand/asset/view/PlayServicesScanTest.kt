package com.calvodex.sdp.ondemand.asset.view

import android.Manifest
import android.app.Application
import androidx.camera.lifecycle.ProcessCameraProvider
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.calvodex.sdp.ondemand.utils.FireBaseMessagingService
import com.calvodex.sdp.ondemand.utils.GMS_COMMON
import com.calvodex.sdp.ondemand.utils.PLAY_APP_UPDATE
import com.calvodex.sdp.ondemand.utils.ShadowAppUpdateManagerFactory
import com.calvodex.sdp.ondemand.utils.ShadowGoogleApiAvailability
import com.google.mlkit.common.internal.MlKitInitProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class, ShadowAppUpdateManagerFactory::class], instrumentedPackages = [GMS_COMMON, PLAY_APP_UPDATE])
class PlayServicesScanTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /** My assets -> add; removing the last barcode opens the camera scanner (Play services present); its scans go to the add-asset form. */
    @Test
    fun cameraScannerHandsItsCodesToTheAddAssetForm() {
        // A device creates the manifest's providers as the app starts; Robolectric only on first use.
        Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.calvodex.sdp.ondemand.mlkitinitprovider")
        // With Play services, sign-in registers for push: the messaging SDK hands its token and notifications are allowed.
        Robolectric.buildService(FireBaseMessagingService::class.java).create().get().onNewToken("device-token-1")
        shadowOf(jobs.session.app as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val scanner = jobs.session.open(jobs.removeTheOnlyScannedBarcode(), BarcodeScannerActivity::class.java)
        jobs.session.waitFor("scan areas laid out") { scanner.barcodeScanArea != null }

        // The lens sees one Code 128 label, then another, in the middle of the frame (the barcode tab is shown selected).
        val preview = scanner.binding.preview
        for (code in listOf("WS-0801", "WS-0802")) {
            assertEquals(1, ProcessCameraProvider.presentFrame(jobs.frameShowing(code, preview.width, preview.height), 0))
            jobs.session.waitFor("$code listed") { scanner.scannedBarcodes.contains(code) }
        }
        scanner.binding.btnSubmit.performClick()

        val form = jobs.session.nextStarted(scanner)
        assertEquals(EditAssetDetailsActivity::class.java.name, form.component?.className)
        val edit = jobs.session.open(form, EditAssetDetailsActivity::class.java)
        assertEquals(listOf("WS-0801", "WS-0802"), edit.viewModel.pendingDetails.map { it.barcode })
    }
}
