package com.calvodex.sdp.ondemand.login

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.CoreSteps.waitForToast
import com.calvodex.sdp.ondemand.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerUrlTest {
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    @Test
    fun emptyOrMalformedUrlShowsTheInvalidUrlMessage() {
        val login = session.startToLogin()
        for (typed in listOf("", "helpdesk at work")) {
            login.binding.inputEditText.setText(typed)
            login.binding.loginButton.performClick()
            session.waitForToast(login.getString(R.string.invalid_server_url))
            org.robolectric.shadows.ShadowToast.reset()
        }
    }
}
