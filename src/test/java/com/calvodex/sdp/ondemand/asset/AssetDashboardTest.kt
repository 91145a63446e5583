/*
 * Checks that All Assets lists both assets seeded on the stub server, a workstation in use and a
 * printer in store. It also checks that the list shows its assets header instead of a selection
 * count, and that it still holds two after a pull to refresh completes.
 */
package com.calvodex.sdp.ondemand.asset

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.junit.Assert.assertTrue

@RunWith(RobolectricTestRunner::class)
class AssetDashboardTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun allAssetsCardListsTheServersAssets() {
        jobs.addAsset("WS-0001")
        jobs.addAsset("PR-0002", "asset_printers", "In Store")
        val all = jobs.openAllAssets(2)
        assertEquals(setOf("WS-0001", "PR-0002"), all.viewModel.assetsLiveData.value!!.map { it.name }.toSet())
        assertTrue(jobs.seen(all.binding.mtvAssets) && !jobs.seen(all.binding.tvSelectedCount))
        jobs.pull(all.binding.allAssetsRecyclerView)
        // The refresh counts as done only once the spinner stops; the size is then read again.
        jobs.session.waitFor("list reloaded") { !all.binding.swipeRefreshLayout.isRefreshing }
        assertEquals(2, all.viewModel.assetsLiveData.value!!.size)
    }
}
