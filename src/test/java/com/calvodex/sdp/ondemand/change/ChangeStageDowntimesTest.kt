/*
 * Checks that a change in its Release stage lists that stage's downtimes and opens one to its
 * loaded details. The test moves a stored change to stage 5 and adds two downtimes there and one
 * to stage 2. It opens the change and taps its stage status to reach the stage host, then waits
 * for the stage fragment's chips and the downtime list. Tapping a row's chevron loads that
 * downtime's details, and the row is bound again to read what it then shows.
 */
package com.calvodex.sdp.ondemand.change

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailFragment
import com.calvodex.sdp.ondemand.change.detail.ChangeStageFragment
import com.calvodex.sdp.ondemand.change.detail.stages.ChangeStageDetailHostFragment
import com.calvodex.sdp.ondemand.change.detail.stages.DownTimeInfoFragment
import com.calvodex.sdp.ondemand.databinding.ListItemChangeDownTimeBinding
import com.calvodex.sdp.ondemand.holderAt
import com.google.android.material.chip.Chip
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ChangesHandler
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class ChangeStageDowntimesTest {
    /**
     * One session per test, stopped in stop().
     */
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    @Test
    fun showsTheReleaseStagesDowntimesAndOnesDetails() {
        val dashboard = session.startToDashboard()
        val id = ChangesHandler.add(part.store, part.portal, "Mail server upgrade", "Move mail to the new cluster").get("id").asString
        // Stage index 5 and the internal name "release" go together: the downtimes below are filed
        // under stage 5, and the list fragment is found by the tag "release_down_time".
        part.store.update(part.portal, "changes", id, Json.obj(
            "stage", Json.obj("id", "5", "name", "Release", "internal_name", "release", "stage_index", 5),
            "status", Json.obj("id", "51", "name", "Release In Progress")))
        ChangesHandler.addDowntime(part.store, part.portal, id, 5, "Mail cluster offline")
        ChangesHandler.addDowntime(part.store, part.portal, id, 5, "DNS switch-over")
        // The stage 2 downtime is there so that a count of 2 shows only the current stage's
        // downtimes are listed.
        ChangesHandler.addDowntime(part.store, part.portal, id, 2, "Planning window")
        val activity = part.openChange(dashboard)
        lateinit var detail: ChangeDetailFragment
        // Waits for the details adapter to hold items, not just for the view, so that the stage
        // status can be tapped.
        session.waitFor("change details") {
            (activity.supportFragmentManager.findFragmentByTag("change_detail_fragment") as ChangeDetailFragment?)
                ?.also { detail = it }?.detailsAdapter?.items?.isNotEmpty() == true
        }

        detail.binding.tvStageStatus.performClick()
        lateinit var stage: ChangeStageFragment
        // The stage fragment sits in the host's child container; the wait ends once the chip group
        // holds a view with id "down_time".hashCode(), which is how that chip is found here.
        session.waitFor("release stage") {
            val host = activity.supportFragmentManager.findFragmentById(activity.binding.fragmentContainer.id) as? ChangeStageDetailHostFragment
            (host?.childFragmentManager?.findFragmentById(host.binding!!.stageFragmentContainer.id) as? ChangeStageFragment)
                ?.also { stage = it }?.binding?.chipGroup?.findViewById<android.view.View>("down_time".hashCode()) != null
        }
        // The stage's chips read their words in a drawn size.
        val chips = (0 until stage.binding!!.chipGroup.childCount).map { stage.binding!!.chipGroup.getChildAt(it) as Chip }
        // The chips are checked in order: downtime first, then tasks and status comments.
        assertEquals(listOf("Down time", "Tasks", "Status comments"), chips.map { it.text.toString() })
        assertTrue(chips.all { it.textSize > 0 })
        lateinit var downtimes: DownTimeInfoFragment
        // The count must be exactly 2, not just above 0, so the wait also rules out the stage 2
        // downtime being listed.
        session.waitFor("downtimes listed") {
            (stage.childFragmentManager.findFragmentByTag("release_down_time") as DownTimeInfoFragment?)
                ?.also { downtimes = it }?.downTimeAdapter?.itemCount == 2
        }
        // Stored order is kept: the downtime added first is listed first.
        assertEquals(listOf("Mail cluster offline", "DNS switch-over"), downtimes.downTimeAdapter.currentList.map { it.downTime.description })

        // The first row's holder is bound to its generated binding to reach the chevron.
        val row = ListItemChangeDownTimeBinding.bind(downtimes.binding!!.rvDownTimes.holderAt(0).itemView)
        row.imgChevron.performClick()
        // Each list item carries its own network state; SUCCESS means that row's details came
        // back.
        session.waitFor("downtime details") { downtimes.downTimeAdapter.currentList[0].networkState.status == Status.SUCCESS }
        // The loaded details stay open under the row: its description shows.
        val shown = ListItemChangeDownTimeBinding.bind(downtimes.binding!!.rvDownTimes.holderAt(0).itemView)
        assertEquals("Planned", shown.txtDownTimeType.text.toString())
        assertTrue(shown.txtDescription.isShown)
        // The description matches the first listed downtime's, so the opened row is the one that
        // was tapped.
        assertEquals("Mail cluster offline", shown.txtDescription.text.toString())
    }
}
