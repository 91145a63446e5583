/*
 * Tests the ZXing scanner used when Play services are absent. The screen is reached by removing
 * the only scanned barcode from the add flow. Instead of a camera feed, the test reaches into
 * BarcodeView's private result handler by reflection and posts decode-success messages to it. It
 * then checks that the next started activity is EditAssetDetailsActivity and that its view model
 * holds the codes in scan order. One test submits two codes by the button; the other expects an
 * eleventh code to hand the first ten on to the form without a click.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.os.Message
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NoPlayServicesScanTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /** My assets -> add; removing the last barcode opens the ZXing scanner (no Play services); its scans go to the add-asset form. */
    @Test
    fun zxingScannerHandsItsCodesToTheAddAssetForm() {
        val scanner = jobs.session.open(jobs.removeTheOnlyScannedBarcode(), BarcodeScannerActivityNoPlayServices::class.java)

        // The ZXing view decodes two labels and posts them to its result handler, as its decoder thread does.
        val view = scanner.findViewById<com.journeyapps.barcodescanner.DecoratedBarcodeView>(R.id.zxingBarcodeScanner).barcodeView
        // Reflection reads BarcodeView's private resultHandler field; if the library renamed that
        // field, getDeclaredField would throw NoSuchFieldException.
        val handler = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }.get(view) as android.os.Handler
        for (code in listOf("WS-0701", "WS-0702")) {
            // Each message carries a BarcodeResult wrapping a Code 128 Result with the text only,
            // with no raw bytes or points. sendToTarget queues it on the handler's looper, so it
            // is handled later rather than at once.
            Message.obtain(handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                BarcodeResult(Result(code, null, null, BarcodeFormat.CODE_128), null)).sendToTarget()
        }
        // The wait lets the queued messages run until the scanner's list shows both codes.
        jobs.session.waitFor("two codes listed") { scanner.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerview).adapter?.itemCount == 2 }
        scanner.findViewById<android.view.View>(R.id.btnSubmit).performClick()

        // The scanner's submit is expected to start the add-asset form as the next activity.
        val form = jobs.session.nextStarted(scanner)
        assertEquals(EditAssetDetailsActivity::class.java.name, form.component?.className)
        val edit = jobs.session.open(form, EditAssetDetailsActivity::class.java)
        // The form's pending details must hold the codes in the order they were scanned.
        assertEquals(listOf("WS-0701", "WS-0702"), edit.viewModel.pendingDetails.map { it.barcode })
    }

    /** The ZXing scanner holds ten codes; an eleventh shows the limit and the ten go on to the add-asset form. */
    @Test
    fun eleventhCodeHandsTheTenToTheAddAssetForm() {
        val scanner = jobs.session.open(jobs.removeTheOnlyScannedBarcode(), BarcodeScannerActivityNoPlayServices::class.java)

        val view = scanner.findViewById<com.journeyapps.barcodescanner.DecoratedBarcodeView>(R.id.zxingBarcodeScanner).barcodeView
        val handler = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }.get(view) as android.os.Handler
        // The codes run from WS-0701 to WS-0711; "%02d" pads 1 to "01", while 11 stays "11".
        val codes = (1..11).map { "WS-07%02d".format(it) }
        for (code in codes) {
            Message.obtain(handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                BarcodeResult(Result(code, null, null, BarcodeFormat.CODE_128), null)).sendToTarget()
        }

        // No submit click is made here: the test expects the eleventh code to start the form
        // itself.
        val form = jobs.session.nextStarted(scanner)
        assertEquals(EditAssetDetailsActivity::class.java.name, form.component?.className)
        val edit = jobs.session.open(form, EditAssetDetailsActivity::class.java)
        // Only the first ten codes reach the form, so WS-0711 is dropped.
        assertEquals(codes.take(10), edit.viewModel.pendingDetails.map { it.barcode })
    }
}
