package com.calvodex.sdp.ondemand.portals

import android.app.Activity
import android.widget.EditText
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.calvodex.sdp.ondemand.dashboard.portalsearch.GlobalSearchActivity
import com.calvodex.sdp.ondemand.portals.activity.PortalsActivity
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

/**
 * The portal list's search across portals: searches [query], taps the result showing [hit], hands the
 * search's result back to the portal list (its result launcher) and opens the dashboard it starts.
 */
fun DashboardJobs.openHitAcrossPortals(portals: PortalsActivity, query: String, hit: String): DashboardActivity {
    first(portals.binding.searchView, EditText::class.java).performClick()
    val launched = session.nextStarted(portals, "search across portals")
    val search = session.open(launched, GlobalSearchActivity::class.java)
    first(search.binding.searchView, EditText::class.java).setText(query)
    awaitItems(search.binding.rvPortal, 2, "search results")
    val rows = search.binding.rvPortal
    (0 until rows.adapter!!.itemCount).mapNotNull { rows.findViewHolderForAdapterPosition(it)?.itemView }
        .first { texts(it).contains(hit) }.performClick()

    assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
    shadowOf(portals).receiveResult(launched, Activity.RESULT_OK, shadowOf(search).resultIntent)
    return session.open(session.nextStarted(portals, "dashboard"), DashboardActivity::class.java)
}
