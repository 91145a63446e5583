/*
 * Exercises the asset search screen under Robolectric through an AssetJobs harness. Three assets
 * are seeded into the harness store, and the dashboard's floating button starts
 * SearchAssetsActivity. A typed query must narrow the adapter from three rows to two, and
 * re-applying the filter must load a fresh list with the same matches. @After ends the harness
 * with stop().
 */
package com.calvodex.sdp.ondemand.asset.view

import com.calvodex.sdp.ondemand.asset.AssetJobs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssetSearchTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own AssetJobs and
     * store.
     */
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /** Asset dashboard, its search button, a name typed: the list narrows to the matching assets. */
    @Test
    fun searchNarrowsTheAssetsByName() {
        jobs.addAsset("WS-0301")
        jobs.addAsset("WS-0302")
        // The printer is the one seeded name without "WS-03" in it, so the query below has to
        // leave it out.
        jobs.addAsset("PR-0303", "asset_printers", "In Store")
        val (dashboard, _) = jobs.openAssetDashboard()
        dashboard.binding.fab.performClick()
        val search = jobs.session.open(jobs.session.nextStarted(dashboard), SearchAssetsActivity::class.java)
        jobs.session.waitFor("all assets listed") { search.assetListAdapter.itemCount == 3 }
        // The query is lower-case while the names are upper-case, so the two-match wait only
        // passes if matching ignores case.
        search.binding.searchView.setQueryText("ws-03")
        jobs.session.waitFor("two matches") { search.assetListAdapter.itemCount == 2 }
        // The names are sorted before comparing, so the order the list holds them in does not
        // matter.
        assertEquals(listOf("WS-0301", "WS-0302"), search.allAssetsViewModel.assetsLiveData.value!!.map { it.name }.sorted())

        // Re-applying the filter, as its sheet does, searches again for the typed text.
        val shown = search.allAssetsViewModel.assetsLiveData.value
        search.applySearchFilter(0, true)
        // Identity (!==) against the list captured before the call means the old value never
        // satisfies the wait; only a newly posted, non-empty list does.
        jobs.session.waitFor("searched again") { search.allAssetsViewModel.assetsLiveData.value.let { it !== shown && !it.isNullOrEmpty() } }
        assertEquals(listOf("WS-0301", "WS-0302"), search.allAssetsViewModel.assetsLiveData.value!!.map { it.name }.sorted())
    }
}
