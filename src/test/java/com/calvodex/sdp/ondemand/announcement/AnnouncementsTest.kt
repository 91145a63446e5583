/*
 * Seeds two announcements in the test store and gives one of them a single PDF attachment. It then
 * follows the dashboard's announcements widget to the list, the detail screen and the attachments
 * screen, checking what each shows. Finally it sets the other announcement's attachments to JSON
 * null and opens it to check that the count stays blank. Every screen is caught through
 * jobs.session, which picks up the activity the previous screen started.
 */
package com.calvodex.sdp.ondemand.announcement

import app.actions.ActionClickListener
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.calvodex.sdp.ondemand.dashboard.announcement.AnnouncementsWidgetFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.AnnouncementsHandler
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class AnnouncementsTest {
    private val jobs = DashboardJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun listDetailAndAttachments() {
        val holiday = AnnouncementsHandler.add(jobs.store, jobs.portalId, "Holiday hours", "The desk closes early")
        val outage = AnnouncementsHandler.add(jobs.store, jobs.portalId, "Printer outage", "Floor 2 printers are down")
        // The outage's id is needed so that the file record is attached to that announcement only.
        val id = outage.get("id").asString
        jobs.store.update(jobs.portalId, "announcements", id, Json.obj("attachments", Json.arr(
            Json.obj("id", "901", "file_id", "901", "name", "floor2.pdf", "size", "2048", "content_type", "application/pdf"))))
        val activity = jobs.dashboard()
        val widget = jobs.widget<AnnouncementsWidgetFragment>(jobs.dashboardFragment(activity), "announcements")

        // Calls the widget's action listener directly with a null view instead of tapping a view;
        // the list screen it starts is picked up on the next line.
        ActionClickListener(widget, 16).onClick(null)
        val list = jobs.session.open(jobs.session.nextStarted(activity, "announcement list"), AnnouncementListActivity::class.java)
        val rows = list.binding.recyclerView
        jobs.awaitItems(rows, 2, "announcement list")
        // Rows are found by their text rather than by position, so the test does not depend on the
        // order in which the list sorts the two announcements.
        val row = (0 until 2).map { rows.findViewHolderForAdapterPosition(it)!!.itemView }.first { jobs.texts(it).contains("Printer outage") }
        // No priority and no access level set: each reads as missing.
        assertTrue(jobs.texts(row).containsAll(listOf("No priority", "Not available")))
        row.performClick()

        val detail = jobs.session.open(jobs.session.nextStarted(list, "announcement detail"), AnnouncementDetailActivity::class.java)
        jobs.session.waitFor("announcement detail") { detail.viewModel.networkStateLiveData.value?.status == Status.SUCCESS }
        val shown = detail.activityAnnouncementDetailBinding
        assertEquals("Printer outage", shown.titleText.text.toString())
        // "1" comes from the single attachment record added to the outage above.
        assertEquals("1", shown.attachmentsCountText.text.toString())
        // The description goes into a WebView through loadDataWithBaseURL, and the shadow records
        // the last such call.
        assertTrue(shadowOf(shown.descriptionWebView).lastLoadDataWithBaseURL.data.contains("Floor 2 printers are down"))

        shown.actionButton.performClick()
        val attachments = jobs.session.open(jobs.session.nextStarted(detail, "attachments"), AttachmentsActivity::class.java)
        jobs.awaitItems(attachments.binding.attachmentFilesRv, 1, "announcement attachments")
        assertEquals(true, jobs.texts(attachments.binding.attachmentFilesRv).contains("floor2.pdf"))

        // An announcement sent with no attachments list shows no count rather than "null".
        jobs.store.update(jobs.portalId, "announcements", holiday.get("id").asString, Json.obj("attachments", null))
        // Waits again until both rows are bound before looking up the holiday row.
        jobs.awaitItems(rows, 2, "announcement list")
        (0 until 2).map { rows.findViewHolderForAdapterPosition(it)!!.itemView }.first { jobs.texts(it).contains("Holiday hours") }.performClick()
        val plain = jobs.session.open(jobs.session.nextStarted(list, "announcement without attachments"), AnnouncementDetailActivity::class.java)
        jobs.session.waitFor("announcement without attachments") { plain.viewModel.networkStateLiveData.value?.status == Status.SUCCESS }
        // The empty count text confirms that a JSON null attachments field is shown as blank.
        assertEquals("", plain.activityAnnouncementDetailBinding.attachmentsCountText.text.toString())
    }
}
