/*
 * Runs a continuous barcode scanner on the ZXing embedded camera view and handles decoded codes in
 * one of three ways, chosen by boolean extras in the launching intent. In the two single-scan
 * modes, the first decoded text is returned to the caller and the screen closes. Otherwise
 * distinct codes collect in a shared list shown by a horizontal RecyclerView, and they are
 * delivered either by the submit button or automatically once the limit is exceeded. The list
 * survives recreation through the saved state bundle, and the CaptureManager is driven from the
 * lifecycle callbacks.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.journeyapps.barcodescanner.Size

import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import com.google.zxing.ResultPoint

import com.calvodex.sdp.ondemand.databinding.ActivityScannerNoGoogleplayBinding

import adapter.ScannedBarcodesAdapter

import com.calvodex.sdp.ondemand.utils.BaseActivity

import listener.ScannedBarcodesObserver

class BarcodeScannerActivityNoPlayServices : BaseActivity(), DecoratedBarcodeView.TorchListener,
    ScannedBarcodesAdapter.OnBarcodeRemoveListener {

    /**
     * Empty until onCreate fills it from the default display; it is then used only to size the
     * framing rectangle.
     */
    private val displayMetrics by lazy {
        DisplayMetrics()
    }

    /**
     * The same list instance is handed to the adapter, so every add or remove here must be
     * followed by a matching adapter notification to keep the rows in sync.
     */
    private val scannedBarcodes = arrayListOf<String>()

    private val adapter = ScannedBarcodesAdapter(scannedBarcodes, this)

    /**
     * Toggled only by the flash button; the button icon itself is updated by the torch listener
     * callbacks, not from this flag.
     */
    private var flashEnabled = false

    /**
     * Lazy because it needs the binding, which exists only after inflation in onCreate; its first
     * access is there, after setContentView.
     */
    private val captureManager by lazy {
        CaptureManager(this, binding.zxingBarcodeScanner)
    }
    private val barcodeCallback = object : BarcodeCallback {

        override fun barcodeResult(result: BarcodeResult) {
            // The search-asset extra is checked before the edit-field extra, so if both are set
            // the result goes back under the search query key.
            if (intent.getBooleanExtra("is_search_asset", false)) {
                val data = result.result
                // Decoding is stopped before finish so that no second result fires while the
                // activity is closing.
                binding.zxingBarcodeScanner.barcodeView.stopDecoding()
                val resultIntent = Intent()
                resultIntent.putExtra("search_query", data.text)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }else if(intent.getBooleanExtra("edit_asset_input_field_scan",false)){
                val data = result.result
                binding.zxingBarcodeScanner.barcodeView.stopDecoding()
                val resultIntent = Intent()
                resultIntent.putExtra("scanned_input", data.text)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            } else {
                val data = result.result.text
                // Repeated scans of a code already in the list are ignored silently, with no
                // vibration and no list change.
                if (!scannedBarcodes.contains(data)) {
                    // The list holds at most 10 codes: the 11th distinct scan stops decoding and
                    // returns the collected codes instead of being added.
                    if (scannedBarcodes.size < 10) {
                        // The vibration gives feedback only for a newly accepted code; devices
                        // without a vibrator service skip it and still add the code.
                        val vibrator =
                            baseContext.getSystemService(VIBRATOR_SERVICE) as? Vibrator
                        if (vibrator !=null){
                            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
                                vibrator.vibrate(VibrationEffect.createOneShot(250, VibrationEffect.DEFAULT_AMPLITUDE))
                            }else{
                                vibrator.vibrate(250)
                            }
                        }
                        scannedBarcodes.add(result.result.text)
                        // The new item is always at the end, so with 3 codes already listed this
                        // notifies position 3 and scrolls to it.
                        val index = scannedBarcodes.size - 1
                        adapter.notifyItemInserted(index)
                        (binding.recyclerview.layoutManager)!!.scrollToPosition(
                            adapter.itemCount - 1
                        )
                    } else {
                        // Limit reached: stop scanning and leave after the message
                        binding.zxingBarcodeScanner.barcodeView.stopDecoding()
                        showSnackBar(
                            binding.parentLay as RelativeLayout,
                            getString(R.string.scan_asset_max_limit_msg)
                        )
                        // The one-second delay keeps the limit message visible before
                        // returnScannedResults runs on the main thread.
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                returnScannedResults()
                            }, 1000
                        )
                    }
                }
            }
        }

        override fun possibleResultPoints(list: List<ResultPoint>?) {}
    }
    /**
     * Calls the superclass back handling directly, so the confirmation dialog in the overridden
     * onBackPressed is not shown again.
     */
    private fun discardAndExit(dialogInterface: DialogInterface){
        dialogInterface.dismiss()
        super.onBackPressed()
    }

    private lateinit var binding: ActivityScannerNoGoogleplayBinding

    companion object {
        const val REQUEST_CODE = 0
    }

    override fun onTorchOn() {
        binding.btnFlash.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_flash_off))
    }

    /**
     * If the network is unavailable it only shows a message and returns, leaving the activity open
     * with the list intact. With the scan-more extra, it echoes every incoming extra back with the
     * collected list. Otherwise it opens the edit screen with each code wrapped as a parcelable
     * model with no format. In both of those cases the activity finishes.
     */
    fun returnScannedResults() {
        if(!isNetworkAvailable()){
            showSnackBar(binding.parentLay as RelativeLayout, getString(R.string.network_unavailable))
            return
        }
        val isScanMore = intent.getBooleanExtra("is_scan_more", false)
        if (isScanMore) {
            val resultIntent = Intent().apply {
                // Copying the launching intent's extras keeps the caller's context, and the
                // explicit puts that follow override any same-named keys.
                putExtras(intent)
                putExtra("is_scan_asset", false)
                putStringArrayListExtra("scanned_barcodes", scannedBarcodes)
            }
            setResult(Activity.RESULT_OK, resultIntent)
        } else {
            Intent(this, EditAssetDetailsActivity::class.java).apply {
                putExtra("is_scan_asset", false)
                putExtra("is_edit_asset", false)
                putParcelableArrayListExtra("scanned_barcodes", ArrayList(scannedBarcodes.map { ScannedBarcodeModel.ScannedBarcode(it, assetFormat = null) }))
                startActivity(this)
            }
        }
        finish()
    }

    /**
     * Passes the plain string list to the result screen with the scan-asset flag set, then closes
     * this scanner.
     */
    fun openScanResults() {
        Intent(this, ScanResultActivity::class.java).apply {
            putExtra("is_scan_asset", true)
            putExtra("add_asset_result", false)
            putExtra("scanned_barcodes", scannedBarcodes)
            startActivity(this)
        }
        finish()
    }

    /**
     * Called by the adapter with the row's position, which must index into the shared list since
     * both use the same instance.
     */
    override fun removeScannedBarcode(position: Int) {
        scannedBarcodes.removeAt(position)
        adapter.notifyItemRemoved(position)
    }

    override fun onTorchOff() {
        binding.btnFlash.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_flash_on))
    }

    /**
     * With an empty list there is nothing to lose, so the screen closes directly; otherwise a
     * non-cancelable dialog requires an explicit choice, and choosing no keeps scanning.
     */
    override fun onBackPressed() {
        if (scannedBarcodes.isEmpty()) {
            finish()
        } else {
            MaterialAlertDialogBuilder(this, R.style.AppTheme_Dialog).apply {
                setMessage(R.string.scan_asset_discard_message)
                setPositiveButton(getString(R.string.yes)) { dialogInterface: DialogInterface, _: Int ->
                    discardAndExit(dialogInterface)
                }
                setNegativeButton(getString(R.string.no)) { _: DialogInterface, _: Int -> }
                setCancelable(false)
                show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScannerNoGoogleplayBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without a granted camera permission the activity closes before any scanner setup;
        // onResume repeats this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                finish()
                return
            }
        }
        binding.zxingBarcodeScanner.setTorchListener(this)
        applicationContext.apply {
            binding.recyclerview.apply {
                // A one-span grid in horizontal orientation lays the scanned codes out as a single
                // scrolling row.
                layoutManager = GridLayoutManager(applicationContext, 1).apply {
                    orientation = GridLayoutManager.HORIZONTAL
                }
                adapter = this@BarcodeScannerActivityNoPlayServices.adapter
                (adapter as ScannedBarcodesAdapter).registerAdapterDataObserver(ScannedBarcodesObserver(this@BarcodeScannerActivityNoPlayServices))
            }
        }
        binding.btnClose.setOnClickListener {
            onBackPressed()
        }
        binding.btnSubmit.setOnClickListener {
            returnScannedResults()
        }
        // Devices without a flash never get a click listener, so the torch cannot be toggled from
        // this screen.
        if (!applicationContext.packageManager
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        ) {
            binding.btnFlash.visibility = View.GONE
        } else {
            binding.btnFlash.setOnClickListener {
                if (!flashEnabled) {
                    binding.zxingBarcodeScanner.setTorchOn()
                    flashEnabled = true
                } else {
                    binding.zxingBarcodeScanner.setTorchOff()
                    flashEnabled = false
                }
            }
        }
        // The decoder factory is set before decodeContinuous starts delivering results to
        // barcodeCallback.
        captureManager.initializeFromIntent(intent, savedInstanceState)
        binding.zxingBarcodeScanner.barcodeView
            .setDecoderFactory(DefaultDecoderFactory())
        binding.zxingBarcodeScanner.initializeFromIntent(intent)
        binding.zxingBarcodeScanner.decodeContinuous(barcodeCallback)
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // The scan window is 80% of the screen width and 40% of its height, so a 1080 by 2400
        // pixel display gives an 864 by 960 window.
        binding.zxingBarcodeScanner.barcodeView.framingRectSize =
            Size(
                (displayMetrics.widthPixels * 0.8).toInt(),
                (displayMetrics.heightPixels * 0.4).toInt()
            )
        binding.zxingBarcodeScanner.barcodeView.invalidate()
        binding.zxingBarcodeScanner.viewFinder.invalidate()
        // A fresh launch takes any codes passed in by the caller, while a recreation restores the
        // list saved in onSaveInstanceState under the same key.
        val receivedBarcodes: ArrayList<String>? = if (savedInstanceState == null) {
            intent.getStringArrayListExtra("scanned_barcodes")
        } else {
            savedInstanceState.getStringArrayList("scanned_barcodes")
        }
        receivedBarcodes?.run {
            scannedBarcodes.addAll(this)
            val index = scannedBarcodes.size - 1
            adapter.notifyItemInserted(index)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        captureManager.onDestroy()
    }

    /**
     * The scanner view gets the first chance to consume the key, and only keys it does not handle
     * fall through to the default handling.
     */
    final override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return (binding.zxingBarcodeScanner.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event))
    }

    override fun onPause() {
        super.onPause()
        captureManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                finish()
                return
            }
        }
        // The camera is resumed only after the permission check passes, which pairs with the
        // onPause call that releases it.
        captureManager.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        captureManager.onSaveInstanceState(outState)
        // Stored under the key that onCreate reads back when savedInstanceState is non-null.
        outState.putStringArrayList("scanned_barcodes", scannedBarcodes)
    }
}
