/*
 * Drives the solutions list, details and comments screens through one signed-in session, seeding
 * data straight into the server store before each screen opens. Its helpers delegate to
 * SolutionSteps, built on this class's session and part. The paging test scrolls to the last row
 * of a first page of 100 and forces a measure and layout, so the list asks for the rest. The
 * comment tests find bottom sheets by fragment tag and wait until each is resumed before touching
 * its views.
 */
package com.calvodex.sdp.ondemand.solution

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.solution.model.SolutionListResponse
import com.calvodex.sdp.ondemand.solution.view.FilterChooserBottomSheet
import com.calvodex.sdp.ondemand.solution.view.SolutionCommentActivity
import com.calvodex.sdp.ondemand.solution.view.SolutionCommentBottomSheet
import com.calvodex.sdp.ondemand.solution.view.SolutionDetailsActivity
import com.calvodex.sdp.ondemand.solution.view.SolutionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.Json
import stubs.server.SolutionsHandler

/** The knowledge base from the drawer: list, filter, paging, details, votes and comments. */
@RunWith(RobolectricTestRunner::class)
class SolutionsTest {
    /**
     * A new session for each test instance, stopped after each test.
     */
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    /**
     * Declared below session and part, so both are already set when it is built.
     */
    private val steps = SolutionSteps(session, part)
    private fun add(title: String) = steps.add(title)
    private fun listed(fragment: SolutionFragment) = steps.listed(fragment)
    private fun openList(dashboard: DashboardActivity) = steps.openList(dashboard)
    private fun openSolution(title: String) = steps.openSolution(title)

    @Test
    fun listPagesAndFiltersByApproval() {
        (1..101).forEach { add("Fix number $it") }
        // A 102nd solution, marked Unapproved afterwards, so that the unapproved filter later
        // shows only it.
        val draft = add("Reset a locked account")
        part.store.update(part.portal, "solutions", draft.get("id").asString, Json.obj("approval_status", Json.obj("name", "Unapproved")))
        val dashboard = session.startToDashboard()
        val fragment = openList(dashboard)
        // The first page holds 100 items, and hasMoreRows must report that another page exists.
        session.waitFor("first page") { listed(fragment).size == 100 }
        assertTrue(fragment.viewModel.hasMoreRows)
        // Scrolled to its end, the list asks for the next page, which is added below the first.
        val list = fragment.binding!!.rvSolutionsList
        list.holderAt(0)
        list.scrollToPosition(99)
        // Measured and laid out at 1080 x 1920 px by hand, so that a layout pass after the scroll
        // to position 99 reaches the end of the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The whole list comes to 101 of the 102 solutions, so the default list leaves out the
        // unapproved one.
        session.waitFor("second page") { listed(fragment).size == 101 }
        // Listed in reverse order of adding: number 101 first and number 1 last.
        assertEquals("Fix number 101", listed(fragment).first())
        assertEquals("Fix number 1", listed(fragment).last())
        // After the second page, which holds a single item, no further page is expected.
        assertEquals(false, fragment.viewModel.hasMoreRows)

        fragment.binding!!.tvSolutionFilter.performClick()
        session.waitFor("filter sheet") { fragment.childFragmentManager.findFragmentByTag("all_solution_filter_dialog")?.isResumed == true }
        val sheet = fragment.childFragmentManager.findFragmentByTag("all_solution_filter_dialog") as FilterChooserBottomSheet
        // The filter row at position 1 must be the one that lists unapproved solutions, as the
        // wait below checks.
        sheet.requireView().findViewById<RecyclerView>(com.calvodex.sdp.ondemand.R.id.filtersList).holderAt(1).itemView.performClick()
        session.waitFor("unapproved listed") { listed(fragment) == listOf("Reset a locked account") }
    }

    @Test
    fun detailsWithAttachments() {
        val vpn = add("Connect to the VPN")
        // Linked to the solution through _module and _item, so the attachment badge must count 1.
        part.store.create(part.portal, "attachments", Json.obj("name", "vpn-profile.ovpn", "size", "512", "content_type", "text/plain",
            "_module", "solutions", "_item", vpn.get("id").asString))
        val details = openSolution("Connect to the VPN")
        assertEquals("1", details.binding.attachmentBadge.badgeText.text.toString())
        assertEquals("Network", details.binding.topicText.text.toString())
        assertEquals("Public", details.binding.visibilityText.text.toString())

        details.binding.attachmentBadge.root.performClick()
        val attachments = session.open(session.nextStarted(details, "attachments"), AttachmentsActivity::class.java)
        // The adapter may still be null before the screen loads; that reads as 0.
        session.waitFor("attachment listed") { (attachments.binding.attachmentFilesRv.adapter?.itemCount ?: 0) == 1 }
    }

