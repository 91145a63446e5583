/*
 * Checks the "retain user site" flag on the edit form of one printer. The store is seeded with a
 * second site, a user who belongs to it, and the asset placed on the first site with the flag off.
 * Through AddAssetForm, the test picks the branch site and that user in their chooser fragments.
 * It then ticks the flag, confirms the dialog that follows, waits for the site field to lock, and
 * saves. Finally it polls the store until the asset keeps both the user and the user's site.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.content.DialogInterface
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.Seed

@RunWith(RobolectricTestRunner::class)
class EditAssetSiteTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /**
     * All assets, a printer's details, edit: another site and a user there are picked, "retain user site" is
     * ticked, its dialog's OK takes the user's site into the form and locks it; saving keeps the site with the user.
     */
    @Test
    fun retainedSiteFollowsTheUser() {
        val asset = jobs.assignToMe(jobs.addAsset("PR-0501", "asset_printers"))
        val store = jobs.store
        // The first listed site is the one the form is expected to show as "Base Site" before any
        // change.
        val base = store.list(jobs.portalId, "sites")[0]
        val branch = store.create(jobs.portalId, "sites", JsonObject().apply { addProperty("name", "Branch Office"); addProperty("deleted", false) })
        // The user chooser is later expected to list this user as "Ava Field".
        val ava = Seed.addUser(store, jobs.portalId, "ava.field@branch.example", "Requester", false)
        store.update(jobs.portalId, "users", ava.get("id").asString, JsonObject().apply {
            add("site", JsonObject().apply { add("id", branch.get("id")); add("name", branch.get("name")) })
        })
        // The asset starts on the base site with the flag false, so ticking the checkbox changes
        // the value and raises the confirmation dialog.
        store.update(jobs.portalId, "assets", asset.get("id").asString, JsonObject().apply {
            add("site", JsonObject().apply { add("id", base.get("id")); add("name", base.get("name")) })
            addProperty("retain_user_site", false)
        })
        val form = AddAssetForm(jobs)
        // The form is opened scrolled to the retain_user_site field.
        form.edit = jobs.openEditForm("retain_user_site")
        assertEquals("Base Site", form.field("site")!!.selectedValue)

        val sites = form.chooser("site")
        // Options load asynchronously, so the wait lasts until the branch site appears before its
        // row index is looked up.
        jobs.session.waitFor("sites listed") { sites.optionAdapter.currentList.any { it.name == "Branch Office" } }
        jobs.tapRow(sites.binding!!.recyclerView, sites.optionAdapter.currentList.indexOfFirst { it.name == "Branch Office" })
        jobs.session.waitFor("site set") { form.field("site")?.selectedValue == "Branch Office" }
        // The user chooser lists the users of the form's site.
        val users = form.chooser("user")
        // The user is picked only after the site is set, because this chooser lists the users of
        // whatever site the form holds.
        jobs.session.waitFor("users listed") { users.optionAdapter.currentList.any { it.name == "Ava Field" } }
        jobs.tapRow(users.binding!!.recyclerView, users.optionAdapter.currentList.indexOfFirst { it.name == "Ava Field" })
        jobs.session.waitFor("user set") { form.field("user")?.selectedValue == "Ava Field" }

        // The list shows the scanned-asset rows ahead of the form rows, so the adapter position is
        // the scanned count plus the field's form index. For example, one scanned row and the
        // field at form index 5 give row 6.
        val retain = form.edit.scannedAssetsAdapter.itemCount + form.edit.formAdapter.currentList.indexOfFirst { it.jsonKey == "retain_user_site" }
        jobs.shownRow(form.edit.binding.list, retain).findViewById<CheckBox>(R.id.checkBox).performClick()
        // Ticking the box is expected to have just shown an AlertDialog, and the latest dialog is
        // taken to be that one.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(form.edit.getString(R.string.asset_message_switching_site_from_user_will_reset),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // OK on the dialog is what copies the user's site into the form and makes the site field
        // read-only.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        jobs.session.waitFor("site locked") { form.field("site")!!.viewProperties.isReadOnly }
        assertEquals("Branch Office", form.field("site")!!.selectedValue)

        form.edit.binding.save.performClick()
        jobs.session.waitFor("site retained") {
            // The check throws with the update event's text as soon as the save reports FAILED,
            // rather than only polling the store.
            check(form.edit.viewModel.updateAssetEvent.value?.status != Status.FAILED) { "${form.edit.viewModel.updateAssetEvent.value}" }
            store.get(jobs.portalId, "assets", asset.get("id").asString)?.get("retain_user_site")?.asBoolean == true
        }
        val saved = store.get(jobs.portalId, "assets", asset.get("id").asString)!!
        // Both ids are compared, so the save must keep the picked user and that user's branch site
        // together.
        assertEquals(ava.get("id").asString, saved.getAsJsonObject("user").get("id").asString)
        assertEquals(branch.get("id").asString, saved.getAsJsonObject("site").get("id").asString)
    }
}
