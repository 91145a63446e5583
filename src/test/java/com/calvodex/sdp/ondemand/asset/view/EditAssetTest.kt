/*
 * Tests EditAssetDetailsActivity on a single printer asset. A helper first adds an optional field
 * to the printers' product-type form in the store, before the form is opened. The first test sets
 * a name and a state and runs into the e-mail field's check before saving. It then hands each
 * finishing activity's result back to its caller by hand, edit to details and details to All
 * assets, and checks that each shows the change. The second test opens a date field's picker and
 * checks the text it leaves in the field.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.calvodex.sdp.ondemand.asset.model.AssetDetailUiModel
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.Json
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.fensaza.views.MemDateTimePicker

@RunWith(RobolectricTestRunner::class)
class EditAssetTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /** Adds the optional field [name] to the printers' form, titled [displayName], of display type [displayType]. */
    private fun addPrintersField(name: String, displayName: String, displayType: String) {
        // first() throws if no product type has the plural name "asset_printers".
        val printers = jobs.store.list(jobs.portalId, "asset_product_types").first { it.get("api_plural_name").asString == "asset_printers" }
        printers.getAsJsonArray("form_sections")[0].asJsonObject.getAsJsonArray("fields").add(Json.obj("name", name, "mandatory", false))
        jobs.store.update(jobs.portalId, "asset_product_types", printers.get("id").asString, Json.obj("form_sections", printers.get("form_sections"),
            "form_fields", Json.obj(name, Json.obj("name", name, "display_name", displayName, "display_type", displayType))))
    }

    /**
     * All assets, a row, the details' edit button: the form holds the asset's fields; a new name and the state picked
     * in its chooser are saved, the details show them and, back on All assets, so does the row.
     */
    @Test
    fun editedNameAndStateAreSavedAndShown() {
        // The asset is assigned to the current user, and its site is set to the first listed site,
        // before the form opens.
        val asset = jobs.assignToMe(jobs.addAsset("PR-0401", "asset_printers"))
        val site = jobs.store.list(jobs.portalId, "sites")[0]
        jobs.store.update(jobs.portalId, "assets", asset.get("id").asString, com.google.gson.JsonObject().apply {
            add("site", com.google.gson.JsonObject().apply { add("id", site.get("id")); add("name", site.get("name")) })
        })
        val id = asset.get("id").asString
        // The printers' form also asks for an e-mail address.
        addPrintersField("owner_mail", "Owner's e-mail", "Email")
        // The returned path holds the All assets, details and edit activities plus the intents
        // that started details and edit, which are used later to return results.
        val path = jobs.openEditPath("state")
        val form = AddAssetForm(jobs).apply { edit = path.edit }
        // Editing one asset offers no scanning of more barcodes.
        assertFalse(path.edit.binding.quickActionUpload.isShown)
        val name = form.field("name")!!
        assertEquals("PR-0401", name.defaultValue)
        // The name is changed by setting both values on the field model directly rather than by
        // typing into its row.
        name.selectedValue = "PR-0401-B"
        name.defaultValue = "PR-0401-B"
        // The state is picked through the field's chooser, and the wait below confirms the form
        // took it.
        form.pickOption(form.chooser("state"), "In Repair")
        jobs.session.waitFor("state set") { form.field("state")?.selectedValue == "In Repair" }
        assertNotNull(path.edit.binding.save.drawable)
        // An address that is no e-mail address stops the save at its field.
        form.row("owner_mail").findViewById<EditText>(R.id.editText).setText("ava.field@")
        path.edit.binding.save.performClick()
        // The save is expected to stop with this error on the owner_mail row rather than reach the
        // server.
        jobs.session.waitFor("e-mail error") {
            form.row("owner_mail").findViewById<TextInputLayout>(R.id.textInputLayout).error?.toString() == "Enter a valid email address"
        }
        form.row("owner_mail").findViewById<EditText>(R.id.editText).setText("ava.field@branch.example")
        path.edit.binding.save.performClick()
        jobs.session.waitFor("name and state saved") {
            check(path.edit.viewModel.updateAssetEvent.value?.status != com.calvodex.sdp.ondemand.apiservice.Status.FAILED) { "${path.edit.viewModel.updateAssetEvent.value}" }
            // Any form field still holding an error makes this check throw and list each such
            // field with its message.
            check(path.edit.formAdapter.currentList.none { it.viewProperties.errorMessage != null }) {
                path.edit.formAdapter.currentList.filter { it.viewProperties.errorMessage != null }.joinToString { "${it.jsonKey}: ${it.viewProperties.errorMessage}" }
            }
            jobs.store.get(jobs.portalId, "assets", id)?.get("name")?.asString == "PR-0401-B" }
        // A successful save finishes the edit activity with RESULT_OK.
        jobs.session.waitFor("edit form closed") { path.edit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(path.edit).resultCode)

        // Robolectric does not deliver results between activities by itself, so the edit's result
        // code and intent are handed to details against the intent that started the edit.
        shadowOf(path.details).receiveResult(path.toEdit, shadowOf(path.edit).resultCode, shadowOf(path.edit).resultIntent)
        // The reload sets the pager up again, so the page is looked up anew each time.
        jobs.session.waitFor("details show the edit") {
            jobs.pageOf(path.details, AssetDetailsFragment::class.java).adapter.items
                .filterIsInstance<AssetDetailUiModel.PropertyItem>().map { it.value }.containsAll(listOf("PR-0401-B", "In Repair"))
        }
        // Backing out of details is expected to set RESULT_OK, which is then passed on to All
        // assets in the same way.
        path.details.onBackPressedDispatcher.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(path.details).resultCode)
        shadowOf(path.all).receiveResult(path.toDetails, shadowOf(path.details).resultCode, shadowOf(path.details).resultIntent)
        jobs.session.waitFor("the list's row shows the edit") {
            // Row 0 is the one asset seeded in this test.
            val row = jobs.row(path.all.binding.allAssetsRecyclerView, 0)
            row.findViewById<TextView>(R.id.assetName).text.toString() == "PR-0401-B" &&
                row.findViewById<TextView>(R.id.assetState).text.toString() == "In Repair"
        }
    }

    /** A date field's picker closed with Done untouched: the field shows the reported date, in the portal's date format. */
    @Test
    fun untouchedDatePickerFillsItsDateInTheDateFormat() {
        jobs.assignToMe(jobs.addAsset("PR-0402", "asset_printers"))
        addPrintersField("warranty_end", "Warranty end", "date")
        val edit = jobs.openEditPath("warranty_end").edit
        val form = AddAssetForm(jobs).apply { this.edit = edit }
        // The picker is opened by calling onFieldUpdated with the field's form-list position, not
        // by tapping its row.
        val position = edit.formAdapter.currentList.indexOfFirst { it.jsonKey == "warranty_end" }
        edit.onFieldUpdated(position, edit.formAdapter.currentList[position])
        var picker: MemDateTimePicker? = null
        jobs.session.waitFor("date picker") {
            // The picker is found by the field's jsonKey used as a fragment tag, and the wait
            // lasts until its view exists so Done can be clicked.
            picker = edit.supportFragmentManager.findFragmentByTag("warranty_end") as? MemDateTimePicker
            picker?.view != null
        }
        picker!!.requireView().findViewById<android.view.View>(com.fensaza.views.R.id.doneButton).performClick()
        // Done with no change still stores an SDPDateObject, whose value is read as epoch
        // milliseconds.
        jobs.session.waitFor("date set") { form.field("warranty_end")?.defaultValue is SDPDateObject }
        val millis = (form.field("warranty_end")!!.defaultValue as SDPDateObject).value.toLong()
        val pattern = PermissionHandler.getDateFormatter().toPattern()
        // The expected text formats those milliseconds with the portal's date pattern in
        // Locale.ENGLISH.
        assertEquals(java.text.SimpleDateFormat(pattern, java.util.Locale.ENGLISH).format(millis), form.field("warranty_end")!!.selectedValue)
    }
}
