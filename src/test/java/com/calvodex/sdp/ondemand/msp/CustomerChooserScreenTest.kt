/*
 * Exercises the full-screen customer chooser that the "add_request" shortcut opens on an MSP
 * portal. Each test first reaches the MSP dashboard, then builds ShortcutRedirectionActivity with
 * the shortcut extra and opens the chooser it starts. One test searches, picks a customer and
 * expects the template chooser next. The other seeds sixty customers, scrolls until every page has
 * loaded and expects no loading row to be left in the footer.
 */
package com.calvodex.sdp.ondemand.msp

import android.content.Intent
import android.view.View.MeasureSpec
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.activities.ShortcutRedirectionActivity
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.msp.MspSteps.toMspDashboard
import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class CustomerChooserScreenTest {
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    /** The "add request" shortcut on an MSP portal asks for the customer first: searched, chosen, then the templates. */
    @Test
    fun theAddRequestShortcutSearchesAndChoosesTheCustomerFirst() {
        session.toMspDashboard()
        // With the MSP dashboard already reached, this shortcut is expected to start the customer
        // chooser, which nextStarted picks up below.
        val shortcut = Intent(session.app, ShortcutRedirectionActivity::class.java).putExtra("shortcut", "add_request")
        val redirect = Robolectric.buildActivity(ShortcutRedirectionActivity::class.java, shortcut).setup().get()
        val chooser = session.open(session.nextStarted(redirect, "customer chooser"), CustomerChooserActivity::class.java)

        chooser.binding.searchView.setQueryText("Cont")
        // The expected result puts the default customer at index 0 and Contoso Ltd at index 1,
        // which is why row 1 is tapped next. Comparing the whole list also waits out any earlier
        // unfiltered result.
        session.waitFor("search result") { chooser.customerAdapter.currentList.map { it.name } == listOf(CustomerSeeder.defaultCustomer.name, "Contoso Ltd") }
        chooser.binding.recyclerView.holderAt(1).itemView.performClick()

        // The choice must already be the app-wide current customer by the time the next screen
        // starts.
        assertEquals("Contoso Ltd", AppDelegate.getInstance().getCustomer()?.name)
        assertEquals(ChooseTemplateActivity::class.java.name, session.nextStarted(chooser, "templates").component?.className)
    }

    /** Once the next page has loaded, no loading row is left below the list. */
    @Test
    fun theNextPageLoadedLeavesNoLoadingRowBelowTheList() {
        val store = session.servers.helpDesk.store()
        val msp = store.portal("mspdesk").get("id").asString
        (1..60).forEach { store.create(msp, "customers", Json.obj("name", "Customer %02d".format(it), "is_msp", false)) }
        session.toMspDashboard()
        val shortcut = Intent(session.app, ShortcutRedirectionActivity::class.java).putExtra("shortcut", "add_request")
        val redirect = Robolectric.buildActivity(ShortcutRedirectionActivity::class.java, shortcut).setup().get()
        val chooser = session.open(session.nextStarted(redirect, "customer chooser"), CustomerChooserActivity::class.java)

        val rows = chooser.binding.recyclerView
        session.waitFor("every page") {
            // Every poll scrolls to the last row and lays the list out at a fixed phone size of
            // 1080 by 1920. This keeps the end of the list on screen, so a next-page load that
            // depends on scrolling can happen while waiting.
            rows.scrollToPosition(rows.adapter!!.itemCount - 1)
            rows.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
            rows.layout(0, 0, 1080, 1920)
            // The wait ends only when all of these hold: no more pages, a successful last load,
            // the adapter caught up with the view model's list, and over 51 items. That count is
            // more than one page of 50 plus the head row.
            !chooser.viewModel.hasMore && chooser.viewModel.paginationState.value?.status == PaginationStatus.SUCCESS &&
                chooser.customerAdapter.currentList == chooser.viewModel.customers.value && chooser.customerAdapter.itemCount > 51
        }
        // An empty footer list means no loading row is left after the last page.
        session.waitFor("no loading row") { chooser.footerAdapter.currentList.isEmpty() }
    }
}
