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

/** Turns the assistant's chat on in every portal's general settings (the help-desk stand-in's store). */
fun AppSession.enableAssistant() {
    val store = servers.helpDesk.store()
    for (portal in store.portals()) {
        val id = portal.get("id").asString
        val settings = store.document(id, "general_setting")
        settings.add("zia_chat_options", com.google.gson.JsonObject().apply {
            addProperty("mobile_chat_enabled", true); addProperty("zia_orgid", "zia-org-7")
            addProperty("bot_name", "helpdeskbot"); addProperty("integration_name", "sdp")
            addProperty("mobile_voice_enabled", true); addProperty("zia_chat_enabled", true)
            addProperty("is_solution_assist_enabled", false); addProperty("is_solution_assist_first_enabled", false)
        })
        store.putDocument(id, "general_setting", settings)
    }
}

/** Files a request with each of the subjects in every portal (the help-desk stand-in's store). */
fun AppSession.createRequests(vararg subjects: String) {
    val store = servers.helpDesk.store()
    for (portal in store.portals()) for (subject in subjects) {
        store.create(portal.get("id").asString, "requests", com.google.gson.JsonObject().apply { addProperty("subject", subject) })
    }
}
