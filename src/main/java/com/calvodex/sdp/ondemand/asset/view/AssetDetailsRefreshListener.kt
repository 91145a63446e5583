/*
 * Handles two callbacks for the asset details fragment. A swipe-to-refresh gesture runs the
 * fragment's pending action, if one is set, and then stops the spinner. An activity result
 * carrying an edited attachment list is written onto the view model's asset, and then only the
 * adapter rows of the attachment section are redrawn.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.asset.model.AssetDetailUiModel
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse.Attachment

class AssetDetailsRefreshListener(private val fragment: AssetDetailsFragment) :
    SwipeRefreshLayout.OnRefreshListener,
    ActivityResultCallback<ActivityResult> {

    override fun onRefresh() = with(fragment) {
        pendingAcknowledgment?.invoke()
        // The indicator is turned off right after the action is invoked, not when any later load
        // finishes.
        binding!!.swipeRefresh.isRefreshing = false
    }

    override fun onActivityResult(result: ActivityResult) = with(fragment) {
        val data: Intent? = result.data
        // Cancelled results, or results with no intent, are ignored and the current attachments
        // stay as they are.
        if (result.resultCode == android.app.Activity.RESULT_OK && data != null) {
            val updatedAttachments = data.getParcelableArrayListExtra<Attachment>("attachments_list")
            if (updatedAttachments != null) {
                // If the asset is null, the safe call skips the assignment, but the attachment
                // rows are still redrawn.
                viewModel.asset?.attachments = updatedAttachments
                // Only the attachment section changes, so refresh just those items
                adapter.items.forEachIndexed { index, item ->
                    if (item is AssetDetailUiModel.AttachmentSection) {
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }
}
