/*
 * Asks Ana, the requester, for more information from her request's pending-approval row. The row's
 * icon opens the comment sheet and the text is sent. The test then checks the stored comment and
 * the row's new label.
 */
package com.calvodex.sdp.ondemand.approval

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.approval.adapter.PendingApprovalListAdapter
import com.calvodex.sdp.ondemand.approval.need_info.view.AddApprovalCommentReplyBottomSheetFragment
import com.calvodex.sdp.ondemand.approval.view.PendingApprovalsFragment
import com.calvodex.sdp.ondemand.databinding.BottomsheetApprovalAddCommentOrReplyBinding
import com.calvodex.sdp.ondemand.holderAt
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NeedMoreInfoTest {
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    @Test
    fun askTheRequesterForMoreInformation() {
        val dashboard = session.startToDashboard()
        // Ana is created as a new requester with one request awaiting the signed-in user's
        // approval, so the list should show that one row.
        part.askMyApprovalForAna("New laptop")
        val fragment = part.openDrawerItem(dashboard, 2131361919, PendingApprovalsFragment::class.java)
        session.waitFor("approval listed") { fragment.adapter.itemCount == 1 }

        val recycler = fragment.binding!!.recycler
        // Lays the list out at a fixed size so the first row's holder exists for the click.
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)
        (recycler.findViewHolderForAdapterPosition(0) as PendingApprovalListAdapter.ApprovalViewHolder)
            .binding.ivNeedMoreInfo.performClick()
        // The sheet is shown under this tag in the list fragment's child manager; waiting for its
        // view means the form can be bound.
        session.waitFor("comment sheet") { fragment.childFragmentManager.findFragmentByTag("add_comment_for_need_info_dialog")?.view != null }
        val sheet = fragment.childFragmentManager.findFragmentByTag("add_comment_for_need_info_dialog") as AddApprovalCommentReplyBottomSheetFragment
        val form = BottomsheetApprovalAddCommentOrReplyBinding.bind(sheet.requireView())
        form.tilNeedMoreInfoComments.editText!!.setText("Which model do you need?")
        form.btnAdd.performClick()
        // The store count moving off zero marks the comment as sent; [0] then reads the first
        // stored record.
        session.waitFor("comment stored") { part.store.list(part.portal, "approval_need_more_info").isNotEmpty() }
        assertEquals("Which model do you need?", part.store.list(part.portal, "approval_need_more_info")[0].get("comments").asString)
        // The row shows that more information was asked for, without opening the module again.
        session.waitFor("row shows the question asked") {
            (recycler.holderAt(0) as PendingApprovalListAdapter.ApprovalViewHolder).binding.tvMoreInfoRequested.visibility == View.VISIBLE
        }
        // The label must read exactly this text, not just be visible.
        assertEquals("More information requested",
            (recycler.holderAt(0) as PendingApprovalListAdapter.ApprovalViewHolder).binding.tvMoreInfoRequested.text.toString())
    }
}
