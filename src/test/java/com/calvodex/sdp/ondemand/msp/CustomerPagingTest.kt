/*
 * Checks that scrolling the customer chooser sheet through every page lists each customer of the
 * MSP portal exactly once. Sixty customers are added to the store, and the sheet is opened from
 * the request list's chip. The list is then scrolled and laid out until paging ends. The adapter's
 * names, minus the head row, must equal the store's names once both are sorted.
 */
package com.calvodex.sdp.ondemand.msp

import android.view.View.MeasureSpec
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.msp.MspSteps.customerChooser
import com.calvodex.sdp.ondemand.msp.MspSteps.requestList
import com.calvodex.sdp.ondemand.msp.MspSteps.rows
import com.calvodex.sdp.ondemand.msp.MspSteps.toMspDashboard
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class CustomerPagingTest {
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    /** The chooser pages by 50; its "no customer" row at the head is not a server row, so no customer is skipped. */
    @Test
    fun scrollingTheChooserListsEveryCustomerOnce() {
        val store = session.servers.helpDesk.store()
        val msp = store.portal("mspdesk").get("id").asString
        (1..60).forEach { store.create(msp, "customers", Json.obj("name", "Customer %02d".format(it), "is_msp", false)) }
        val list = session.requestList(session.toMspDashboard())
        list.binding!!.customerLayout.performClick()
        val chooser = session.customerChooser(list.childFragmentManager)

        val rows = chooser.rows()
        // The adapter diffs each page off the main thread, so its list lands after the view model's.
        session.waitFor("every page") {
            rows.scrollToPosition(rows.adapter!!.itemCount - 1)
            rows.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
            rows.layout(0, 0, 1080, 1920)
            !chooser.viewModel.hasMore && chooser.viewModel.paginationState.value?.status == PaginationStatus.SUCCESS &&
                chooser.customerAdapter.currentList == chooser.viewModel.customers.value
        }
        // drop(1) removes the chooser's head row, which is not a server row. A repeated or skipped
        // customer would then make the sorted lists differ.
        val listed = chooser.customerAdapter.currentList.drop(1).map { it.name!! }
        // The predicate that always returns true takes every customer of the MSP portal, including
        // those seeded before the test.
        assertEquals(store.find(msp, "customers") { true }.map { it.get("name").asString }.sorted(), listed.sorted())
    }
}
