/*
 * Shows the result of adding scanned assets as two swipeable tabs, one for successes and one for
 * failures. onCreate reads the response JSON and the scanned barcode list from the launching
 * intent. It pairs each response status with a barcode by position and splits them into two
 * barcode-keyed maps. The pager adapter hands each map to an AssetStatusListFragment as a JSON
 * string. The activity receives taps on an asset through AssetDetailsListener and opens its
 * details screen.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AddAssetResponse

import fc.CloseButtonClickListener
import fc.TabConfigurator

import ja.j_2

import jd.AssetStatusBinding

import pc.AssetStatusListFragment
import pc.BackPressCallback

import java.util.HashMap

class AddAssetStatusActivity : base.BaseActivity(), AssetStatusListFragment.AssetDetailsListener {

    private lateinit var binding: AssetStatusBinding

    private lateinit var assetStatusViewpagerAdapter: AssetStatusPagerAdapter

    override fun openAssetDetails(barcode: String, assetId: String) {
        // Only the asset id is passed on; the barcode argument is not used here.
        val intent = Intent(this@AddAssetStatusActivity, AssetDetailsActivity::class.java)
        intent.putExtra("asset_id", assetId)
        startActivity(intent)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        supportFragmentManager.b(BackPressCallback(this, 0))
        super.onCreate(savedInstanceState)
        binding = AssetStatusBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.closeButton.setOnClickListener(CloseButtonClickListener(this, 1))

        // Both extras are required, and onCreate throws instead of showing an empty screen.
        val apiResponse = intent?.getStringExtra("api_response")
            ?: throw IllegalArgumentException("Scanned barcode status response cannot be null.")

        val addAssetResponse = j_2().f(AddAssetResponse::class.java, apiResponse)

        val successfulAssetsMap = HashMap<String, String>()
        val failedAssetsMap = HashMap<String, String>()

        // The n-th status belongs to the n-th scanned barcode. The barcode list must be at least
        // as long as the status list, or indexing throws.
        for ((index, status) in addAssetResponse.responseStatus.withIndex()) {
            val scannedBarcodesList: ArrayList<String> = intent?.getStringArrayListExtra("scanned_barcodes")
                ?: throw IllegalArgumentException("Scanned barcodes cannot be null.")

            val barcode = scannedBarcodesList[index]

            // A status without an asset id counts as a failure.
            if (status.assetId == null) {
                val field = status.messages?.getOrNull(0)?.field
                val message = status.messages?.getOrNull(0)?.message

                // Only the first message is used. With both field and message present, the
                // failed-message text is nested inside the error-message format; with only a
                // message, the failed format is used alone; otherwise a generic error is shown.
                val finalMessage = if (field != null && message != null) {
                    val bracketedMessage = getString(R.string.sdp_failed_message, message)
                    getString(R.string.sdp_error_message, field, bracketedMessage)
                } else if (message != null) {
                    getString(R.string.sdp_failed_message, message)
                } else {
                    getString(R.string.something_went_wrong)
                }

                // Maps are keyed by barcode, so a repeated barcode keeps only its last status.
                failedAssetsMap[barcode] = finalMessage

            } else {
                successfulAssetsMap[barcode] = status.assetId
            }
        }

        assetStatusViewpagerAdapter = AssetStatusPagerAdapter(successfulAssetsMap, failedAssetsMap)

        binding.assetStatusViewPager.adapter = assetStatusViewpagerAdapter

        TabLayoutMediator(
            binding.tabLayoutAssetStatus,
            binding.assetStatusViewPager,
            TabConfigurator(this, 4)
        ).attach()

        // With no successes, the pager opens on the failures tab (position 1) without animating.
        if (successfulAssetsMap.isEmpty()) {
            binding.assetStatusViewPager.setCurrentItem(DEFAULT_POSITION + 1, false)
        }

        if (failedAssetsMap.isEmpty()) {
            d0.a_2.g(this)
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }

    inner class AssetStatusPagerAdapter(
        val successfulAssetStatusList: Map<String, String>,
        val failedAssetStatusList: Map<String, String>,
    ) : FragmentStateAdapter(
        this@AddAssetStatusActivity.supportFragmentManager,
        this@AddAssetStatusActivity.lifecycle
    ) {
        override fun createFragment(position: Int): Fragment {
            val fragment = AssetStatusListFragment()
            val assetStatusList = HashMap<String, String>()
            // Position 0 always shows the successes and any other position shows the failures,
            // matching the fixed count of two.
            if (position == DEFAULT_POSITION) {
                assetStatusList.putAll(successfulAssetStatusList)
            } else {
                assetStatusList.putAll(failedAssetStatusList)
            }
            val assetListJson = j_2().m(assetStatusList)
            val bundle = Bundle()
            // The fragment reads its tab position and its barcode-to-value map from these argument
            // keys.
            bundle.putInt("list_position", position)
            bundle.putString("asset_list", assetListJson)
            fragment.arguments = bundle
            return fragment
        }

        override fun getItemCount(): Int {
            return 2
        }
    }
}
