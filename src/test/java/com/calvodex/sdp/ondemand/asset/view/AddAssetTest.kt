package com.calvodex.sdp.ondemand.asset.view

import android.widget.EditText
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.AssetJobs
import org.junit.After
import org.junit.Assert.assertEquals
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
        assertEquals("In Store", form.field("state")!!.selectedValue)

        val products = form.chooser("product")
        jobs.session.waitFor("products listed") { products.optionAdapter.itemCount > 0 }
        jobs.tapRow(products.binding!!.recyclerView, products.optionAdapter.currentList.indexOfFirst { it.name == "Workstation Generic" })
        jobs.session.waitFor("product set") { form.field("product")?.selectedValue == "Workstation Generic" }

        val location = edit.formAdapter.currentList.indexOfFirst { it.jsonKey == "location" }
        jobs.row(edit.binding.list, edit.scannedAssetsAdapter.itemCount + location)
            .findViewById<EditText>(R.id.editText).setText("Shelf 4")

        edit.binding.save.performClick()
        jobs.session.waitFor("asset added") {
            check(edit.viewModel.addAssetState.value?.status != Status.FAILED) { "${edit.viewModel.addAssetState.value}" }
            check(edit.formAdapter.currentList.none { it.viewProperties.errorMessage != null }) {
                edit.formAdapter.currentList.filter { it.viewProperties.errorMessage != null }.joinToString { "${it.jsonKey}: ${it.viewProperties.errorMessage}" }
            }
            jobs.store.list(jobs.portalId, "assets").size == 2
        }
        val added = jobs.store.list(jobs.portalId, "assets").last()
        assertEquals("TAG-7001", added.get("barcode").asString)
        assertEquals("Workstation Generic", added.getAsJsonObject("product").get("name").asString)
        assertEquals("In Store", added.getAsJsonObject("state").get("name").asString)
        assertEquals("Shelf 4", added.get("location").asString)
    }
}
