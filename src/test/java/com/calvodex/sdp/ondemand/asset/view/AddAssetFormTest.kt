/*
 * Drives the add-asset screen reached from My assets through its own layouts, not through the edit
 * form that AddAssetForm.open uses. The first test scans a label, checks the required-field
 * errors, fills the choosers and the location, rescans, and reads the new asset back from the
 * store. The second saves the activity's state after a type pick and checks that a rebuilt
 * activity still offers products of that type. Only pickType, shownChooser and pickOption of
 * AddAssetForm are used here, because its other methods read the edit activity, which these tests
 * never set.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.Manifest
import android.app.Application
import androidx.camera.lifecycle.ProcessCameraProvider
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.AssetJobs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.google.mlkit.common.internal.MlKitInitProvider
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddAssetFormTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own AssetJobs and form, and
     * stop() tears them down after the test.
     */
    private val jobs = AssetJobs()
    private val form = AddAssetForm(jobs)

    @After
    fun stop() = jobs.stop()

    /**
     * My assets -> add -> scan more (the camera scanner hands one code back); adding without a product type shows the required message;
     * product type, product and site picked in their choosers, scan more again (the entries stay) -> add: the store holds the new asset.
     */
    @Test
    fun scannedCodeIsAddedAsAnAsset() {
        val dashboard = jobs.session.startToDashboard()
        // Leaves one asset in the store, so the wait below for two assets means exactly one was
        // added.
        jobs.assignToMe(jobs.addAsset("LAP-0001")) // the Workstation type's generic product exists
        val mine = jobs.openMyAssets(dashboard, 1)
        mine.binding.addButton.performClick()
        val add = jobs.session.open(jobs.session.nextStarted(mine), AddAssetActivity::class.java)
        // Scan more: the camera scanner reads one label and hands it back to the form.
        Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.calvodex.sdp.ondemand.mlkitinitprovider")
        shadowOf(jobs.session.app as Application).grantPermissions(Manifest.permission.CAMERA)
        add.findViewById<android.view.View>(R.id.ivScanMore).performClick()
        val scanning = jobs.session.nextStarted(add)
        val scanner = jobs.session.open(scanning, BarcodeScannerActivity::class.java)
        // barcodeScanArea is set only after layout, and the preview's width and height are read
        // next to size the frame, so the frame is fed only after this wait.
        jobs.session.waitFor("scan areas laid out") { scanner.barcodeScanArea != null }
        val preview = scanner.binding.preview
        assertEquals(1, ProcessCameraProvider.presentFrame(jobs.frameShowing("WS-0901", preview.width, preview.height), 0))
        jobs.session.waitFor("label listed") { scanner.scannedBarcodes.contains("WS-0901") }
        scanner.binding.btnSubmit.performClick()
        assertTrue(scanner.isFinishing)
        // Robolectric does not pass a finished activity's result back by itself, so the scanner's
        // result code and intent are delivered to the add screen against the intent that started
        // the scanner.
        shadowOf(add).receiveResult(scanning, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)

        fun layout(id: Int) = add.findViewById<com.google.android.material.textfield.TextInputLayout>(id)
        // Pressing add before any pick must put the mandatory message on both the product type and
        // product layouts.
        add.findViewById<android.view.View>(R.id.fabAddAsset).performClick()
        assertEquals(add.getString(R.string.ast_dtl_field_mandatory_error_msg), layout(R.id.productTypeLayout).error)
        assertEquals(add.getString(R.string.ast_dtl_field_mandatory_error_msg), layout(R.id.productNameLayout).error)

        add.findViewById<android.view.View>(R.id.productTypeEditText).performClick()
        // The chooser is found through shownChooser with the add activity passed in, since
        // form.chooser works only on the edit form.
        form.pickType(form.shownChooser(add, "product_type"), "Workstation")
        jobs.session.waitFor("type picked") { add.findViewById<android.widget.TextView>(R.id.productTypeEditText).text.toString() == "Workstation" }
        add.findViewById<android.view.View>(R.id.productNameEditText).performClick()
        form.pickOption(form.shownChooser(add, "product"), "Workstation Generic")
        // The cleared product error shows that the pick reached the screen.
        jobs.session.waitFor("product picked") { layout(R.id.productNameLayout).error == null }
        add.findViewById<android.view.View>(R.id.siteEditText).performClick()
        form.pickOption(form.shownChooser(add, "site"), "Base Site")
        add.findViewById<android.widget.EditText>(R.id.locationEditText).setText("Shelf 9")
        // Scan more once the form is filled: the scanner hands back the list with the extras it was started with; the entries stay.
        add.findViewById<android.view.View>(R.id.ivScanMore).performClick()
        val more = jobs.session.nextStarted(add)
        // Instead of running the scanner again, the result carries the started intent's own extras
        // plus is_scan_asset false, so the screen gets back the list it sent out; the location
        // typed before must survive this.
        shadowOf(add).receiveResult(more, android.app.Activity.RESULT_OK, android.content.Intent().putExtras(more).putExtra("is_scan_asset", false))
        assertEquals("Shelf 9", add.findViewById<android.widget.EditText>(R.id.locationEditText).text.toString())
        add.findViewById<android.view.View>(R.id.fabAddAsset).performClick()

        jobs.session.waitFor("asset added") { jobs.store.list(jobs.portalId, "assets").size == 2 }
        val added = jobs.store.list(jobs.portalId, "assets").last()
        assertEquals("WS-0901", added.get("barcode").asString)
        assertEquals("Workstation Generic", added.getAsJsonObject("product").get("name").asString)
        // The saved site id must match the id of the first site in the store.
        assertEquals(jobs.store.list(jobs.portalId, "sites")[0].get("id").asString, added.getAsJsonObject("site").get("id").asString)
        assertEquals("Shelf 9", added.get("location").asString)
        jobs.session.waitFor("form closed") { add.isFinishing }
        assertTrue(add.isFinishing)
    }

    /** My assets -> add, a product type picked; the form restored in a new process (a new view model): its product chooser opens for that type. */
    @Test
    fun restoredFormKeepsItsProductTypeForTheProductChooser() {
        val dashboard = jobs.session.startToDashboard()
        jobs.assignToMe(jobs.addAsset("LAP-0001"))
        val mine = jobs.openMyAssets(dashboard, 1)
        mine.binding.addButton.performClick()
        val started = jobs.session.nextStarted(mine)
        // Built through an ActivityController from the same started intent, so the controller can
        // save this activity's state.
        val first = Robolectric.buildActivity(AddAssetActivity::class.java, started).setup()
        first.get().findViewById<android.view.View>(R.id.productTypeEditText).performClick()
        form.pickType(form.shownChooser(first.get(), "product_type"), "Workstation")
        jobs.session.waitFor("type picked") { first.get().findViewById<android.widget.TextView>(R.id.productTypeEditText).text.toString() == "Workstation" }
        val saved = android.os.Bundle().also { first.saveInstanceState(it) }

        // A second activity from the same intent, set up with the saved bundle, is a new instance:
        // it can know the picked type only through the bundle.
        val add = Robolectric.buildActivity(AddAssetActivity::class.java, started).setup(saved).get()
        add.findViewById<android.view.View>(R.id.productNameEditText).performClick()
        // With the type restored, tapping the product field must not flag the type as missing, and
        // the chooser must list the product of that type.
        assertEquals(null, add.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.productTypeLayout).error)
        form.pickOption(form.shownChooser(add, "product"), "Workstation Generic")
        jobs.session.waitFor("product picked") { add.findViewById<android.widget.TextView>(R.id.productNameEditText).text.toString() == "Workstation Generic" }
    }
}
