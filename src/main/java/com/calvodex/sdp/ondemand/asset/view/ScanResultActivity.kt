/*
 * Shows the results of looking up scanned codes, split across two pages: matched assets and
 * unmatched barcodes. `onCreate` first registers a fragment attach listener, then inflates the
 * layout, installs a back handler and observes the view model's `scanStatus`. It starts a lookup
 * only when that status has no value yet. `loadScannedAssets` reads the scanned barcodes from the
 * intent and builds a JSON search that matches them by several fields. It then fetches a token,
 * lists assets off the main thread, and hands the results to a `ScannedAssetsStatusObserver`.
 * `undoAssetUpdate` reverts assets named in an update response and then repeats the lookup.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.DismissDialogListener
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel
import com.calvodex.sdp.ondemand.asset.viewmodel.ScanResultViewModel
import com.calvodex.sdp.ondemand.asset.viewmodel.ScannedAssetsStatusObserver
import com.calvodex.sdp.ondemand.databinding.LayoutScannedAssetBinding
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.utils.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ScanResultActivity : BaseActivity() {

    /**
     * The view model comes from `viewModels()`, so it outlives configuration changes; its status
     * decides whether `onCreate` queries again.
     */
    private val viewModelDelegate : ScanResultViewModel by viewModels()
    var viewPagerAdapter: ScannedResultViewpagerAdapter  ?= null

    fun getScanViewModel(): ScanResultViewModel
    {
        return viewModelDelegate
    }
    /**
     * Both launchers are registered while the activity is constructed, which is before it starts,
     * as the result API requires. The scan launcher uses callback kind 0 and the edit launcher
     * uses kind 1.
     */
    val scanLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ScanResultCallbacks(this, 0)
    )

    val editLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ScanResultCallbacks(this, 1)
    )

    /**
     * Both result lists are cleared first, so repeated calls such as the reload after an undo do
     * not add to earlier results.
     */
    fun loadScannedAssets() {
        getScanViewModel().unmatchedBarcodes.clear()
        getScanViewModel().matchedAssets.clear()
        // API 33 and later use the typed getter. A missing extra becomes an empty list rather than
        // null on either path.
        val scannedBarcodes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra("scanned_barcodes", ScannedBarcodeModel.ScannedBarcode::class.java) ?: emptyList()
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra<ScannedBarcodeModel.ScannedBarcode>("scanned_barcodes") ?: emptyList()
        }

        with(getScanViewModel()) {
            val scanStatus = scanStatus
            // When the network check reports an error, the method returns with the lists already
            // cleared and the status not set to RUNNING.
            if (isNetworkUnAvailableErrorThrown(scanStatus)) return
            // Status becomes RUNNING before the request, so the status observer can show loading.
            scanStatus.value = NetworkState.RUNNING

            // Only the barcode strings are sent; for example, scans "A1" and "B2" give
            // ["A1","B2"], reused in all four field criteria. The request asks for rows from index
            // 1, at most 100 of them.
            val barcodeValues = ArrayList(scannedBarcodes.map { it.barcode })
            val accountsId = AppDelegate.getInstance().getCustomerId()
            // Each scanned value is matched against barcode, name, serial number and asset tag
            val inputJson = Gson().toJson(
                mapOf(
                    "list_info" to mapOf(
                        "start_index" to 1,
                        "row_count" to 100,
                        "search_criteria" to buildList {
                            // The customer filter is added only for a valid customer id, joined
                            // with "and". Otherwise the barcode criterion is the only entry.
                            if (MspUtils.isValidCustomerId(accountsId)) {
                                add(
                                    mapOf(
                                        "field" to "customer.id",
                                        "condition" to "is",
                                        "value" to accountsId,
                                        "logical_operator" to "and"
                                    )
                                )
                            }

                            // The barcode criterion has name, serial number and asset tag criteria
                            // as children, all joined by OR.
                            add(
                                mapOf(
                                    "field" to "barcode",
                                    "condition" to "is",
                                    "values" to barcodeValues,
                                    "logical_operator" to "OR",
                                    "children" to arrayOf(
                                        mapOf(
                                            "field" to "name",
                                            "condition" to "is",
                                            "values" to barcodeValues,
                                            "logical_operator" to "OR"
                                        ),
                                        mapOf(
                                            "field" to "serial_number",
                                            "condition" to "is",
                                            "values" to barcodeValues,
                                            "logical_operator" to "OR"
                                        ),
                                        mapOf(
                                            "field" to "asset_tag",
                                            "condition" to "is",
                                            "values" to barcodeValues,
                                            "logical_operator" to "OR"
                                        )
                                    )
                                )
                            )
                        }
                    )
                )
            )
            // The observer gets the original scanned list together with the view model.
            val statusObserver = ScannedAssetsStatusObserver(
                scannedBarcodes,
                this
            )
            // `flatMap` makes the asset request wait for the token. Work runs on the io scheduler,
            // and results arrive on the main thread.
            getOauthTokenFromIAM()
                .flatMap { token ->
                    apiService.listAssets(portalName, inputJson, token)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(statusObserver)
            // Adding the observer to `disposables` lets this subscription be disposed along with
            // the others held there.
            disposables.add(statusObserver)
        }
    }

    /**
     * Assigned in `onCreate`; reading it earlier throws.
     */
    lateinit var binding : LayoutScannedAssetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // The listener is added before `super.onCreate`, so fragments restored during that call
        // also pass through it.
        supportFragmentManager.addFragmentOnAttachListener(AssetFragmentAttachListener(this, 10))

        super.onCreate(savedInstanceState)
        binding = LayoutScannedAssetBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // When `resultLiveData` is true, leaving needs confirmation in a dialog that cannot be
        // dismissed by tapping outside it. Otherwise the scanner is reopened and this screen
        // finishes.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (getScanViewModel().resultLiveData.value == true) {
                    MaterialAlertDialogBuilder(
                        this@ScanResultActivity,
                        R.style.MSM_Theme_MaterialAlertDialog_Rounded
                    ).apply {
                        setMessage(getString(R.string.diard_assets))
                        setCancelable(false)
                        setPositiveButton(getString(R.string.back_press_message_yes_button_text), DialogButtonClickListener(this@ScanResultActivity, 0))
                        setNegativeButton(getString(R.string.back_press_message_no_button_text), DismissDialogListener(5))
                    }.show()
                } else {
                    Intent(this@ScanResultActivity, AssetsScannerActivity::class.java).apply {
                        // All current extras are copied, so the scanner gets the same scanned list
                        // and flags this screen was started with.
                        putExtras(intent)
                        startActivity(this)
                        finish()
                    }
                }
            }
        })

        binding.root.setOnClickListener(MultiActionClickListener(this , 3))

        // The status is observed before any load. On recreation the view model keeps its status,
        // so the value is not null and no second request is sent.
        getScanViewModel().scanStatus.observe(this, ScanResultHandler(this))
        if (getScanViewModel().scanStatus.value == null)
            loadScannedAssets()
    }

    /**
     * There are always two pages: position 0 gets `assetList` under "asset", and every other
     * position gets `barcodeList` under "barcode". Lists not set before fragments are created go
     * into the bundle as null.
     */
    inner class ScannedResultViewpagerAdapter (fm : FragmentManager, lifecycle: Lifecycle): FragmentStateAdapter(fm,lifecycle){
        var assetList :  ArrayList<out Parcelable>? = null
        var barcodeList: ArrayList<out Parcelable>? = null
        override fun createFragment(position: Int): Fragment {
            lateinit var fragment: Fragment
            if(position == 0)
            {
                fragment= ScannedResultFragment()
                var bundle=Bundle()
                bundle.putParcelableArrayList("asset",assetList)
                bundle.putInt("list_position",position)
                fragment.arguments=bundle
            }

            else
            {
                fragment= ScannedResultFragment()
                var bundle=Bundle()
                bundle.putParcelableArrayList("barcode",barcodeList)
                bundle.putInt("list_position",position)
                fragment.arguments=bundle
            }
            return fragment
        }

        override fun getItemCount(): Int {
            return 2
        }

    }

    /**
     * Undo of a bulk update made from a result page: the assets named in the response get their
     * earlier values back, then the scanned values are looked up again.
     */
    fun undoAssetUpdate(
        response: com.calvodex.sdp.ondemand.asset.model.UpdateAssetResponse?,
        assets: List<com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse.Asset>?
    ) {
        // A null response or null status list gives no ids, so nothing is reverted and no reload
        // happens.
        val updatedIds = response?.responseStatus?.map { it.id }.orEmpty()
        // Only assets whose id appears in the response are reverted. For example, response ids [5,
        // 7] and assets 5 and 6 revert only asset 5.
        val previousAssets = assets.orEmpty().filter { it.id in updatedIds }
        if (previousAssets.isEmpty()) return
        // The reload is passed as a callback, so it runs after the revert and repeats the lookup
        // with the same intent barcodes.
        getScanViewModel().revertAssets(previousAssets) { loadScannedAssets() }
    }
}
