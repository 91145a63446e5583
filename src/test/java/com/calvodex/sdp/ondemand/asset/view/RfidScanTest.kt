package com.calvodex.sdp.ondemand.asset.view

import android.content.pm.PackageInfo
import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.AssetJobs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RfidScanTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun rfidTabSendsTheAddOnIntent() {
        // The RFID add-on app is installed on the device.
        shadowOf(jobs.session.app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.calvodex.remoteplugin.merfidscanner_zebra"
        })
        val scanner = jobs.openCard(R.string.manage_assets, AssetsScannerActivity::class.java)
        scanner.binding.viewPager.currentItem = 1
        val root = scanner.binding.root
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        var rfid: RFIDScannerDashboardFragment? = null
        jobs.session.waitFor("RFID tab") {
            rfid = scanner.supportFragmentManager.fragments.filterIsInstance<RFIDScannerDashboardFragment>().firstOrNull()
            rfid?.view != null
        }
        jobs.tapRow(rfid!!.requireView().findViewById(R.id.recyclerView), 0)
        val sent = jobs.session.nextStarted(scanner)
        assertEquals("android.intent.action.SDP_RFID_SCAN", sent.action)
        assertEquals("com.calvodex.remoteplugin.merfidscanner_zebra", sent.`package`)
    }
}
