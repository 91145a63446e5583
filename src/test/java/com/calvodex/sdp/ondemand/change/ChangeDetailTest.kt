/*
 * Opens one change's detail screen against the stub server's store and checks its property rows,
 * its row layouts, its allowed stages and a move to another stage and status. openChange seeds the
 * change, opens it from the dashboard through PartSetup and waits until the detail adapter holds
 * items, so every test starts from a loaded list. pick drives the options sheet that the stage and
 * status fields open. The move test then checks the stored change and comment, and finally the
 * success dialog and the refreshed detail.
 */
package com.calvodex.sdp.ondemand.change

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.DetailsListItem
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailActivity
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailFragment
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailsAdapter
import com.calvodex.sdp.ondemand.change.statuschange.ChangeStageStatusUpdateFragment
import com.calvodex.sdp.ondemand.holderAt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.ChangesHandler

@RunWith(RobolectricTestRunner::class)
class ChangeDetailTest {
    private val session = AppSession()
    /**
     * Shares this session; part.store and part.portal hold the server-side records the screens
     * load.
     */
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    private fun openChange(): ChangeDetailActivity {
        val dashboard = session.startToDashboard()
        // Added after the dashboard starts, so the change is first read when the detail opens.
        ChangesHandler.add(part.store, part.portal, "Mail server upgrade", "Move mail to the new cluster")
        val activity = part.openChange(dashboard)
        // The nullable cast lets the wait run before the fragment exists; the condition stays
        // false until the adapter has items.
        session.waitFor("change details") {
            (activity.supportFragmentManager.findFragmentByTag("change_detail_fragment") as ChangeDetailFragment?)
                ?.detailsAdapter?.items?.isNotEmpty() == true
        }
        return activity
    }

    @Test
    fun showsTheChangeWithItsPropertiesAndAllowedStages() {
        val activity = openChange()
        val fragment = activity.supportFragmentManager.findFragmentByTag("change_detail_fragment") as ChangeDetailFragment
        // The expected owner is the name of the store's first user.
        val owner = part.store.list(part.portal, "users")[0].get("name").asString
        assertTrue(fragment.detailsAdapter.items.any { it.fieldValue == owner })
        // A field the change leaves empty (its scheduled start) shows "-" beside its name.
        val empty = fragment.detailsAdapter.items.indexOfFirst { it.fieldValue == null }
        val row = fragment.binding.detailsRecycler.holderAt(empty) as ChangeDetailsAdapter.PropertyViewHolder
        assertEquals("-", row.valueText.text.toString())
        // Each row is named as the server's meta info names its field.
        val rows = fragment.binding.detailsRecycler
        // Casting every holder to PropertyViewHolder means any other row type here fails the test.
        // The list must match both the count and the order of the seven rows.
        assertEquals(listOf("Change Owner", "Change Manager", "Site", "Priority", "Scheduled Start Time", "Scheduled End Time", "Created Time"),
            (0 until rows.adapter!!.itemCount).map { (rows.holderAt(it) as ChangeDetailsAdapter.PropertyViewHolder).nameText.text.toString() })
        assertEquals("Mail server upgrade", activity.viewModel.changeDetail.value?.title)
        // The stage names come from the server's allowed-stages response, in its order.
        assertEquals(listOf("Submission", "Planning"), activity.viewModel.getAllowedStagesListResponse().allowedStages.map { it.name })
    }

    /** A section title and an HTML description each get their own row layout. */
    @Test
    fun showsTitleAndDescriptionRowsInTheirOwnLayouts() {
        val fragment = openChange().supportFragmentManager.findFragmentByTag("change_detail_fragment") as ChangeDetailFragment
        // The items are changed directly and notifyDataSetChanged rebinds them. The layout chosen
        // for each row then depends only on the flags isTitleViewItem and isRichTextContent.
        with(fragment.detailsAdapter) {
            items.add(0, DetailsListItem("Details", null, isTitleViewItem = true))
            items.add(DetailsListItem("Description", "<p>Move mail to the new cluster</p>", isRichTextContent = true))
            notifyDataSetChanged()
        }
        val rows = fragment.binding.detailsRecycler
        assertEquals("Details", (rows.holderAt(0) as ChangeDetailsAdapter.TitleViewHolder).subtitleText.text.toString())
        // The rich-text item was appended, so it is the adapter's last row.
        assertTrue(rows.holderAt(rows.adapter!!.itemCount - 1) is ChangeDetailsAdapter.PropertiesChildViewHolderWebView)
    }

