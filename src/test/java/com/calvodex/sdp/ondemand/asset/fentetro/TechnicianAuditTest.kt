/*
 * Covers the technician audit screens in three Robolectric tests that share the AssetJobs fixture
 * and its stub store. The main test walks audits list, audit, site, and pending assets, then
 * audits one asset from its row and the other through the site's asset search, which is filled by
 * a simulated barcode scan. The other two tests cover searching audits by name and an audit form
 * that keeps its customer id through recreation. The auditAsFound helper takes the
 * AddAuditActivity the site screen just started, picks the "Audited" state and sends it. It then
 * waits until the store's audited set equals exactly the assets passed to it, so each call must
 * list every asset audited so far.
 */
package com.calvodex.sdp.ondemand.asset.fentetro

import android.content.Intent
import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.calvodex.sdp.ondemand.asset.fentetro.view.AddAuditActivity
import com.calvodex.sdp.ondemand.asset.fentetro.view.FenteTroConfiguredSitesFragment
import com.calvodex.sdp.ondemand.asset.fentetro.view.FenteTroDetailActivity
import com.calvodex.sdp.ondemand.asset.fentetro.view.FenteTroSiteDetailActivity
import com.calvodex.sdp.ondemand.asset.fentetro.view.PendingAssetsFragment
import com.calvodex.sdp.ondemand.asset.fentetro.view.SearchAssetsFragment
import com.calvodex.sdp.ondemand.asset.fentetro.view.TechnicianAssetAuditsActivity
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.view.AssetFieldOptionChooserFragment
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.AssetAuditsHandler
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue

