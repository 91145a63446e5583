/*
 * Adds a request awaiting the signed-in user's approval and opens it from the pending approvals
 * list through its more-info button. It then checks the approval levels screen: links loaded,
 * levels present, the add-comment button, and at least two pages.
 */
package com.calvodex.sdp.ondemand.approval

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.adapter.PendingApprovalListAdapter
import com.calvodex.sdp.ondemand.approval.view.ApprovalLevelsListActivity
import com.calvodex.sdp.ondemand.approval.view.PendingApprovalsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApprovalLevelsTest {
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    @Test
    fun opensTheApprovalLevelsOfARequest() {
        val dashboard = session.startToDashboard()
        part.askMyApproval("requests", part.addRequest("New laptop").get("id").asString)
        val fragment = part.openDrawerItem(dashboard, 2131361919, PendingApprovalsFragment::class.java)
        session.waitFor("approval listed") { fragment.adapter.itemCount == 1 }

        val recycler = fragment.binding!!.recycler
        // Lays the list out at a fixed size so the first row's holder exists before it is looked
        // up.
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)
        (recycler.findViewHolderForAdapterPosition(0) as PendingApprovalListAdapter.ApprovalViewHolder)
            .binding.btnMoreInfoRequestedView.performClick()
        // The levels screen is the activity the dashboard started for that tap.
        val levels = session.open(session.nextStarted(dashboard, "approval levels"), ApprovalLevelsListActivity::class.java)
        session.waitFor("request links") { levels.viewModel.requestLinksState.value?.status == Status.SUCCESS }
        assertTrue(levels.viewModel.hasApprovalLevels)
        assertEquals("Add comment", levels.binding.fabApprovalRequest.text.toString())
        // An adapter that is not yet set counts as zero pages, so the wait keeps going instead of
        // failing on null.
        session.waitFor("level pages") { (levels.binding.vpPages.adapter?.itemCount ?: 0) >= 2 }
    }
}
