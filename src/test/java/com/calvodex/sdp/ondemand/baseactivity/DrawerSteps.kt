package com.calvodex.sdp.ondemand.baseactivity

import androidx.fragment.app.DialogFragment
import com.calvodex.sdp.ondemand.AppSession
import org.robolectric.Shadows.shadowOf

/** The toolbar's home button opens the drawer sheet (DashboardActivity.onOptionsItemSelected); returns it once shown. */
fun AppSession.openDrawer(dashboard: DashboardActivity): DialogFragment {
    shadowOf(dashboard).clickMenuItem(android.R.id.home)
    var sheet: DialogFragment? = null
    waitFor("drawer") {
        sheet = dashboard.supportFragmentManager.findFragmentByTag("dashboard_bottom_nav_fragment") as DialogFragment?
        sheet?.view != null
    }
    return sheet!!
}
