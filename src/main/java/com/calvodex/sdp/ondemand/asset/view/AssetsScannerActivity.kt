/*
 * Runs a batch scanner for assets, with a pager holding a camera page and an RFID page that both
 * feed barcodes into onBarcodeScanned. That method either returns one value at once or collects up
 * to 50 distinct barcodes into a horizontal chip list. restoreScannedBarcodes reads the mode from
 * boolean intent extras, and it must run before onCreate sets up the pager, tabs, title and
 * visibility. The list comes from the saved state or, on first start, from the intent, and an
 * adapter observer keeps the count label and scroll position in step with it. RFID scans are
 * handed to an external app chosen by package name, and the barcodes it returns go through the
 * same scan path; submit then returns the batch to the caller or hands it on to
 * AssetsScanClickListener.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.adapter.ScannedAssetsAdapter
import com.calvodex.sdp.ondemand.asset.model.RFIDModel
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel
import com.calvodex.sdp.ondemand.databinding.ActivityAssetsScanBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.ZAEvents
import com.calvodex.sdp.ondemand.utils.trackEvent
import com.fensaza.scanner_library.model.ScannedBarcode
import com.fensaza.scanner_library.model.ScannedBarcodeFormat
import com.fensaza.scanner_library.utils.ScannerMode
import com.fensaza.scanner_library.view.ScannerFragment
import com.fensaza.scanner_library.view.ScannerInteraction
import com.zoho.apptics.analytics.AppticsEvents

/**
 * Serves as the adapter's remove callback, the camera scanner's listener and the RFID dashboard's
 * listener, so all three paths act on the one scannedBarcodes list.
 */
