/*
 * Drives the navigation drawer from the dashboard and checks, for each of eight entries, that the
 * entry is visible, that it opens its screen and that the drawer sheet goes away. The drawer is
 * reopened on every pass because the previous selection removed it. Each entry is fired through
 * the sheet's menu rather than its row views. Fragment entries are checked by the fragment that
 * then fills the dashboard's container. The settings entry opens an activity instead, so it is
 * checked by the intent the dashboard started.
 */
package com.calvodex.sdp.ondemand.baseactivity

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.SettingsActivity
import com.calvodex.sdp.ondemand.approval.view.PendingApprovalsFragment
import com.calvodex.sdp.ondemand.asset.view.AssetDashboardFragment
import com.calvodex.sdp.ondemand.change.listing.view.ChangeListFragment
import com.calvodex.sdp.ondemand.dashboard.DashboardFragment
import com.calvodex.sdp.ondemand.databinding.FragementBottomnavigationBinding
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment
import com.calvodex.sdp.ondemand.solution.view.SolutionFragment
import com.calvodex.sdp.ondemand.task.TasksListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own session, which
     * stop releases after the test.
     */
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    @Test
    fun eachDrawerEntryOpensItsScreenAndClosesTheDrawer() {
        val dashboard = session.startToDashboard()
        // linkedMapOf keeps insertion order, so the entries run in the listed order and end with
        // settings. The dashboard entry comes after other screens, so its fragment has to replace
        // another one.
        val screens = linkedMapOf(
            R.id.nav_operations to RequestFragment::class.java,
            R.id.nav_change to ChangeListFragment::class.java,
            R.id.nav_task to TasksListFragment::class.java,
            R.id.nav_asset to AssetDashboardFragment::class.java,
            R.id.nav_approvals to PendingApprovalsFragment::class.java,
            R.id.nav_solution to SolutionFragment::class.java,
            R.id.nav_dashboard to DashboardFragment::class.java,
            R.id.nav_settings to SettingsActivity::class.java)
        for ((item, screen) in screens) {
            // Opened afresh on every pass, because the wait at the end of the previous pass
            // required the sheet to be gone.
            val sheet = session.openDrawer(dashboard)
            val menu = FragementBottomnavigationBinding.bind(sheet.requireView()).navigationView.menu
            // The screen's simple name is the assertion message, so a hidden entry is named in the
            // failure.
            assertTrue(screen.simpleName, menu.findItem(item).isVisible)
            // Runs the item's action as a tap would, with flags 0.
            menu.performIdentifierAction(item, 0)
            // Settings replaces nothing in the container, so its only trace is the started intent,
            // whose component is compared by fully qualified class name.
            if (screen == SettingsActivity::class.java) {
                assertEquals(screen.name, session.nextStarted(dashboard).component?.className)
            } else {
                // Polls until the fragment in the container, looked up by its numeric id, is an
                // instance of the expected class.
                session.waitFor(screen.simpleName) { screen.isInstance(dashboard.supportFragmentManager.findFragmentById(2131362492)) }
            }
            // Every entry, settings included, must remove the sheet before the next pass opens it
            // again.
            session.waitFor("drawer closed") { !sheet.isAdded }
        }
    }
}
