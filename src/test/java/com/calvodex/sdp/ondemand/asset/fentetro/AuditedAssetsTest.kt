/*
 * Checks the audited tab of an asset audit. Three workstations go into one audit. The store rows
 * for the first two are then rewritten as a technician's results, one found and one missing,
 * credited to the signed-in user, while the third stays pending. The test opens the audit from the
 * Asset Audits card, turns the pager to its second page and expects just those two names, before
 * and after a pull to refresh. It then filters by name and switches the search field through the
 * filter sheet.
 */
package com.calvodex.sdp.ondemand.asset.fentetro

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.calvodex.sdp.ondemand.asset.fentetro.view.FenteTroDetailActivity
import com.calvodex.sdp.ondemand.asset.fentetro.view.MyAuditedAssetsFragment
import com.calvodex.sdp.ondemand.asset.fentetro.view.TechnicianAssetAuditsActivity
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.holderAt
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AccountsServer
import stubs.server.AssetAuditsHandler
import org.junit.Assert.assertTrue

@RunWith(RobolectricTestRunner::class)
class AuditedAssetsTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /** An audit's second tab lists the assets the signed-in technician audited (found or missing), not those still pending. */
    @Test
    fun auditedTabListsTheTechniciansAuditedAssets() {
        val ids = listOf("WS-0801", "WS-0802", "WS-0803").map { jobs.addAsset(it).get("id").asString }
        val audit = AssetAuditsHandler.addAudit(jobs.store, jobs.portalId, "Floor audit", ids)
        // The account must exist before its user can be looked up in the portal.
        stubs.server.Seed.ensureAccount(jobs.store, AccountsServer.DEFAULT_ACCOUNT)
        val me = jobs.store.user(jobs.portalId, AccountsServer.DEFAULT_ACCOUNT)
        // Keyed by internal_name, so states["missing_assets"] gives the whole state object to
        // store on a row.
        val states = jobs.store.list(jobs.portalId, "asset_audit_states").associateBy { it.get("internal_name").asString }
        // As the server records a technician's audit: the first asset found, the second missing.
        listOf(ids[0] to "audited_assets", ids[1] to "missing_assets").forEach { (assetId, state) ->
            val row = jobs.store.list(jobs.portalId, "audited_assets").first { it.get("_asset").asString == assetId }
            // Each audited row is found by its _asset field; first throws if the audit holds no
            // row for that asset.
            jobs.store.update(jobs.portalId, "audited_assets", row.get("id").asString, JsonObject().apply {
                add("asset_audit_state", states[state])
                add("audited_user", JsonObject().apply { add("id", me.get("id")); add("name", me.get("name")) })
            })
        }

        val audits = jobs.openCard(R.string.asset_audits, TechnicianAssetAuditsActivity::class.java)
        jobs.tapRow(audits.binding.recyclerView, 0)
        val detail = jobs.session.open(jobs.session.nextStarted(audits), FenteTroDetailActivity::class.java)
        jobs.session.waitFor("audit details") { detail.viewModel.fenteTroDetailsState.value == NetworkState.SUCCESS }
        // The tapped first row must be the seeded audit.
        assertEquals(audit.get("id").asString, detail.fenteTroId)
        detail.binding.viewPager.currentItem = 1
        val audited = jobs.pageOf(detail, MyAuditedAssetsFragment::class.java)
        jobs.session.waitFor("two audited assets") { audited.viewModel.assetsList.value?.size == 2 }
        assertEquals(setOf("WS-0801", "WS-0802"), audited.viewModel.assetsList.value!!.map { it.asset.name }.toSet())
        // Waiting for row 1 ensures both rows are bound before visibility is checked.
        jobs.row(audited.binding.recyclerView, 1)
        // With rows present, the scanned-assets search bar shows and the plain search view does
        // not.
        assertTrue(jobs.seen(audited.binding.laySvScannedAssets) && !jobs.seen(audited.binding.searchView))
        jobs.pull(audited.binding.recyclerView)
        // A reload must end with the same two audited assets, not the pending third.
        jobs.session.waitFor("list reloaded") { !audited.binding.swipeRefresh.isRefreshing && audited.viewModel.assetsList.value?.size == 2 }

        // The search box narrows the audited assets by name; the filter button's sheet switches the search field.
        audited.binding.secondarySearchView.setQueryText("0802")
        // "0802" matches only the second name, so exactly one asset remains.
        jobs.session.waitFor("one name match") { audited.viewModel.assetsList.value?.map { it.asset.name } == listOf("WS-0802") }
        audited.binding.tertiaryButton.performClick()
        jobs.session.waitFor("filter sheet") { audited.childFragmentManager.findFragmentByTag("scanned_asset_filter_dialog")?.isResumed == true }
        val sheet = audited.childFragmentManager.findFragmentByTag("scanned_asset_filter_dialog")!!
        // Row 1 of the sheet's filter list switches the search to the asset tag field, read back
        // as searchFilter.
        sheet.requireView().findViewById<RecyclerView>(R.id.filtersList).holderAt(1).itemView.performClick()
        assertEquals("asset.asset_tag", audited.viewModel.searchFilter)
    }
}
