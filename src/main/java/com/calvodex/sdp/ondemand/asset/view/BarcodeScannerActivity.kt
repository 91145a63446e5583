/*
 * Runs a camera screen that detects barcodes or QR codes, collects the accepted values, and hands
 * them back to the caller or on to the next screen. The camera source feeds frames to
 * BarcodeScanningProcessor, which calls handleResult with each frame's barcodes. handleResult
 * filters them by the selected tab's mode, the length limit, the on-screen scan area and
 * duplicates. Accepted values go into scannedBarcodes, the list the horizontal adapter shows, so
 * each change to it is followed by an adapter notification. Intent extras decide whether one scan
 * closes the screen with a result, or codes are gathered until submit, back or the limit of ten.
 */
package com.calvodex.sdp.ondemand.asset.view

import adapter.ScannedBarcodesAdapter
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.TooltipCompat
import androidx.recyclerview.widget.LinearLayoutManager
import barcode.BarcodeItem
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel
import com.fensaza.scanner_library.graphicview.BarcodeGraphic
import com.calvodex.sdp.ondemand.asset.barcodescanner.BarcodeScanningProcessor
import com.calvodex.sdp.ondemand.asset.barcodescanner.CameraSource
import com.calvodex.sdp.ondemand.asset.barcodescanner.FrameMetadata
import com.fensaza.scanner_library.graphicview.GraphicOverlay
import com.calvodex.sdp.ondemand.databinding.ActivityScannerBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.IOException
import android.os.VibrationEffect
import listener.ScanAreaLayoutListener
import listener.ScannedBarcodesObserver
import androidx.core.content.ContextCompat
import theme.ActivityThemeHelper

