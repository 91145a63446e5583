/*
 * Opens the request list after three requests are added, then checks three things: the adapter
 * shows exactly their subjects, the DAO holds three cached rows, and the first row labels its
 * fourth and sixth detail texts.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.requests.RequestSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestListTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    @Test
    fun drawerOpensTheServersRequestsCachedInRoom() {
        steps.addRequest("Printer jams on floor 2")
        steps.addRequest("VPN drops every hour")
        steps.addRequest("New laptop for Dana")
        val (_, fragment) = steps.openRequestList()
        session.waitFor("three requests") { fragment.adapter.itemCount == 3 }
        // Subjects are gathered into a set, so the test does not depend on the order in which the
        // server returns them.
        val subjects = (0 until 3).map { fragment.adapter.getItem(it).subject }.toSet()
        assertEquals(setOf("Printer jams on floor 2", "VPN drops every hour", "New laptop for Dana"), subjects)
        assertEquals(3, DatabaseManager.getDatabase(session.app)!!.requestsDao.getCount())
        // Each row names its two detail fields (impact and due by, until the user picks others).
        val row = steps.row(fragment, 0).binding
        // Reads the fourth and sixth detail labels of row 0 and compares them in that order.
        assertEquals(listOf("Impact", "Due by"), listOf(row.fourthDetailText, row.sixthDetailText).map { it.text.toString() })
    }
}
