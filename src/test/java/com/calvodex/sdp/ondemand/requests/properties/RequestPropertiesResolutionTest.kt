/*
 * Checks how the properties screen shows a resolution with null content. Before opening, the
 * default request template gets one technician layout with a single section holding subject and
 * resolution.content, and the request's resolution content is set to null. The test then finds the
 * Resolution row among the section's web-view rows and expects its page to contain No content.
 */
package com.calvodex.sdp.ondemand.requests.properties

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.DetailSteps
import com.calvodex.sdp.ondemand.requests.properties.adapter.RequestPropertiesChildAdapter
import com.calvodex.sdp.ondemand.requests.properties.adapter.RequestPropertiesSectionAdapter
import com.calvodex.sdp.ondemand.requests.properties.view.RequestPropertiesActivity
import com.calvodex.sdp.ondemand.requests.properties.view.RequestPropertiesFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class RequestPropertiesResolutionTest {
    private val detail = DetailSteps()
    private val session get() = detail.session

    @After
    fun stop() = detail.stop()

    /** A request whose resolution has no content yet: its properties show the resolution as empty. */
    @Test
    fun resolutionWithoutContentShowsAsEmpty() {
        val d = detail.openDetail("Monitor replacement")
        val store = detail.steps.store
        val portalId = detail.steps.portalId
        // The template's technician layout lists the subject and the resolution.
        val template = store.list(portalId, "request_templates").first { it.get("is_default").asBoolean }.get("id").asString
        // mapIndexed puts subject at row 0 and resolution.content at row 1, both in column 0 and
        // one cell each.
        val fields = listOf("subject", "resolution.content").mapIndexed { row, name ->
            Json.obj("name", name, "mandatory", false, "requester_can_edit", false, "requester_can_view", true, "sub_fields", null,
                "position", Json.obj("row", row, "col", 0, "row_size", 1, "col_size", 1))
        }
        val section = Json.obj("name", "Request Details", "collapsed_state", "expanded", "field_align", "left",
            "position", Json.obj("row", 0, "col", 0, "row_size", 1, "col_size", 2), "fields", Json.arr(*fields.toTypedArray()))
        // The layout id is the template id with 1 appended.
        store.update(portalId, "request_templates", template,
            Json.obj("layouts", Json.arr(Json.obj("id", template + "1", "name", "technician_layout", "sections", Json.arr(section)))))
        // The content is set explicitly to null, not left as a missing key.
        store.update(portalId, "requests", detail.requestId, Json.obj("resolution", Json.obj("content", null)))

        val properties = session.open(detail.openModule(d) { it.layRequestDetails }, RequestPropertiesActivity::class.java)
        var fragment: RequestPropertiesFragment? = null
        session.waitFor("properties loaded") {
            // as? gives null while the fragment is not yet added, so the loop keeps waiting.
            fragment = properties.supportFragmentManager.findFragmentByTag("request_properties_fragment") as? RequestPropertiesFragment
            fragment?.view?.findViewById<View>(R.id.rv_request_properties)?.visibility == View.VISIBLE
        }
        // Position 1 of the outer list is the section holder; its inner list holds the field rows.
        val rows = (fragment!!.requireView().findViewById<RecyclerView>(R.id.rv_request_properties).holderAt(1)
            as RequestPropertiesSectionAdapter.PropertiesSectionViewHolder).binding.recyclerView
        // Every inner row is bound through holderAt; single fails if the Resolution title appears
        // on no web-view row or on more than one.
        val resolution = (0 until rows.adapter!!.itemCount).map { rows.holderAt(it) }
            .filterIsInstance<RequestPropertiesChildAdapter.PropertiesChildViewHolderWebView>()
            .single { it.binding.titleText.text.toString() == "Resolution" }
        assertTrue(shadowOf(resolution.binding.descriptionWebView).lastLoadDataWithBaseURL.data.contains("No content"))
    }
}