class BarcodeScannerActivity : BaseActivity(), BarcodeScanningProcessor.BarcodeResultHandler,
    ScannedBarcodesAdapter.OnBarcodeRemoveListener {

    val overlayBounds = Rect()
    val previewBounds = Rect()

    /**
     * Holds accepted values in scan order. The adapter is built on this same list instance, so
     * edits here must be followed by a notify call. The list is saved in onSaveInstanceState under
     * the key onCreate reads back.
     */
    val scannedBarcodes = arrayListOf<String>()
    val scannedAdapter = ScannedBarcodesAdapter(scannedBarcodes, this)

    /**
     * Both areas are dereferenced with !! in handleResult, so they must be set before any frame
     * result arrives.
     */
    var barcodeScanArea: RectF? = null
    var qrScanArea: RectF? = null
    /**
     * Set by the tab listener: false on the default tab, true on any other. handleResult reads it
     * to choose both the format rule and the scan area.
     */
    var isQrMode = false

    lateinit var binding: ActivityScannerBinding
    lateinit var cameraSource: CameraSource
    lateinit var barcodeGraphic: BarcodeGraphic
    lateinit var qrcodeGraphic: BarcodeGraphic

    /**
     * X position of the last ACTION_DOWN, compared with the ACTION_UP position to detect a swipe.
     */
    var touchStartX = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityThemeHelper.applyTheme(this)

        binding = ActivityScannerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        with(binding.recyclerview) {
            layoutManager = LinearLayoutManager(
                this@BarcodeScannerActivity, LinearLayoutManager.HORIZONTAL, false
            )
            adapter = scannedAdapter
        }

        scannedAdapter.registerAdapterDataObserver(ScannedBarcodesObserver(this))

        with(binding) {
            // shows the tooltip set on the info button
            btnInfo.setOnClickListener { it.performLongClick() }
            btnClose.setOnClickListener { onBackPressed() }
            btnSubmit.setOnClickListener { returnScannedResults() }
            // The icon shows what the next tap does: the no-flash icon while the flash is on, the
            // flash-on icon while it is off.
            btnFlash.setOnClickListener {
                cameraSource.flash = !cameraSource.flash
                btnFlash.setImageResource(
                    if (cameraSource.flash) R.drawable.ic_no_flash
                    else R.drawable.ic_flash_on
                )
            }

            tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                override fun onTabReselected(tab: TabLayout.Tab) = Unit

                override fun onTabUnselected(tab: TabLayout.Tab) = Unit

                override fun onTabSelected(tab: TabLayout.Tab) {
                    when (tab.position) {
                        DEFAULT_INDEX -> {
                            // Clearing before adding keeps exactly one scan-frame graphic on the
                            // overlay when switching tabs.
                            graphicOverlay.clear()
                            graphicOverlay.add(barcodeGraphic)
                            isQrMode = false
                        }
                        else -> {
                            isQrMode = true
                            graphicOverlay.clear()
                            graphicOverlay.add(qrcodeGraphic)
                        }
                    }
                }
            })
        }

        binding.qrScanBox.viewTreeObserver.addOnGlobalLayoutListener(ScanAreaLayoutListener(this))

        // startCamera may call finish when the camera permission is missing. The rest of onCreate
        // still runs, because finish does not return from this method.
        startCamera()

        // A saved state takes priority. The intent's list is used only on a fresh start, so a
        // recreated activity with no saved list starts empty instead of re-reading the intent.
        val barcodes =
            savedInstanceState?.getStringArrayList("scanned_barcodes") ?: if (savedInstanceState == null) {
                intent.getStringArrayListExtra("scanned_barcodes")
            } else {
                null
            }

        barcodes?.let {
            scannedBarcodes.addAll(it)
            scannedAdapter.notifyItemInserted(scannedBarcodes.size - 1)
        }

        // When the extra is absent the default is true, so the search text is shown.
        TooltipCompat.setTooltipText(
            binding.btnInfo,
            getString(
                if (intent.getBooleanExtra("is_scan_asset", true)) R.string.assets_scan_info_search
                else R.string.assets_scan_info_add
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // the camera is not set up when the activity finished for a missing permission
        if (::cameraSource.isInitialized) {
            cameraSource.release()
        }
    }

    /**
     * The preview is stopped here and restarted through startCamera in onResume.
     */
    override fun onPause() {
        super.onPause()
        binding.preview.stop()
    }

    override fun onResume() {
        super.onResume()

        startCamera()

        // Only the off state resets the icon; while the flash is on, the current icon is kept.
        if (!cameraSource.flash) {
            binding.btnFlash.setImageResource(R.drawable.ic_flash_on)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList("scanned_barcodes", scannedBarcodes)
    }

    /**
     * Leaves at once in scan-more mode or when nothing was collected. Otherwise a non-cancelable
     * dialog asks before discarding the list, and only the positive button finishes.
     */
    override fun onBackPressed() {
        if (intent.getBooleanExtra("is_scan_more", false) || scannedBarcodes.isEmpty()) {
            finish()
        } else {
            MaterialAlertDialogBuilder(this, R.style.AppTheme_Dialog).apply {
                setMessage(R.string.scan_asset_discard_message)
                setCancelable(false)
                setPositiveButton(getString(R.string.yes)) { _, _ ->
                    finish()
                }
                setNegativeButton(getString(R.string.no)) { dialog, _ ->
                    dialog.dismiss()
                }
                show()
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = event.x
            }
            MotionEvent.ACTION_UP -> {
                // Example: down at x=400 and up at x=600 gives xDiff -200, which selects tab 1.
                // Down at 600 and up at 400 gives +200, which selects tab 0. A 100 px move changes
                // nothing.
                val xDiff = touchStartX - event.x

                // a horizontal swipe of more than 150 px switches the tab
                if ((xDiff < -150f)) {
                    if (binding.tablayout.selectedTabPosition != 1) {
                        binding.tablayout.getTabAt(1)!!.select()
                    }
                } else if ((xDiff > 150f)) {
                    if (binding.tablayout.selectedTabPosition != 0) {
                        binding.tablayout.getTabAt(0)!!.select()
                    }
                }
            }
        }

        // The event is always passed on to the default handling, whether or not a tab changed.
        return super.onTouchEvent(event)
    }

    /**
     * On API 23 and above, a missing camera permission finishes the activity before any
     * CameraSource is created. Each call builds a new CameraSource on the overlay and attaches a
     * processor that reports back through handleResult.
     */
    fun startCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                finish()
                return
            }
        }

        cameraSource = CameraSource(this, binding.graphicOverlay)

        cameraSource.setMachineLearningFrameProcessor(BarcodeScanningProcessor(this))

        try {
            binding.preview.start(cameraSource, binding.graphicOverlay)
        } catch (e: IOException) {
            Toast.makeText(this, R.string.scan_asset_camera_error, Toast.LENGTH_SHORT).show()
            cameraSource.release()
        }
    }

    override fun handleResult(
        barcodes: List<BarcodeItem>,
        frameMetadata: FrameMetadata,
        graphicOverlay: GraphicOverlay
    ) {
        // A rejected barcode only skips to the next one of the same frame; the flows that close
        // the screen leave handleResult itself.
        barcodes.forEach { barcode ->
            val tempBarcodeGraphic = BarcodeGraphic(graphicOverlay, barcode.boundingBox)
            // 256 is the QR code format
            val isSupportedFormat = if (isQrMode) {
                // In QR mode only formats 256 and 16 pass. In the default mode every format except
                // 256 passes.
                barcode.format == 256 || barcode.format == 16
            } else {
                barcode.format != 256
            }
            if (!isSupportedFormat) {
                return@forEach
            }

            // A value of up to 100 characters passes; a longer one shows a snackbar and is
            // skipped.
            if (barcode.displayValue.length > 100) {
                showSnackbar(binding.rootLayout, getString(R.string.scan_asset_max_length))
                return@forEach
            }

            // The box goes through translateRect before it is compared with the scan areas, so the
            // comparison does not use the raw detector box.
            val boundingBox = tempBarcodeGraphic.translateRect(barcode.boundingBox)

            // A QR code must lie entirely inside the QR box, while a barcode only needs to overlap
            // the barcode area.
            val isInScanningArea = if (isQrMode) {
                qrScanArea!!.contains(boundingBox)
            } else {
                boundingBox.intersect(barcodeScanArea!!)
            }

            // An already collected value is skipped, so each value is stored once. Removing it
            // from the list lets it be scanned again.
            if (!isInScanningArea || scannedBarcodes.contains(barcode.displayValue)) {
                return@forEach
            }

            // Search mode ends on the first accepted code and returns it as search_query. The
            // preview is stopped and hidden first, and the return skips the frame's remaining
            // barcodes.
            graphicOverlay.clear()
            if (intent.getBooleanExtra("is_search_asset", false)) {
                binding.preview.stop()
                binding.preview.visibility = View.GONE

                val intent = Intent().apply {
                    putExtra(
                        "search_query",
                        barcode.displayValue
                    )
                }
                setResult(RESULT_OK, intent)
                finish()
                return

            } else if (intent.getBooleanExtra("edit_asset_input_field_scan", false)) {
                binding.preview.stop()
                binding.preview.visibility = View.GONE

                val intent = Intent().apply {
                    putExtra(
                        "scanned_input",
                        barcode.displayValue
                    )
                }
                setResult(RESULT_OK, intent)
                finish()
                return

            } else if (scannedBarcodes.size < 10) {
                val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                //vibrates the device on successful detection of barcodes
                vibrator?.let {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(250, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        it.vibrate(250)
                    }
                }

                scannedBarcodes.add(barcode.displayValue)
                val listIndex = scannedBarcodes.size - 1
                scannedAdapter.notifyItemInserted(listIndex)

                // Scrolls so the newly added value, the last item, is visible.
                val lm = binding.recyclerview.layoutManager!!
                lm.scrollToPosition(scannedAdapter.itemCount - 1)

            } else {
                // At the limit the camera stops, and the collected list is returned after the
                // delay. The return drops the remaining barcodes of this frame.
                binding.preview.stop()
                binding.preview.visibility = View.GONE
                showSnackbar(binding.rootLayout, getString(R.string.scan_asset_max_limit_msg))
                // The 1000 ms delay keeps the activity open long enough for the limit snackbar to
                // show before the collected codes are returned.
                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                    returnScannedResults()
                }, 1000)
                return
            }
        }
    }

    /**
     * The position indexes scannedBarcodes directly, because the adapter displays that same list.
     */
    override fun removeScannedBarcode(position: Int) {
        scannedBarcodes.removeAt(position)
        scannedAdapter.notifyItemRemoved(position)
    }

    /**
     * When offline, only a snackbar is shown and the screen stays open with its list. Otherwise
     * scan-more mode returns a result and the other mode opens EditAssetDetailsActivity; both
     * paths then finish.
     */
    fun returnScannedResults() {
        if (!isNetworkAvailable()) {
            showSnackbar(binding.rootLayout, getString(R.string.network_unavailable))
            return
        }

        if (intent.getBooleanExtra("is_scan_more", false)) {
            val intent = Intent().apply {
                // All extras of the launching intent are copied first, so the two puts after it
                // override the caller's values for those keys.
                putExtras(this@BarcodeScannerActivity.intent)
                putExtra("is_scan_asset", false)
                putStringArrayListExtra(
                    "scanned_barcodes",
                    scannedBarcodes
                )
            }
            setResult(RESULT_OK, intent)
        } else {
            startActivity(
                Intent(this, EditAssetDetailsActivity::class.java).apply {
                    putExtra("is_scan_asset", false)
                    // Each value is wrapped as a ScannedBarcode with no asset format, and the list
                    // is passed as parcelables rather than strings.
                    putParcelableArrayListExtra("scanned_barcodes", ArrayList(scannedBarcodes.map { ScannedBarcodeModel.ScannedBarcode(it, assetFormat = null) }))
                    putExtra("is_edit_asset", false)
                })
        }
        finish()
    }

    /**
     * Opens ScanResultActivity with the given list and QR flag marked as an asset scan, then
     * finishes this screen.
     */
    fun openScanResult(barcodes: ArrayList<String>, isQrCode: Boolean) {
        startActivity(Intent(this, ScanResultActivity::class.java).apply {
            putExtra("scanned_barcodes", barcodes)
            putExtra("is_scan_asset", true)
            putExtra("add_asset_result", false)
            putExtra("is_qr_code", isQrCode)
        })
        finish()
    }

    companion object {
        /**
         * Tab position of the barcode mode; any other position selects QR mode.
         */
        const val DEFAULT_INDEX = 0
    }
}
