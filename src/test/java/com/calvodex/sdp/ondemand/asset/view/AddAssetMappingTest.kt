/*
 * Checks that choosing Asset Tag among the add form's barcode mapping chips makes the scanned tag
 * the saved asset's asset tag as well as its barcode. The product and location are filled so that
 * the save can pass.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.widget.EditText
import androidx.core.view.children
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddAssetMappingTest {
    private val jobs = AssetJobs()
    private val form = AddAssetForm(jobs)

    @After
    fun stop() = jobs.stop()

    /** The add form's barcode mapping row: "Asset Tag" chosen, the scanned tag becomes the new asset's asset tag as well. */
    @Test
    fun scannedTagFillsTheMappedField() {
        jobs.addAsset("WS-0411")
        val edit = form.open("TAG-7201", "Workstation")
        val chips = form.row("barcode_mapping_field").findViewById<ChipGroup>(R.id.multiSelectItemsChipGroup)
        // The chip is found by its shown text; once clicked, its tag is what the mapping field
        // must hold as its selected value.
        val assetTag = chips.children.map { it as Chip }.first { it.text == edit.getString(R.string.asset_tag_choice) }
        assetTag.performClick()
        jobs.session.waitFor("mapping chosen") { form.field("barcode_mapping_field")?.selectedValue == assetTag.tag }

        form.pickProduct("Workstation Generic")
        form.row("location").findViewById<EditText>(R.id.editText).setText("Shelf 5")
        // One asset was seeded above, so save waits for the store to reach two.
        val added = form.save(1)
        assertEquals("TAG-7201", added.get("barcode").asString)
        assertEquals("TAG-7201", added.get("asset_tag").asString)
    }
}
