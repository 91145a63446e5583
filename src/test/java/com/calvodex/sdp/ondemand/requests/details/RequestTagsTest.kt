/*
 * Saves tags on a request under Robolectric, starting from the tags row on the detail screen. The
 * test stores three tags and opens the detail. It waits until the tags row has a click listener,
 * then opens the bottom sheet, found by its tag, and enters edit mode. For each wanted tag it
 * searches with the tag's first three letters and clicks its row once the results show it. Saving
 * ends edit mode, and the test checks both the stored tags and the count the detail shows. The
 * session is stopped after each test.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.RequestSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class RequestTagsTest {
    /**
     * Each test gets its own session. RequestSteps reads its store and portalId from it.
     */
    private val session = AppSession()
    private val steps = RequestSteps(session)

    /**
     * Runs after every test, so a failed test still stops the session.
     */
    @After
    fun stop() = session.stop()

    /** The detail's tags row opens the sheet; two searched tags are picked and saved on the request. */
    @Test
    fun associatingTwoTagsSavesThemOnTheRequest() {
        val id = steps.addRequest("Laptop fan noisy").get("id").asString
        // The test later picks only two of these tags.
        listOf("Hardware", "Urgent", "Network").forEach { steps.store.create(steps.portalId, "request_tags", Json.obj("name", it)) }
        val detail = steps.openDetail()
        val page = detail.supportFragmentManager.fragments.filterIsInstance<RequestDetailsFragment>().first()
        // Until the row has a click listener, clicking it would do nothing.
        session.waitFor("tags row") { page.binding?.details?.tagsLayout?.hasOnClickListeners() == true }
        page.binding!!.details.tagsLayout.performClick()
        lateinit var sheet: AssociateRequestTagsBottomSheet
        session.waitFor("tags sheet") {
            (page.childFragmentManager.findFragmentByTag("request_tag_bottom_sheet") as? AssociateRequestTagsBottomSheet)
                ?.also { sheet = it }?.binding != null
        }
        val b = sheet.binding!!
        // Puts the sheet into edit mode, where the search field and the results are used.
        b.addTagChip.performClick()
        for (name in listOf("Hardware", "Urgent")) {
            // take(3) searches with a prefix, for example "Har" for Hardware. So the match comes
            // from the search, not from typing the full name.
            b.etTags.setText(name.take(3))
            session.waitFor("$name found") { sheet.requestTagsAdapter.currentList.any { it.name == name } }
            // The row position is the tag's index in the adapter's current list at the moment it
            // is clicked.
            b.rvTags.holderAt(sheet.requestTagsAdapter.currentList.indexOfFirst { it.name == name }).itemView.performClick()
        }
        b.ibAddTag.performClick()
        // Saving leaves edit mode. That is taken as the sign that the save has finished.
        session.waitFor("tags saved") { !sheet.isInEditMode }
        val saved = steps.store.get(steps.portalId, "requests", id).getAsJsonArray("tags").map { it.asJsonObject.get("name").asString }
        // The stored tags must match the picked tags, in the order they were picked.
        assertEquals(listOf("Hardware", "Urgent"), saved)
        session.waitFor("detail shows the count") { page.binding!!.details.tagsCount.text.toString() == "2" }
    }
}
