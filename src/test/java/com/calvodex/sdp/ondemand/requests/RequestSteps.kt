package com.calvodex.sdp.ondemand.requests

import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.requests.fieldsupdate.RequestStatusCommentDialog
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment
import com.calvodex.sdp.ondemand.requests.listing.RequestListAdapter
import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateActivity
import com.calvodex.sdp.ondemand.requests.templates.view.RequestTemplatesFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.calvodex.sdp.ondemand.preferences.SdpPreferenceManager
import org.junit.Assert.assertEquals
import stubs.server.AccountsServer
import stubs.server.Seed
import stubs.server.Store

/** Test helper of the requests part: requests put into the stand-in's store, and the request list opened from the drawer. */
class RequestSteps(val session: AppSession) {
    init {
        // The app's encrypted preferences stay bound to the first test's application (a process-wide
        // instance): a later test would start signed in. Each test starts from empty preferences.
        SdpPreferenceManager.INSTANCE.clearAll()
    }

    val store: Store get() = session.servers.helpDesk.store()
    val portalId: String get() = store.portal("itdesk").get("id").asString

    /** Adds a request in the shape the stand-in's POST /requests gives it. */
    fun addRequest(subject: String, status: String = "Open", technicianId: String? = myId(), portalId: String = this.portalId): JsonObject {
        val number = store.list(portalId, "requests").size + 1
        val now = JsonObject().apply {
            addProperty("value", (System.currentTimeMillis() - number * 60_000L).toString())
            addProperty("display_value", "14/12/2026 10:0$number AM")
        }
        val r = JsonObject().apply {
            addProperty("subject", subject)
            addProperty("display_id", number.toString())
            add("display_key", JsonObject().apply { addProperty("display_value", "#$number"); addProperty("value", number.toString()) })
            add("status", JsonObject().apply {
                addProperty("id", if (status == "Open") "1" else "4"); addProperty("name", status)
                addProperty("color", "#0066ff"); addProperty("internal_name", status.lowercase())
            })
            add("requester", JsonObject().apply { addProperty("id", "req$number"); addProperty("name", "Requester $number") })
            if (technicianId != null) add("technician", JsonObject().apply { addProperty("id", technicianId) })
            val template = store.list(portalId, "request_templates").first { it.get("is_default").asBoolean }
            add("template", JsonObject().apply { addProperty("id", template.get("id").asString); addProperty("name", template.get("name").asString) })
            add("created_time", now); add("last_updated_time", now)
            addProperty("is_trashed", false); addProperty("is_service_request", false)
            addProperty("has_notes", false); addProperty("has_attachments", false)
            add("tags", com.google.gson.JsonArray())
        }
        return store.create(portalId, "requests", r)
    }

    /** From the start to the request list (the drawer's Requests item), once its first page has loaded. */
    fun openRequestList(): Pair<DashboardActivity, RequestFragment> {
        val dashboard = session.startToDashboard()
        dashboard.selectItem(R.id.nav_operations)
        var fragment: RequestFragment? = null
        session.waitFor("request list") {
            fragment = dashboard.supportFragmentManager.findFragmentById(R.id.nav_graph) as? RequestFragment
            fragment?.let { it.isAdded && it.view != null && it.adapter.itemCount > 0 } == true
        }
        return dashboard to fragment!!
    }

    /** Lays the request list out so that its rows have view holders; returns the row at [position]. */
    fun row(fragment: RequestFragment, position: Int): RequestListAdapter.RequestViewHolder {
        val list = fragment.binding!!.rvRequestList
        return list.holderAt(position) as RequestListAdapter.RequestViewHolder
    }

    /** From the list to the detail screen of its first row (beforeTap runs once the list shows), once the request has loaded there. */
    fun openDetail(beforeTap: () -> Unit = {}): com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity {
        val (dashboard, fragment) = openRequestList()
        beforeTap()
        row(fragment, 0).itemView.performClick()
        val detail = session.open(session.nextStarted(dashboard, "request details"),
            com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity::class.java)
        session.waitFor("request loaded") { detail.pagerViewModel.pendingState.value != null }
        return detail
    }

    /** The signed-in user's id in the chosen portal. */
    fun myId(): String {
        Seed.ensureAccount(store, AccountsServer.DEFAULT_ACCOUNT)
        return store.user(portalId, AccountsServer.DEFAULT_ACCOUNT).get("id").asString
    }

    /** The dashboard's add button, then the chooser's first template: the form intent the chooser starts. */
    fun firstTemplateForm(dashboard: DashboardActivity): android.content.Intent {
        dashboard.binding.fab.performClick()
        val chooser = session.open(session.nextStarted(dashboard), ChooseTemplateActivity::class.java)
        var list: RequestTemplatesFragment? = null
        session.waitFor("template list") {
            list = chooser.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<RequestTemplatesFragment>().firstOrNull()
            (list?.binding?.recyclerView?.adapter?.itemCount ?: 0) > 1
        }
        // The chooser's tabs name its pages: all templates, then their categories.
        val tabs = chooser.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("All", "Categories"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // At phone size the tabs, the search box and the template list have room, and the list shows its rows.
        assertApart(tabs, list!!.binding!!.searchView, list!!.binding!!.recyclerView)
        assertApart(list!!.binding!!.recyclerView.getChildAt(0))
        list!!.binding!!.recyclerView.holderAt(0).itemView.performClick()
        return session.nextStarted(chooser)
    }

    /** The status comment dialog once it has shown in [fragments] (the close, cancel and comment-asking statuses open it). */
    fun statusCommentDialog(fragments: FragmentManager): RequestStatusCommentDialog {
        lateinit var dialog: RequestStatusCommentDialog
        session.waitFor("status comment dialog") {
            fragments.fragments.filterIsInstance<RequestStatusCommentDialog>().firstOrNull()
                ?.takeIf { it.view != null }?.also { dialog = it } != null
        }
        return dialog
    }
}
