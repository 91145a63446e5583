package com.calvodex.sdp.ondemand.dashboard

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.activities.SettingsActivity
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.google.gson.JsonObject
import org.robolectric.Robolectric
import stubs.server.Store

/** Shared setup of the dashboard part's job tests: the session, the first portal's store, the dashboard screen. */
class DashboardJobs(val session: AppSession = AppSession()) {
    val store: Store get() = session.servers.helpDesk.store()
    /** The portal the session signs in to (the first of the portal list). */
    val portalId: String get() = store.portal("itdesk").get("id").asString

    fun create(collection: String, record: JsonObject): JsonObject = store.create(portalId, collection, record)

    fun dashboard(): DashboardActivity = session.startToDashboard()

    /** Signs in and opens Settings from the drawer, with the startup provider the system starts with the process (WorkManager). */
    fun settings(): SettingsActivity {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.calvodex.sdp.ondemand.androidx-startup")
        val dashboard = dashboard()
        dashboard.selectItem(2131361924)
        return session.open(session.nextStarted(dashboard, "settings"), SettingsActivity::class.java)
    }

    fun dashboardFragment(activity: DashboardActivity): DashboardFragment {
        var found: DashboardFragment? = null
        session.waitFor("dashboard fragment") {
            found = activity.supportFragmentManager.fragments.filterIsInstance<DashboardFragment>().firstOrNull()
            found?.view != null
        }
        return found!!
    }

    fun <T : Fragment> widget(dashboard: DashboardFragment, tag: String): T = shownIn(dashboard.childFragmentManager, tag)

    /** Waits until [activity] shows the fragment of [tag] (a dialog or sheet) with its view. */
    fun <T : Fragment> shown(activity: androidx.fragment.app.FragmentActivity, tag: String): T =
        shownIn(activity.supportFragmentManager, tag)

    private fun <T : Fragment> shownIn(manager: androidx.fragment.app.FragmentManager, tag: String): T {
        var found: Fragment? = null
        session.waitFor("fragment $tag") {
            found = manager.findFragmentByTag(tag)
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
