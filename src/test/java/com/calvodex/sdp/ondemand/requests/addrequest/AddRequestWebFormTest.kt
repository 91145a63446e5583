/*
 * Checks that a portal form whose on-load rule runs custom scripts makes the native add form offer
 * the portal's web form, and that accepting it opens a web view on that form's page. The test
 * seeds a request and the scripted rule in the stub store, then opens the first template's native
 * form. It waits for the prompt fragment and taps its positive button. It then opens the activity
 * the form started and checks the loaded URL and its Authorization header.
 */
package com.calvodex.sdp.ondemand.requests.addrequest

import android.content.DialogInterface
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.AddRequestWebViewActivity
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestEnableWebViewDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.AddRequestRulesHandler
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class AddRequestWebFormTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    /**
     * JUnit runs this after every test, including one that failed, so each test's session is
     * stopped.
     */
    @After
    fun stop() = session.stop()

    @Test
    fun aFormWithCustomScriptsOffersAndOpensThePortalsWebForm() {
        steps.addRequest("Printer jam")
        // A form rule that runs custom scripts: the native form cannot run them and offers the web form.
        AddRequestRulesHandler.addRule(steps.store, steps.portalId, "Scripted", "on_form_load", null, null, null,
            Json.arr(Json.obj("execute_scripts", Json.arr(Json.obj("id", "1")))))
        val (dashboard, _) = steps.openRequestList()
        val formIntent = steps.firstTemplateForm(dashboard)
        // The template id is read before the form opens because the expected web URL must carry
        // the same id in its reqTemplate query.
        val templateId = formIntent.getStringExtra("template_id")
        val form = session.open(formIntent, AddRequestActivity::class.java)
        var prompt: AddRequestEnableWebViewDialogFragment? = null
        session.waitFor("web form prompt") {
            // The safe cast yields null until the fragment exists, so the wait keeps polling
            // instead of throwing.
            prompt = form.supportFragmentManager.findFragmentByTag("AddRequestEnableWebViewDialogFragment") as? AddRequestEnableWebViewDialogFragment
            prompt?.dialog?.isShowing == true
        }
        (prompt!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The intent the form started after the tap is opened as the web activity.
        val web = session.open(session.nextStarted(form, "web form"), AddRequestWebViewActivity::class.java)
        val webView = web.findViewById<WebView>(R.id.wv_add_request)
        val portal = AppDelegate.getInstance().currentPortalName
        // For domain D, portal P and template T this is "D/app/P/ui/requests/add?reqTemplate=T";
        // the full string must match, so any other template id fails the wait.
        val expected = "${AppDelegate.getInstance().domainUrl}/app/$portal/ui/requests/add?reqTemplate=$templateId"
        session.waitFor("form page loaded") { shadowOf(webView).lastLoadedUrl == expected }
        // Comparing with true makes a missing header, which gives null, fail just as an empty one
        // does.
        assertEquals(true, shadowOf(webView).lastAdditionalHttpHeaders?.get("Authorization")?.isNotEmpty())
    }
}
