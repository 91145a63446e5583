package com.calvodex.sdp.ondemand.asset.view

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.AssetJobs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.AssetsHandler

@RunWith(RobolectricTestRunner::class)
class AcknowledgeFromDetailsTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /** Acknowledgements list, a pending row, its details' take-action button, the form accepted: back on the list it reloads. */
    @Test
    fun listReloadsAfterAcknowledgingInDetails() {
        val assetId = jobs.assignToMe(jobs.addAsset("LAP-0200")).get("id").asString
        val ack = AssetsHandler.requestAcknowledgement(jobs.store, jobs.portalId, assetId, null)
        val list = jobs.openCard(R.string.acknowledgements, AssetAcknowledgmentListActivity::class.java)
        jobs.session.waitFor("pending acknowledgement listed") { list.viewModel.assetsLiveData.value?.size == 1 }
        jobs.tapRow(list.binding.rvAcknowledgmentList, 0)
        val toDetails = jobs.session.nextStarted(list)
        val details = jobs.session.open(toDetails, AssetDetailsActivity::class.java)
        jobs.session.waitFor("asset details") { details.viewModel.detailsLoadState.value == NetworkState.SUCCESS }
        val page = jobs.pageOf(details, AssetDetailsFragment::class.java)
        var ackRow = -1
        jobs.session.waitFor("acknowledgement row") {
            ackRow = page.adapter.items.indexOfFirst { it is com.calvodex.sdp.ondemand.asset.model.AssetDetailUiModel.AcknowledgmentItem }
            ackRow >= 0
        }
        val takeAction = jobs.shownRow(page.binding!!.recyclerView, ackRow).findViewById<View>(R.id.ivTakeAction)
        assertEquals(View.VISIBLE, takeAction.visibility)
        takeAction.performClick()
        var form: AssetAcknowledgementFormDialog? = null
        jobs.session.waitFor("acknowledgement form") {
            form = page.childFragmentManager.findFragmentByTag(AssetDetailsFragment.acknowledgmentFormFragmentTag) as? AssetAcknowledgementFormDialog
            form?.viewModel?.detailsState?.value == NetworkState.SUCCESS
        }
        form!!.binding!!.rbAccept.isChecked = true
        form!!.binding!!.ibDone.performClick()
        jobs.session.waitFor("acknowledgement stored") {
            jobs.store.get(jobs.portalId, "asset_acknowledgements", ack.get("id").asString).get("status")
                ?.asJsonObject?.get("internal_name")?.asString == "received"
        }
        jobs.session.waitFor("details marked updated") { details.viewModel.isAssetUpdated }
        details.onBackPressedDispatcher.onBackPressed()
        val returned = shadowOf(details)
        shadowOf(list).receiveResult(toDetails, returned.resultCode, returned.resultIntent)
        jobs.session.waitFor("list reloaded") {
            list.viewModel.assetsLiveData.value?.firstOrNull()?.acknowledgement?.status?.internalName == "received"
        }
        assertEquals(1, list.viewModel.assetsLiveData.value?.size)
    }
}
