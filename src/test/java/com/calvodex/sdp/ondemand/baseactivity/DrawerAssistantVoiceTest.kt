/*
 * Drives a voice call from the drawer. The assistant is enabled, one request is seeded, the
 * dashboard is started and Zia's init is awaited, then the voice item opens CallActivity. After
 * the speech engine's init succeeds, the call must speak a welcome and start the recogniser. Two
 * mic clicks move the call's state to held (2) and back to listening (0). A recognised question
 * must then yield a spoken reply, which also appears in the call's message list, in its on-screen
 * row and in the server's transcript for the default account.
 */
package com.calvodex.sdp.ondemand.baseactivity

import android.Manifest
import android.content.ComponentName
import android.content.IntentFilter
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.FragementBottomnavigationBinding
import com.calvodex.sdp.ondemand.holderAt
import com.zoho.zia.Zia
import com.zoho.zia.model.CurrentSessionMessage
import com.zoho.zia.ui.CallActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.server.AccountsServer
import stubs.server.ZiaServer

/**
 * The assistant's voice call from the drawer, with its server stand-in answering (as in
 * DrawerAssistantChatTest). The device is Robolectric's: the microphone permission is granted, a
 * speech engine is installed (its init callback delivered as the engine would), the ring plays, and
 * the recogniser's result is handed to the listener the call registered.
 */
@RunWith(RobolectricTestRunner::class)
class DrawerAssistantVoiceTest {
    private val session = AppSession()
    private val zia = ZiaServer.start(session.servers).also { it.trustOnThisJvm() }

    @After
    fun stop() {
        zia.stop()
        session.stop()
    }

    @Test
    fun spokenQuestionGetsASpokenReply() {
        session.enableAssistant()
        session.createRequests("Printer jam")
        shadowOf(session.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val engine = ComponentName("com.example.tts", "com.example.tts.Engine")
        shadowOf(session.app.packageManager).run {
            addServiceIfNotPresent(engine)
            addIntentFilterForService(engine, IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE))
        }
        // Every media file reports a 100 ms duration and no preparation delay, so the ring can
        // play.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        val dashboard = session.startToDashboard()
        session.waitFor("assistant start") { Zia.initCode != null }

        val sheet = session.openDrawer(dashboard)
        FragementBottomnavigationBinding.bind(sheet.requireView()).navigationView.menu
            .performIdentifierAction(R.id.nav_voicebot, 0)
        val call = session.open(session.nextStarted(dashboard, "call"), CallActivity::class.java)
        val voice = shadowOf(call.textToSpeech)
        // The engine's init is delivered by hand, and the wait that follows expects the welcome to
        // be spoken and the recogniser to have been started.
        voice.onInitListener.onInit(TextToSpeech.SUCCESS)
        val recognizer = shadowOf(call.speechRecognizer)
        session.waitFor("welcome spoken, then listening") { recognizer.lastRecognizerIntent != null }
        // single() requires the welcome to be the only utterance so far.
        val welcome = voice.spokenTextList.single()
        assertEquals("Hi ${(Zia.initCallback as DashboardZiaHandler).userName}, how may I help you?", welcome)

        call.micButton.performClick()
        assertEquals("held", 2, call.state)
        call.micButton.performClick()
        assertEquals("listening", 0, call.state)
        recognizer.triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("how many requests do I have"))
        })
        // Two spoken texts means the welcome plus the reply.
        session.waitFor("reply spoken") { voice.spokenTextList.size == 2 }

        val reply = "You have 1 request: Printer jam."
        assertEquals(reply, voice.lastSpokenText)
        val said = call.chatAdapter.messages.map { (it as CurrentSessionMessage).text }
        // Only the first three messages are compared, in order: the welcome, the recognised
        // question and the reply.
        assertEquals(listOf(welcome, "how many requests do I have", reply), said.take(3))
        // The call's chat list shows the reply.
        assertTrue(texts(call.chatRecycler.holderAt(2).itemView).contains(reply))
        assertEquals(listOf("how many requests do I have", reply),
            zia.transcript(AccountsServer.DEFAULT_ACCOUNT).map { it.get("message").asString })
    }

    /**
     * Collects the text of every TextView under the view, depth-first in child order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
