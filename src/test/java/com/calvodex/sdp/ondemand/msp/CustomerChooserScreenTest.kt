package com.calvodex.sdp.ondemand.msp

import android.content.Intent
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.activities.ShortcutRedirectionActivity
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.msp.MspSteps.toMspDashboard
import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomerChooserScreenTest {
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    /** The "add request" shortcut on an MSP portal asks for the customer first: searched, chosen, then the templates. */
    @Test
    fun theAddRequestShortcutSearchesAndChoosesTheCustomerFirst() {
        session.toMspDashboard()
        val shortcut = Intent(session.app, ShortcutRedirectionActivity::class.java).putExtra("shortcut", "add_request")
        val redirect = Robolectric.buildActivity(ShortcutRedirectionActivity::class.java, shortcut).setup().get()
        val chooser = session.open(session.nextStarted(redirect, "customer chooser"), CustomerChooserActivity::class.java)

        chooser.binding.searchView.setQueryText("Cont")
        session.waitFor("search result") { chooser.customerAdapter.currentList.map { it.name } == listOf(CustomerSeeder.defaultCustomer.name, "Contoso Ltd") }
        chooser.binding.recyclerView.holderAt(1).itemView.performClick()

        assertEquals("Contoso Ltd", AppDelegate.getInstance().getCustomer()?.name)
        assertEquals(ChooseTemplateActivity::class.java.name, session.nextStarted(chooser, "templates").component?.className)
    }
}
