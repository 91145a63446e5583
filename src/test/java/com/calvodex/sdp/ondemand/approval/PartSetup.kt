package com.calvodex.sdp.ondemand.approval

import com.calvodex.sdp.ondemand.holderAt
import androidx.fragment.app.Fragment
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.google.gson.JsonObject
import stubs.server.AccountsServer
import stubs.server.ApprovalsHandler
import stubs.server.Store

/** Test helper of the approvals/changes/tasks/solutions part: items made in the stand-in's store, drawer items. */
class PartSetup(val session: AppSession) {
    val store: Store get() = session.servers.helpDesk.store()
    /** The portal startToDashboard chooses (the first listed). */
    val portal: String get() = store.portals()[0].get("id").asString
    val me: JsonObject get() = store.user(portal, AccountsServer.DEFAULT_ACCOUNT)

    /** A requester of the portal. */
    fun addUser(name: String, email: String): JsonObject = store.create(portal, "users", JsonObject().apply {
        addProperty("name", name); addProperty("email_id", email); addProperty("is_technician", false)
    })

    fun addRequest(subject: String, requester: JsonObject = me): JsonObject {
        val number = store.list(portal, "requests").size + 1
        val ref = JsonObject().apply { addProperty("id", requester.get("id").asString); addProperty("name", requester.get("name").asString) }
        return store.create(portal, "requests", JsonObject().apply {
            addProperty("subject", subject); addProperty("display_id", number.toString())
            add("status", JsonObject().apply { addProperty("id", "1"); addProperty("name", "Open") })
            add("requester", ref); add("created_by", ref)
            add("created_time", JsonObject().apply { addProperty("value", System.currentTimeMillis().toString()); addProperty("display_value", "now") })
            addProperty("is_service_request", false)
            // The server gives a request added without a template its portal's default one.
            val template = store.list(portal, "request_templates").first { it.get("is_default").asBoolean }
            add("template", JsonObject().apply { addProperty("id", template.get("id").asString); addProperty("name", template.get("name").asString) })
        })
    }

    /** A standalone task, open, created by the signed-in user. */
    fun addTask(title: String): JsonObject {
        val by = JsonObject().apply { addProperty("id", me.get("id").asString); addProperty("name", me.get("name").asString) }
        return store.create(portal, "tasks", JsonObject().apply {
            addProperty("title", title); addProperty("module", "General"); addProperty("is_trashed", false)
            add("status", JsonObject().apply { addProperty("id", "1"); addProperty("name", "Open"); addProperty("color", "#0066ff"); addProperty("internal_name", "Open") })
            add("created_by", by); add("owner", by)
            val template = store.list(portal, "task_templates").first { it.get("default").asBoolean }
            add("template", JsonObject().apply { addProperty("id", template.get("id").asString); addProperty("name", template.get("name").asString) })
            add("created_date", JsonObject().apply { addProperty("value", System.currentTimeMillis().toString()); addProperty("display_value", "now") })
        })
    }

    /** A level on [module]'s item [id] with one approval for the signed-in user; returns the level. */
    fun askMyApproval(module: String, id: String): JsonObject =
        ApprovalsHandler.add(store, portal, module, id, me, listOf(AccountsServer.DEFAULT_ACCOUNT))

    /** A request of the new requester Ana Lima awaiting the signed-in user's approval; returns Ana. */
    fun askMyApprovalForAna(subject: String): JsonObject = addUser("Ana Lima", "ana@helpdesk.example").also {
        askMyApproval("requests", addRequest(subject, it).get("id").asString)
    }

    /** Opens the change list from the drawer and taps its first change. */
    fun openChange(dashboard: DashboardActivity): com.calvodex.sdp.ondemand.change.detail.ChangeDetailActivity {
        val fragment = openDrawerItem(dashboard, 2131361921, com.calvodex.sdp.ondemand.change.listing.view.ChangeListFragment::class.java)
        session.waitFor("changes listed") { fragment.listViewModel.changeList.value?.isNotEmpty() == true }
        val list = fragment.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(com.calvodex.sdp.ondemand.R.id.rvChangeList)
        list.holderAt(0).itemView.performClick()
        return session.open(session.nextStarted(dashboard, "change details"), com.calvodex.sdp.ondemand.change.detail.ChangeDetailActivity::class.java)
    }

    /** Opens pending approvals from the drawer, waits for [count] and taps the first; returns its details screen. */
    fun openFirstApproval(dashboard: DashboardActivity, count: Int = 1): com.calvodex.sdp.ondemand.approval.view.ApprovalDetailsActivity {
        val fragment = openDrawerItem(dashboard, 2131361919, com.calvodex.sdp.ondemand.approval.view.PendingApprovalsFragment::class.java)
        session.waitFor("$count approvals") { fragment.adapter.itemCount == count }
        val recycler = fragment.binding!!.recycler
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return session.open(session.nextStarted(dashboard, "approval details"), com.calvodex.sdp.ondemand.approval.view.ApprovalDetailsActivity::class.java)
    }

    /** The fields of the details screen's sections by key (title when it has none). */
    fun shownFields(details: com.calvodex.sdp.ondemand.approval.view.ApprovalDetailsActivity): Map<String?, String?> {
        session.waitFor("approval details") { details.approvalViewModel.approvalDetails.value != null }
        return details.approvalViewModel.approvalDetails.value!!.flatMap { it.fields.orEmpty() }.associate { (it.fieldKey ?: it.title) to it.value }
    }

    /** Taps the drawer item [menuItemId] and waits for its fragment. */
    fun <T : Fragment> openDrawerItem(dashboard: DashboardActivity, menuItemId: Int, type: Class<T>): T {
        dashboard.selectItem(menuItemId)
        session.waitFor(type.simpleName) { type.isInstance(dashboard.supportFragmentManager.findFragmentById(2131362492)) }
        return type.cast(dashboard.supportFragmentManager.findFragmentById(2131362492))!!
    }
}
