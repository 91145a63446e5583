/*
 * Runs one Robolectric test over the acknowledgements list for an asset assigned to the user. A
 * reminder is sent through multi-select, the pending row's action opens the form to accept, and
 * the status filter is then set to pending, which now lists nothing. Each step waits on both the
 * view model and the stub store or the bound row. Several waits use check() so that a failed load
 * stops the test at once with its message.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.widget.TextView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.calvodex.sdp.ondemand.solution.view.FilterChooserBottomSheet
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AssetsHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue

@RunWith(RobolectricTestRunner::class)
class AcknowledgmentTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /**
     * The reminder must reach the store, accepting must turn the row to Received with a View
     * details link, and the pending filter must then empty the list.
     */
    @Test
    fun remindToAcknowledgeReachesTheServer() {
        val asset = jobs.assignToMe(jobs.addAsset("LAP-0100"))
        val assetId = asset.get("id").asString
        val ack = AssetsHandler.requestAcknowledgement(jobs.store, jobs.portalId, assetId, null)
        val list = jobs.openCard(R.string.acknowledgements, AssetAcknowledgmentListActivity::class.java)
        jobs.session.waitFor("pending acknowledgement listed") {
            // If the pagination state carries a message, check() throws right away with that
            // state, so a load error is reported instead of the wait timing out.
            check(list.viewModel.paginationStateLiveData.value?.message == null) { "${list.viewModel.paginationStateLiveData.value}" }
            list.viewModel.assetsLiveData.value?.size == 1
        }
        jobs.row(list.binding.rvAcknowledgmentList, 0)
        jobs.pull(list.binding.rvAcknowledgmentList)
        jobs.session.waitFor("list reloaded") { !list.binding.swipeRefreshLayout.isRefreshing && list.acknowledgmentAdapter.itemCount == 1 }
        // The reminder button is hidden until a row is selected. After selection it is shown and
        // the status filter text is hidden.
        assertFalse(jobs.seen(list.binding.ibMultiSelRemainder))
        list.tracker.select(assetId)
        assertTrue(jobs.seen(list.binding.ibMultiSelRemainder) && !jobs.seen(list.binding.tvAcknowledgmentStatus))
        assertNotNull(list.binding.ibMultiSelRemainder.drawable)
        list.binding.ibMultiSelRemainder.performClick()
        jobs.session.waitFor("reminder stored") {
            // The wait ends only when reminded_on exists and is not JSON null. If the field is
            // missing, null == false is false and polling continues.
            jobs.store.get(jobs.portalId, "asset_acknowledgements", ack.get("id").asString).get("reminded_on")?.isJsonNull == false
        }

        // The pending row's action (the asset is mine): the form opens to act on; accepted, the row reads Received.
        val action = jobs.shownRow(list.binding.rvAcknowledgmentList, 0).findViewById<android.widget.ImageButton>(R.id.ivStatusAction)
        // A height above zero shows that the action has actually been laid out, not just marked
        // visible.
        assertTrue(action.isShown && action.height > 0)
        assertFalse("a pending row has no View details", jobs.seen(jobs.shownRow(list.binding.rvAcknowledgmentList, 0).findViewById(R.id.actionText)))
        action.performClick()
        var form: AssetAcknowledgementFormDialog? = null
        jobs.session.waitFor("acknowledgement form") {
            form = list.supportFragmentManager.findFragmentByTag(AssetAcknowledgmentListActivity.ASSET_ACKNOWLEDGMENT_FORM_TAG) as? AssetAcknowledgementFormDialog
            // A FAILED details load stops the wait at once with its message.
            check(form?.viewModel?.detailsState?.value?.status != Status.FAILED) { "${form?.viewModel?.detailsState?.value?.message}" }
            form?.viewModel?.detailsState?.value == NetworkState.SUCCESS
        }
        // The freshly opened form reports the asset as not yet acknowledged.
        assertEquals(false, form!!.viewModel.isAcknowledged)
        form!!.binding!!.rbAccept.isChecked = true
        form!!.binding!!.ibDone.performClick()
        // Both the view model and the bound row text must read received before the wait ends.
        jobs.session.waitFor("row reads Received") {
            list.viewModel.assetsLiveData.value?.firstOrNull()?.acknowledgement?.status?.internalName == "received" &&
                jobs.shownRow(list.binding.rvAcknowledgmentList, 0).findViewById<TextView>(R.id.statusText).text == list.getString(R.string.asset_acknowledgment_status_received)
        }

        val details = jobs.shownRow(list.binding.rvAcknowledgmentList, 0).findViewById<TextView>(R.id.actionText)
        assertTrue(jobs.seen(details) && details.text == list.getString(R.string.view_details))

        // The status filter: Acknowledgement pending lists none now.
        list.binding.tvAcknowledgmentStatus.performClick()
        var sheet: FilterChooserBottomSheet? = null
        jobs.session.waitFor("status filter") {
            sheet = list.supportFragmentManager.findFragmentByTag("asset_acknowledgment_filters_dialog") as? FilterChooserBottomSheet
            sheet?.view != null
        }
        // Row 1 of the filter list is the option chosen here. The label check below expects
        // statusLabels[1] as the filter's text.
        jobs.tapRow(sheet!!.requireView().findViewById(R.id.filtersList), 1)
        // An empty result leaves assetsLiveData null and the adapter with no items.
        jobs.session.waitFor("no pending acknowledgement") { list.viewModel.assetsLiveData.value == null && list.acknowledgmentAdapter.itemCount == 0 }
        assertEquals(list.statusLabels[1], list.binding.tvAcknowledgmentStatus.text.toString())
    }
}
