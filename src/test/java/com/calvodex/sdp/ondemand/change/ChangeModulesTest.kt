/*
 * Follows a change's detail screen out to its module screens: history, associations, approvals,
 * tasks, worklog, conversations and attachments. Each test seeds the store with a change and
 * related records, opens the change through PartSetup and waits for the detail fragment's view.
 * openModule opens the modules sheet from the bottom bar, taps one row picked through the sheet's
 * binding and returns the intent the detail started. session.open turns that intent into a running
 * activity when a screen's content must be checked. The last step hands a result back to the
 * detail to check that it reloads the change.
 */
package com.calvodex.sdp.ondemand.change

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.approval.PartSetup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.view.ApprovalLevelsListActivity
import com.calvodex.sdp.ondemand.approval.view.ApprovalLevelsListFragment
import com.calvodex.sdp.ondemand.databinding.ListItemChangeApprovalLevelBinding
import com.calvodex.sdp.ondemand.approval.adapter.ApprovalListAdapter
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.laidOut
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity
import com.calvodex.sdp.ondemand.change.detail.ChangeAssociationsActivity
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailActivity
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailFragment
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailModulesBottomSheet
import com.calvodex.sdp.ondemand.change.detail.ChangeRequestAssociationsFragment
import com.calvodex.sdp.ondemand.change.history.ChangeHistoryActivity
import com.calvodex.sdp.ondemand.conversation.view.ConversationListActivity
import com.calvodex.sdp.ondemand.databinding.FragmentChangeDetailModulesBinding
import com.calvodex.sdp.ondemand.history.view.HistoryAdapter
import com.calvodex.sdp.ondemand.history.view.HistoryFragment
import com.calvodex.sdp.ondemand.requests.task.RequestTaskListActivity
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.AccountsServer
import stubs.server.ApprovalsHandler
import stubs.server.ChangesHandler
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class ChangeModulesTest {
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    /** The bottom bar's navigation button opens the modules sheet; [row] picks its row. Returns the started screen's intent. */
    private fun openModule(activity: ChangeDetailActivity, row: (FragmentChangeDetailModulesBinding) -> View): Intent {
        val bar = activity.binding.bottomAppBar
        (0 until bar.childCount).map { bar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        var sheet: ChangeDetailModulesBottomSheet? = null
        session.waitFor("modules sheet") {
            // Assigned inside the wait; the nullable cast yields null until the sheet is added.
            sheet = activity.supportFragmentManager.findFragmentByTag("change_modules_fragment") as ChangeDetailModulesBottomSheet?
            sheet?.view != null
        }
        val view = row(FragmentChangeDetailModulesBinding.bind(sheet!!.requireView()))
        // performClick fires even on a hidden view, so visibility is checked first to show that
        // the row is really offered.
        assertEquals(View.VISIBLE, view.visibility)
        view.performClick()
        // Waiting for the dismissal keeps the next openModule from finding this sheet by its tag.
        session.waitFor("sheet closed") { !sheet!!.isAdded }
        // Only the intent is returned, so callers can check its target and extras without starting
        // the screen.
        return session.nextStarted(activity, "module screen")
    }

    /**
     * getTabAt is non-null for every index below tabCount.
     */
    private fun tabTexts(tabs: TabLayout) = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }

    /** A change edited to add a service: its history's "Updated" row names the service added. */
    @Test
    fun changeHistoryNamesTheServicesAdded() {
        val dashboard = session.startToDashboard()
        val change = ChangesHandler.add(part.store, part.portal, "Mail server upgrade", "Move mail to the new cluster")
        // The history record is keyed by _module and _item. Its one diff entry goes from null to
        // the Email service, which the row should render as "Services added: Email".
        part.store.create(part.portal, "history", Json.obj("_module", "changes", "_item", change.get("id").asString, "operation", "edit",
            "by", Json.obj("id", part.me.get("id").asLong, "name", part.me.get("name").asString),
            "diff", Json.arr(Json.obj("field", "services", "field_key", "services", "previous_value", null,
                "current_value", Json.obj("id", "1", "name", "Email"))),
            "time", Json.obj("value", System.currentTimeMillis().toString(), "display_value", "14/12/2026 10:00 AM")))
        val activity = part.openChange(dashboard)
        session.waitFor("change details") {
            (activity.supportFragmentManager.findFragmentByTag("change_detail_fragment") as ChangeDetailFragment?)?.view != null
        }

        val history = session.open(openModule(activity) { it.modulesReadContent }, ChangeHistoryActivity::class.java)
        val entries = history.supportFragmentManager.fragments.filterIsInstance<HistoryFragment>().first()
        // Exactly one entry, the seeded edit, must be listed.
        session.waitFor("change history listed") { entries.historyAdapter.itemCount == 1 }
        val row = entries.binding!!.recyclerView.holderAt(0) as HistoryAdapter.HistoryViewHolder
        assertEquals(View.VISIBLE, row.binding.tvHistoryDiff.visibility)
        assertEquals("Services added: Email", row.binding.tvHistoryDiff.text.toString())
    }

    @Test
    fun opensTheChangesHistoryAssociationsAndModules() {
        val dashboard = session.startToDashboard()
        val change = ChangesHandler.add(part.store, part.portal, "Mail server upgrade", "Move mail to the new cluster")
        val changeId = change.get("id").asString
        // An "add" entry with an empty diff, so the history list has at least one row.
        part.store.create(part.portal, "history", Json.obj("_module", "changes", "_item", changeId, "operation", "add",
            "by", Json.obj("id", part.me.get("id").asLong, "name", part.me.get("name").asString), "diff", Json.arr(),
            "time", Json.obj("value", System.currentTimeMillis().toString(), "display_value", "14/12/2026 10:00 AM")))
        val initiated = part.addRequest("Mailbox quota requests")
        // Marks the request as initiated by this change, so it is the single request listed under
        // the change's associations.
        part.store.update(part.portal, "requests", initiated.get("id").asString,
            Json.obj("change_initiated_request", Json.obj("id", changeId)))
        // A level with two approvers: the signed-in user, then Ana.
        ApprovalsHandler.add(part.store, part.portal, "changes", changeId, part.me,
            listOf(AccountsServer.DEFAULT_ACCOUNT, part.addUser("Ana Lima", "ana@helpdesk.example").get("email_id").asString))
        val activity = part.openChange(dashboard)
        session.waitFor("change details") {
            (activity.supportFragmentManager.findFragmentByTag("change_detail_fragment") as ChangeDetailFragment?)?.view != null
        }

        val history = session.open(openModule(activity) { it.modulesReadContent }, ChangeHistoryActivity::class.java)
        val entries = history.supportFragmentManager.fragments.filterIsInstance<HistoryFragment>().first()
        session.waitFor("change history listed") { entries.historyAdapter.itemCount > 0 }
        assertEquals(listOf("History", "Status comments"), tabTexts(history.findViewById(R.id.tabs)))

        val associations = session.open(openModule(activity) { it.layChangeAssociations }, ChangeAssociationsActivity::class.java)
        lateinit var requests: ChangeRequestAssociationsFragment
        session.waitFor("associated requests listed") {
            associations.supportFragmentManager.fragments.filterIsInstance<ChangeRequestAssociationsFragment>()
                .firstOrNull()?.also { requests = it }?.listAdapter?.itemCount == 1
        }
        assertEquals("Mailbox quota requests", requests.listAdapter.currentList.single().subject)
        assertEquals(listOf("Caused by this change", "Initiated this change"), tabTexts(associations.findViewById(R.id.tabLayout)))

        // The lambdas are typed explicitly so the map's key type is the row-picker function type.
        val opened = mapOf<(FragmentChangeDetailModulesBinding) -> View, Class<*>>(
            { b: FragmentChangeDetailModulesBinding -> b.modulesApprovals } to ApprovalLevelsListActivity::class.java,
            { b: FragmentChangeDetailModulesBinding -> b.layChangeTask } to RequestTaskListActivity::class.java,
            { b: FragmentChangeDetailModulesBinding -> b.layChangeWorklog } to WorkLogActivity::class.java,
            { b: FragmentChangeDetailModulesBinding -> b.layChangeConversation } to ConversationListActivity::class.java,
        )
        // Each row is checked only by the intent it starts; none of these screens is run.
        opened.forEach { (row, screen) ->
            val intent = openModule(activity, row)
            assertEquals(screen.name, intent.component?.className)
            // Screens carry the change id under either change_id or module_item_id, and the elvis
            // operator takes the first that is set.
            assertEquals(changeId, intent.getStringExtra("change_id") ?: intent.getStringExtra("module_item_id"))
        }

        // The approvals row: the change's approval levels under the stage chip of the change's stage.
        val levels = session.open(openModule(activity) { it.modulesApprovals }, ApprovalLevelsListActivity::class.java)
        lateinit var page: ApprovalLevelsListFragment
        // The seeded approval is the change's only level.
        session.waitFor("approval levels listed") {
            levels.supportFragmentManager.fragments.filterIsInstance<ApprovalLevelsListFragment>().firstOrNull()
                ?.also { page = it }?.adapter?.itemCount == 1
        }
        // The first chip names the stage the new change is in.
        assertEquals("Submission", (page.requireView().findViewById<ChipGroup>(R.id.cgStageSections).getChildAt(0) as Chip).text.toString())
        val level = page.requireView().findViewById<RecyclerView>(R.id.rvApprovalLevelList).holderAt(0).itemView
        val levelRow = ListItemChangeApprovalLevelBinding.bind(level)
        assertEquals("Level 1", levelRow.levelName.text.toString())
        // Tapped, the level lists its approvers (their approvals' links read from approvals/_links): my row
        // offers me its actions, Ana's none, and my row's separator lies between the two at phone size.
        levelRow.layout.performClick()
        // Looks the holder up again on each call, so the wait reads the current row rather than
        // one captured before the expansion.
        fun approvers() = ListItemChangeApprovalLevelBinding.bind(
            page.requireView().findViewById<RecyclerView>(R.id.rvApprovalLevelList).holderAt(0).itemView).recyclerView
        session.waitFor("the level's approvals listed") { approvers().visibility == View.VISIBLE && approvers().adapter?.itemCount == 2 }
        val approvers = approvers().laidOut()
        val mine = approvers.holderAt(0) as ApprovalListAdapter.ViewHolder
        val ana = approvers.holderAt(1) as ApprovalListAdapter.ViewHolder
        // The first approver row shows the signed-in account's email.
        assertEquals(AccountsServer.DEFAULT_ACCOUNT, mine.binding.tvEmail.text.toString())
        assertEquals("Ana Lima", ana.binding.tvName.text.toString())
        // All three action icons show for the signed-in user's own approval.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), listOf(mine.binding.ivTakeAction, mine.binding.ivNeedMoreInfo,
            mine.binding.ivDelegateApproval).map { it.visibility })
        assertEquals(View.GONE, ana.binding.ivTakeAction.visibility)
        assertApart(mine.binding.tvEmail, mine.binding.ivTakeAction, mine.binding.approvalSeparator, ana.binding.tvName)

        // The detail's header: its attachments row opens the change's attachments.
        val detail = activity.supportFragmentManager.findFragmentByTag("change_detail_fragment") as ChangeDetailFragment
        // The attachments row sits in the detail fragment's header, not in the modules sheet.
        detail.binding.tvAttachments.performClick()
        val attachments = session.nextStarted(activity, "attachments")
        assertEquals(AttachmentsActivity::class.java.name, attachments.component?.className)
        assertEquals(changeId, attachments.getStringExtra("change_id"))

        // A module screen that hands back OK (the worklog after its summary reloaded) has the change read
        // again: the stage and status it moved to meanwhile show.
        val worklog = openModule(activity) { it.layChangeWorklog }
        // The store changes before the result arrives, so the reload that RESULT_OK triggers reads
        // the new stage and status.
        part.store.update(part.portal, "changes", changeId, Json.obj(
            "stage", Json.obj("id", "2", "name", "Planning", "internal_name", "planning", "stage_index", 2),
            "status", Json.obj("id", "21", "name", "Planning In Progress")))
        shadowOf(activity).receiveResult(worklog, Activity.RESULT_OK, Intent())
        // The stage/status line joins the two names with " / ".
        session.waitFor("detail shows the new status") { detail.binding.tvStageStatus.text.toString() == "Planning / Planning In Progress" }
    }
}
