package com.calvodex.sdp.ondemand.baseactivity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.FragementBottomnavigationBinding
import com.calvodex.sdp.ondemand.holderAt
import com.zoho.zia.Zia
import com.zoho.zia.constants.ZiaSdkConstants
import com.zoho.zia.ui.ChatActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AccountsServer
import stubs.server.ZiaServer

/**
 * The assistant from the drawer with its server stand-in answering (stubs/server ZiaServer at
 * https://zia.<accounts host>:<port>, a name the test JVM's hosts file gives it): Zia starts with the
 * client contract, the drawer's chat item opens the SDK's chat, which opens a session; a typed
 * message is sent and the stand-in's answer, built from the portal's requests, is shown as the
 * newest row.
 */
@RunWith(RobolectricTestRunner::class)
class DrawerAssistantChatTest {
    private val session = AppSession()
    private val zia = ZiaServer.start(session.servers).also { it.trustOnThisJvm() }

    @After
    fun stop() {
        zia.stop()
        session.stop()
    }

    @Test
    fun chatMessageGetsTheAssistantsReply() {
        session.enableAssistant()
        session.createRequests("Printer jam", "VPN access")
        val dashboard = session.startToDashboard()
        session.waitFor("assistant start") { Zia.initCode != null }
        assertEquals("OK", Zia.initCode!!.name)

        val sheet = session.openDrawer(dashboard)
        FragementBottomnavigationBinding.bind(sheet.requireView()).navigationView.menu
            .performIdentifierAction(R.id.nav_chatbot, 0)
        val chat = session.open(session.nextStarted(dashboard, "chat"), ChatActivity::class.java)
        session.waitFor("chat session and history") {
            ZiaSdkConstants.invocationQuery != null && chat.viewHolder.suggestionList.adapter != null
        }
        assertEquals("Assistant", chat.viewHolder.toolbar.title.toString())

        chat.viewHolder.inputEditText.setText("How many requests do I have?")
        chat.viewHolder.inputContainer.performClick()
        session.waitFor("reply") { row(chat, 0)["SENDER"] == "zia" && !chat.messageSending }

        val reply = row(chat, 0)["MESSAGE"] as String
        assertEquals("You have 2 requests: Printer jam, VPN access.", reply)
        assertEquals("How many requests do I have?", row(chat, 1)["MESSAGE"])
        // The conversation is the chat's full-height list, shown on the screen.
        val newest = chat.viewHolder.suggestionList.holderAt(0).itemView
        assertTrue(newest.isShown)
        assertTrue(texts(newest).contains(reply))
        assertEquals(listOf("How many requests do I have?", reply),
            zia.transcript(AccountsServer.DEFAULT_ACCOUNT).map { it.get("message").asString })
    }

    @Test
    fun messageAfterTheSessionExpiredIsStillAnswered() {
        session.enableAssistant()
        val chat = openChat()
        // The server no longer knows the chat's session, so the send is refused with INVALID_DATA.
        ZiaSdkConstants.invocationQuery = "s-expired"
        chat.viewHolder.inputEditText.setText("How many tasks do I have?")
        chat.viewHolder.inputContainer.performClick()
        session.waitFor("reply") { row(chat, 0)["SENDER"] == "zia" && !chat.messageSending }
        assertEquals("You have no tasks.", row(chat, 0)["MESSAGE"])
    }

    @Test
    fun replyWithTwoBoldPartsIsShown() {
        session.enableAssistant()
        session.createRequests("*Urgent* printer *jam*")
        val chat = openChat()
        chat.viewHolder.inputEditText.setText("How many requests do I have?")
        chat.viewHolder.inputContainer.performClick()
        session.waitFor("reply") { row(chat, 0)["SENDER"] == "zia" && !chat.messageSending }
        assertTrue(texts(chat.viewHolder.suggestionList.holderAt(0).itemView).contains("You have 1 request: Urgent printer jam."))
    }

    private fun openChat(): ChatActivity {
        // The SDK's statics outlive an earlier test in this JVM; this test's start sets them again.
        Zia.initCode = null
        ZiaSdkConstants.invocationQuery = null
        val dashboard = session.startToDashboard()
        session.waitFor("assistant start") { Zia.initCode != null }
        FragementBottomnavigationBinding.bind(session.openDrawer(dashboard).requireView()).navigationView.menu
            .performIdentifierAction(R.id.nav_chatbot, 0)
        val chat = session.open(session.nextStarted(dashboard, "chat"), ChatActivity::class.java)
        session.waitFor("chat session and history") {
            ZiaSdkConstants.invocationQuery != null && chat.viewHolder.suggestionList.adapter != null
        }
        return chat
    }

    private fun row(chat: ChatActivity, index: Int) = chat.messageAdapter.mapMessages[index] as Map<*, *>

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
