/*
 * Opens the add form for a scanned tag with Workstation picked, then creates a product from the
 * product chooser's add button and checks both the form and the store. The sheet is looked up by
 * its fragment tag until its done button shows, so its fields are read only once it is laid out.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.view.View
import com.calvodex.sdp.ondemand.asset.AssetJobs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddProductTest {
    private val jobs = AssetJobs()
    private val form = AddAssetForm(jobs)

    @After
    fun stop() = jobs.stop()

    /** The add form's product chooser, its add button, the add-product sheet: the product is created and becomes the form's product. */
    @Test
    fun productAddedFromTheChooser() {
        val edit = form.open("TAG-7101", "Workstation")
        val products = form.chooser("product")
        products.binding!!.button.performClick()
        var sheet: AddProductFullScreenFragment? = null
        jobs.session.waitFor("add product sheet") {
            sheet = edit.supportFragmentManager.findFragmentByTag("add_product") as? AddProductFullScreenFragment
            sheet?.binding?.fabDone?.visibility == View.VISIBLE
        }
        // The sheet's type comes from the form's pick, and the name field shows its required hint
        // before any input.
        assertEquals("Workstation", sheet!!.binding!!.tiProductType.editText!!.text.toString())
        assertEquals("A product name is required", sheet!!.binding!!.tiProductName.helperText.toString())
        sheet!!.binding!!.etProductName.setText("ThinkStation P3")
        sheet!!.binding!!.etManufacturer.setText("Lenovo")
        sheet!!.binding!!.fabDone.performClick()
        jobs.session.waitFor("product in the form") { form.field("product")?.selectedValue == "ThinkStation P3" }

        // single fails unless exactly one stored product has that name.
        val stored = jobs.store.list(jobs.portalId, "asset_products").single { it.get("name").asString == "ThinkStation P3" }
        assertEquals("Lenovo", stored.get("manufacturer").asString)
        assertEquals("Workstation", stored.getAsJsonObject("product_type").get("name").asString)
    }
}
