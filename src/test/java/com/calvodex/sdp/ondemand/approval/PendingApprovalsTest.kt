/*
 * Drives the pending-approvals list end to end under Robolectric. It first seeds three approvals
 * waiting on the signed-in user: two on requests and one on a change. It then opens the list from
 * the dashboard drawer, narrows the list with the dialog behind the count text and opens the
 * remaining row's details. Each step polls through the shared session until the adapter holds the
 * expected count, and the @After hook stops that session.
 */
package com.calvodex.sdp.ondemand.approval

import androidx.appcompat.app.AlertDialog
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.approval.view.ApprovalDetailsActivity
import com.calvodex.sdp.ondemand.approval.view.PendingApprovalsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PendingApprovalsTest {
    /**
     * One session per test instance; the part helper is built on it, so both share the same stub
     * servers and store.
     */
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    @Test
    fun listsFiltersAndOpensMyPendingApprovals() {
        val dashboard = session.startToDashboard()
        part.askMyApproval("requests", part.addRequest("New laptop for Ana").get("id").asString)
        part.askMyApproval("requests", part.addRequest("VPN access").get("id").asString)
        // The change goes straight into the part helper's store and portal through the stub
        // handler, beside the two requests.
        part.askMyApproval("changes", stubs.server.ChangesHandler.add(part.store, part.portal, "Mail server upgrade", "").get("id").asString)

        val fragment = part.openDrawerItem(dashboard, 2131361919, PendingApprovalsFragment::class.java)
        session.waitFor("3 approvals") { fragment.adapter.itemCount == 3 }
        assertEquals("All approvals (3)", fragment.binding!!.countText.text.toString())

        fragment.binding!!.countText.performClick()
        // Robolectric records each shown dialog, so the one the count text just opened is taken as
        // the latest.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, 2, 2)  // the change approvals
        session.waitFor("change approvals") { fragment.adapter.itemCount == 1 }
        assertEquals("Mail server upgrade", fragment.adapter.currentList[0].approvalLevel.change?.title)
        assertEquals("Change approvals (1)", fragment.binding!!.countText.text.toString())

        val recycler = fragment.binding!!.recycler
        // Nothing is laid out by itself here, so the recycler is measured and laid out at phone
        // size before any view holder exists to click.
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        session.open(session.nextStarted(dashboard, "approval details"), ApprovalDetailsActivity::class.java)
    }
}
