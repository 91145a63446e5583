package com.calvodex.sdp.ondemand.asset.view

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail

/** The add-asset steps shared by the add tests: the Add Asset card, a scanned tag, the form with a product type picked and its workflow loaded. */
class AddAssetForm(private val jobs: AssetJobs) {
    lateinit var edit: EditAssetDetailsActivity

    /** Add Asset card, RFID tag [tag] submitted, the add form; [type] picked in its product type tree. */
    fun open(tag: String, type: String): EditAssetDetailsActivity {
        val scanner = jobs.openCard(R.string.add_asset, AssetsScannerActivity::class.java)
        jobs.readRfidTags(scanner, tag)
        scanner.binding.btnSubmit.performClick()
        edit = jobs.session.open(jobs.session.nextStarted(scanner), EditAssetDetailsActivity::class.java)
        jobs.session.waitFor("add form") {
            check(edit.viewModel.addAssetForm.value?.status != Status.FAILED) { "${edit.viewModel.addAssetForm.value}" }
            field("product_type") != null
        }
        pickType(chooser("product_type"), type)
        jobs.session.waitFor("product type set") { field("product_type")?.selectedValue == type }
        // The type's workflow (its allowed transitions) adds the state field once loaded.
        jobs.session.waitFor("workflow state") { field("state") != null }
        return edit
    }

    /** Opens [types]' product type tree down to [type] and taps it. */
    fun pickType(types: AssetFieldOptionChooserFragment, type: String) {
        val tree = types.productTypeTreeAdapter
        jobs.session.waitFor("product types") { tree.itemCount > 0 }
        while (tree.currentList.none { it.title == type }) {
            val parent = tree.currentList.indexOfFirst { it.hasChildren() && it.isCollapsed }
            jobs.row(types.binding!!.recyclerView, parent).findViewById<View>(R.id.arrow_icon).performClick()
            jobs.session.waitFor("children shown") { !tree.currentList[parent].isCollapsed }
        }
        jobs.tapRow(types.binding!!.recyclerView, tree.currentList.indexOfFirst { it.title == type })
    }

    /** Opens the chooser of the form field [key] as its touch does and returns it once shown. */
    fun chooser(key: String): AssetFieldOptionChooserFragment {
        val position = edit.formAdapter.currentList.indexOfFirst { it.jsonKey == key }
        edit.onFieldReset(position, edit.formAdapter.currentList[position])
        return shownChooser(edit, key)
    }

    /** The option chooser [activity] shows for [key], once it has a view. */
    fun shownChooser(activity: androidx.fragment.app.FragmentActivity, key: String): AssetFieldOptionChooserFragment {
        var chooser: AssetFieldOptionChooserFragment? = null
        jobs.session.waitFor("$key chooser") {
            chooser = activity.supportFragmentManager.fragments.filterIsInstance<AssetFieldOptionChooserFragment>().firstOrNull()
            chooser?.view != null
        }
        return chooser!!
    }

    /** Taps [name] in [chooser]'s options once listed. */
    fun pickOption(chooser: AssetFieldOptionChooserFragment, name: String) {
        jobs.session.waitFor("$name listed") { chooser.optionAdapter.currentList.any { it.name == name } }
        jobs.tapRow(chooser.binding!!.recyclerView, chooser.optionAdapter.currentList.indexOfFirst { it.name == name })
    }

    fun field(key: String): EditAssetDetail? = edit.formAdapter.currentList.firstOrNull { it.jsonKey == key }

    /** The form's row of the field [key], laid out (the scanned tags' rows come first). */
    fun row(key: String): View =
        jobs.row(edit.binding.list, edit.scannedAssetsAdapter.itemCount + edit.formAdapter.currentList.indexOfFirst { it.jsonKey == key })

    /** Picks [name] in the product field's chooser. */
    fun pickProduct(name: String) {
        pickOption(chooser("product"), name)
        jobs.session.waitFor("product set") { field("product")?.selectedValue == name }
    }

    /** Saves the form; returns the asset the store gained (it held [before] assets). */
    fun save(before: Int): com.google.gson.JsonObject {
        edit.binding.save.performClick()
        jobs.session.waitFor("asset added") {
            check(edit.viewModel.addAssetState.value?.status != Status.FAILED) { "${edit.viewModel.addAssetState.value}" }
            check(edit.formAdapter.currentList.none { it.viewProperties.errorMessage != null }) {
                edit.formAdapter.currentList.filter { it.viewProperties.errorMessage != null }.joinToString { "${it.jsonKey}: ${it.viewProperties.errorMessage}" }
            }
            jobs.store.list(jobs.portalId, "assets").size == before + 1
        }
        return jobs.store.list(jobs.portalId, "assets").last()
    }
}
