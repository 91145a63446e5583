/*
 * Checks the properties screen against cost and asset values written to the request in the stub
 * store. The last field in the section's inner list must read Assets: PC-0701, and the cost row
 * must show and carry the total. Its cost sheet must list the total, the service cost and their
 * difference.
 */
package com.calvodex.sdp.ondemand.requests.properties

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.DetailSteps
import com.calvodex.sdp.ondemand.requests.properties.adapter.RequestPropertiesChildAdapter
import com.calvodex.sdp.ondemand.requests.properties.adapter.RequestPropertiesSectionAdapter
import com.calvodex.sdp.ondemand.requests.properties.view.PropertiesCostDetailsBottomSheet
import com.calvodex.sdp.ondemand.requests.properties.view.RequestPropertiesActivity
import com.calvodex.sdp.ondemand.requests.properties.view.RequestPropertiesFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class RequestPropertiesTest {
    private val detail = DetailSteps()
    private val session get() = detail.session

    @After
    fun stop() = detail.stop()

    @Test
    fun propertiesShowTheRequestAndItsCostDetails() {
        val d = detail.openDetail("Monitor replacement")
        // Costs are strings: a total of 150.50 and a service cost of 100.00, plus one asset named
        // PC-0701.
        detail.steps.store.update(detail.steps.portalId, "requests", detail.requestId,
            Json.obj("total_cost", "150.50", "service_cost", "100.00", "assets", Json.arr(Json.obj("id", "1", "name", "PC-0701"))))
        val properties = session.open(detail.openModule(d) { it.layRequestDetails }, RequestPropertiesActivity::class.java)
        var fragment: RequestPropertiesFragment? = null
        session.waitFor("properties loaded") {
            fragment = properties.supportFragmentManager.findFragmentByTag("request_properties_fragment") as? RequestPropertiesFragment
            fragment?.view?.findViewById<View>(R.id.rv_request_properties)?.visibility == View.VISIBLE
        }
        // The template's last field (its section follows the fields outside it), the assets, named as the server's meta info names it.
        val fields = (fragment!!.requireView().findViewById<RecyclerView>(R.id.rv_request_properties).holderAt(1)
            as RequestPropertiesSectionAdapter.PropertiesSectionViewHolder).binding.recyclerView
        // Index of the last inner row; an empty list would make it -1.
        val last = fields.adapter!!.itemCount - 1
        // Scrolling first makes sure the last row is bound before holderAt reads it.
        fields.scrollToPosition(last)
        val assets = (fields.holderAt(last) as RequestPropertiesChildAdapter.PropertiesChildViewHolder).binding
        assertEquals("Assets: PC-0701", "${assets.labelText.text}: ${assets.valueText.text}")
        val cost = fragment!!.requireView().findViewById<View>(R.id.lay_cost)
        assertTrue("cost row shown", cost.visibility == View.VISIBLE)
        // Checking for 150.5 matches both 150.5 and 150.50, so the check does not depend on
        // trailing zeros.
        assertTrue(fragment!!.requireView().findViewById<TextView>(R.id.tv_total_cost).text.contains("150.5"))
        // The click opens the cost sheet as a child fragment tagged
        // BottomsheetPropertiesCostDetails.
        cost.performClick()
        var sheet: PropertiesCostDetailsBottomSheet? = null
        session.waitFor("cost sheet") {
            sheet = fragment!!.childFragmentManager.findFragmentByTag("BottomsheetPropertiesCostDetails") as? PropertiesCostDetailsBottomSheet
            sheet?.view != null
        }
        // Read in the order text_view_4, text_view_3, text_view_2, then matched against the total,
        // the service cost and the rest.
        val texts = listOf(R.id.text_view_4, R.id.text_view_3, R.id.text_view_2)
            .map { sheet!!.requireView().findViewById<TextView>(it).text.toString() }
        // The rest is 150.50 minus 100.00, giving 50.50, which is found as 50.5; the list of texts
        // is the failure message.
        assertTrue(texts.toString(), texts[0].contains("150.5") && texts[1].contains("100") && texts[2].contains("50.5"))
    }
}
