/*
 * Shows the outcome of a bulk asset status update on two pager pages: assets whose update
 * succeeded and assets whose update did not. onCreate reads the server response and the selected
 * assets from the intent extras, matches them by id and hands both lists to the pager adapter.
 * Each page is an UpdateAssetStatusFragment that gets its list, its page index and the full
 * response in its arguments.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.UpdateAssetResponse
import com.calvodex.sdp.ondemand.databinding.ActivityUpdateAssetStatusBinding

class UpdateAssetStatusActivity : AppCompatActivity() {

    lateinit var binding: ActivityUpdateAssetStatusBinding
    lateinit var viewpagerAdapter: AssetUpdateStatusViewpagerAdapter

    companion object {
        /**
         * This is the page index of the success page, and every other index shows the failed list.
         */
        const val INITIAL_POSITION = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        binding = ActivityUpdateAssetStatusBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.imageView.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        val callback = { successList: List<AssetDetailResponse.Asset>, reminderList: List<AssetDetailResponse.Asset> ->
            viewpagerAdapter = AssetUpdateStatusViewpagerAdapter(successList, reminderList)
            binding.viewPager.adapter = viewpagerAdapter

        }
        val successList = arrayListOf<AssetDetailResponse.Asset>()
        val failedList = arrayListOf<AssetDetailResponse.Asset>()
        val apiResponse = intent?.getSerializableExtra("api_response") as UpdateAssetResponse
        // Sort each selected asset into the success or failure list by its status in the response
        for (responseStatus in apiResponse.responseStatus!!) {
            val selectedAssets =
                intent?.getSerializableExtra("selected_assets") as ArrayList<AssetDetailResponse.Asset>
            for (asset in selectedAssets) {
                // The inner loop stops at the first id match, so each response entry places at
                // most one asset. A selected asset with no matching entry in the response lands in
                // neither list.
                if (responseStatus.id == asset.id) {
                    // Success is decided by comparing the status text with a string resource. Any
                    // other text, including null, counts as failed.
                    if (responseStatus.status == getString(R.string.asset_update_status_success)) {
                        successList.add(asset)
                    } else {
                        failedList.add(asset)
                    }
                    break
                }
            }
        }

        callback(successList, failedList)
    }

    inner class AssetUpdateStatusViewpagerAdapter(
        private val successfulAssetStatusList: List<AssetDetailResponse.Asset>,
        private val failedAssetStatusList: List<AssetDetailResponse.Asset>
    ) :
        FragmentStateAdapter(supportFragmentManager, this@UpdateAssetStatusActivity.lifecycle) {


        override fun getItemCount(): Int {
            // There are always two pages: successes at position 0 and failures at position 1.
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            return UpdateAssetStatusFragment().apply {
                arguments = Bundle().apply {

                    // The list is copied into an ArrayList so it can be put into the Bundle as a
                    // Serializable.
                    val list = arrayListOf<AssetDetailResponse.Asset>()

                    if (position == INITIAL_POSITION) {
                        list.addAll(successfulAssetStatusList)
                    }
                    else {
                        list.addAll(failedAssetStatusList)
                    }

                    putInt("list_position", position)
                    putSerializable("asset_list", list)
                    putSerializable(
                        "api_response",
                        intent?.getSerializableExtra("api_response") as UpdateAssetResponse
                    )
                }

            }
        }
    }
}
