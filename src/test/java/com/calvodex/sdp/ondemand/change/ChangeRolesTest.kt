/*
 * Checks, in a Robolectric run of the app against stub servers, that a change's roles screen lists
 * the user the server stored in a role. The test seeds a change whose change_approver role holds
 * one user and opens the change from the dashboard. It then reaches the roles screen through the
 * bottom bar's modules sheet and reads both the roles adapter's items and each row's drawn label.
 */
package com.calvodex.sdp.ondemand.change

import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailFragment
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailModulesBottomSheet
import com.calvodex.sdp.ondemand.change.detail.stages.ChangeRolesFragment
import com.calvodex.sdp.ondemand.change.detail.stages.ChangeTemplateFieldItemsAdapter
import com.calvodex.sdp.ondemand.databinding.FragmentChangeDetailModulesBinding
import com.calvodex.sdp.ondemand.holderAt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ChangesHandler
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class ChangeRolesTest {
    /**
     * Each test gets its own app session, and PartSetup is built on it so its store and portal
     * belong to the same run.
     */
    private val session = AppSession()
    private val part = PartSetup(session)

    /**
     * Stops the session after every test so no app state carries into the next one.
     */
    @After
    fun stop() = session.stop()

    @Test
    fun showsTheUsersInTheChangesRoles() {
        val dashboard = session.startToDashboard()
        val ana = part.addUser("Ana Lima", "ana@helpdesk.example")
        val change = ChangesHandler.add(part.store, part.portal, "Mail server upgrade", "Move mail to the new cluster")
        // Roles are stored as a JSON array on the change; the role's internal_name is what the
        // adapter's field key "roles.change_approver" is matched against below.
        part.store.update(part.portal, "changes", change.get("id").asString, Json.obj("roles", Json.arr(Json.obj("id", "1",
            "role", Json.obj("id", "1", "name", "change_approver", "internal_name", "change_approver", "user_type", "technician"),
            "user", Json.obj("id", ana.get("id").asString, "name", "Ana Lima", "email_id", "ana@helpdesk.example")))))
        val activity = part.openChange(dashboard)
        // The bottom bar belongs to the change detail screen, so it is read only once that
        // fragment has a view.
        session.waitFor("change details") {
            (activity.supportFragmentManager.findFragmentByTag("change_detail_fragment") as ChangeDetailFragment?)?.view != null
        }

        val bar = activity.binding.bottomAppBar
        (0 until bar.childCount).map { bar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        lateinit var sheet: ChangeDetailModulesBottomSheet
        // The sheet is captured inside the wait, so it is set once its view exists.
        session.waitFor("modules sheet") {
            (activity.supportFragmentManager.findFragmentByTag("change_modules_fragment") as ChangeDetailModulesBottomSheet?)
                ?.also { sheet = it }?.view != null
        }
        FragmentChangeDetailModulesBinding.bind(sheet.requireView()).modulesProperties.performClick()
        lateinit var rows: RecyclerView
        // The wait ends only when the roles fragment fills the container and its list holds at
        // least one item, so the rows read below are loaded.
        session.waitFor("roles listed") {
            (activity.supportFragmentManager.findFragmentById(activity.binding.fragmentContainer.id) as? ChangeRolesFragment)?.view
                ?.findViewById<RecyclerView>(R.id.android_res_0x7f0a0670)?.also { rows = it }?.adapter?.let { it.itemCount > 0 } == true
        }
        val roles = rows.adapter as ChangeTemplateFieldItemsAdapter
        // single() also requires exactly one item keyed by the approver role.
        assertEquals("Ana Lima", roles.items.single { it.fieldKey == "roles.change_approver" }.fieldValue)
        // Each row is named as the server's meta info names its role.
        assertEquals(listOf("Requester", "Change Manager", "Change Owner", "Change Approver", "Line Manager"),
            (0 until roles.itemCount).mapNotNull { (rows.holderAt(it) as? ChangeTemplateFieldItemsAdapter.ViewHolder)?.binding?.labelText?.text?.toString() })
        // The toolbar title is read by its resource id to check the screen's heading.
        assertEquals("Change roles", activity.findViewById<TextView>(R.id.android_res_0x7f0a09f1).text.toString())
    }
}