    @Test
    fun commentsAddedEditedAndDeleted() {
        val vpn = add("Connect to the VPN")
        val details = openSolution("Connect to the VPN")
        // Reads the store again on each call, keeping the comments whose _solution is this
        // solution's id.
        val stored = { part.store.find(part.portal, "solution_comments") { it.get("_solution").asString == vpn.get("id").asString } }
        details.binding.commentButton.performClick()
        val comments = session.open(session.nextStarted(details, "comments"), SolutionCommentActivity::class.java)

        // Used for both adding and editing, since both open the same tagged sheet. It waits for
        // the sheet to be resumed, checks its hint, then types the text and submits.
        fun save(text: String) {
            session.waitFor("comment sheet") { comments.supportFragmentManager.findFragmentByTag("SolutionCommentDialogBox")?.isResumed == true }
            val sheet = comments.supportFragmentManager.findFragmentByTag("SolutionCommentDialogBox") as SolutionCommentBottomSheet
            assertEquals("Comment", sheet.binding.commentLayout.hint.toString())
            sheet.binding.commentText.setText(text)
            sheet.binding.submitButton.performClick()
        }
        session.waitFor("add shown") { comments.binding.fabSolComAdd.isShown }
        assertEquals("All comments", comments.binding.filterText.text.toString())
        comments.binding.fabSolComAdd.performClick()
        save("Works on the guest network too")
        // singleOrNull makes a second stored comment fail the wait, as would a missing one.
        session.waitFor("comment stored") { stored().singleOrNull()?.get("comment")?.asString == "Works on the guest network too" }
        session.waitFor("comment listed") { (comments.binding.commentsList.adapter?.itemCount ?: 0) >= 2 }

        // Row 0's edit icon must have an image and be shown, so the click is one that a user could
        // make.
        val edit = comments.binding.commentsList.holderAt(0).itemView.findViewById<android.widget.ImageView>(com.calvodex.sdp.ondemand.R.id.editButton)
        assertTrue(edit.drawable != null && edit.isShown)
        edit.performClick()
        save("Needs the new profile")
        // single() also checks that the edit changed the stored comment instead of adding another.
        session.waitFor("comment edited") { stored().single().get("comment").asString == "Needs the new profile" }

        val delete = comments.binding.commentsList.holderAt(0).itemView.findViewById<android.widget.ImageView>(com.calvodex.sdp.ondemand.R.id.deleteButton)
        assertTrue(delete.drawable != null && delete.isShown)
        delete.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting only happens after the confirmation dialog's positive button is pressed.
        session.waitFor("comment deleted") { stored().isEmpty() }
    }

    @Test
    fun commentsFilterLabelFollowsTheChosenFilter() {
        add("Connect to the VPN")
        val details = openSolution("Connect to the VPN")
        details.binding.commentButton.performClick()
        val comments = session.open(session.nextStarted(details, "comments"), SolutionCommentActivity::class.java)
        // Waits until the pagination status is set and no longer RUNNING, so the first load has
        // ended before the label is read.
        session.waitFor("comments loaded") { comments.viewModel.paginationState.value?.status.let { it != null && it != com.calvodex.sdp.ondemand.apiservice.PaginationStatus.RUNNING } }
        assertEquals("All comments", comments.binding.filterText.text.toString())

        // Picking the recent comments reloads the list, and the label names the filter picked.
        comments.binding.filterText.performClick()
        session.waitFor("filter sheet") { comments.supportFragmentManager.findFragmentByTag("CommentsFilter")?.isResumed == true }
        val sheet = comments.supportFragmentManager.findFragmentByTag("CommentsFilter")!!
        val options = sheet.requireView().findViewById<RecyclerView>(com.calvodex.sdp.ondemand.R.id.recyclerView)
        // The option at position 1 must be labelled Recent comments before it is clicked.
        assertEquals("Recent comments", (options.holderAt(1).itemView as android.widget.TextView).text.toString())
        options.holderAt(1).itemView.performClick()
        // Waits until listRefreshable is false and loading has stopped before reading the label.
        session.waitFor("recent comments loaded") { !comments.viewModel.listRefreshable && comments.viewModel.paginationState.value?.status != com.calvodex.sdp.ondemand.apiservice.PaginationStatus.RUNNING }
        assertEquals("Recent comments", comments.binding.filterText.text.toString())
    }
}
