package com.calvodex.sdp.ondemand.requests.fieldsupdate

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.databinding.FragmentStatusChooserBinding
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment
import org.junit.After
import android.widget.RadioButton
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Quick edit from the list: a row's status opens the chooser; a status is set at once, or through its comment dialog. */
@RunWith(RobolectricTestRunner::class)
class QuickEditTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    @Test
    fun rowStatusIsChangedAndClosedWithAComment() {
        val id = steps.addRequest("Projector bulb out").get("id").asString
        val (_, fragment) = steps.openRequestList()

        // On Hold asks for no comment: stored at once and shown in the row.
        chooseStatus(fragment, "On Hold")
        session.waitFor("row shows On Hold") { steps.row(fragment, 0).binding.thirdDetailText.text.toString() == "On Hold" }
        assertEquals("On Hold", status(id).get("name").asString)

        // Canceled asks for a reason among the closure codes, the first one written in; the last lets the user write another.
        chooseStatus(fragment, "Canceled")
        val cancel = steps.statusCommentDialog(fragment.childFragmentManager)
        val reasons = cancel.binding.thirdDropdown
        assertEquals("Request withdrawn", reasons.text.toString())
        reasons.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertEquals(listOf("Request withdrawn", "Duplicate request", "Raised by mistake", "Other"),
            (0 until reasons.adapter.count).map { reasons.adapter.getItem(it).toString() })
        cancel.binding.primaryButton.performClick()
        session.waitFor("cancel dialog closed") { fragment.childFragmentManager.fragments.none { it is RequestStatusCommentDialog } }

        // Closed asks for closure comments (the portal shows the closure pop-up) and whether it was resolved well; no date picker stands open.
        chooseStatus(fragment, "Closed")
        val dialog = steps.statusCommentDialog(fragment.childFragmentManager)
        session.waitFor("closure form") { dialog.binding.secondaryButton.isShown }
        assertFalse(dialog.binding.viewFlipper.isShown)
        // The dialog clears its window's background: its layout draws the surface its texts stand on.
        assertNotNull(dialog.binding.root.background)
        val yes = dialog.binding.radioGroup.findViewById<RadioButton>(R.id.radio_positive)
        assertTrue(yes.isShown)
        assertEquals("Yes", yes.text.toString())
        yes.performClick()
        dialog.binding.cbFcr.performClick()
        dialog.binding.tilStatusComments.editText!!.setText("Bulb replaced")
        dialog.binding.secondaryButton.performClick()
        session.waitFor("closed on the server") { status(id).get("name").asString == "Closed" }
        val closed = steps.store.get(steps.portalId, "requests", id)
        assertTrue(closed.get("is_fcr").asBoolean)
        val closure = closed.getAsJsonObject("closure_info")
        assertEquals("Bulb replaced", closure.get("closure_comments").asString)
        assertTrue(closure.get("requester_ack_resolution").asBoolean)
        // A closed request leaves the open requests' list.
        session.waitFor("row gone") { fragment.adapter.itemCount == 0 }
    }

    @Test
    fun timerStoppingStatusOpensItsPickersFromTheScheduleField() {
        val id = steps.addRequest("Projector bulb out").get("id").asString
        val (_, fragment) = steps.openRequestList()
        val waiting = RequestListResponse.Request.Status("#ff9900", "2", true, "OnHold", "On Hold", true)
        RequestStatusCommentDialog.newInstance(id, "1", waiting, StatusChooserType.DEFAULT, true, true)
            .show(fragment.childFragmentManager, null)
        val b = steps.statusCommentDialog(fragment.childFragmentManager).binding
        session.waitFor("on-hold form") { b.secondInputField.isShown }
        assertFalse(b.tabLayout.isShown || b.viewFlipper.isShown || b.tilStatusComments.isShown)
        // Tapping the schedule field opens the tabs: Date shows the date picker, Time the time picker.
        b.secondInputField.performClick()
        assertEquals(listOf("Date", "Time"), (0..1).map { b.tabLayout.getTabAt(it)!!.text.toString() })
        assertSame(b.datePicker, b.viewFlipper.currentView)
        assertTrue(b.viewFlipper.isShown)
        b.tabLayout.getTabAt(1)!!.select()
        assertSame(b.timePicker, b.viewFlipper.currentView)
    }

    private fun status(id: String) = steps.store.get(steps.portalId, "requests", id).getAsJsonObject("status")

    /** Taps the first row's status and picks [name] in the status chooser. */
    private fun chooseStatus(fragment: RequestFragment, name: String) {
        steps.row(fragment, 0).binding.thirdDetailText.performClick()
        lateinit var chooser: StatusChooserBottomSheetDialogFragment
        session.waitFor("status chooser") {
            fragment.childFragmentManager.fragments.filterIsInstance<StatusChooserBottomSheetDialogFragment>()
                .firstOrNull { it.view != null }?.also { chooser = it }?.statusAdapter?.currentList?.isNotEmpty() == true
        }
        val position = chooser.statusAdapter.currentList.indexOfFirst { it.name == name }
        val list = FragmentStatusChooserBinding.bind(chooser.requireView()).recyclerView
        val row = list.holderAt(position) as StatusChooserBottomSheetDialogFragment.StatusListAdapter.StatusViewHolder
        assertEquals(name, row.binding.labelText.text.toString())
        row.itemView.performClick()
    }
}
