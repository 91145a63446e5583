/*
 * Checks that acknowledging an asset from its details screen makes the acknowledgements list
 * reload. The test goes from a pending row, to the asset details, to the acknowledgement row's
 * take-action button, to the form, where a signature is drawn on the pad activity, uploaded and
 * then accepted. Results between activities are handed over by hand with receiveResult, so the
 * intents from nextStarted are kept in variables for later. The store must record the
 * acknowledgement as "received" with the uploaded signature id before the details screen is
 * closed.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.view.MotionEvent
import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.AssetJobs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import stubs.server.AssetsHandler

// Native graphics: the signature pad's stroke is drawn into real pixels, which the pad crops before saving.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class AcknowledgeFromDetailsTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /** Acknowledgements list, a pending row, its details' take-action button, the form accepted: back on the list it reloads. */
    @Test
    fun listReloadsAfterAcknowledgingInDetails() {
        // The asset is assigned to the user, and only its id is kept for the acknowledgement
        // request.
        val assetId = jobs.assignToMe(jobs.addAsset("LAP-0200")).get("id").asString
        val ack = AssetsHandler.requestAcknowledgement(jobs.store, jobs.portalId, assetId, null)
        val list = jobs.openCard(R.string.acknowledgements, AssetAcknowledgmentListActivity::class.java)
        jobs.session.waitFor("pending acknowledgement listed") { list.viewModel.assetsLiveData.value?.size == 1 }
        jobs.tapRow(list.binding.rvAcknowledgmentList, 0)
        // This intent is kept because the details' result is delivered against it at the end.
        val toDetails = jobs.session.nextStarted(list)
        val details = jobs.session.open(toDetails, AssetDetailsActivity::class.java)
        jobs.session.waitFor("asset details") { details.viewModel.detailsLoadState.value == NetworkState.SUCCESS }
        val page = jobs.pageOf(details, AssetDetailsFragment::class.java)
        // ackRow stays -1 until the row exists, since indexOfFirst returns -1 when no item
        // matches, which keeps the wait polling.
        var ackRow = -1
        jobs.session.waitFor("acknowledgement row") {
            ackRow = page.adapter.items.indexOfFirst { it is com.calvodex.sdp.ondemand.asset.model.AssetDetailUiModel.AcknowledgmentItem }
            ackRow >= 0
        }
        val takeAction = jobs.shownRow(page.binding!!.recyclerView, ackRow).findViewById<View>(R.id.ivTakeAction)
        assertEquals(View.VISIBLE, takeAction.visibility)
        assertNotNull((takeAction as android.widget.ImageView).drawable)
        // The acknowledgement row wraps its content instead of taking the list's height.
        assertTrue((takeAction.parent as View).height < page.binding!!.recyclerView.height)
        takeAction.performClick()
        var form: AssetAcknowledgementFormDialog? = null
        jobs.session.waitFor("acknowledgement form") {
            // The form is found in the details page's child fragment manager under the page's
            // constant tag. The wait ends when its details have loaded.
            form = page.childFragmentManager.findFragmentByTag(AssetDetailsFragment.acknowledgmentFormFragmentTag) as? AssetAcknowledgementFormDialog
            form?.viewModel?.detailsState?.value == NetworkState.SUCCESS
        }
        // The signature pad: a stroke drawn, saved, uploaded.
        form!!.binding!!.cvSignaturePreview.performClick()
        // The signature preview click starts the pad from the details activity, and that intent is
        // later used to return the pad's result.
        val toPad = jobs.session.nextStarted(details)
        val pad = jobs.session.open(toPad, com.calvodex.sdp.ondemand.melnefen.MelneFenActivity::class.java)
        val drawing = pad.binding.drawingView
        // The decor view is measured and laid out at exactly 1080 by 1920, so the drawing view has
        // a size before any touch arrives.
        pad.window.decorView.run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }
        // Four events draw a diagonal stroke from (20, 20) to (120, 120), using the same value for
        // x and y: down, two moves, then up at the last point.
        listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 120f).forEach { (action, at) ->
            drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0))
        }
        assertNotNull(pad.binding.melneFenClose.drawable)
        pad.binding.melneFenClose.performClick()
        // The pad's result goes to the details activity, which hosts the form. The wait below ends
        // once the form's view model holds an uploaded file id.
        shadowOf(details).receiveResult(toPad, shadowOf(pad).resultCode, shadowOf(pad).resultIntent)
        jobs.session.waitFor("signature uploaded") { form!!.viewModel.signatureFileId != null }
        form!!.binding!!.rbAccept.isChecked = true
        form!!.binding!!.ibDone.performClick()
        jobs.session.waitFor("acknowledgement stored") {
            jobs.store.get(jobs.portalId, "asset_acknowledgements", ack.get("id").asString).get("status")
                ?.asJsonObject?.get("internal_name")?.asString == "received"
        }
        // The stored acknowledgement's digital_signature must equal the file id the form uploaded.
        assertEquals(form!!.viewModel.signatureFileId, jobs.store.get(jobs.portalId, "asset_acknowledgements", ack.get("id").asString).get("digital_signature").asString)
        // Back is pressed only after the details view model reports the asset as updated. The
        // result it finishes with is then passed to the list by hand.
        jobs.session.waitFor("details marked updated") { details.viewModel.isAssetUpdated }
        details.onBackPressedDispatcher.onBackPressed()
        val returned = shadowOf(details)
        shadowOf(list).receiveResult(toDetails, returned.resultCode, returned.resultIntent)
        jobs.session.waitFor("list reloaded") {
            // The reload shows as the first listed item reading "received", and the list still has
            // exactly one item.
            list.viewModel.assetsLiveData.value?.firstOrNull()?.acknowledgement?.status?.internalName == "received"
        }
        assertEquals(1, list.viewModel.assetsLiveData.value?.size)
    }
}
