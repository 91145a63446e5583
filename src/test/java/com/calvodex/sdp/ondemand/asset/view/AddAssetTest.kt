package com.calvodex.sdp.ondemand.asset.view

import android.widget.EditText
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.laidOut
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddAssetTest {
    private val jobs = AssetJobs()
    private val form = AddAssetForm(jobs)

    @After
    fun stop() = jobs.stop()

    /**
     * Add Asset card, a scanned tag, the form: product type picked (its workflow's first transition adds
     * the state, In Store, which requires a location), product picked, location typed; saved, the store holds it.
     */
    @Test
    fun scannedAssetIsAdded() {
        jobs.addAsset("WS-0401") // the Workstation type's generic product exists
        val edit = form.open("TAG-7001", "Workstation")
        // The form's fields are labelled; the product, reset by the type's pick, asks for a choice.
        fun label(key: String) = form.row(key).findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.textInputLayout).hint.toString().removeSuffix(" *")
        assertEquals(listOf("Product type", "Product", "Location", "Comments", "Site"),
            listOf("product_type", "product", "location", "state_history_comments", "site").map { label(it) })
        assertEquals("Use barcode as", form.row("barcode_mapping_field").findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
        assertEquals("Select", form.row("product").findViewById<EditText>(R.id.editText).text.toString())
        assertEquals("Asset details", edit.binding.title.text.toString())
        // Laid out, the scanned tag's name and barcode lines stand below the title, no button lies on another,
        // and the row shows no empty bar.
        val tag = (edit.binding.list.laidOut().findViewHolderForAdapterPosition(0) as ScannedAssetsAdapter.ScannedAssetViewHolder).binding
        assertApart(edit.binding.title, tag.assetNameText, tag.barcodeText, tag.firstButton, tag.secondButton,
            edit.binding.save, edit.binding.quickActionMain, edit.binding.quickActionUpload)
        val titleBottom = IntArray(2).also { edit.binding.title.getLocationInWindow(it) }[1] + edit.binding.title.height
        assertTrue(listOf(tag.assetNameText, tag.barcodeText).all { IntArray(2).also { at -> it.getLocationInWindow(at) }[1] >= titleBottom })
        assertFalse(tag.viewMoreButton.isShown)
        // Adding offers scanning more; the scanned tag's row opens its name dialog, whose fields are labelled.
        assertTrue(edit.binding.quickActionUpload.isShown)
        jobs.row(edit.binding.list, 0).findViewById<android.view.View>(R.id.firstButton).performClick()
        var named: AssetNameEditDialogFragment? = null
        jobs.session.waitFor("name dialog") { named = edit.supportFragmentManager.fragments.filterIsInstance<AssetNameEditDialogFragment>().firstOrNull(); named?.binding != null }
        assertEquals(edit.getString(R.string.barcode_choice), named!!.binding!!.barcodeLayout.hint.toString())
        assertEquals(edit.getString(R.string.name), named!!.binding!!.nameLayout.hint.toString().removeSuffix(" *"))
        named!!.dismiss()
        assertEquals("In Store", form.field("state")!!.selectedValue)

        form.pickProduct("Workstation Generic")
        form.row("location").findViewById<EditText>(R.id.editText).setText("Shelf 4")
        val added = form.save(1)
        assertEquals("TAG-7001", added.get("barcode").asString)
        assertEquals("Workstation Generic", added.getAsJsonObject("product").get("name").asString)
        assertEquals("In Store", added.getAsJsonObject("state").get("name").asString)
        assertEquals("Shelf 4", added.get("location").asString)
    }
}
