/*
 * Runs request checklists under Robolectric, across the list screen, the screen that associates
 * templates, and the items screen, checking both the views and the stub store. One test walks
 * through associating a template, ticking and filling its items, reading progress and deleting it.
 * The other tests cover a view-only radio item, the items screen's enter transition and row
 * layout, and the template-count header. Each screen is started by hand with session.open from the
 * intent the previous screen fired. Results go back to the list with Robolectric's receiveResult,
 * because the screens are not linked by the framework. Checks read the store through checklists()
 * and item().
 */
package com.calvodex.sdp.ondemand.requests.checklist

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.DetailSteps
import com.calvodex.sdp.ondemand.requests.checklist.adapter.RequestChecklistAdapter
import com.calvodex.sdp.ondemand.requests.checklist.adapter.RequestChecklistChildAdapter
import com.calvodex.sdp.ondemand.requests.checklist.view.AssociateChecklistActivity
import com.calvodex.sdp.ondemand.requests.checklist.view.RequestChecklistActivity
import com.calvodex.sdp.ondemand.requests.checklist.view.RequestChecklistDetailsActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.util.ReflectionHelpers
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class ChecklistsTest {
    /**
     * A new instance per test, which owns the session and the store for that test.
     */
    private val detail = DetailSteps()
    private val session get() = detail.session
    /**
     * store and portal are getters, so they always follow detail.steps.
     */
    private val store get() = detail.steps.store
    private val portal get() = detail.steps.portalId

    @After
    fun stop() = detail.stop()

    /**
     * Lists every checklist stored in the portal's request_checklists.
     */
    private fun checklists() = store.list(portal, "request_checklists")
    /**
     * Looks only at the first stored checklist. It returns the entry whose nested item name equals
     * name, reading a missing name as an empty string. first() throws if no entry matches.
     */
    private fun item(name: String): JsonObject = checklists()[0].getAsJsonArray("checklistitems").map { it.asJsonObject }
        .first { Json.string(Json.`object`(it, "item"), "name", "") == name }

    /** Associates a template, ticks and fills its items, then deletes the checklist from the request. */
    @Test
    fun associateTickUpdateDelete() {
        val d = detail.openDetail("New joiner: Ana")
        // openModule picks the checklist row from the detail binding and returns the intent that
        // session.open then starts.
        val listIntent = detail.openModule(d) { it.layRequestChecklist }
        val list = session.open(listIntent, RequestChecklistActivity::class.java)
        val fab = list.findViewById<com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton>(R.id.fab)
        // Both the empty message and the add button must be shown before the button's label is
        // checked.
        session.waitFor("empty list with its add button") { list.findViewById<View>(R.id.layout_empty_message).isShown && fab.isShown }
        assertEquals("Add", fab.text.toString())

        // Associate the "New joiner setup" template.
        fab.performClick()
        // nextStarted takes the intent the list fired after the click. The same intent is used
        // again below to deliver the result.
        val associateIntent = session.nextStarted(list, "associate screen")
        val associate = session.open(associateIntent, AssociateChecklistActivity::class.java)
        // At least two templates must be loaded, because the search below only looks at rows 0 and
        // 1.
        session.waitFor("templates") { (associate.binding.recyclerView.adapter?.itemCount ?: 0) >= 2 }
        val templates = associate.binding.recyclerView
        // Finds the template row by its text among the first two rows. first() throws if neither
        // row matches.
        val row = (0 until 2).map { templates.holderAt(it).itemView }
            .first { it.findViewById<android.widget.TextView>(R.id.name_view).text == "New joiner setup" }
        row.findViewById<View>(R.id.check_box).performClick()
        associate.binding.saveButton.performClick()
        // Saving finishes the associate screen. That is taken as the sign that the association was
        // stored.
        session.waitFor("associated") { associate.isFinishing }
        // single() also checks that exactly one checklist is now stored.
        assertEquals("New joiner setup", Json.string(checklists().single(), "name", ""))
        // Gives the list screen an OK result for the associate intent, which stands in for the
        // framework returning it. The list's reload is then awaited below.
        shadowOf(list).receiveResult(associateIntent, Activity.RESULT_OK, null)

        // The list shows it; open it and work on its items.
        val rv = list.findViewById<RecyclerView>(R.id.rv_checklist)
        // The list reloads and shows the one associated checklist.
        session.waitFor("checklist listed") { rv.adapter?.itemCount == 1 }
        rv.holderAt(0).itemView.performClick()
        val itemsIntent = session.nextStarted(list, "checklist items")
        val items = session.open(itemsIntent, RequestChecklistDetailsActivity::class.java)
        // The template is expected to bring exactly three items.
        session.waitFor("items") { (items.binding.rvChecklistItems.adapter?.itemCount ?: 0) == 3 }
        val rows = items.binding.rvChecklistItems
        // Tick the decision box of the mail account.
        val mail = items.viewModel.checklistItems.indexOfFirst { it.item.name == "Create the mail account" }
        (rows.holderAt(mail) as RequestChecklistChildAdapter.DecisionBoxViewHolder).binding.checkBox.performClick()
        // The tick counts as done once the stored item reads is_completed true. A missing field
        // reads as false.
        session.waitFor("ticked") { Json.bool(item("Create the mail account"), "is_completed", false) }
        // The update's progress (a spinner) is gone once it is done.
        session.waitFor("update's progress hidden") { items.binding.layoutProgress.visibility == View.GONE }
        assertTrue(items.binding.layoutProgress.getChildAt(0) is android.widget.ProgressBar)
        // Fill in the asset tag and mark it done.
        val tag = items.viewModel.checklistItems.indexOfFirst { it.item.name == "Laptop asset tag" }
        val tagRow = rows.holderAt(tag) as RequestChecklistChildAdapter.SingleLineViewHolder
        // The value is typed before the box is ticked, so the tick's update carries it. The wait
        // below checks the stored cl_value.
        tagRow.binding.textInputLayout.editText!!.setText("AT-4411")
        tagRow.binding.checkBox.performClick()
        session.waitFor("value saved") { Json.string(item("Laptop asset tag"), "cl_value", null) == "AT-4411" }
        assertEquals(true, Json.bool(item("Laptop asset tag"), "is_completed", false))
        // Two of the three items are now complete: the mail account and the asset tag. So the
        // header shows (2/3).
        session.waitFor("summary") { items.binding.tvCount.text == "(2/3)" }
        // The header, the ticked row and its updated-by card each show their views apart.
        with(items.binding) { assertApart(ibBack, tvTitle, tvDescription, progressBar, tvPercentage, tvCount, rvChecklistItems) }
        // The mail row's holder is fetched again after the updates, rather than reusing the one
        // clicked earlier.
        val mailRow = rows.holderAt(mail) as RequestChecklistChildAdapter.DecisionBoxViewHolder
        with(mailRow.binding) { assertApart(checkBox, textView, ibUpdatedBy, deleteButton); ibUpdatedBy.performClick() }
        // Clicking the updated-by button shows a tooltip. The test waits until its root has a
        // height before checking its views.
        session.waitFor("updated-by card") { mailRow.tooltip!!.binding!!.root.height > 0 }
        with(mailRow.tooltip!!.binding!!) { assertApart(updatedByText, updatedOnText) }
        // The mail row's options button offers to disable the item; tapping that offers to enable it.
        (rows.holderAt(mail) as RequestChecklistChildAdapter.DecisionBoxViewHolder).binding.deleteButton.performClick()
        // The popup is read through Robolectric's latest-popup shadow, because the button does not
        // return it.
        val options = ShadowPopupMenu.getLatestPopupMenu().menu
        assertEquals(items.getString(R.string.disable_label), options.findItem(R.id.edit).title)
        // Performing the item flips its title, so the same item now offers the opposite action.
        options.performIdentifierAction(R.id.edit, 0)
        assertEquals(items.getString(R.string.enable_label), options.findItem(R.id.edit).title)

        // Back on the list: select the checklist and delete it.
        items.onBackPressedDispatcher.onBackPressed()
        // Delivers the items screen's result to the list, the same way the associate result was
        // delivered.
        shadowOf(list).receiveResult(itemsIntent, Activity.RESULT_OK, null)
        session.waitFor("reloaded") { rv.adapter?.itemCount == 1 && rv.isShown }
        // The row shows the ticked items' progress.
        session.waitFor("progress shown") { (rv.holderAt(0) as RequestChecklistAdapter.RequestChecklistViewHolder).binding.verifiedCheckItems.text == "(2/3)" }
        // 2 of 3 items is 66.67 percent, which the row shows as 66%, with the fraction cut off.
        assertEquals("66%", (rv.holderAt(0) as RequestChecklistAdapter.RequestChecklistViewHolder).binding.progressPercentage.text)
        // The selection tracker is keyed by the stored checklist's id string. The delete button
        // acts on what is selected.
        list.tracker.select(checklists()[0].get("id").asString)
        // Delete first asks for confirmation. Its positive button is clicked next.
        list.findViewById<View>(R.id.ib_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting is confirmed by an empty store, not by the screen.
        session.waitFor("deleted") { checklists().isEmpty() }
    }

    /** Without the right to edit, a radio-button item still shows the option stored for it. */
    @Test
    fun viewOnlyRadioItemShowsItsStoredOption() {
        // The lambda gets the new request's id and stores a checklist linked to it through
        // _request. It holds one radio item with two options, already completed with Approved.
        val d = detail.openDetail("New joiner: Dee") { requestId ->
            val options = Json.arr(Json.obj("id", "1", "name", "Approved", "order", 1), Json.obj("id", "2", "name", "Rejected", "order", 2))
            val item = Json.obj("id", store.newId(), "item", Json.obj("id", store.newId(), "name", "Manager sign-off", "field_type", "Radio Button", "allowed_values", options),
                "is_enabled", true, "is_completed", true, "cl_value", "Approved")
            store.create(portal, "request_checklists", Json.obj("name", "Sign-offs", "description", "", "status", true,
                "created_by", Json.obj("id", detail.steps.myId(), "name", "Me"), "checklistitems", Json.arr(item), "_request", requestId))
        }
        // The checklist is listed before the user's role changes. Only the items screen opened
        // after the change is affected.
        val list = session.open(detail.openModule(d) { it.layRequestChecklist }, RequestChecklistActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rv_checklist)
        session.waitFor("checklist listed") { rv.adapter?.itemCount == 1 }
        // A requester's checklist links hold no "edit", so the items open view-only.
        store.update(portal, "users", detail.steps.myId(), Json.obj("is_technician", false))
        rv.holderAt(0).itemView.performClick()
        val items = session.open(session.nextStarted(list, "checklist items"), RequestChecklistDetailsActivity::class.java)
        session.waitFor("items") { (items.binding.rvChecklistItems.adapter?.itemCount ?: 0) == 1 }
        val row = items.binding.rvChecklistItems.holderAt(0) as RequestChecklistChildAdapter.RadioButtonViewHolder
        // View-only rows hide the options button.
        assertEquals(View.GONE, row.binding.deleteButton.visibility)
        // The assertion expects the checked radio button's id to be the hash code of the stored
        // option name.
        assertEquals("Approved".hashCode(), row.binding.optionsGroup.checkedRadioButtonId)
    }

    /** The items screen starts its postponed enter transition once its items are shown, and a shorter list lays out just its rows. */
    @Test
    fun itemsScreenStartsItsEnterTransitionAndShowsOnlyTheRowsOfAShorterList() {
        val d = detail.openDetail("New joiner: Cai")
        val list = session.open(detail.openModule(d) { it.layRequestChecklist }, RequestChecklistActivity::class.java)
        session.waitFor("empty list") { list.findViewById<View>(R.id.layout_empty_message).isShown }
        // Associates the first template in the list, whatever its name, which gives the items
        // screen at least two rows.
        list.findViewById<View>(R.id.fab).performClick()
        val associateIntent = session.nextStarted(list, "associate screen")
        val associate = session.open(associateIntent, AssociateChecklistActivity::class.java)
        session.waitFor("templates") { (associate.binding.recyclerView.adapter?.itemCount ?: 0) >= 2 }
        associate.binding.recyclerView.holderAt(0).itemView.findViewById<View>(R.id.check_box).performClick()
        associate.binding.saveButton.performClick()
        session.waitFor("associated") { associate.isFinishing }
        shadowOf(list).receiveResult(associateIntent, Activity.RESULT_OK, null)
        val rv = list.findViewById<RecyclerView>(R.id.rv_checklist)
        session.waitFor("checklist listed") { rv.adapter?.itemCount == 1 }
        rv.holderAt(0).itemView.performClick()
        val items = session.open(session.nextStarted(list, "checklist items"), RequestChecklistDetailsActivity::class.java)
        val rows = items.binding.rvChecklistItems
        // At least two items are needed, so that dropping one still leaves a row.
        session.waitFor("items") { (rows.adapter?.itemCount ?: 0) >= 2 }
        // Reads the activity's private transition state by reflection. A false mIsEnterPostponed
        // means the postponed enter transition has been started.
        val transition = ReflectionHelpers.getField<Any>(items, "mActivityTransitionState")
        assertFalse(ReflectionHelpers.getField<Boolean>(transition, "mIsEnterPostponed"))
        // The returned holder is not used. The call is made before and after the new list is
        // submitted, so the list has laid out its rows before childCount is read.
        rows.holderAt(0)
        // Drops the first item. The adapter then gets a list that is one shorter.
        val shorter = items.viewModel.checklistItems.drop(1)
        items.checklistItemsAdapter.submitList(shorter)
        rows.holderAt(0)
        // The attached rows must be exactly the shorter list's names, in order, with no row left
        // over from the longer list.
        assertEquals(shorter.map { it.item.name },
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<android.widget.TextView>(R.id.text_view).text.toString() })
    }

    /** Ticking a template on the associate screen counts it in the header. */
    @Test
    fun tickingATemplateCountsItInTheHeader() {
        val d = detail.openDetail("New joiner: Ben")
        val list = session.open(detail.openModule(d) { it.layRequestChecklist }, RequestChecklistActivity::class.java)
        val fab = list.findViewById<com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton>(R.id.fab)
        session.waitFor("empty list with its add button") { list.findViewById<View>(R.id.layout_empty_message).isShown && fab.isShown }
        fab.performClick()
        val associate = session.open(session.nextStarted(list, "associate screen"), AssociateChecklistActivity::class.java)
        session.waitFor("templates") { (associate.binding.recyclerView.adapter?.itemCount ?: 0) >= 2 }
        val header = associate.binding.headerText
        // The header text includes the request's display id, taken from the extra the associate
        // screen was started with.
        val displayId = associate.intent.getStringExtra("request_display_id")
        assertEquals("Associate checklists to $displayId", header.text.toString())
        // Ticking the first template's check box changes the header to the selected count.
        associate.binding.recyclerView.holderAt(0).itemView.findViewById<View>(R.id.check_box).performClick()
        assertEquals("1 checklist selected for $displayId", header.text.toString())
    }
}
