/*
 * Checks paging of the request list: 55 requests are added on the stub server and the list is
 * opened. The test waits for the first page in the adapter and in the Room cache, then scrolls far
 * past the end and waits for all 55 in both.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.view.View
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.requests.RequestSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestListPagingTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    /** 55 requests: the first page (50) shows and is cached; scrolling to its end loads the rest. */
    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        (1..55).forEach { steps.addRequest("Request $it") }
        val (_, fragment) = steps.openRequestList()
        val dao = DatabaseManager.getDatabase(session.app)!!.requestsDao
        session.waitFor("first page shown") {
            fragment.adapter.itemCount == 50 && fragment.binding!!.rvRequestList.visibility == View.VISIBLE
        }
        assertEquals(50, dao.getCount())

        val list = fragment.binding!!.rvRequestList
        // Measuring and laying out the list at 1080 by 1920 gives scrollBy a laid-out list to
        // move.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.scrollBy(0, 1_000_000)
        session.waitFor("second page") { fragment.adapter.itemCount == 55 }
        assertEquals(55, dao.getCount())
        // A set comparison ignores order; since itemCount is already 55, it also shows that no
        // subject is missing.
        assertEquals((1..55).map { "Request $it" }.toSet(), fragment.adapter.currentList.map { it.subject }.toSet())
    }
}