    /** Picks the option named [name] in the stage/status options sheet the update screen opened. */
    private fun pick(update: ChangeStageStatusUpdateFragment, name: String) {
        // Assigned inside the wait through also, and read only after the wait returns true.
        lateinit var sheet: DialogFragment
        // Requiring a view means requireView below cannot throw for a sheet that is added but not
        // yet created.
        session.waitFor("options sheet") {
            (update.childFragmentManager.findFragmentByTag(ChangeStageStatusUpdateFragment.CHANGE_STATUS_FIELD_OPTION_DIALOG_TAG) as DialogFragment?)
                ?.also { sheet = it }?.view != null
        }
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The options fill in asynchronously, so the adapter may start out empty or unset.
        session.waitFor("options") { (list.adapter?.itemCount ?: 0) > 0 }
        (0 until list.adapter!!.itemCount).map { list.holderAt(it).itemView }
            .first { com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding.bind(it).labelText.text == name }.performClick()
        // Picking an option dismisses the sheet. Waiting for that keeps the next pick from finding
        // the old sheet by its tag.
        session.waitFor("sheet closed") { !sheet.isAdded }
    }

    @Test
    fun movesTheChangeToAnotherStageAndStatusWithAComment() {
        val activity = openChange()
        // Checks that the button has its icon before it is tapped.
        assertTrue(activity.binding.fab.drawable != null)
        activity.binding.fab.performClick()
        lateinit var update: ChangeStageStatusUpdateFragment
        // The update screen takes over the same container the detail fragment uses.
        session.waitFor("update screen") {
            (activity.supportFragmentManager.findFragmentById(activity.binding.fragmentContainer.id) as? ChangeStageStatusUpdateFragment)
                ?.also { update = it }?.view != null
        }
        // The three hints are joined into one string, so a failure shows all of them at once.
        assertEquals("Change stage * / Status * / Comments *",
            "${update.binding.tilChangeStage.hint} / ${update.binding.tilChangeStatus.hint} / ${update.binding.tilStatusComments.hint}")
        update.binding.etChangeStage.performClick()
        pick(update, "Planning")
        update.binding.etChangeStatus.performClick()
        pick(update, "Planning Completed")
        update.binding.etStatusComment.setText("Plan agreed with the mail team")
        // Submits the chosen stage, status and comment.
        update.binding.ibDone.performClick()

        val id = activity.changeId
        // The stand-in stores the move's comment just after the change itself.
        session.waitFor("change moved") {
            // Both conditions are needed, because a wait on the status alone could return before
            // the comment row exists.
            part.store.get(part.portal, "changes", id).getAsJsonObject("status").get("name").asString == "Planning Completed" &&
                part.store.list(part.portal, "change_status_comments").isNotEmpty()
        }
        // single fails unless exactly one comment was stored.
        val comment = part.store.list(part.portal, "change_status_comments").single()
        assertEquals("Plan agreed with the mail team", comment.get("comment").asString)
        // The comment records the stage that was picked together with the status.
        assertEquals("Planning", comment.getAsJsonObject("stage").get("name").asString)

        // OK on the success dialog closes the status screen; the detail shows the new stage and status.
        var dialog: AlertDialog? = null
        session.waitFor("success dialog") { dialog = ShadowDialog.getLatestDialog() as? AlertDialog; dialog?.isShowing == true }
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After OK, the container holds a ChangeDetailFragment again, and its stage/status line
        // reads "stage / status".
        session.waitFor("detail shows the new status") {
            (activity.supportFragmentManager.findFragmentById(activity.binding.fragmentContainer.id) as? ChangeDetailFragment)
                ?.view?.findViewById<TextView>(R.id.tvStageStatus)?.text?.toString() == "Planning / Planning Completed"
        }
    }
}
