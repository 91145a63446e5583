/*
 * Shares a new request with one technician and one group through the share screen, then checks the
 * stored share. With no share yet, the container is awaited for the form directly. The form opens
 * the multi-select sheet, where the technician list and the Groups tab each give one pick before
 * done is tapped and the fab saves.
 */
package com.calvodex.sdp.ondemand.requests.details.share

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.multi_select_roles.MultiSelectRolesAdapter
import com.calvodex.sdp.ondemand.multi_select_roles.MultiSelectRolesBottomSheet
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.requests.details.share.view.RequestShareActivity
import com.calvodex.sdp.ondemand.requests.details.share.view.RequestShareFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ShareHandler

@RunWith(RobolectricTestRunner::class)
class RequestShareTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    @Test
    fun sharingARequestWithATechnicianAndAGroup() {
        val id = steps.addRequest("Shared drive full").get("id").asString
        // The group is created in the store before the detail screen opens; its id is exactly what
        // the share's _groups must hold at the end.
        val group = ShareHandler.addGroup(steps.store, steps.portalId, "Network Team", "Switches and Wi-Fi").get("id").asString
        val detail = steps.openDetail()
        detail.binding.toolbar.menu.performIdentifierAction(R.id.actionShareRequest, 0)
        val share = session.open(session.nextStarted(detail, "share screen"), RequestShareActivity::class.java)
        var form: RequestShareFragment? = null
        // No summary step comes first here: the container is awaited until it holds the form
        // itself.
        session.waitFor("share form") {
            form = share.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? RequestShareFragment
            form?.view != null
        }
        form!!.binding.clShareWith.performClick()
        var sheet: MultiSelectRolesBottomSheet? = null
        session.waitFor("technicians listed") {
            sheet = form!!.childFragmentManager.findFragmentByTag("multiselect_bottomsheet") as? MultiSelectRolesBottomSheet
            (sheet?.rolesAdapter?.itemCount ?: 0) > 0
        }
        // The first entry that is not all_technician is tapped; which technician that is does not
        // matter to the later assertions.
        sheet!!.binding!!.rolesRecyclerView.holderAt(sheet!!.rolesAdapter.currentList.indexOfFirst { it.entityId != "all_technician" }).itemView.performClick()
        // The Groups tab lists the groups from the first one, each row naming the group and its site.
        sheet!!.binding!!.groupsTab.root.performClick()
        session.waitFor("groups listed") { sheet!!.rolesAdapter.currentList.any { it.entityId == group } }
        val row = sheet!!.binding!!.rolesRecyclerView.holderAt(sheet!!.rolesAdapter.currentList.indexOfFirst { it.entityId == group })
        // The cast to the group holder must hold for a group row; its label puts the site in
        // parentheses after the group name.
        assertEquals("Network Team (Base Site)", (row as MultiSelectRolesAdapter.MultiSelectTechnicianGroupViewHolder).binding.labelText.text.toString())
        row.itemView.performClick()
        sheet!!.binding!!.doneButton.performClick()
        share.binding.fab.performClick()
        // The activity finishing marks the save as done before the store is read.
        session.waitFor("shared") { share.isFinishing }
        val shares = steps.store.list(steps.portalId, "request_shares")
        assertEquals(1, shares.size)
        // _groups must be exactly a one-element list holding the created group's id.
        assertEquals(listOf(group), shares[0].getAsJsonArray("_groups").map { it.asString })
    }
}
