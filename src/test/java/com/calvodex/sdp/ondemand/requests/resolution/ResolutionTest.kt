/*
 * Walks a request's resolution from reading to saving across several activities. The resolution
 * screen shows the seeded HTML and has Resolution and Solutions tabs, and its edit button starts a
 * solution search. Picking the found solution and marking it as resolution finishes two
 * activities, whose results the test hands back with receiveResult. After that the editor opens, a
 * link tapped in it opens an in-app page, and done saves, so the saved content must keep the old
 * text and contain the chosen solution's title.
 */
package com.calvodex.sdp.ondemand.requests.resolution

import android.app.Activity
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.view.WebViewActivity
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.DetailSteps
import com.calvodex.sdp.ondemand.richtexteditor.RichTextEditorActivity
import com.calvodex.sdp.ondemand.solution.model.SolutionListResponse
import com.calvodex.sdp.ondemand.solution.view.SolutionDetailsActivity
import com.calvodex.sdp.ondemand.solution.view.SolutionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.Json
import stubs.server.SolutionsHandler

@RunWith(RobolectricTestRunner::class)
class ResolutionTest {
    private val detail = DetailSteps()
    private val session get() = detail.session
    private val store get() = detail.steps.store
    private val portal get() = detail.steps.portalId

    @After
    fun stop() = detail.stop()

    /** Reads the resolution, searches the solutions by the request's subject, marks one as resolution and saves it. */
    @Test
    fun readSearchAndSave() {
        // Two solutions are seeded, so the subject search must tell them apart: only the first
        // relates to printers.
        SolutionsHandler.add(store, portal, "Printer driver reinstall", "<p>Remove and add the printer driver</p>", "Hardware", "printer")
        SolutionsHandler.add(store, portal, "Reset a VPN profile", "<p>Import the profile again</p>", "Network", "vpn")
        // The lambda runs with the new request's id to give it resolution content.
        val d = detail.openDetail("Printer offline") { id ->
            store.update(portal, "requests", id, Json.obj("resolution", Json.obj("content", "<div>Restarted the spooler</div>")))
        }
        val resolution = session.open(detail.openModule(d) { it.layRequestResolution }, RequestResolutionActivity::class.java)
        session.waitFor("resolution shown") { resolution.viewModel.resolutionHtml.value == "<div>Restarted the spooler</div>" }
        // At phone size the tabs and the pager have room, its first page (the resolution's editor) too, and on the Solutions tab the filter and list.
        val tabs = resolution.binding.tabLayout
        assertEquals(listOf("Resolution", "Solutions"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // A page counts only when exactly one fragment of the type exists and has a view;
        // singleOrNull gives null when there are several.
        fun <T : Fragment> page(type: Class<T>) = resolution.supportFragmentManager.fragments.filterIsInstance(type).singleOrNull()?.takeIf { it.view != null }
        assertApart(tabs, resolution.binding.vpRequestResolution)
        session.waitFor("resolution page") { page(ResolutionFragment::class.java) != null }
        assertApart(page(ResolutionFragment::class.java)!!.requireView())
        // Selecting the second tab brings up the Solutions page.
        tabs.getTabAt(1)!!.select()
        session.waitFor("solutions page") { page(SolutionFragment::class.java) != null }
        with(page(SolutionFragment::class.java)!!.binding!!) { assertApart(tvSolutionFilter, rvSolutionsList) }

        // Edit: the solutions found for the request's subject.
        resolution.binding.editResolution.performClick()
        val selectionIntent = session.nextStarted(resolution, "solution search")
        val selection = session.open(selectionIntent, SolutionSelectionActivity::class.java)
        val list = selection.supportFragmentManager.fragments.filterIsInstance<SolutionFragment>().single()
        // Each list item is cast to SolutionListResponse.Solution to read its title.
        fun titles() = list.viewModel.solutionList.value.orEmpty().map { (it as SolutionListResponse.Solution).title }
        // On a timeout, the failure is rethrown carrying the listed titles, the list state and the
        // search query.
        runCatching { session.waitFor("solutions found") { titles() == listOf("Printer driver reinstall") } }
            .onFailure { throw AssertionError("listed ${titles()}, state ${list.viewModel.solutionListState.value?.status}, query ${list.binding?.searchView?.query}", it) }
        // Tapping the first and only match starts its details.
        list.binding!!.rvSolutionsList.holderAt(0).itemView.performClick()
        val detailsIntent = session.nextStarted(selection, "solution details")
        val solution = session.open(detailsIntent, SolutionDetailsActivity::class.java)
        // The fab is tapped only after the details have loaded and the fab is shown.
        session.waitFor("mark as resolution offered") { solution.viewModel.solutionDetails.value != null && solution.binding.markAsResolutionFab.isShown }
        assertTrue(solution.binding.markAsResolutionFab.drawable != null)
        solution.binding.markAsResolutionFab.performClick()
        assertTrue(solution.isFinishing)
        // Each activity was opened on its own, so each result intent is handed back by hand with
        // receiveResult: details to selection first, then selection to resolution.
        shadowOf(selection).receiveResult(detailsIntent, Activity.RESULT_OK, shadowOf(solution).resultIntent)
        // Selection finishes once it receives the details result.
        assertTrue(selection.isFinishing)
        shadowOf(resolution).receiveResult(selectionIntent, Activity.RESULT_OK, shadowOf(selection).resultIntent)

        // The editor opens with the solution put into the resolution; done saves it.
        val editorIntent = session.nextStarted(resolution, "editor")
        val editor = session.open(editorIntent, RichTextEditorActivity::class.java)
        // At phone size the editor's bar and its page each have room: the page takes the screen below the bar.
        val container = editor.binding.fragmentContainer
        assertApart(editor.binding.backButton, editor.binding.toolbarTitle, editor.binding.doneButton, container)
        // The container's top in the window plus its height must equal the root view's height, so
        // the container reaches the bottom of the screen.
        assertEquals(container.rootView.height, IntArray(2).also { container.getLocationInWindow(it) }[1] + container.height)
        // A link tapped in the text opens in the app under the page's name.
        val page = container.findViewById<WebView>(R.id.rte_web_view)
        // The web view client is called directly with a GET request for a main-frame link that has
        // a gesture.
        page.webViewClient.shouldOverrideUrlLoading(page, object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://printers.example/driver")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        val link = session.open(session.nextStarted(editor, "link page"), WebViewActivity::class.java)
        // The in-app page's title must read Privacy policy.
        assertEquals("Privacy policy", link.findViewById<TextView>(R.id.tvTitle).text.toString())
        editor.binding.doneButton.performClick()
        session.waitFor("editor done") { editor.isFinishing }
        shadowOf(resolution).receiveResult(editorIntent, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        // The resolution screen finishing is the sign that the save finished.
        session.waitFor("saved") { resolution.isFinishing }
        val saved = Json.string(Json.`object`(store.get(portal, "requests", detail.requestId), "resolution"), "content", "")
        // The saved HTML must start with the old text and contain the solution's title; the saved
        // text is the failure message.
        assertTrue(saved, saved.startsWith("<div>Restarted the spooler") && "Printer driver reinstall" in saved)
        // The resolution screen reports RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(resolution).resultCode)
    }
}
