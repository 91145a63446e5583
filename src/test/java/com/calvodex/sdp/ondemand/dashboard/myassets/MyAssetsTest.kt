package com.calvodex.sdp.ondemand.dashboard.myassets

import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.calvodex.sdp.ondemand.asset.view.MyAssetsActivity
import com.calvodex.sdp.ondemand.requests.templates.view.RaiseRequestActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyAssetsTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun myAssetsViewMoreAndRaiseARequestForOne() {
        val dashboard = jobs.session.startToDashboard()
        (1..4).forEach { jobs.assignToMe(jobs.addAsset("LAP-000$it")) }
        jobs.addAsset("NOT-MINE")
        val mine = jobs.openMyAssets(dashboard, 3)
        jobs.session.waitFor("four assets") { mine.myAssetsAdapter.itemCount == 4 }
        jobs.row(mine.binding.recyclerView, 0).findViewById<android.view.View>(com.calvodex.sdp.ondemand.R.id.ivReportIssue).performClick()
        val raise = jobs.session.nextStarted(mine)
        assertEquals(RaiseRequestActivity::class.java.name, raise.component?.className)
        assertEquals(mine.myAssetsAdapter.currentList[0].name, raise.getStringExtra("asset_name"))
    }
}