@RunWith(RobolectricTestRunner::class)
class TechnicianAuditTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /** Audits list -> audit -> its site -> the site's pending assets -> audit one as found; the site's Add audit -> search -> audit the other. */
    @Test
    fun technicianAuditsAPendingAssetOfASite() {
        // Two assets in one audit, so the site later reports a pending count of 2.
        val first = jobs.addAsset("WS-0101")
        val second = jobs.addAsset("WS-0102")
        AssetAuditsHandler.addAudit(jobs.store, jobs.portalId, "Year-end audit",
            listOf(first.get("id").asString, second.get("id").asString))

        val audits = jobs.openCard(R.string.asset_audits, TechnicianAssetAuditsActivity::class.java)
        jobs.session.waitFor("audit listed") { audits.viewModel.auditsLiveData.value?.size == 1 }
        // Initial list layout: the right button and the swipe layout are shown, and the search
        // view is hidden.
        assertTrue(jobs.seen(audits.binding.rightButton) && !jobs.seen(audits.binding.searchView) && jobs.seen(audits.binding.swipeRefresh))
        jobs.pull(audits.binding.recyclerView)
        // The reload is complete only when the refresh indicator has stopped and the single audit
        // is listed again.
        jobs.session.waitFor("list reloaded") { !audits.binding.swipeRefresh.isRefreshing && audits.viewModel.auditsLiveData.value?.size == 1 }
        audits.binding.actionButton.performClick()
        // Opening search swaps the right button out for the search view.
        assertTrue(jobs.seen(audits.binding.searchView) && !jobs.seen(audits.binding.rightButton))
        // Back is pressed while search is open. The row tap after it is still expected to reach
        // the audit's details.
        audits.onBackPressedDispatcher.onBackPressed()
        jobs.tapRow(audits.binding.recyclerView, 0)
        val audit = jobs.session.open(jobs.session.nextStarted(audits), FenteTroDetailActivity::class.java)
        jobs.session.waitFor("audit details") { audit.viewModel.fenteTroDetailsState.value == NetworkState.SUCCESS }
        // At phone size the audit's details leave room for the tabs and their pages.
        assertApart(audit.binding.detailsContainer, audit.binding.tabLayout, audit.binding.viewPager)
        // The details fragment must sit in detailsContainer; the !! and requireView fail the test
        // otherwise.
        val details = audit.supportFragmentManager.findFragmentById(R.id.detailsContainer)!!.requireView()
        // The four detail fields are each expected to sit apart from one another.
        assertApart(*listOf(R.id.auditName, R.id.auditStatus, R.id.updatedTime, R.id.description).map { details.findViewById<View>(it) }.toTypedArray())
        val sites = jobs.pageOf(audit, FenteTroConfiguredSitesFragment::class.java)
        assertTrue("the sites' search bar", jobs.seen(sites.binding.searchView))
        jobs.tapRow(sites.binding.recyclerView, 0)
        val site = jobs.session.open(jobs.session.nextStarted(audit), FenteTroSiteDetailActivity::class.java)
        // The test waits for both the site details and markAsAuditedAvailable to be true, because
        // the pending count and the mark-as-complete icon checked next depend on the loaded site.
        jobs.session.waitFor("site details") { site.viewModel.siteDetailsState.value == NetworkState.SUCCESS && site.viewModel.markAsAuditedAvailable.value == true }
        // "2" is the two seeded assets, neither of which is audited yet.
        assertEquals("2", site.binding.pendingCountText.text.toString())
        assertTrue(jobs.seen(site.binding.cardView) && jobs.seen(site.binding.layPendingAssets))
        assertNotNull(site.binding.ivMarkAsComplete.drawable)

        site.binding.layPendingAssets.performClick()
        var pending: PendingAssetsFragment? = null
        jobs.session.waitFor("pending assets") {
            pending = site.supportFragmentManager.fragments.filterIsInstance<PendingAssetsFragment>().firstOrNull()
            pending?.viewModel?.assetsList?.value?.size == 2
        }
        // The pending page opens with its title shown and the secondary search view hidden.
        assertTrue(jobs.seen(pending!!.binding!!.titleText) && !jobs.seen(pending!!.binding!!.secondarySearchView))
        // The row's arrow shows the asset's tag, barcode and serial number.
        val rows = pending!!.binding!!.recyclerView
        // Before the arrow is tapped, row 0 keeps its extra fields hidden. The wait below ends
        // once tvSerial shows.
        assertFalse(jobs.seen(jobs.row(rows, 0).findViewById(R.id.tvSerial)))
        jobs.row(rows, 0).findViewById<View>(R.id.button).performClick()
        jobs.session.waitFor("more info") { jobs.seen(jobs.row(rows, 0).findViewById(R.id.tvSerial)) }
        // The row is looked up again after the expansion, rather than reusing the view fetched
        // before it.
        val row = jobs.row(rows, 0)
        row.findViewById<View>(R.id.layAuditAdd).performClick()
        // Only the first asset is expected to be audited at this point.
        auditAsFound(site, listOf(first))

        // The site's "Add audit": the asset search, the other asset found by its name and audited.
        assertEquals(site.getString(R.string.audit_site_add_audit), site.binding.btnAddAudit.text.toString())
        // This click adds a SearchAssetsFragment to the site's fragment manager. The wait below
        // ends once its binding exists.
        site.binding.btnAddAudit.performClick()
        var search: SearchAssetsFragment? = null
        jobs.session.waitFor("asset search") {
            search = site.supportFragmentManager.fragments.filterIsInstance<SearchAssetsFragment>().firstOrNull()
            search?.binding != null
        }
        val field = search!!.binding!!.tilSearchValue
        assertEquals(site.getString(R.string.search_assets), field.hint.toString())
        // The empty field's scan icon: the scanner shows no batch in this mode; its one scan fills the field.
        val scan = field.findViewById<View>(com.google.android.material.R.id.text_input_end_icon)
        assertTrue(scan.isShown)
        // The scan icon starts the scanner from the site activity. nextStarted(site) takes that
        // intent, and open builds the scanner from it.
        scan.performClick()
        val scanning = jobs.session.nextStarted(site)
        val scanner = jobs.session.open(scanning, com.calvodex.sdp.ondemand.asset.view.AssetsScannerActivity::class.java)
        // In this mode, neither the scanned count nor the scanned list is shown.
        assertFalse(scanner.binding.tvScannedCount.isShown || scanner.binding.rvScannedAssets.isShown)
        // One scan whose two text fields both read "WS-0102", passing null and FORMAT_UNKNOWN for
        // the remaining arguments.
        scanner.onBarcodeScanned(com.fensaza.scanner_library.model.ScannedBarcode("WS-0102", "WS-0102", null,
            com.fensaza.scanner_library.model.ScannedBarcodeFormat.FORMAT_UNKNOWN))
        // Robolectric does not deliver activity results by itself. receiveResult hands the
        // scanner's result code and intent to the site activity, which is what puts the code into
        // the search field.
        org.robolectric.Shadows.shadowOf(site).receiveResult(scanning, org.robolectric.Shadows.shadowOf(scanner).resultCode,
            org.robolectric.Shadows.shadowOf(scanner).resultIntent)
        assertEquals("WS-0102", search!!.binding!!.etSearchValue.text.toString())
        // The list is the found assets then a footer: the row is read once the assets' adapter holds it.
        jobs.session.waitFor("the asset found") {
            (search!!.binding!!.rvAssets.adapter as androidx.recyclerview.widget.ConcatAdapter).adapters[0].itemCount == 1
        }
        // The found assets' adapter comes first in the ConcatAdapter, so row 0 is the found asset,
        // not the footer.
        val found = jobs.row(search!!.binding!!.rvAssets, 0)
        assertEquals("WS-0102", found.findViewById<android.widget.TextView>(R.id.tvAssetName).text.toString())
        found.findViewById<View>(R.id.layAuditAdd).performClick()
        // Both assets are now expected in the audited set.
        auditAsFound(site, listOf(first, second))
    }

    /** Audits list -> search: the audit whose name holds the typed text is the only one listed. */
    @Test
    fun searchListsTheAuditNamedByTheQuery() {
        // Two audits, each with its own asset, so the list starts with two entries.
        AssetAuditsHandler.addAudit(jobs.store, jobs.portalId, "Year-end audit", listOf(jobs.addAsset("WS-0111").get("id").asString))
        AssetAuditsHandler.addAudit(jobs.store, jobs.portalId, "Spring audit", listOf(jobs.addAsset("WS-0112").get("id").asString))
        val audits = jobs.openCard(R.string.asset_audits, TechnicianAssetAuditsActivity::class.java)
        jobs.session.waitFor("two audits listed") { audits.viewModel.auditsLiveData.value?.size == 2 }
        audits.binding.actionButton.performClick()
        // The query "spring" is lower case while the name is "Spring audit", so the expected
        // result shows that the search ignores case.
        audits.binding.searchView.setQueryText("spring")
        jobs.session.waitFor("the spring audit alone") {
            audits.viewModel.auditsLiveData.value?.map { it.auditName } == listOf("Spring audit")
        }
    }

    /** A customer's audit form, recreated (a rotation), still asks its chooser's options for that customer. */
    @Test
    fun recreatedAuditFormKeepsItsCustomer() {
        val asset = jobs.addAsset("WS-0121")
        val audit = AssetAuditsHandler.addAudit(jobs.store, jobs.portalId, "Year-end audit", listOf(asset.get("id").asString))
        // The form's intent carries the asset converted by Gson into AssetDetailResponse.Asset,
        // plus the audit id, a site configuration id of "1" and customer id "301".
        val intent = Intent(jobs.session.startToDashboard(), AddAuditActivity::class.java)
            .putExtra("add_audit_asset_details", Gson().fromJson(asset, AssetDetailResponse.Asset::class.java))
            .putExtra("asset_audit_id", audit.get("id").asString)
            .putExtra("asset_audit_site_configuration_id", "1")
            .putExtra("msp_customer_id", "301")
        // setup() brings the activity to resumed, and recreate() destroys and rebuilds it as a
        // rotation would. get() returns the rebuilt instance, so the check runs on state that
        // survived recreation.
        val form = Robolectric.buildActivity(AddAuditActivity::class.java, intent).setup().recreate().get()
        form.binding.etAuditState.performClick()
        var chooser: AssetFieldOptionChooserFragment? = null
        jobs.session.waitFor("audit states chooser") {
            chooser = form.supportFragmentManager.fragments.filterIsInstance<AssetFieldOptionChooserFragment>().firstOrNull()
            chooser?.view != null
        }
        // The chooser opened after recreation still carries the customer id "301" from the intent.
        assertEquals("301", chooser!!.viewModel.customerId)
    }

    /** The audit form the site screen opened: its state "Audited" picked and sent; the server then holds [audited] as audited. */
    private fun auditAsFound(site: FenteTroSiteDetailActivity, audited: List<com.google.gson.JsonObject>) {
        // Takes the next activity the site started, so each call uses up one start and expects it
        // to be AddAuditActivity.
        val form = jobs.session.open(jobs.session.nextStarted(site), AddAuditActivity::class.java)
        form.binding.etAuditState.performClick()
        var chooser: AssetFieldOptionChooserFragment? = null
        jobs.session.waitFor("audit states") {
            chooser = form.supportFragmentManager.fragments.filterIsInstance<AssetFieldOptionChooserFragment>().firstOrNull()
            // The wait requires the options to be non-empty, because first() on the next line
            // throws if "Audited" is missing or nothing has loaded.
            chooser?.viewModel?.optionsLiveData?.value?.isNotEmpty() == true
        }
        val state = chooser!!.viewModel.optionsLiveData.value!!.first { it.name == "Audited" }
        // The option is picked by calling the chooser's item handler directly, as a tap would.
        chooser!!.onItemClick(state)
        form.binding.ivDone.performClick()
        jobs.session.waitFor("asset audited on the server") {
            // Collects the ids of rows whose state internal_name is "audited_assets" and compares
            // them as a set. Order does not matter, and an extra or missing audited asset keeps
            // the wait polling.
            jobs.store.list(jobs.portalId, "audited_assets").filter {
                it.getAsJsonObject("asset_audit_state").get("internal_name").asString == "audited_assets"
            }.map { it.get("_asset").asString }.toSet() == audited.map { it.get("id").asString }.toSet()
        }
    }
}
