/*
 * Checks the settings switch for the advanced add-request form. The test seeds a request and a
 * form rule that runs custom scripts, opens the native form so it finds the scripts, and declines
 * the web form it offers. It then opens settings from the dashboard and checks that the switch is
 * shown and off. Tapping the switch must turn on the app-wide web-form flag, and the dashboard's
 * next add-request intent must then target the web view activity.
 */
package com.calvodex.sdp.ondemand.requests.addrequest

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.startup.InitializationProvider
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.AddRequestWebViewActivity
import com.calvodex.sdp.ondemand.activities.SettingsActivity
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestEnableWebViewDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.AddRequestRulesHandler
import stubs.server.Json

/** Settings' advanced add-request form switch: offered once the portal's form is known to run custom scripts, it picks the web form. */
@RunWith(RobolectricTestRunner::class)
class AdvancedFormSwitchTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    @Test
    fun theSwitchTurnsTheWebFormOn() {
        // This creates and registers androidx.startup's InitializationProvider under the app's
        // authority, so the app's startup initializers run before any screen opens.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.calvodex.sdp.ondemand.androidx-startup")
        steps.addRequest("Printer jam")
        AddRequestRulesHandler.addRule(steps.store, steps.portalId, "Scripted", "on_form_load", null, null, null,
            Json.arr(Json.obj("execute_scripts", Json.arr(Json.obj("id", "1")))))
        val (dashboard, _) = steps.openRequestList()

        // The native form finds the custom scripts and offers the web form; the user goes on with the native one.
        val form = session.open(steps.firstTemplateForm(dashboard), AddRequestActivity::class.java)
        var prompt: AddRequestEnableWebViewDialogFragment? = null
        session.waitFor("web form prompt") {
            prompt = form.supportFragmentManager.findFragmentByTag("AddRequestEnableWebViewDialogFragment") as? AddRequestEnableWebViewDialogFragment
            prompt?.dialog?.isShowing == true
        }
        (prompt!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The form is closed so the dashboard can open settings from its menu.
        form.finish()

        dashboard.selectItem(R.id.nav_settings)
        val settings = session.open(session.nextStarted(dashboard, "settings"), SettingsActivity::class.java)
        val switch = settings.binding.enabledAdvancedAddRequestFormSwitch
        // The switch is expected to be shown only because the native form has already found the
        // scripted rule.
        assertEquals(View.VISIBLE, switch.visibility)
        assertFalse(switch.isChecked)
        switch.performClick()
        // The tap must set the flag on the shared AppDelegate instance, which decides the form
        // that firstTemplateForm opens next.
        assertTrue(AppDelegate.getInstance().requestDynamicFieldValues.renderAddRequestAsWebForm)
        settings.finish()

        // The next request is added through the web form.
        assertEquals(AddRequestWebViewActivity::class.java.name, steps.firstTemplateForm(dashboard).component?.className)
    }
}
