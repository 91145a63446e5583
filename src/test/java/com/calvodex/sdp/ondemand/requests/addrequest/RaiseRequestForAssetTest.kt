/*
 * Checks that a request raised from the My Assets dashboard widget carries the asset. The test
 * assigns an asset to the signed-in user and waits for the widget to list it. It taps the row's
 * report-issue icon, picks the first template in the raise-request screen, and fills and submits
 * the add form. Layout checks at phone size come first, then the saved request's subject and asset
 * id are read back from the stub store. AssetJobs owns the session, and RequestSteps shares it, so
 * both read the same store.
 */
package com.calvodex.sdp.ondemand.requests.addrequest

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.calvodex.sdp.ondemand.dashboard.myassets.MyAssetsFragment
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.addrequest.view.PickListPaginationBottomSheet
import com.calvodex.sdp.ondemand.requests.templates.view.RaiseRequestActivity
import com.calvodex.sdp.ondemand.requests.templates.view.RequestTemplatesFragment
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A phone: 360x640dp at xxhdpi, the 1080x1920 px that assertApart lays the window out at.
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class RaiseRequestForAssetTest {
    /**
     * Owns the app session and the asset helpers; stopping it after each test stops that session.
     */
    private val jobs = AssetJobs()
    /**
     * Built on the same session as jobs, so its store and portal id are the ones the app talks to.
     */
    private val steps = RequestSteps(jobs.session)
    private val session get() = jobs.session

    @After
    fun stop() = jobs.stop()

    private fun field(form: AddRequestActivity, key: String): TextInputLayout =
        form.binding.fieldsLayout.findViewWithTag(key)

    @Test
    fun aRequestRaisedFromMyAssetsCarriesTheAsset() {
        val dashboard = session.startToDashboard()
        // The returned asset record is kept so its id can be matched against the saved request at
        // the end.
        val laptop = jobs.assignToMe(jobs.addAsset("LAP-0042"))
        // Selecting the dashboard item brings up the home widgets, among them My Assets.
        dashboard.selectItem(R.id.nav_dashboard)
        var widget: MyAssetsFragment? = null
        session.waitFor("my assets widget") {
            widget = jobs.homeWidget(dashboard, "my_assets") as? MyAssetsFragment
            // Exactly one row is expected: the single asset just assigned.
            widget?.binding?.rvMyAssets?.adapter?.itemCount == 1
        }
        // The report-issue icon on that row starts the raise-request screen for the asset.
        widget!!.binding!!.rvMyAssets.holderAt(0).itemView.findViewById<View>(R.id.ivReportIssue).performClick()
        val raise = session.open(session.nextStarted(dashboard, "raise request"), RaiseRequestActivity::class.java)
        var list: RequestTemplatesFragment? = null
        session.waitFor("template list") {
            list = raise.supportFragmentManager.fragments.filterIsInstance<RequestTemplatesFragment>().firstOrNull()
            (list?.binding?.recyclerView?.adapter?.itemCount ?: 0) > 1
        }
        // At phone size the screen's title, the search box and the template list have room, and the list shows its rows.
        assertApart(raise.findViewById<View>(R.id.text_view), list!!.binding!!.searchView, list!!.binding!!.recyclerView)
        assertApart(list!!.binding!!.recyclerView.getChildAt(0))
        // The first template row is tapped, whichever template it is.
        list!!.binding!!.recyclerView.holderAt(0).itemView.performClick()
        val form = session.open(session.nextStarted(raise, "add request form"), AddRequestActivity::class.java)
        session.waitFor("form fields and rules") {
            // The wait needs both the drawn fields and a successful meta-info load before the
            // asset check.
            form.binding.fieldsLayout.childCount > 0 && form.addRequestViewModel.metaInfoState.value?.status == Status.SUCCESS
        }
        // The asset from the tapped row must already be the form's only selected asset, before the
        // user has touched any field.
        assertEquals(listOf("LAP-0042"), form.addRequestViewModel.getSelectedAssets().map { it.name })
        assertApart(field(form, "subject"), form.binding.fabSubmit)

        field(form, "requester").editText!!.performClick()
        var sheet: PickListPaginationBottomSheet? = null
        session.waitFor("requester pick list") {
            sheet = form.supportFragmentManager.fragments.filterIsInstance<PickListPaginationBottomSheet>().firstOrNull()
            (sheet?.binding?.pickListRecyclerView?.adapter?.itemCount ?: 0) > 0
        }
        // The first requester listed is taken; the checks further on only need some requester to
        // be set.
        sheet!!.binding!!.pickListRecyclerView.holderAt(0).itemView.performClick()
        // Any non-empty text counts as chosen, since the test does not fix which requester that
        // first row holds.
        session.waitFor("requester chosen") { field(form, "requester").editText!!.text.isNotEmpty() }
        field(form, "subject").editText!!.setText("Laptop battery swells")
        // The tap waits for the subject's rule run to end, because a submit during it would be
        // dropped.
        session.waitFor("field rules done") { !form.fafrViewModel.isFieldChangeRunning }
        form.binding.fabSubmit.performClick()
        session.waitFor("request saved") { form.addRequestViewModel.createRequestState.value?.status == Status.SUCCESS }
        // The last stored request is taken to be the one this form just created.
        val saved = steps.store.list(steps.portalId, "requests").last()
        assertEquals("Laptop battery swells", saved.get("subject").asString)
        // The first entry of the saved assets array must carry the same id as the assigned laptop.
        assertEquals(laptop.get("id").asString, saved.getAsJsonArray("assets")[0].asJsonObject.get("id").asString)
    }
}
