/*
 * Supplies the pages of an asset scanner pager. Page 0 is a camera ScannerFragment configured
 * through its arguments. Page 1 exists only when rfidEnabled is true and is an
 * RFIDScannerDashboardFragment.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.calvodex.sdp.ondemand.AppDelegate
import com.fensaza.scanner_library.view.ScannerFragment

class AssetsScannerPagerAdapter(
    fragmentManager: FragmentManager,
    lifeCycle: Lifecycle,
    val rfidEnabled: Boolean
) : FragmentStateAdapter(fragmentManager, lifeCycle) {

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> {
                // Read when the page's fragment is created, so a later change to this preference
                // reaches only fragments created afterwards.
                val defaultScannerMode =
                    AppDelegate.getInstance().preferenceManager.prefLastUsedCameraScannerMode
                ScannerFragment().apply {
                    val bundle = Bundle()
                    bundle.putBoolean(
                        "shadeOuterBoundaryOfQR", false
                    )
                    bundle.putString("applicationName", null)
                    bundle.putString("permissionDeniedMsg", null)
                    // mode 1 is the QR code scanner
                    bundle.putBoolean("qrCodeAsDefault", defaultScannerMode == 1)
                    bundle.putBoolean("showFlash", true)
                    bundle.putBoolean("scanImageFile", true)
                    bundle.putBoolean("enableZoom", true)
                    arguments = bundle
                }
            }
            1 -> RFIDScannerDashboardFragment()
            else -> throw IllegalStateException("No Fragments for you!")
        }
    }

    override fun getItemCount(): Int {
        // With rfidEnabled false the count is 1, so the pager never asks for position 1; any
        // position outside 0 and 1 throws IllegalStateException.
        return if (rfidEnabled) 2 else 1
    }

}
