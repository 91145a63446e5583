package listener

import android.view.ViewTreeObserver
import com.calvodex.sdp.ondemand.asset.view.BarcodeScannerActivity
import com.fensaza.scanner_library.graphicview.BarcodeGraphic

/**
 * Runs once the scanner screen is laid out: takes the bounds of the barcode and QR scan boxes,
 * builds the overlay frame for each mode and the scan areas results are checked against, and shows
 * the frame of the current mode.
 */
class ScanAreaLayoutListener(
    private val activity: BarcodeScannerActivity
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val binding = activity.binding
        val overlay = binding.graphicOverlay
        binding.barcodeScanBox.getHitRect(activity.previewBounds)
        binding.qrScanBox.getHitRect(activity.overlayBounds)

        activity.barcodeGraphic = BarcodeGraphic(overlay, activity.previewBounds)
        activity.qrcodeGraphic = BarcodeGraphic(overlay, activity.overlayBounds).also {
            it.shadeToOuterBoundary = true
        }
        activity.barcodeScanArea = activity.barcodeGraphic.translateRect(activity.previewBounds)
        activity.qrScanArea = activity.qrcodeGraphic.translateRect(activity.overlayBounds)

        overlay.clear()
        overlay.add(if (activity.isQrMode) activity.qrcodeGraphic else activity.barcodeGraphic)

        binding.qrScanBox.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
