/*
 * Seeds three assets, two of them In Store and one of those a printer, and opens all assets. It
 * then narrows the list twice: first by the In Store Assets view from the filter sheet, then by
 * the Printers type from the header's product type chooser. Each step waits for the adapter count,
 * then checks the asset names and the header texts.
 */
package com.calvodex.sdp.ondemand.asset.view

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel
import com.calvodex.sdp.ondemand.filters.view.ModuleFiltersFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssetFilterTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /**
     * All assets, the filter button, the product type's "In Store Assets" view picked: the list keeps the assets in store;
     * then the header's product type "Printers" picked: the list keeps the printer.
     */
    @Test
    fun pickedViewNarrowsTheList() {
        // No state is given, so this asset must drop out of the In Store view.
        jobs.addAsset("WS-0601")
        jobs.addAsset("WS-0602", state = "In Store")
        jobs.addAsset("PR-0603", "asset_printers", "In Store")
        val all = jobs.openAllAssets(3)
        org.junit.Assert.assertNotNull(all.binding.ibFilter.drawable)
        all.binding.ibFilter.performClick()
        var filters: ModuleFiltersFragment? = null
        var position = -1
        // Each poll looks up the filter sheet by its tag and finds the view's row among its items,
        // or -1 while it is absent, so position is valid once the wait ends.
        jobs.session.waitFor("asset views listed") {
            filters = all.supportFragmentManager.findFragmentByTag("module_filters_fragment") as? ModuleFiltersFragment
            position = filters?.filterListAdapter?.currentList
                ?.indexOfFirst { (it as? FilterUiModel.SDPFilterItem)?.name == "In Store Assets" } ?: -1
            position >= 0
        }
        jobs.row(filters!!.binding!!.recyclerView, position).findViewById<android.view.View>(R.id.tv_filter_name).performClick()
        jobs.session.waitFor("two assets in store") { all.assetsAdapter.itemCount == 2 }
        // Compared as sets, since the order of the two in-store assets is not asserted.
        assertEquals(setOf("WS-0602", "PR-0603"), all.viewModel.assetsLiveData.value!!.map { it.name }.toSet())
        assertEquals("In Store Assets", all.binding.mtvFilterName.text.toString())

        // The header's product type chooser, "Printers" picked: the list keeps the printer and the header names it.
        all.binding.mtvAssets.performClick()
        var chooser: ProductTypeChooserFragment? = null
        jobs.session.waitFor("product types listed") {
            chooser = all.supportFragmentManager.fragments.filterIsInstance<ProductTypeChooserFragment>().firstOrNull()
            chooser?.assetFilterAdapter?.currentList?.any { it.title == "Printers" } == true
        }
        val printers = chooser!!.assetFilterAdapter.currentList.indexOfFirst { it.title == "Printers" }
        val printersRow = jobs.row(chooser!!.binding!!.recyclerView, printers)
        assertEquals("Printers", printersRow.findViewById<android.widget.TextView>(R.id.node_title).text.toString())
        printersRow.performClick()
        // After the type pick only the printer is left, and the filter name turns to All Printers.
        jobs.session.waitFor("the printer alone listed") { all.assetsAdapter.itemCount == 1 }
        assertEquals("PR-0603", jobs.row(all.binding.allAssetsRecyclerView, 0).findViewById<android.widget.TextView>(R.id.assetName).text.toString())
        assertEquals("Printers", all.binding.mtvAssets.text.toString())
        assertEquals("All Printers", all.binding.mtvFilterName.text.toString())
    }
}
