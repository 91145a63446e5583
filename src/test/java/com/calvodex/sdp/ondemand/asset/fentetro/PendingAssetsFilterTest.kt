/*
 * Runs one Robolectric journey through the technician audit screens to check two things: a site's
 * pending-assets list leaves out an asset already marked audited, and the asset-tag filter narrows
 * that list by the typed text. All data is written into the AssetJobs stub store before any screen
 * opens, so the first load already sees it. Screens are then opened in a fixed order: audits list,
 * audit details, its sites page, site details, pending assets. Each step waits on a view model
 * state before the next tap, because every screen loads asynchronously.
 */
package com.calvodex.sdp.ondemand.asset.fentetro

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.calvodex.sdp.ondemand.asset.fentetro.view.FenteTroConfiguredSitesFragment
import com.calvodex.sdp.ondemand.asset.fentetro.view.FenteTroDetailActivity
import com.calvodex.sdp.ondemand.asset.fentetro.view.FenteTroSiteDetailActivity
import com.calvodex.sdp.ondemand.asset.fentetro.view.PendingAssetsFragment
import com.calvodex.sdp.ondemand.asset.fentetro.view.TechnicianAssetAuditsActivity
import com.google.android.material.chip.ChipGroup
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AssetAuditsHandler

@RunWith(RobolectricTestRunner::class)
class PendingAssetsFilterTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /** A site's pending assets (not those audited already), searched by the asset tag picked in the filter sheet. */
    @Test
    fun pendingAssetsSearchByThePickedFilter() {
        // Creates three printers named "Printer 1" to "Printer 3" (i + 1 turns index 0 into 1) and
        // keeps their ids in creation order. As a result, ids[2] is the printer tagged PR-101.
        val ids = listOf("PR-100", "PR-200", "PR-101").mapIndexed { i, tag ->
            val asset = jobs.addAsset("Printer ${i + 1}")
            // The tag is written into the stored asset as a separate update after creation,
            // because addAsset is only given a name here.
            jobs.store.update(jobs.portalId, "assets", asset.get("id").asString, JsonObject().apply { addProperty("asset_tag", tag) })
            asset.get("id").asString
        }
        // A single audit covers all three printers, and the lookups below expect it to have
        // created one audited_assets row for each of them.
        AssetAuditsHandler.addAudit(jobs.store, jobs.portalId, "Printer audit", ids)
        // The third printer is audited already, so it is no longer pending.
        val audited = jobs.store.list(jobs.portalId, "asset_audit_states").first { it.get("internal_name").asString == "audited_assets" }
        val row = jobs.store.list(jobs.portalId, "audited_assets").first { it.get("_asset").asString == ids[2] }
        jobs.store.update(jobs.portalId, "audited_assets", row.get("id").asString, JsonObject().apply { add("asset_audit_state", audited) })

        // Row 0 is tapped on the audits list, and again on the sites page below, because exactly
        // one audit and its single site are seeded.
        val audits = jobs.openCard(R.string.asset_audits, TechnicianAssetAuditsActivity::class.java)
        jobs.tapRow(audits.binding.recyclerView, 0)
        val audit = jobs.session.open(jobs.session.nextStarted(audits), FenteTroDetailActivity::class.java)
        jobs.session.waitFor("audit details") { audit.viewModel.fenteTroDetailsState.value == NetworkState.SUCCESS }
        jobs.tapRow(jobs.pageOf(audit, FenteTroConfiguredSitesFragment::class.java).binding.recyclerView, 0)
        val site = jobs.session.open(jobs.session.nextStarted(audit), FenteTroSiteDetailActivity::class.java)
        jobs.session.waitFor("site details") { site.viewModel.siteDetailsState.value == NetworkState.SUCCESS }
        site.binding.layPendingAssets.performClick()
        // The fragment is added asynchronously after the click, so it is looked up inside the
        // wait. The wait ends once it lists the two printers that are still pending.
        var pending: PendingAssetsFragment? = null
        jobs.session.waitFor("two pending assets") {
            pending = site.supportFragmentManager.fragments.filterIsInstance<PendingAssetsFragment>().firstOrNull()
            pending?.viewModel?.assetsList?.value?.size == 2
        }
        val screen = pending!!
        assertEquals("Pending assets", screen.binding!!.titleText.text.toString())
        // Only the first two printers remain, and they appear in creation order.
        assertEquals(listOf("Printer 1", "Printer 2"), screen.viewModel.assetsList.value!!.map { it.asset.name })

        // Search page, filter sheet, "Asset tag"; then the typed text narrows the list by tag.
        screen.binding!!.primaryButton.performClick()
        // The button must show an icon before it is clicked to open the filter sheet.
        org.junit.Assert.assertNotNull(screen.binding!!.quaternaryButton.drawable)
        screen.binding!!.quaternaryButton.performClick()
        // The test waits until the sheet is resumed, because requireView on the next line throws
        // if the sheet's view does not exist yet.
        jobs.session.waitFor("filter sheet") { screen.childFragmentManager.findFragmentByTag("FilterChipBottomSheet")?.isResumed == true }
        // The sheet's root view is the ChipGroup itself. Child 1, the second chip, is the one the
        // next assertion ties to the "asset.asset_tag" filter.
        val chips = screen.childFragmentManager.findFragmentByTag("FilterChipBottomSheet")!!.requireView() as ChipGroup
        chips.getChildAt(1).performClick()
        assertEquals("asset.asset_tag", screen.viewModel.searchFilter)
        assertEquals("Search by Asset tag", screen.binding!!.searchView.queryHint.toString())
        // The lower-case "pr-10" matches PR-100 and PR-101 but not PR-200. PR-101 is already
        // audited, so Printer 1 is the only expected result, which also shows the match ignores
        // case.
        screen.binding!!.searchView.setQueryText("pr-10")
        jobs.session.waitFor("one tag match") { screen.viewModel.assetsList.value?.map { it.asset.name } == listOf("Printer 1") }
    }
}
