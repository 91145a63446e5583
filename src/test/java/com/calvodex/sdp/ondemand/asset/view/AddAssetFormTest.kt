package com.calvodex.sdp.ondemand.asset.view

import android.app.Activity
import android.content.Intent
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.AssetJobs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddAssetFormTest {
    private val jobs = AssetJobs()
    private val form = AddAssetForm(jobs)

    @After
    fun stop() = jobs.stop()

    /**
     * My assets -> add -> scan more (one code); adding without a product type shows the required message;
     * product type, product and site picked in their choosers -> add: the store holds the new asset.
     */
    @Test
    fun scannedCodeIsAddedAsAnAsset() {
        val dashboard = jobs.session.startToDashboard()
        jobs.assignToMe(jobs.addAsset("LAP-0001")) // the Workstation type's generic product exists
        val mine = jobs.openMyAssets(dashboard, 1)
        mine.binding.addButton.performClick()
        val add = jobs.session.open(jobs.session.nextStarted(mine), AddAssetActivity::class.java)
        add.findViewById<android.view.View>(R.id.ivScanMore).performClick()
        shadowOf(add).receiveResult(jobs.session.nextStarted(add), Activity.RESULT_OK,
            Intent().putStringArrayListExtra("scanned_barcodes", arrayListOf("WS-0901")))

        fun layout(id: Int) = add.findViewById<com.google.android.material.textfield.TextInputLayout>(id)
        add.findViewById<android.view.View>(R.id.fabAddAsset).performClick()
        assertEquals(add.getString(R.string.ast_dtl_field_mandatory_error_msg), layout(R.id.productTypeLayout).error)
        assertEquals(add.getString(R.string.ast_dtl_field_mandatory_error_msg), layout(R.id.productNameLayout).error)

        add.findViewById<android.view.View>(R.id.productTypeEditText).performClick()
        form.pickType(form.shownChooser(add, "product_type"), "Workstation")
        jobs.session.waitFor("type picked") { add.findViewById<android.widget.TextView>(R.id.productTypeEditText).text.toString() == "Workstation" }
        add.findViewById<android.view.View>(R.id.productNameEditText).performClick()
        form.pickOption(form.shownChooser(add, "product"), "Workstation Generic")
        jobs.session.waitFor("product picked") { layout(R.id.productNameLayout).error == null }
        add.findViewById<android.view.View>(R.id.siteEditText).performClick()
        form.pickOption(form.shownChooser(add, "site"), "Base Site")
        add.findViewById<android.widget.EditText>(R.id.locationEditText).setText("Shelf 9")
        add.findViewById<android.view.View>(R.id.fabAddAsset).performClick()

        jobs.session.waitFor("asset added") { jobs.store.list(jobs.portalId, "assets").size == 2 }
        val added = jobs.store.list(jobs.portalId, "assets").last()
        assertEquals("WS-0901", added.get("barcode").asString)
        assertEquals("Workstation Generic", added.getAsJsonObject("product").get("name").asString)
        assertEquals(jobs.store.list(jobs.portalId, "sites")[0].get("id").asString, added.getAsJsonObject("site").get("id").asString)
        assertEquals("Shelf 9", added.get("location").asString)
        jobs.session.waitFor("form closed") { add.isFinishing }
        assertTrue(add.isFinishing)
    }
}
