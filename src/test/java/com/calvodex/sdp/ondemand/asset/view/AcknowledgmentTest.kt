package com.calvodex.sdp.ondemand.asset.view

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.AssetJobs
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AssetsHandler

@RunWith(RobolectricTestRunner::class)
class AcknowledgmentTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun remindToAcknowledgeReachesTheServer() {
        val asset = jobs.assignToMe(jobs.addAsset("LAP-0100"))
        val assetId = asset.get("id").asString
        val ack = AssetsHandler.requestAcknowledgement(jobs.store, jobs.portalId, assetId, null)
        val list = jobs.openCard(R.string.acknowledgements, AssetAcknowledgmentListActivity::class.java)
        jobs.session.waitFor("pending acknowledgement listed") {
            check(list.viewModel.paginationStateLiveData.value?.message == null) { "${list.viewModel.paginationStateLiveData.value}" }
            list.viewModel.assetsLiveData.value?.size == 1
        }
        jobs.row(list.binding.rvAcknowledgmentList, 0)
        list.tracker.select(assetId)
        org.junit.Assert.assertNotNull(list.binding.ibMultiSelRemainder.drawable)
        list.binding.ibMultiSelRemainder.performClick()
        jobs.session.waitFor("reminder stored") {
            jobs.store.get(jobs.portalId, "asset_acknowledgements", ack.get("id").asString).get("reminded_on")?.isJsonNull == false
        }
    }
}
