/*
 * Runs a bulk customer change on an MSP portal end to end. Two unassigned requests are seeded on
 * the mspdesk portal, and the dashboard is opened on that portal by choosing it from the portal
 * list. The request list is switched to the Unresolved Customer Requests view, and both requests
 * are selected through the tracker. The change-customer dialog's pick list then sets Contoso Ltd.
 * Both requests are checked in the store for that customer's id, and then the dialog is awaited to
 * close.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import android.view.View
import android.widget.TextView
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.CoreSteps.portalPosition
import com.calvodex.sdp.ondemand.CoreSteps.toPortals
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.filters.view.ModuleFiltersFragment
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment
import com.calvodex.sdp.ondemand.utils.picklistview.SdpPickListAdapter
import com.calvodex.sdp.ondemand.utils.picklistview.SdpPickListBottomSheetFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** MSP portal: the unresolved customer requests' selection menu moves the selected requests to a chosen customer. */
@RunWith(RobolectricTestRunner::class)
class BulkChangeCustomerTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    @Test
    fun selectedUnresolvedRequestsGetTheChosenCustomer() {
        // msp is the id of the store's mspdesk portal; every later seed and read uses it instead
        // of steps.portalId.
        val msp = steps.store.portal("mspdesk").get("id").asString
        val ids = listOf("Mail from unknown domain", "Call from new client")
            .map { steps.addRequest(it, technicianId = null, portalId = msp).get("id").asString }
        val portals = session.toPortals()
        // The portal is chosen by the position of its display name in the portal list, so the
        // dashboard runs on that portal.
        val dashboard = session.open(session.choosePortal(portals, session.portalPosition(portals, "Managed Services Desk")), DashboardActivity::class.java)
        dashboard.selectItem(R.id.nav_operations)
        lateinit var list: RequestFragment
        session.waitFor("request list") {
            (dashboard.supportFragmentManager.findFragmentById(R.id.nav_graph) as? RequestFragment)?.also { list = it }?.binding != null
        }

        // The list's filter sheet: the unresolved customer requests view.
        list.binding!!.filterMessage.performClick()
        lateinit var sheet: ModuleFiltersFragment
        // Elvis binds tighter than >, so a missing adapter counts as 0; more than 2 items is taken
        // as the views list being filled before rows are searched.
        session.waitFor("filter sheet") {
            (list.childFragmentManager.findFragmentByTag("module_filters_fragment") as ModuleFiltersFragment?)
                ?.also { sheet = it }?.binding?.recyclerView?.adapter?.itemCount ?: 0 > 2
        }
        // Each position is bound through holderAt, and the last row whose name text matches is the
        // one tapped.
        val views = sheet.binding!!.recyclerView
        (0 until views.adapter!!.itemCount).map { views.holderAt(it).itemView }
            .last { it.findViewById<TextView>(R.id.tv_filter_name)?.text?.toString() == "Unresolved Customer Requests" }
            .findViewById<View>(R.id.tv_filter_name).performClick()
        // A count of 2 means the view lists exactly the two seeded requests.
        session.waitFor("unresolved requests") { list.adapter.itemCount == 2 }

        // Both ids are selected through the list's tracker rather than by tapping rows; the
        // change-customer item is then awaited in the dashboard toolbar.
        ids.forEach { list.tracker.select(it) }
        session.waitFor("change customer item") { dashboard.binding.toolbar.menu.findItem(R.id.action_change_customer)?.isVisible == true }
        dashboard.binding.toolbar.menu.performIdentifierAction(R.id.action_change_customer, 0)
        lateinit var dialog: ChangeCustomerDialogFragment
        // takeIf keeps the dialog from being used before its view exists.
        session.waitFor("change customer dialog") {
            dashboard.supportFragmentManager.fragments.filterIsInstance<ChangeCustomerDialogFragment>().firstOrNull()
                ?.takeIf { it.view != null }?.also { dialog = it } != null
        }

        // The customer field opens the customer pick list; Contoso Ltd is chosen and saved.
        dialog.binding.tilCustomer.editText!!.performClick()
        lateinit var pickList: SdpPickListBottomSheetFragment<*>
        // row stays null until a pick list row labelled Contoso Ltd is bound; the wait block sets
        // it.
        var row: SdpPickListAdapter.ViewHolder? = null
        session.waitFor("customer Contoso Ltd") {
            // Each return@waitFor false ends the block early while the sheet, its binding or its
            // recycler is not there yet.
            pickList = dialog.childFragmentManager.fragments.filterIsInstance<SdpPickListBottomSheetFragment<*>>().firstOrNull() ?: return@waitFor false
            val rows = pickList.binding?.recyclerView ?: return@waitFor false
            // filterIsInstance drops holders of other types before labelText is read.
            row = (0 until (rows.adapter?.itemCount ?: 0)).map { rows.holderAt(it) }.filterIsInstance<SdpPickListAdapter.ViewHolder>()
                .firstOrNull { it.binding.labelText.text.toString() == "Contoso Ltd" }
            row != null
        }
        // Laid out at phone size, the sheet's list of customers has room under its title.
        with(pickList.binding!!) { assertApart(titleText, recyclerView) }
        row!!.binding.rootLayout.performClick()
        // The field already reads Contoso Ltd right after the row tap, before done is pressed.
        assertEquals("Contoso Ltd", dialog.binding.tilCustomer.editText!!.text.toString())
        dialog.binding.doneButton.performClick()

        // The expected id is looked up by name, and single() fails unless exactly one customer has
        // that name.
        val contoso = steps.store.find(msp, "customers") { it.get("name").asString == "Contoso Ltd" }.single().get("id").asString
        session.waitFor("customer changed") {
            // customer is read with ?., so a request with no customer object keeps the wait false
            // instead of throwing.
            ids.all { steps.store.get(msp, "requests", it).getAsJsonObject("customer")?.get("id")?.asString == contoso }
        }
        session.waitFor("dialog closed") { !dialog.isAdded }
    }
}
