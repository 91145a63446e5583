/*
 * Checks that an asset's recorded state change shows on the History tab of its details. A
 * state-history record is written straight into the harness store before any screen opens. The
 * test then goes from All assets to the details activity, switches the pager to the History tab
 * and checks the state-history chip. It reads the result from the AssetHistoryViewModel scoped to
 * the details activity, relying on the history page using that same instance.
 */
package com.calvodex.sdp.ondemand.asset.view

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetHistoryViewModel
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssetStateHistoryTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /** Asset details, History tab, its state-history chip: the asset's state changes are listed. */
    @Test
    fun historyTabListsTheStateChanges() {
        val asset = jobs.addAsset("WS-0501", state = "In Store")
        // The seeded states are keyed by display name so the record can embed the full "In Store"
        // and "In Use" objects; a duplicate name would keep only the last one.
        val states = jobs.store.list(jobs.portalId, "asset_states").associateBy { it.get("name").asString }
        // One time object serves as both "time" and "state_start_time": its value is the current
        // epoch milliseconds as a string, and its display value is fixed text.
        val now = JsonObject().apply { addProperty("value", System.currentTimeMillis().toString()); addProperty("display_value", "Today") }
        // The asset moved from In Store to In Use once (as the server records an edit of its state).
        jobs.store.create(jobs.portalId, "asset_state_history", JsonObject().apply {
            // The record names its asset twice, by a bare "_asset" id string and by a nested
            // id-and-name object.
            addProperty("_asset", asset.get("id").asString)
            add("asset", JsonObject().apply { add("id", asset.get("id")); add("name", asset.get("name")) })
            add("previous_state", states["In Store"]); add("current_state", states["In Use"])
            add("time", now); add("state_start_time", now)
            add("performed_by", JsonObject().apply { addProperty("id", "1"); addProperty("name", "Technician") })
        })
        val all = jobs.openAllAssets(1)
        jobs.tapRow(all.binding.allAssetsRecyclerView, 0)
        val details = jobs.session.open(jobs.session.nextStarted(all), AssetDetailsActivity::class.java)
        // Both the loaded details and the asset type must be present before the pager's tabs are
        // used.
        jobs.session.waitFor("asset details") { details.viewModel.detailsLoadState.value == NetworkState.SUCCESS && details.assetType != null }
        // If the History title were missing from tabTitles, indexOf would give -1.
        details.binding.viewPager.currentItem = details.tabTitles.indexOf(details.getString(R.string.history_tab))
        val history = jobs.pageOf(details, AssetHistoryViewPagerFragment::class.java)
        history.binding!!.chipGroup.check(history.binding!!.detailsChip.id)
        // ViewModelProvider keyed on the activity returns the activity-scoped model rather than
        // creating a separate fragment-scoped one.
        val model = androidx.lifecycle.ViewModelProvider(details)[AssetHistoryViewModel::class.java]
        jobs.session.waitFor("state history") { model.stateHistoryList.value?.size == 1 }
        // A null currentState would give a null name here and fail the assertion.
        assertEquals("In Use", model.stateHistoryList.value!![0].currentState?.name)
    }
}
