package com.calvodex.sdp.ondemand.utils

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.CoreSteps.toPortals
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.database.DatabaseManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.Json
import stubs.server.Store

/** A portal with payload encryption on: choosing it makes the handshake, and its calls and answers go encrypted. */
@RunWith(RobolectricTestRunner::class)
class PayloadEncryptionTest {
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    @Test
    fun portalWithPayloadEncryptionTalksEncrypted() {
        DeviceKeyStore.install()
        val store = session.servers.helpDesk.store()
        store.addPortal(store.portal("itdesk").apply { addProperty("is_payload_encryption_enabled", true) })

        val next = session.choosePortal(session.toPortals())

        // The handshake's id is stored as the portal's key, and the permission calls went encrypted
        // (the dashboard is started on their decrypted answers).
        assertEquals(DashboardActivity::class.java.name, next.component?.className)
        val keys = DatabaseManager.getDatabase(session.app)!!.encryptionKeysDao.getAll().single()
        assertTrue(keys.encryptionEnabled)
        assertEquals(keys.wafEncryptionId, store.find(Store.SERVER, "waf_clients") { true }.last().get("id").asString)
        val calls = store.find(Store.SERVER, "waf_encrypted_calls") { true }
        assertTrue(calls.any { Json.string(it, "path", "") == "/app/itdesk/api/v3/header_tabs"
                && Json.string(it, "query", "").startsWith("input_data=") })
        // The dashboard reads its encrypted answers: it asks for the widgets of the dashboard listed.
        session.open(next, DashboardActivity::class.java)
        session.waitFor("dashboard widgets asked for, encrypted") {
            store.find(Store.SERVER, "waf_encrypted_calls") { Json.string(it, "path", "").endsWith("/widgets") }.isNotEmpty() }
    }
}
