/*
 * Checks how the login screen handles the server URL. An empty or malformed URL shows the invalid
 * URL toast, and the toast record is reset between the two inputs. For a server started by
 * ZiaServer, the login first shows a warning dialog, and accepting it retries and then asks
 * whether to go on with that URL. Declining gives the form back with the login button visible. The
 * dialog helper polls for the latest showing dialog whose message contains the expected text.
 */
package com.calvodex.sdp.ondemand.login

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.CoreSteps.waitForToast
import com.calvodex.sdp.ondemand.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.ZiaServer

@RunWith(RobolectricTestRunner::class)
class ServerUrlTest {
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    @Test
    fun emptyOrMalformedUrlShowsTheInvalidUrlMessage() {
        val login = session.startToLogin()
        // The second entry contains spaces, which is what makes it malformed.
        for (typed in listOf("", "helpdesk at work")) {
            login.binding.inputEditText.setText(typed)
            login.binding.loginButton.performClick()
            session.waitForToast(login.getString(R.string.invalid_server_url))
            // Clears the recorded toasts so that the second input's wait cannot match the first
            // toast.
            org.robolectric.shadows.ShadowToast.reset()
        }
    }

    /**
     * A server whose certificate the device does not trust (the assistant's TLS stand-in): the
     * safe-client warning, its retry without the safe client, then the question whether to go on.
     */
    @Test
    fun sslFailureWithoutTheSafeClientAsksAboutTheServer() {
        // Started on the session's servers and stopped at the end of the test.
        val untrusted = ZiaServer.start(session.servers)
        val login = session.startToLogin()
        // Uses ZiaServer's address with the accounts server's port.
        val url = "https://${ZiaServer.ADDRESS}:${java.net.URI(session.servers.accountsUrl()).port}"
        login.binding.inputEditText.setText(url)
        login.binding.loginButton.performClick()
        // Returns the latest dialog only while it is showing and its message contains the text;
        // the wait fails if none appears.
        fun dialog(what: String, message: String): AlertDialog {
            var shown: AlertDialog? = null
            session.waitFor(what) {
                shown = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf {
                    it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text.toString().contains(message)
                }
                shown != null
            }
            return shown!!
        }
        dialog("safe-client warning", login.getString(R.string.secure_login_failed))
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The second dialog's message names the typed URL.
        val confirm = dialog("server question", url)
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The question must be closed and the input enabled again before the form counts as given
        // back.
        session.waitFor("form given back") { !confirm.isShowing && login.binding.inputLayout.isEnabled }
        assertEquals(View.VISIBLE, login.binding.loginButton.visibility)
        untrusted.stop()
    }
}
