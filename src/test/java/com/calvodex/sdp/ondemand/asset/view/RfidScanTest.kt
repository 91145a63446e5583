/*
 * Drives the asset scanner's RFID path end to end under Robolectric. Two assets are seeded and the
 * add-on package is registered; tapping the RFID tab's first row must then start an intent aimed
 * at that package. The tags fed back through that intent's result are batched, shown as chips and
 * submitted to the scan results screen. That screen splits the tags into matched assets and
 * unmatched barcodes, and an unmatched row's add action carries its tag into the asset add form.
 * Each step waits on the session before asserting because the screens fill in asynchronously.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.databinding.ListItemCardviewTextviewBinding
import com.calvodex.sdp.ondemand.laidOut
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.fensaza.scanner_library.model.ScannedBarcode
import com.fensaza.scanner_library.model.ScannedBarcodeFormat
import com.google.android.material.chip.Chip
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RfidScanTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own AssetJobs, which stop()
     * tears down afterwards.
     */
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /** The RFID tab sends the add-on's intent; the tags it reads go to the scan results screen. */
    @Test
    fun rfidTabSendsTheAddOnIntent() {
        jobs.addAsset("WS-0401")
        jobs.addAsset("WS-0402")
        // The RFID add-on app is installed on the device.
        shadowOf(jobs.session.app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.calvodex.remoteplugin.merfidscanner_zebra"
        })
        val scanner = jobs.openCard(R.string.manage_assets, AssetsScannerActivity::class.java)
        // Page 1 is where pageOf expects to find the RFID dashboard fragment.
        scanner.binding.viewPager.currentItem = 1
        val rfid = jobs.pageOf(scanner, RFIDScannerDashboardFragment::class.java)
        jobs.tapRow(rfid.requireView().findViewById(R.id.recyclerView), 0)
        val sent = jobs.session.nextStarted(scanner)
        assertEquals("android.intent.action.SDP_RFID_SCAN", sent.action)
        assertEquals("com.calvodex.remoteplugin.merfidscanner_zebra", sent.`package`)

        // The add-on answers with the tags it read: one asset's name and an unknown tag.
        val tags = arrayListOf("WS-0401", "TAG-9999").map { ScannedBarcode(it, it, null, ScannedBarcodeFormat.FORMAT_UNKNOWN) }
        // The reply comes back as RESULT_OK with both tags in the extra, as the add-on would
        // return it; the wait below expects both in the scanner's batch.
        shadowOf(scanner).receiveResult(sent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(AssetIntentExtras.EXTRA_RFID_SCAN_RESULT, ArrayList(tags)))
        jobs.session.waitFor("tags in the batch") { scanner.scannedBarcodes.size == 2 }
        // At phone size the pager leaves room below it for the count, the tags' chips and Done.
        val b = scanner.binding
        assertApart(b.tabLayout, b.viewPager, b.tvScannedCount, b.rvScannedAssets, b.btnSubmit)
        assertEquals("2 barcodes scanned", b.tvScannedCount.text.toString())
        // Only children with a height that end inside the list are counted, so the check covers
        // chips that are actually visible rather than views clipped below the list.
        val chips = (0 until b.rvScannedAssets.childCount).map { b.rvScannedAssets.getChildAt(it) }
            .filter { it.height > 0 && it.bottom <= b.rvScannedAssets.height }
        assertEquals(listOf("WS-0401", "TAG-9999"), chips.map { it.findViewById<Chip>(R.id.input_chip).text.toString() })
        scanner.binding.btnSubmit.performClick()
        val results = jobs.session.open(jobs.session.nextStarted(scanner), ScanResultActivity::class.java)
        val model = results.getScanViewModel()
        // Matching needs the server's answer, so the lists are read only after SUCCESS. WS-0401
        // matches the asset added above, and TAG-9999 matches none.
        jobs.session.waitFor("scan results") { model.scanStatus.value?.status == NetworkState.SUCCESS.status }
        assertEquals(listOf("WS-0401"), model.matchedAssets.map { it.name })
        assertEquals(listOf("TAG-9999"), model.unmatchedBarcodes.map { it.barcode })
        // The unknown codes' page: the tag's row offers adding it as an asset, which opens the add form for it.
        val codes = jobs.unknownCodesPage(results)
        // The row is laid out before binding so the position check below compares real bounds.
        val row = ListItemCardviewTextviewBinding.bind(jobs.row(codes.binding!!.rvAssets, 0).laidOut())
        assertEquals("TAG-9999", row.barcodeView.text.toString())
        assertEquals("Add asset", row.createAsset.text.toString())
        assertApart(row.barcodeView, row.createAsset)
        row.createAsset.performClick()
        val add = jobs.session.open(jobs.session.nextStarted(results), EditAssetDetailsActivity::class.java)
        // The add form should receive exactly one scanned item, the tag from the tapped row.
        jobs.session.waitFor("scanned tag on the add form") { add.scannedAssetsAdapter.itemCount == 1 }
        val tag = add.binding.list.laidOut().findViewHolderForAdapterPosition(0) as ScannedAssetsAdapter.ScannedAssetViewHolder
        assertEquals(add.getString(R.string.asset_list_asset_barcode, "TAG-9999"), tag.binding.barcodeText.text.toString())
    }
}
