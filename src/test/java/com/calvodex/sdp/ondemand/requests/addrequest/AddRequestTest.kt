package com.calvodex.sdp.ondemand.requests.addrequest

import android.view.View
import app.crypto.functions.FafrViewModelAction
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.RequestFafrUtil
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.requests.addrequest.model.FafrAddOptionRemoveOption
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestFafrResponse
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.addrequest.view.PickListNonPaginationBottomSheet
import com.calvodex.sdp.ondemand.requests.addrequest.view.PickListPaginationBottomSheet
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.Json
import stubs.server.Seed
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
// A phone: 360x640dp at xxhdpi, the 1080x1920 px that assertApart lays the window out at.
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AddRequestTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    private fun field(form: AddRequestActivity, key: String): TextInputLayout =
        form.binding.fieldsLayout.findViewWithTag(key)

    @Test
    fun anEmptyFormNamesAMandatoryFieldAndAFilledOneIsSaved() {
        steps.addRequest("Printer jam")
        val jane = Seed.addUser(steps.store, steps.portalId, "jane.doe@zylker.example", "Requester", false)
        val (dashboard, _) = steps.openRequestList()
        val form = openLoadedForm(dashboard)

        // At phone size the form's fields and its Submit below them each have room.
        assertApart(form.binding.ibSave, field(form, "requester"), field(form, "subject"), form.binding.fabSubmit)
        // The toolbar's Save shows its image before the user taps it; the tap offers to keep the form.
        with(form.binding.ibSave) { assertTrue(drawable != null && isShown && width > 0 && height > 0) }
        form.binding.ibSave.performClick()
        session.waitFor("save prompt") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()

        // Saving the empty form (its Submit button, shown with its word) names a mandatory field and sends nothing.
        with(form.binding.fabSubmit) { assertTrue(text.toString() == form.getString(R.string.solution_comment_submit) && isShown) }
        form.binding.fabSubmit.performClick()
        session.waitFor("mandatory message") {
            listOf("subject", "requester").any { field(form, it).error == form.getString(R.string.field_is_mandatory) }
        }
        assertEquals(1, steps.store.list(steps.portalId, "requests").size)

        field(form, "requester").editText!!.performClick()
        var sheet: PickListPaginationBottomSheet? = null
        session.waitFor("requester pick list") {
            sheet = form.supportFragmentManager.fragments.filterIsInstance<PickListPaginationBottomSheet>().firstOrNull()
            (sheet?.binding?.pickListRecyclerView?.adapter?.itemCount ?: 0) > 1
        }
        val rows = sheet!!.binding!!.pickListRecyclerView
        val janeRow = (0 until rows.adapter!!.itemCount).map { rows.holderAt(it).itemView }
            .first { hasText(it, "Jane Doe") }
        janeRow.performClick()
        session.waitFor("requester chosen") { field(form, "requester").editText!!.text.toString() == "Jane Doe" }
        field(form, "subject").editText!!.setText("Laptop screen flickers")
        // The subject's field rules run first; a tap while they run is ignored (no double submit).
        session.waitFor("field rules done") { !form.fafrViewModel.isFieldChangeRunning }
        form.binding.fabSubmit.performClick()
        session.waitFor("request saved") { form.addRequestViewModel.createRequestState.value?.status == com.calvodex.sdp.ondemand.apiservice.Status.SUCCESS }
        val saved = steps.store.list(steps.portalId, "requests").last()
        assertEquals("Laptop screen flickers", saved.get("subject").asString)
        assertEquals(jane.get("id").asString, saved.getAsJsonObject("requester").get("id").asString)
        // The first save closes the form and hands the new request back.
        session.waitFor("form closed") { form.isFinishing }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(form).resultCode)
        assertEquals(saved.get("id").asString, shadowOf(form).resultIntent.getStringExtra("request_id"))
    }

    @Test
    fun theTechnicianListOpensWhileNoSiteOrGroupIsChosen() {
        steps.addRequest("Printer jam")
        Seed.addUser(steps.store, steps.portalId, "sam.tech@zylker.example", "SDAdmin", true)
        // The form's technician field names where its pick list loads from, as the requester's does.
        val meta = steps.store.document(steps.portalId, "request_metainfo")
        Json.`object`(Json.`object`(meta, "fields"), "technician").addProperty("href", "/requests/technician")
        steps.store.putDocument(steps.portalId, "request_metainfo", meta)
        // A portal without a default site: the form starts with neither a site nor a group.
        val settings = steps.store.document(steps.portalId, "general_setting")
        settings.remove("default_site")
        steps.store.putDocument(steps.portalId, "general_setting", settings)
        val (dashboard, _) = steps.openRequestList()
        val form = openLoadedForm(dashboard)
        assertTrue(field(form, "site").editText!!.text.isEmpty() && field(form, "group").editText!!.text.isEmpty())

        // The technician list still opens and lists the technicians.
        field(form, "technician").editText!!.performClick()
        var sheet: PickListPaginationBottomSheet? = null
        session.waitFor("technician pick list") {
            sheet = form.supportFragmentManager.fragments.filterIsInstance<PickListPaginationBottomSheet>().firstOrNull()
            (sheet?.binding?.pickListRecyclerView?.adapter?.itemCount ?: 0) > 0
        }
        val rows = sheet!!.binding!!.pickListRecyclerView
        assertTrue((0 until rows.adapter!!.itemCount).any { hasText(rows.holderAt(it).itemView, "Sam Tech") })
    }

    @Test
    fun aPickListSearchThatMatchesNothingSaysSo() {
        steps.addRequest("Printer jam")
        val (dashboard, _) = steps.openRequestList()
        val form = openLoadedForm(dashboard)
        field(form, "priority").editText!!.performClick()
        var sheet: PickListNonPaginationBottomSheet? = null
        session.waitFor("priorities listed") {
            sheet = form.supportFragmentManager.fragments.filterIsInstance<PickListNonPaginationBottomSheet>().firstOrNull()
            sheet?.view != null && sheet!!.adapter.currentList.isNotEmpty()
        }
        // A search no priority matches empties the list and the sheet says that nothing can be chosen.
        sheet!!.binding!!.searchView.setQueryText("zzz")
        session.waitFor("list emptied") { sheet!!.adapter.currentList.isEmpty() }
        val empty = sheet!!.binding!!.emptyView
        assertTrue(empty.root.isShown)
        assertEquals(form.getString(R.string.no_options_available_for_selection), empty.message.text.toString())
    }

    /** A field rule's options held in the shared ref reach the options event, after the priority update. */
    @Test
    fun aFieldRulesOptionsHeldInTheSharedRefReachTheOptionsEvent() {
        steps.addRequest("Printer jam")
        val (dashboard, _) = steps.openRequestList()
        val form = openLoadedForm(dashboard)
        val options = FafrAddOptionRemoveOption("priority", "add", emptyList())
        FafrViewModelAction(form.fafrViewModel, Ref.ObjectRef<Any?>().apply { element = options }, Ref.BooleanRef().apply { element = true }, 3).invoke()
        assertEquals(options, form.fafrViewModel.fieldOptionsEvent.value)
        assertEquals(true, form.fafrViewModel.priorityUpdateEvent.value)
    }

    /** An "is not" rule on a text field the form leaves unset holds, as the other negative conditions do. */
    @Test
    fun anIsNotRuleOnAnUnsetTextFieldHolds() {
        steps.addRequest("Printer jam")
        val (dashboard, _) = steps.openRequestList()
        val form = openLoadedForm(dashboard)
        val values = com.google.gson.JsonArray().apply { add("Printer jam") }
        val criteria = RequestFafrResponse.RequestFafr.Criteria("is not", "subject", "AND", values)
        assertTrue(RequestFafrUtil.evaluateStringCriteria(form.addRequestViewModel, "subject", criteria, true))
    }

    /** The first template's form, once its fields and rules have loaded. */
    private fun openLoadedForm(dashboard: com.calvodex.sdp.ondemand.baseactivity.DashboardActivity): AddRequestActivity {
        val form = session.open(steps.firstTemplateForm(dashboard), AddRequestActivity::class.java)
        session.waitFor("form fields and rules") {
            form.binding.fieldsLayout.childCount > 0 && form.addRequestViewModel.metaInfoState.value?.status == com.calvodex.sdp.ondemand.apiservice.Status.SUCCESS &&
                !form.fafrViewModel.isFieldChangeRunning && form.loadingDialog?.isShowing != true
        }
        return form
    }

    private fun hasText(view: View, text: String): Boolean {
        val found = ArrayList<View>()
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.isNotEmpty()
    }
}
