package com.calvodex.sdp.ondemand.dashboard

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.google.gson.JsonObject
import stubs.server.Store

/** Shared setup of the dashboard part's job tests: the session, the first portal's store, the dashboard screen. */
class DashboardJobs(val session: AppSession = AppSession()) {
    val store: Store get() = session.servers.helpDesk.store()
    /** The portal the session signs in to (the first of the portal list). */
    val portalId: String get() = store.portal("itdesk").get("id").asString

    fun create(collection: String, record: JsonObject): JsonObject = store.create(portalId, collection, record)

    fun dashboard(): DashboardActivity = session.startToDashboard()

    fun dashboardFragment(activity: DashboardActivity): DashboardFragment {
        var found: DashboardFragment? = null
        session.waitFor("dashboard fragment") {
            found = activity.supportFragmentManager.fragments.filterIsInstance<DashboardFragment>().firstOrNull()
            found?.view != null
        }
        return found!!
    }

    fun <T : Fragment> widget(dashboard: DashboardFragment, tag: String): T {
        var found: Fragment? = null
        session.waitFor("widget $tag") {
            found = dashboard.childFragmentManager.findFragmentByTag(tag)
            found?.view != null
        }
        @Suppress("UNCHECKED_CAST")
        return found as T
    }

    /** Lays out a list and waits until it holds [count] items. */
    fun awaitItems(list: RecyclerView, count: Int, what: String) {
        session.waitFor(what) {
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            (list.adapter?.itemCount ?: 0) >= count
        }
    }

    /** The first view of [type] in [root]'s tree. */
    fun <T : View> first(root: View, type: Class<T>): T = all(root).filterIsInstance(type).first()

    /** The visible texts of [root]'s tree. */
    fun texts(root: View): List<String> = all(root).filter { it.visibility == View.VISIBLE }
        .filterIsInstance<TextView>().map { it.text.toString() }

    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    fun stop() = session.stop()
}
