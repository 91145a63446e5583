/*
 * Checks that pressing back on the dashboard with a module open shows the leave confirmation
 * instead of finishing. The opened fragment stays in its container while the dialog is showing.
 * Only the dialog's positive button makes the dashboard finish, which is awaited because it
 * follows the click.
 */
package com.calvodex.sdp.ondemand.baseactivity

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.task.TasksListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DashboardBackTest {
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    /** Back from a module with nothing selected asks before leaving; the module stays until Yes. */
    @Test
    fun backFromAModuleAsksThenLeaves() {
        val dashboard = session.startToDashboard()
        val tasks = PartSetup(session).openDrawerItem(dashboard, 2131361926, TasksListFragment::class.java)
        dashboard.onBackPressedDispatcher.onBackPressed()
        // The latest dialog is the one raised by the back press, and the cast fails if it is not
        // an AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Do you want to leave the app?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertSame(tasks, dashboard.supportFragmentManager.findFragmentById(2131362492))
        assertFalse(dashboard.isFinishing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        session.waitFor("dashboard finishing") { dashboard.isFinishing }
    }
}