class AssetsScannerActivity : BaseActivity(), ScannedAssetsAdapter.ItemRemoveCallBack,
    ScannerInteraction, RFIDScannerDashboardFragment.RFIDDashboardInteraction {

    /**
     * Assigned in onCreate; reading it before then throws, as with any lateinit property.
     */
    lateinit var binding: ActivityAssetsScanBinding

    /**
     * Backing list shared with scannedAssetsAdapter, so each change here must be followed by the
     * matching notify call to keep the chips and the counter in step. Entries added through
     * onBarcodeScanned keep it at 50 or fewer, with distinct barcode text.
     */
    val scannedBarcodes = ArrayList<ScannedBarcodeModel.ScannedBarcode>()

    /**
     * Built at construction with this activity as the remove callback, before binding exists.
     */
    val scannedAssetsAdapter = ScannedAssetsAdapter(scannedBarcodes, this)
    /**
     * True whenever the scanner reports any mode other than BARCODE_SCANNER; set in onModeChanged.
     */
    var isCameraScannerMode = false
    /**
     * Mode flags filled from intent extras by restoreScannedBarcodes. isSearchAsset,
     * isEditAssetInputScan and isAuditAssetScan each make the first accepted scan end the activity
     * with a single result, and they are checked in that order.
     */
    var isScanAsset = false
    private var isSearchAsset = false
    private var isEditAssetInputScan = false
    private var isAuditAssetScan = false

    /**
     * Kept so that a new message cancels the one still showing instead of queueing behind it.
     */
    private var toast: Toast? = null
    /**
     * Reused while it is shown, so repeated over-limit scans update its text instead of stacking
     * new snackbars.
     */
    var snackbar: Snackbar? = null

    /**
     * Registered as a field initializer because the result API needs registration before the
     * activity starts. On RESULT_OK each barcode from the RFID app goes through onBarcodeScanned,
     * so the length, limit and duplicate checks also apply to RFID results.
     */
    private val rfidScanLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.getParcelableArrayListExtra<ScannedBarcode>(
                    AssetIntentExtras.EXTRA_RFID_SCAN_RESULT
                )?.let { scannedBarcodes ->
                    scannedBarcodes.forEach { scannedBarcode ->
                        onBarcodeScanned(scannedBarcode)
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so that fragments recreated from saved state are also built
        // through ScannerFragmentFactory with this activity.
        supportFragmentManager.fragmentFactory = ScannerFragmentFactory(this)
        super.onCreate(savedInstanceState)

        binding = ActivityAssetsScanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.rvScannedAssets.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        binding.rvScannedAssets.adapter = scannedAssetsAdapter

        // Reads the adapter's count, so it reflects the list after each notify call; for example,
        // 3 items give the plural form for 3.
        fun updateCounter() {
            binding.tvScannedCount.text = resources.getQuantityString(
                R.plurals.product_scannedBarcodeQuantity,
                scannedAssetsAdapter.itemCount,
                scannedAssetsAdapter.itemCount
            )
        }

        // Inserts, removals and full changes all refresh the counter, so callers only need to
        // notify the adapter.
        scannedAssetsAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                updateCounter()
                // Brings the newest chip into view after each insert; with 4 items it scrolls to
                // position 3.
                binding.rvScannedAssets.scrollToPosition(scannedAssetsAdapter.itemCount - 1)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                updateCounter()
            }

            override fun onChanged() {
                updateCounter()
            }

        })
        // Must run before the pager and title setup below because it sets the mode flags they
        // read. When a list is restored, its insert notice reaches the observer just registered,
        // which sets the counter.
        restoreScannedBarcodes(savedInstanceState)

        binding.btnBack.setOnClickListener {
            finish()
        }

        // The fab toggles its own visibility on each tap.
        binding.fabScannerMode.setOnClickListener {
            if (binding.fabScannerMode.isOrWillBeShown) {
                binding.fabScannerMode.hide()
            } else {
                binding.fabScannerMode.show()
            }
        }

        binding.btnSubmit.setOnClickListener {
            // Opened from the asset dashboard (not for a result), the batch goes on to the scan
            // results or the add form (AssetsScanClickListener's submit kind).
            if (callingActivity == null) return@setOnClickListener AssetsScanClickListener(this, 2).onClick(it)
            // Returning to a caller needs at least one barcode; an empty batch only shows a toast.
            if (scannedAssetsAdapter.itemCount > 0) {
                returnResultToIntent()
            } else {
                toast?.cancel()
                toast = Toast.makeText(this, R.string.scan_at_least_one_asset, Toast.LENGTH_SHORT)
                toast?.show()
            }
        }

        // The RFID tab exists only when the scan does not feed a search or an edit field; audit
        // scans still get it.
        val isAssetFeatureApplicable = !isSearchAsset && !isEditAssetInputScan
        binding.viewPager.adapter = AssetsScannerPagerAdapter(
            supportFragmentManager, lifecycle, isAssetFeatureApplicable
        )

        binding.tabLayout.apply {
            if (isAssetFeatureApplicable) {
                visibility = View.VISIBLE
                TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                    when (position) {
                        0 -> tab.text = getString(R.string.camera)
                        1 -> tab.text = getString(R.string.rfid)
                    }
                }.attach()
                // The saved preference opens the RFID tab at start and hides the fab, which
                // belongs to the camera page.
                if (AppDelegate
                        .getInstance()
                        .preferenceManager
                        .prefShowRFIDScanAsDefault
                ) {
                    val rfidTab = getTabAt(1)
                    selectTab(rfidTab, true)
                    binding.fabScannerMode.hide()
                }
            } else {
                visibility = View.GONE
            }
        }

        // Each page change also saves which page was last used, so the next start can open on the
        // same one.
        binding.viewPager
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    when (position) {
                        0 -> {
                            // On the camera page the fab appears only if camera permission is
                            // already granted.
                            if (ContextCompat.checkSelfPermission(
                                    this@AssetsScannerActivity,
                                    Manifest.permission.CAMERA
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                binding.fabScannerMode.show()
                            } else {
                                binding.fabScannerMode.hide()
                            }
                            AppDelegate
                                .getInstance()
                                .preferenceManager
                                .prefShowRFIDScanAsDefault = false
                        }

                        1 -> {
                            // Searches the fragment manager's fragments for the first resumed one;
                            // only a ScannerFragment exposes a camera whose torch can be reached.
                            with(
                                supportFragmentManager
                                    .fragments
                                    .firstOrNull { it.isResumed }
                            ) {
                                // Switch the torch off when leaving the camera page
                                if (this is ScannerFragment) {
                                    camera?.cameraControl?.enableTorch(false)
                                }
                            }
                            binding.fabScannerMode.hide()
                            AppDelegate
                                .getInstance()
                                .preferenceManager
                                .prefShowRFIDScanAsDefault = true
                        }
                    }
                }
            })

        setHeaderTitle()

        // Swiping is off, so pages change only through the tabs; with the tabs hidden, the camera
        // page stays.
        binding.viewPager.isUserInputEnabled = false

        // Single-value modes end on the first scan, so the batch list and the submit button are
        // hidden.
        if (isSearchAsset || isEditAssetInputScan || isAuditAssetScan) {
            binding.baseLayout.visibility = View.GONE
            binding.btnSubmit.visibility = View.GONE
        }
    }

    /**
     * Also reads the mode flags from the current intent, not only the list. The barcode list comes
     * from the intent only on first creation; after recreation the saved bundle is used, so the
     * intent's list is not added a second time. The typed getters are used from API 33 on.
     */
    private fun restoreScannedBarcodes(savedInstanceState: Bundle?) {
        isScanAsset = intent.getBooleanExtra(
            "is_scan_asset",
            true
        )
        isSearchAsset = intent.getBooleanExtra(
            "is_search_asset",
            false
        )
        isEditAssetInputScan =
            intent.getBooleanExtra("edit_asset_input_field_scan", false)
        isAuditAssetScan =
            intent.getBooleanExtra("is_asset_audit_scan_value", false)
        val scannedBarcodeList: ArrayList<ScannedBarcodeModel.ScannedBarcode>? = if (savedInstanceState == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableArrayListExtra("scanned_barcodes", ScannedBarcodeModel.ScannedBarcode::class.java)
            } else {
                intent.getParcelableArrayListExtra("scanned_barcodes")
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelableArrayList("scanned_barcodes", ScannedBarcodeModel.ScannedBarcode::class.java)
            } else {
                savedInstanceState.getParcelableArrayList("scanned_barcodes")
            }
        }
        // A missing list leaves the batch empty.
        scannedBarcodeList
            ?.let { scannedBarcodes ->
                this.scannedBarcodes.addAll(scannedBarcodes)
                scannedAssetsAdapter.notifyItemInserted(this.scannedBarcodes.size - 1)
            }
    }

    private fun setHeaderTitle() {
        // Search takes precedence, then edit or audit input, then isScanAsset. With no extras,
        // isScanAsset defaults to true and gives the scan title.
        binding.tvTitle.text = if (isSearchAsset) {
            getString(R.string.asset_header_text_search_assets)
        } else if (isEditAssetInputScan || isAuditAssetScan) {
            getString(R.string.input_scan_header_text)
        } else if (isScanAsset) {
            getString(R.string.scan_asset_title)
        } else {
            getString(R.string.add_asset_screen_title)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the same key that restoreScannedBarcodes reads back after recreation.
        outState.putParcelableArrayList("scanned_barcodes", scannedBarcodes)
    }

    override fun onBarcodeScanned(scannedBarcode: ScannedBarcode) {
        // A null raw value becomes an empty string. Surrounding whitespace is trimmed before both
        // the length and duplicate checks, so " A1 " and "A1" count as one barcode.
        val barcode = scannedBarcode.rawValue?.trim() ?: ""
        // A barcode longer than 100 characters after trimming is refused in every mode; exactly
        // 100 is accepted.
        if (barcode.length > 100) {
            toast?.cancel()
            toast = Toast.makeText(
                this,
                R.string.scan_barcode_length_limit,
                Toast.LENGTH_SHORT
            )
            toast?.show()
            return
        }
        // The three single-value modes return under different extra keys and finish at once,
        // without the batch limit.
        if (isSearchAsset) {
            val intent = Intent()
            intent.putExtra("search_query", barcode)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else if (isEditAssetInputScan) {
            val intent = Intent()
            intent.putExtra("scanned_input", barcode)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else if (isAuditAssetScan) {
            val intent = Intent()
            // Unlike the two branches above, the audit result carries the raw value untrimmed, or
            // null if the scanner gave none.
            intent.putExtra("audit_scanned_input", scannedBarcode.rawValue)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            // The batch is capped at 50: with 50 held, a further scan shows the limit snackbar and
            // adds nothing.
            if (scannedBarcodes.size >= 50) {
                if (snackbar != null && snackbar?.isShown == true) {
                    snackbar?.setText(R.string.wms_scanner_scan_quantity_limit)
                } else {
                    snackbar = Snackbar.make(
                        binding.root,
                        R.string.wms_scanner_scan_quantity_limit,
                        getAccessibilityTimeoutDuration(0)
                    )
                    snackbar?.setAnimationMode(0)
                    snackbar?.show()
                }
                return
            }
            // A duplicate is dropped silently, with no vibration or message.
            if (!containsBarcode(barcode)) {
                // QR and Data Matrix codes are tagged qr_code_format and every other format
                // barcode_format; the trimmed text fills both of the first two fields.
                val model = if (
                    scannedBarcode.format == ScannedBarcodeFormat.FORMAT_QR_CODE ||
                        scannedBarcode.format == ScannedBarcodeFormat.FORMAT_DATA_MATRIX
                ) {
                    ScannedBarcodeModel.ScannedBarcode(
                        barcode,
                        barcode,
                        "qr_code_format"
                    )
                } else {
                    ScannedBarcodeModel.ScannedBarcode(
                        barcode,
                        barcode,
                        "barcode_format"
                    )
                }

                // A 250 ms vibration confirms each newly added barcode. From API 31 the vibrator
                // comes from VibratorManager, before that from the older service, and if none is
                // available the vibration is simply skipped.
                val vibrationEffect = VibrationEffect.createOneShot(
                    250L,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
                val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val vibratorManager = getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                    vibratorManager?.defaultVibrator
                } else {
                    @Suppress("DEPRECATION")
                    getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                }
                vibrator?.vibrate(vibrationEffect)

                scannedBarcodes
                    .add(model)

                scannedAssetsAdapter.notifyItemInserted(
                    scannedBarcodes.size - 1
                )

                binding.rvScannedAssets.layoutManager!!.scrollToPosition(scannedAssetsAdapter.itemCount - 1)
            }
        }
    }

    /**
     * A chip's close icon takes its barcode out of the batch; the adapter's observer then updates
     * the counter.
     */
    override fun onScannedItemRemove(item: ScannedBarcodeModel.ScannedBarcode) {
        // indexOf relies on the model's equals. Removing by index gives the adapter the position
        // it needs, and an item that is not in the list is ignored.
        val index = scannedBarcodes.indexOf(item)
        if (index >= 0) {
            scannedBarcodes.removeAt(index)
            scannedAssetsAdapter.notifyItemRemoved(index)
        }
    }

    /** A bulk add takes at most the 50 barcodes one batch holds. */
    fun isWithinScanLimit(): Boolean = scannedBarcodes.size <= 50

    /**
     * Linear search comparing the barcode field by exact, case-sensitive string equality.
     */
    fun containsBarcode(barcode: String): Boolean {
        return scannedBarcodes
            .map { it.barcode }
            .contains(barcode)
    }

    override fun onNewIntent(intent: Intent) {
            super.onNewIntent(intent)
            // setIntent comes first so that restoreScannedBarcodes reads the new extras.
            setIntent(intent)
        // Only a change in the is_scan_asset extra resets the screen: the flags and title are read
        // again from the new intent and the batch is cleared. An intent with the same mode keeps
        // the current batch.
        if (intent.getBooleanExtra("is_scan_asset", true) != isScanAsset) {
            restoreScannedBarcodes(null)
            setHeaderTitle()
            scannedBarcodes.clear()
            scannedAssetsAdapter.notifyDataSetChanged()
        }
    }

    override fun onRfidBrandSelected(rfidBrandModel: RFIDModel.RFIDBrandModel) {
        // The same 50-barcode cap as camera scans, checked before the RFID app is even looked up.
        if (scannedBarcodes.size >= 50) {
            if (snackbar != null && snackbar?.isShown == true) {
                snackbar?.setText(R.string.wms_scanner_scan_quantity_limit)
            } else {
                snackbar = Snackbar.make(
                    binding.root,
                    R.string.wms_scanner_scan_quantity_limit,
                    getAccessibilityTimeoutDuration(0)
                )
                snackbar?.setAnimationMode(0)
                snackbar?.show()
            }
            return
        }
        // The RFID app is told how many more barcodes it may return; with 47 held it gets 3.
        val maxBulkScanLimit = 50 - scannedBarcodes.size
        val rfidBrandPackageName = rfidBrandModel.packageName
        // Checks installation by asking for the app's info, where NameNotFoundException means not
        // installed and gives null. API 33 and later use the flags-object overload.
        val isRfidBrandPackageInstalled = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getApplicationInfo(
                    rfidBrandPackageName,
                    PackageManager.ApplicationInfoFlags.of(0)
                )
            } else {
                packageManager.getApplicationInfo(
                    rfidBrandPackageName,
                    0
                )
            }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        if (isRfidBrandPackageInstalled != null) {
            // The action, category and package together limit the intent to the chosen brand's
            // app.
            val rfidIntent = Intent("android.intent.action.SDP_RFID_SCAN")
            rfidIntent.addCategory("com.calvodex.remoteplugin.intent.category.ADDON")
            rfidIntent.setPackage(rfidBrandModel.packageName)
            rfidIntent.putExtra("maxBulkScanLimit", maxBulkScanLimit)
            // Analytics records whether the scan came from managing or adding assets. Any
            // exception in tracking or launching, such as no activity answering the intent, shows
            // the invalid-app message.
            try {
                val eventAttr = HashMap<String, String>()
                eventAttr["rfid_brand_name"] = rfidBrandModel.brandName
                if (isScanAsset) {
                    AppticsEvents.trackEvent(ZAEvents.RFID.ViaManageAsset, eventAttr)
                } else {
                    AppticsEvents.trackEvent(ZAEvents.RFID.ViaAddAsset, eventAttr)
                }
                rfidScanLauncher.launch(rfidIntent)
            } catch (e: Exception) {
                DialogMessage(getString(R.string.invalid_rfid_app)).report(this)
            }
        } else {
            // When the app is not installed, offers to open its store page through a market URI
            // built from the package name.
            MaterialAlertDialogBuilder(this, R.style.WrapContentDialog)
                .setTitle(getString(R.string.rfid_not_installed))
                .setMessage(getString(R.string.rfid_brand_not_installed, rfidBrandModel.appName))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.install)) { _, _ ->
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + rfidBrandModel.packageName)
                        )
                    )
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    override fun onModeChanged(currentScannerMode: ScannerMode) {
        // Any mode other than BARCODE_SCANNER counts as camera mode. The choice is saved as 1 or
        // 0, and the fab icon switches between flash-on and flash-off.
        isCameraScannerMode = currentScannerMode != ScannerMode.BARCODE_SCANNER
        val instance = AppDelegate.getInstance()
        if (isCameraScannerMode) {
            binding.fabScannerMode.setImageDrawable(
                applicationContext.getDrawable(R.drawable.ic_all_flash_on_24dp)
            )
            instance
                .preferenceManager
                .prefLastUsedCameraScannerMode = 1
        } else {
            binding.fabScannerMode.setImageDrawable(
                applicationContext.getDrawable(R.drawable.ic_all_flash_off_24dp)
            )
            instance
                .preferenceManager
                .prefLastUsedCameraScannerMode = 0
        }
    }

    /**
     * The fab is shown only while the scanner reports that it is scanning.
     */
    override fun onScanningChanged(isScanning: Boolean) {
        if (isScanning) {
            binding.fabScannerMode.show()
        } else {
            binding.fabScannerMode.hide()
        }
    }

    /**
     * Empty by design: the ScannerInteraction contract requires the method, but nothing is done
     * with the error.
     */
    override fun onError(e: Exception) {
        // Scanner errors are not reported to the user.
    }

    private fun returnResultToIntent() {
        // Copies the list so that the result holds its own ArrayList. The extra key matches the
        // one restoreScannedBarcodes reads, so a caller can pass the batch back in later.
        val barcodesToSend = ArrayList(scannedBarcodes)
        val intent = Intent()
        intent.putParcelableArrayListExtra("scanned_barcodes", barcodesToSend)
        setResult(RESULT_OK, intent)
        finish()
    }
}
