/*
 * Opens a seeded workstation from all assets and waits for its details to load. It then checks the
 * details page, a pull to refresh, the tab names, and the History tab's empty state history.
 */
package com.calvodex.sdp.ondemand.asset.view

import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.junit.Assert.assertTrue

@RunWith(RobolectricTestRunner::class)
class AssetDetailsTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun tappedAssetOpensItsDetails() {
        jobs.addAsset("WS-0001")
        val all = jobs.openAllAssets(1)
        jobs.tapRow(all.binding.allAssetsRecyclerView, 0)
        val details = jobs.session.open(jobs.session.nextStarted(all), AssetDetailsActivity::class.java)
        // The check inside the wait ends the test at once, reporting the load state, if loading
        // fails.
        jobs.session.waitFor("asset details") {
            check(details.viewModel.detailsLoadState.value?.status != com.calvodex.sdp.ondemand.apiservice.Status.FAILED) { "${details.viewModel.detailsLoadState.value}" }
            details.viewModel.detailsLoadState.value == NetworkState.SUCCESS
        }
        assertEquals("WS-0001", details.viewModel.asset!!.name)
        val page = jobs.pageOf(details, AssetDetailsFragment::class.java).binding!!
        assertTrue("the details card", jobs.seen(page.cardView))
        // The lifecycle and workflow rows are named as the server's meta info names them.
        assertEquals(listOf("Lifecycle", "Workflow"), jobs.labels(page.recyclerView).takeLast(2))
        // pull drags the list, and the wait below holds until the refresh spinner stops.
        jobs.pull(page.recyclerView)
        jobs.session.waitFor("refreshed") { !page.swipeRefresh.isRefreshing }
        // Its tabs and first section read as the screen names them; its History tab's state changes: none yet.
        assertEquals(listOf("Details", "Software", "Requests", "History"), (0 until details.binding.tabLayout.tabCount).map { details.binding.tabLayout.getTabAt(it)!!.text.toString() })
        assertEquals("General", (jobs.row(page.recyclerView, 0) as android.widget.TextView).text.toString())
        // Index 3 is History in the tab order asserted just above.
        details.binding.viewPager.currentItem = 3
        val history = jobs.pageOf(details, AssetHistoryViewPagerFragment::class.java)
        history.binding!!.chipGroup.check(history.binding!!.detailsChip.id)
        // A lambda, so each call looks up the child state history fragment again after the chip
        // switches to it.
        val states = { history.childFragmentManager.fragments.filterIsInstance<AssetStateHistoryFragment>().firstOrNull()?.historyBinding }
        // Holds until the empty message is visible, which means the history came back with no
        // entries.
        jobs.session.waitFor("no state changes") { states()?.emptyMessage?.root?.visibility == android.view.View.VISIBLE }
        assertEquals("No history", states()!!.emptyMessage.message.text.toString())
    }
}
