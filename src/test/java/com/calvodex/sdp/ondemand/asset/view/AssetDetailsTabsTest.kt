/*
 * Seeds a computer with hardware fields, one installed software entry and two requests, only one
 * of them tied to it. It then opens the computer's details from all assets and checks each tab in
 * turn. The hardware page is read first. The view pager is then moved to the Software and Requests
 * tabs by looking up their titles, and each page is fetched and polled until its adapter fills.
 */
package com.calvodex.sdp.ondemand.asset.view

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.calvodex.sdp.ondemand.asset.model.AssetDetailUiModel
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetDetailsViewModel
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssetDetailsTabsTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /** A computer's details: its hardware tab, the software installed on it and the requests raised for it. */
    @Test
    fun computerShowsHardwareSoftwareAndRequests() {
        // Added in asset_computers, yet the details screen is expected to report it as a
        // workstation.
        val pc = jobs.addAsset("PC-0701", "asset_computers")
        val id = pc.get("id").asString
        // The hardware values go onto the asset's store record under computer_system and
        // operating_system, which the hardware tab must show.
        jobs.store.update(jobs.portalId, "assets", id, JsonObject().apply {
            add("computer_system", JsonObject().apply { addProperty("service_tag", "ST-7701"); addProperty("model", "OptiPlex 7010") })
            add("operating_system", JsonObject().apply { addProperty("os", "Windows 11") })
        })
        // _asset ties the software entry to this computer's id.
        jobs.store.create(jobs.portalId, "asset_software", JsonObject().apply {
            add("software", JsonObject().apply { addProperty("id", "sw1"); addProperty("name", "Office Suite") })
            addProperty("version", "16.0"); addProperty("_asset", id)
        })
        val request = RequestSteps(jobs.session).addRequest("Screen flickers")
        // The request is linked to the asset by an assets array holding its id and name. The
        // second request has no link, so a Requests tab count of one shows the list is filtered by
        // asset.
        jobs.store.update(jobs.portalId, "requests", request.get("id").asString, JsonObject().apply {
            add("assets", JsonArray().apply { add(JsonObject().apply { addProperty("id", id); addProperty("name", "PC-0701") }) })
        })
        RequestSteps(jobs.session).addRequest("Printer jam")

        val all = jobs.openAllAssets(1)
        jobs.tapRow(all.binding.allAssetsRecyclerView, 0)
        val details = jobs.session.open(jobs.session.nextStarted(all), AssetDetailsActivity::class.java)
        // Both conditions are awaited, since the type assertion and the tab pages read assetType.
        jobs.session.waitFor("asset details") { details.viewModel.detailsLoadState.value == NetworkState.SUCCESS && details.assetType != null }
        assertEquals(AssetDetailsViewModel.AssetType.WorkStation, details.assetType)

        val hardware = jobs.pageOf(details, WorkstationHardwareDetailsFragment::class.java)
        jobs.session.waitFor("hardware listed") { hardware.detailsAdapter.items.isNotEmpty() }
        val values = hardware.detailsAdapter.items.filterIsInstance<AssetDetailUiModel.PropertyItem>().map { it.value }
        assertTrue(values.containsAll(listOf("ST-7701", "OptiPlex 7010", "Windows 11")))
        // The tabs and the hardware page's sections read as the screen names them.
        assertEquals(listOf("Hardware", "Software", "Requests", "History"), (0 until details.binding.tabLayout.tabCount).map { details.binding.tabLayout.getTabAt(it)!!.text.toString() })
        val rows = hardware.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // The adapter positions of the section headers are mapped to their laid-out rows, and each
        // header row is read as a plain TextView.
        val headers = hardware.detailsAdapter.items.indices.filter { hardware.detailsAdapter.items[it] is AssetDetailUiModel.SectionHeader }
        assertEquals(listOf("System properties", "Operating system", "Memory", "Keyboard", "Mouse"),
            headers.map { (jobs.shownRow(rows, it) as android.widget.TextView).text.toString() })
        val labels = jobs.labels(com.calvodex.sdp.ondemand.databinding.LayoutAssetDetailsPagerItemDetailsBinding.bind(hardware.requireView()).recyclerView)
        assertTrue(labels.toString(), labels.containsAll(listOf("Physical Memory", "Virtual Memory")))

        // The tab is chosen by the index of its localized title in tabTitles, not by a fixed
        // number.
        details.binding.viewPager.currentItem = details.tabTitles.indexOf(details.getString(R.string.software_tab))
        val software = jobs.pageOf(details, AssetSoftwareDetailsFragment::class.java)
        jobs.session.waitFor("software listed") { software.softwareAdapter.itemCount == 1 }
        val softwareRow = jobs.row(software.layoutBinding!!.recyclerView, 0)
        // The software row's status text must carry the seeded version.
        assertTrue(softwareRow.findViewById<android.widget.TextView>(R.id.softwareStatus).text.contains("16.0"))

        details.binding.viewPager.currentItem = details.tabTitles.indexOf(details.getString(R.string.requests_tab))
        val requests = jobs.pageOf(details, AssetRequestFragment::class.java)
        jobs.session.waitFor("the asset's request listed") { requests.adapter.itemCount == 1 }
        assertEquals("Screen flickers", requests.adapter.currentList[0].subject)
    }
}
