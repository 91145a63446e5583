/*
 * Checks voting on one solution. It likes the solution, switches to a dislike, then clicks dislike
 * again to remove the vote. At each step it checks both the selected state of the two count views
 * and the vote records in the server store. It has its own AppSession and PartSetup, which
 * SolutionSteps reuses to seed the solution and open its details.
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

/**
 * Voting on a solution from its details: like, dislike, remove the vote, and who voted. Its own class
 * (its own JVM): the current user's info is read from the permissions the sign-in loaded.
 */
@RunWith(RobolectricTestRunner::class)
class SolutionVotesTest {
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

    @Test
    fun likeDislikeRemoveAndWhoLiked() {
        val vpn = steps.add("Connect to the VPN")
        val details = steps.openSolution("Connect to the VPN")
        // A lambda, so each call reads the store again; it keeps only the votes whose _solution is
        // this solution's id.
        val votes = { part.store.find(part.portal, "solution_votes") { it.get("_solution").asString == vpn.get("id").asString } }

        details.binding.likeCountText.performClick()
        session.waitFor("liked") { details.binding.likeCountText.isSelected }
        // single() also checks that the like made exactly one vote record, with like_dislike true.
        assertEquals(true, votes().single().get("like_dislike").asBoolean)
        // After the like, the liked users are exactly the signed-in user.
        assertEquals(listOf(part.me.get("name").asString), details.viewModel.likedUsers.map { it.name })

        details.binding.dislikeCountText.performClick()
        session.waitFor("disliked") { details.binding.dislikeCountText.isSelected && !details.binding.likeCountText.isSelected }
        // Disliking flips the same single record to false rather than adding a second one.
        assertEquals(false, votes().single().get("like_dislike").asBoolean)

        details.binding.dislikeCountText.performClick()
        // Clicking the selected dislike again removes the record and clears the selection.
        session.waitFor("vote removed") { votes().isEmpty() && !details.binding.dislikeCountText.isSelected }
    }
}
