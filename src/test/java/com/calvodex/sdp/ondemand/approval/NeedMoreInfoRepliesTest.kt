/*
 * Seeds a question from the signed-in user on the approval of Ana's request, plus two replies from
 * Ana. It opens the approval levels screen and checks that the comments list shows the question
 * with both replies beneath it. It then replies from a reply row and checks that the stored
 * record's parent is the question, not the reply.
 */
package com.calvodex.sdp.ondemand.approval

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.approval.adapter.PendingApprovalListAdapter
import com.calvodex.sdp.ondemand.approval.need_info.view.AddApprovalCommentReplyBottomSheetFragment
import com.calvodex.sdp.ondemand.approval.need_info.view.ApprovalCommentsListFragment
import com.calvodex.sdp.ondemand.approval.view.ApprovalLevelsListActivity
import com.calvodex.sdp.ondemand.approval.view.PendingApprovalsFragment
import com.calvodex.sdp.ondemand.databinding.BottomsheetApprovalAddCommentOrReplyBinding
import com.calvodex.sdp.ondemand.databinding.ListItemApprovalParentCommentBinding
import com.calvodex.sdp.ondemand.databinding.ListItemApprovalChildReplyBinding
import com.calvodex.sdp.ondemand.holderAt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ApprovalsHandler

@RunWith(RobolectricTestRunner::class)
class NeedMoreInfoRepliesTest {
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    @Test
    fun listsTheCommentsAndRepliesToTheRequester() {
        val dashboard = session.startToDashboard()
        val ana = part.askMyApprovalForAna("New laptop")
        // single() requires exactly one approval in the store, which is the one
        // askMyApprovalForAna just made.
        val approvalId = part.store.list(part.portal, "approvals").single().get("id").asString
        // Reads the approval from the store on every call, so each addNeedInfo below gets the
        // current record.
        fun approval() = part.store.get(part.portal, "approvals", approvalId)
        // A null parent makes this a top-level question; its id is what the replies below link to.
        val question = ApprovalsHandler.addNeedInfo(part.store, part.portal, approval(), part.me, "Which model do you need?", null, null)
        val questionId = question.get("id").asString
        ApprovalsHandler.addNeedInfo(part.store, part.portal, approval(), ana, "A 14-inch one", questionId, null)
        ApprovalsHandler.addNeedInfo(part.store, part.portal, approval(), ana, "Silver, if there is one", questionId, null)

        val fragment = part.openDrawerItem(dashboard, 2131361919, PendingApprovalsFragment::class.java)
        session.waitFor("approval listed") { fragment.adapter.itemCount == 1 }
        (fragment.binding!!.recycler.holderAt(0) as PendingApprovalListAdapter.ApprovalViewHolder)
            .binding.btnMoreInfoRequestedView.performClick()
        val levels = session.open(session.nextStarted(dashboard, "approval levels"), ApprovalLevelsListActivity::class.java)
        lateinit var comments: ApprovalCommentsListFragment
        // The fragment is attached later, so it is looked up on each pass and kept in comments.
        // comments is read only after this wait ends, by which point it has been set.
        session.waitFor("comments listed") {
            levels.supportFragmentManager.fragments.filterIsInstance<ApprovalCommentsListFragment>().firstOrNull()
                ?.also { comments = it }?.parentCommentsAdapter?.itemCount == 1
        }
        val thread = ListItemApprovalParentCommentBinding.bind(comments.binding!!.rvApprovalComments.holderAt(0).itemView)
        assertEquals("Which model do you need?", thread.tvComment.text.toString())
        // The replies list is its own RecyclerView inside the question's row, with its own adapter
        // and count.
        session.waitFor("replies listed") { thread.rvRepliesList.adapter?.itemCount == 2 }
        val reply = ListItemApprovalChildReplyBinding.bind(thread.rvRepliesList.holderAt(0).itemView)
        assertEquals("A 14-inch one", reply.tvComment.text.toString())
        assertEquals("Silver, if there is one",
            ListItemApprovalChildReplyBinding.bind(thread.rvRepliesList.holderAt(1).itemView).tvComment.text.toString())

        reply.btnApprovalCommentReply.performClick()
        // The sheet is found by the tag under which the comments fragment shows it.
        val tag = ApprovalCommentsListFragment.ADD_OR_REPLY_COMMENT_DIALOG_TAG
        session.waitFor("reply sheet") { comments.childFragmentManager.findFragmentByTag(tag)?.view != null }
        val sheet = comments.childFragmentManager.findFragmentByTag(tag) as AddApprovalCommentReplyBottomSheetFragment
        val form = BottomsheetApprovalAddCommentOrReplyBinding.bind(sheet.requireView())
        form.tilNeedMoreInfoComments.editText!!.setText("The silver one, please")
        form.btnAdd.performClick()
        // Four records are expected: the question, Ana's two replies and the new reply.
        session.waitFor("reply stored") { part.store.list(part.portal, "approval_need_more_info").size == 4 }
        val stored = part.store.list(part.portal, "approval_need_more_info").single { it.get("comments").asString == "The silver one, please" }
        // Replying from a reply row stores the question as the parent, so the new reply hangs off
        // the question rather than off Ana's reply.
        assertEquals(questionId, stored.getAsJsonObject("parent_comment_id").get("id").asString)
    }
}
