package com.calvodex.sdp.ondemand.asset.view

import android.widget.Button
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.AssetJobs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.junit.Assert.assertTrue

@RunWith(RobolectricTestRunner::class)
class BulkStatusTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /**
     * All assets, three rows selected, the multi-select menu's modify state: without a state the app asks for
     * one; with In Use picked the State field's error goes, and with a user picked the server moves the assets
     * (one was removed meanwhile), and the snackbar's action opens the results screen with the updated and the
     * failed asset.
     */
    @Test
    fun selectedAssetsMoveToThePickedState() {
        val ids = listOf("WS-0601", "WS-0602", "WS-0603").map { jobs.addAsset(it, state = "In Store").get("id").asString }
        val (all, dialog) = jobs.openMultiSelectMenu(ids)
        dialog.onItemSelected(R.id.menuModifyState)
        // The action and state fields are labelled; the pick-list section, its Update button too, is hidden.
        assertEquals(dialog.getString(R.string.action_name), dialog.binding.tlMenu.hint.toString())
        assertEquals(dialog.getString(R.string.asset_name_state), dialog.binding.layModifyState.tlState.hint.toString().removeSuffix(" *"))
        assertFalse(dialog.binding.layPicklistAction.picklistUpdateButton.isShown)
        assertEquals("Update", dialog.binding.layModifyState.bulkModifyStateUpdateButton.text.toString())
        dialog.binding.layModifyState.bulkModifyStateUpdateButton.performClick()
        assertEquals(dialog.getString(R.string.field_required_error), dialog.viewModel.modifyStateFieldsLiveData.value!!["state"]!!.errorMessage)

        dialog.binding.layModifyState.tlState.editText!!.performClick()
        var chooser: AssetFieldOptionChooserFragment? = null
        jobs.session.waitFor("states listed") {
            chooser = dialog.childFragmentManager.fragments.filterIsInstance<AssetFieldOptionChooserFragment>().firstOrNull()
            (chooser?.optionAdapter?.currentList?.size ?: 0) > 1
        }
        jobs.tapRow(chooser!!.binding!!.recyclerView, chooser!!.optionAdapter.currentList.indexOfFirst { it.name == "In Use" })
        jobs.session.waitFor("state picked") { dialog.binding.layModifyState.tlState.editText!!.text.toString() == "In Use" }
        assertNull(dialog.binding.layModifyState.tlState.error)
        assertEquals(dialog.getString(R.string.user), dialog.binding.layModifyState.tlUser.hint.toString().removeSuffix(" *"))

        // An asset In Use is used by someone: the first user listed.
        val stateChooser = chooser
        dialog.binding.layModifyState.tlUser.editText!!.performClick()
        jobs.session.waitFor("users listed") {
            chooser = dialog.childFragmentManager.fragments.filterIsInstance<AssetFieldOptionChooserFragment>().firstOrNull { it !== stateChooser }
            (chooser?.optionAdapter?.currentList?.size ?: 0) > 0
        }
        jobs.tapRow(chooser!!.binding!!.recyclerView, 0)
        jobs.session.waitFor("user picked") { dialog.viewModel.modifyStateFieldsLiveData.value!!["user"]!!.defaultValue != null }
        // A picked user can be cleared: its field shows the clear icon.
        assertTrue(dialog.binding.layModifyState.tlUser.findViewById<android.view.View>(com.google.android.material.R.id.text_input_end_icon).isShown)

        jobs.store.delete(jobs.portalId, "assets", ids[2])
        dialog.binding.layModifyState.bulkModifyStateUpdateButton.performClick()
        jobs.session.waitFor("states changed") {
            ids.take(2).all { jobs.store.get(jobs.portalId, "assets", it)?.getAsJsonObject("state")?.get("name")?.asString == "In Use" }
        }
        var action: Button? = null
        jobs.session.waitFor("results action") {
            action = all.window.decorView.findViewById(com.google.android.material.R.id.snackbar_action)
            action != null
        }
        action!!.performClick()
        val results = jobs.session.open(jobs.session.nextStarted(all), UpdateAssetStatusActivity::class.java)
        val updated = jobs.pageOf(results, UpdateAssetStatusFragment::class.java)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val listed = updated.requireArguments().getSerializable("asset_list") as List<com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse.Asset>
        assertEquals(listOf("WS-0601", "WS-0602"), listed.map { it.name }.sorted())
    }

    /**
     * Modify state: In Use picked first, then In Repair instead: the user and department fields go with In Use,
     * so Update moves the selected assets to In Repair.
     */
    @Test
    fun aStatePickedAfterInUseMovesTheAssets() {
        val ids = listOf("WS-0611", "WS-0612").map { jobs.addAsset(it, state = "In Store").get("id").asString }
        val (_, dialog) = jobs.openMultiSelectMenu(ids)
        dialog.onItemSelected(R.id.menuModifyState)
        var picked: AssetFieldOptionChooserFragment? = null
        for (state in listOf("In Use", "In Repair")) {
            val before = picked
            dialog.binding.layModifyState.tlState.editText!!.performClick()
            var chooser: AssetFieldOptionChooserFragment? = null
            jobs.session.waitFor("states listed") {
                chooser = dialog.childFragmentManager.fragments.filterIsInstance<AssetFieldOptionChooserFragment>().firstOrNull { it !== before }
                (chooser?.optionAdapter?.currentList?.size ?: 0) > 1
            }
            jobs.tapRow(chooser!!.binding!!.recyclerView, chooser!!.optionAdapter.currentList.indexOfFirst { it.name == state })
            jobs.session.waitFor("$state picked") { dialog.binding.layModifyState.tlState.editText!!.text.toString() == state }
            picked = chooser
        }

        dialog.binding.layModifyState.bulkModifyStateUpdateButton.performClick()
        jobs.session.waitFor("states changed") {
            ids.all { jobs.store.get(jobs.portalId, "assets", it)?.getAsJsonObject("state")?.get("name")?.asString == "In Repair" }
        }
    }
}
