/*
 * Drives the scan-result screen from a NetworkState observer, choosing which of the shimmer
 * loader, the tabbed result pager, the failure layout or an empty-state message is visible for
 * each status. On SUCCESS it copies the view model's matched assets and unmatched barcodes into a
 * new pager adapter and rebuilds the tab mediator so the tabs follow the new pages. The same
 * object also serves the result pages as callbacks: refresh reloads the scanned values, the
 * checkbox toggle swaps the labelled and unlabelled tab bars, and an Intent overload starts the
 * activity's edit launcher.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.content.Intent
import android.view.View
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

class ScanResultHandler(private val activity: ScanResultActivity) : (NetworkState?) -> Unit {
    /**
     * Kept between SUCCESS updates so the previous mediator can be detached before a new one is
     * attached to the same tab layout and pager.
     */
    private var tabMediator: TabLayoutMediator? = null
    override fun invoke(resultState: NetworkState?) {
        // A null state gives a null status and falls into the empty else branch, leaving every
        // view as it was.
        when (resultState?.status) {
            Status.RUNNING -> {
                with(activity.binding) {
                    // Both tab-bar variants are hidden while loading; SUCCESS later shows only the
                    // labelled one.
                    includeTabSelectWithLabel.visibility = View.GONE
                    includeTabSelectWithoutLabel.visibility = View.GONE
                    viewpagerResults.visibility = View.GONE
                    tabLayout.visibility = View.GONE

                    // loader
                    includeShimmerLoader.layoutShimmer.visibility = View.VISIBLE
                    // failure layout
                    includeGenericFailure.layoutGeneralFailure.visibility = View.GONE
                }
            }
            Status.SUCCESS -> {
                with(activity.binding) {
                    // success
                    viewpagerResults.visibility = View.VISIBLE
                    // Only the labelled tab bar is turned on here; the unlabelled one keeps its
                    // visibility, and multiCheckBoxToggle switches between the two.
                    includeTabSelectWithLabel.visibility = View.VISIBLE
                    tabLayout.visibility = View.VISIBLE
                    // loader
                    includeShimmerLoader.layoutShimmer.visibility = View.GONE
                    includeGenericFailure.layoutGeneralFailure.visibility = View.GONE
                }
                // Both lists are copied into new ArrayLists, so the pages hold the contents as of
                // this SUCCESS and later changes to the view model's lists reach them only on the
                // next SUCCESS.
                val scannedAssetList = ArrayList(activity.getScanViewModel().matchedAssets)
                val unavailableBarcodeList = ArrayList(activity.getScanViewModel().unmatchedBarcodes)
                // A fresh adapter is built on every SUCCESS, and both lists are set inside apply
                // before it is handed to the pager.
                activity.viewPagerAdapter =
                    activity.ScannedResultViewpagerAdapter(activity.supportFragmentManager, activity.lifecycle).apply {
                        assetList = scannedAssetList
                        barcodeList = unavailableBarcodeList
                    }
                with(activity.binding) {
                    viewpagerResults.adapter = activity.viewPagerAdapter
                }
                // The old mediator is detached first so its listeners are not left on the tab
                // layout and pager next to the new one.
                tabMediator?.detach()
                tabMediator = TabLayoutMediator(
                    activity.binding.tabLayout,
                    activity.binding.viewpagerResults
                ) { tab, position ->
                    if (activity.viewPagerAdapter?.barcodeList.isNullOrEmpty()) {
                        // With no unmatched barcodes, position 0 gets the asset icon and every
                        // other position gets the scan icon.
                        tab.setIcon(if (position == 0) R.drawable.ic_tab_icon_asset else R.drawable.ic_tab_icon_scan)
                    } else {
                        // With unmatched barcodes, position 2 is a text tab carrying the count in
                        // brackets, so 3 barcodes format the undiscovered string with "(3)";
                        // positions above 2 get neither icon nor text.
                        when (position) {
                            0 -> {
                                tab.setIcon(R.drawable.ic_tab_icon_asset)
                            }
                            1 -> {
                                tab.setIcon(R.drawable.ic_tab_icon_scan)
                            }
                            2 -> {
                                tab.text = activity.getString(
                                    R.string.undiscovered,
                                    "(" + activity.viewPagerAdapter?.barcodeList?.size.toString() + ")"
                                )
                            }
                        }
                    }
                }.apply { attach() }
            }
            // FAILED and NO_NETWORK share one failure layout, filled with the state's own message
            // and image.
            Status.FAILED, Status.NO_NETWORK -> {
                with(activity.binding) {
                    includeGenericFailure.layoutGeneralFailure.visibility = View.VISIBLE
                    // resultState is non-null here because a null state cannot reach this branch.
                    includeGenericFailure.tvEsmFailureMsg.text = resultState.message
                    includeGenericFailure.ivEsmFailure.setImageResource(resultState.imageRes)
                    viewpagerResults.visibility = View.GONE
                    tabLayout.visibility = View.GONE
                    includeTabSelectWithLabel.visibility = View.GONE
                    includeShimmerLoader.layoutShimmer.visibility = View.GONE
                }
            }
            // EMPTY hides the pager and tab bar and reports through showMessage; this branch
            // leaves the failure layout's visibility unchanged.
            Status.EMPTY -> {
                with(activity.binding) {
                    viewpagerResults.visibility = View.GONE
                    tabLayout.visibility = View.GONE
                    includeTabSelectWithLabel.visibility = View.GONE
                    includeShimmerLoader.layoutShimmer.visibility = View.GONE
                }
                activity.showMessage(resultState.message, true)
            }
            else -> {
            }
        }
    }

    /** Pull-to-refresh on a result page looks the scanned values up again. */
    fun onRefreshListener() {
        activity.loadScannedAssets()
    }

    /** While rows are picked for a bulk action the tab bar is shown without its labels. */
    fun multiCheckBoxToggle(multiCheckboxEnabled: Any?) {
        // Anything other than Boolean true, including null or a non-Boolean value, counts as
        // disabled.
        val enabled = multiCheckboxEnabled == true
        activity.binding.includeTabSelectWithLabel.visibility = if (enabled) View.GONE else View.VISIBLE
        activity.binding.includeTabSelectWithoutLabel.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /** A result page opens an asset through the activity, whose result reloads the list. */
    operator fun invoke(intent: Intent) {
        activity.editLauncher.launch(intent)
    }
}

/**
 * Performs the same launch as ScanResultHandler's Intent overload, exposed as a plain (Intent) ->
 * Unit function object.
 */
class ScanResultIntentLauncher(private val activity: ScanResultActivity) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        activity.editLauncher.launch(intent)
    }
}
