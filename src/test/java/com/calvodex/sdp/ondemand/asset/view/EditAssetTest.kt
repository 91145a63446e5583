package com.calvodex.sdp.ondemand.asset.view

import com.calvodex.sdp.ondemand.asset.AssetJobs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditAssetTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /** All assets, a row, the details' edit button: the form holds the asset's fields; a new name is saved. */
    @Test
    fun editedNameIsSaved() {
        val asset = jobs.assignToMe(jobs.addAsset("WS-0401"))
        val site = jobs.store.list(jobs.portalId, "sites")[0]
        jobs.store.update(jobs.portalId, "assets", asset.get("id").asString, com.google.gson.JsonObject().apply {
            add("site", com.google.gson.JsonObject().apply { add("id", site.get("id")); add("name", site.get("name")) })
        })
        val id = asset.get("id").asString
        val edit = jobs.openEditForm("name")
        val name = edit.formAdapter.currentList.first { it.jsonKey == "name" }
        assertEquals("WS-0401", name.defaultValue)
        name.selectedValue = "WS-0401-B"
        name.defaultValue = "WS-0401-B"
        edit.binding.save.performClick()
        jobs.session.waitFor("name saved") {
            check(edit.viewModel.updateAssetEvent.value?.status != com.calvodex.sdp.ondemand.apiservice.Status.FAILED) { "${edit.viewModel.updateAssetEvent.value}" }
            check(edit.formAdapter.currentList.none { it.viewProperties.errorMessage != null }) {
                edit.formAdapter.currentList.filter { it.viewProperties.errorMessage != null }.joinToString { "${it.jsonKey}: ${it.viewProperties.errorMessage}" }
            }
            jobs.store.get(jobs.portalId, "assets", id)?.get("name")?.asString == "WS-0401-B" }
    }
}
