/*
 * Keeps the attachments list and its empty placeholder mutually exclusive. After each full change
 * or removal it reads the view model's attachment count and shows exactly one of the two views.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView

class AttachmentsDataObserver(
    private val activity: AddRequestActivity,
    private val emptyView: RelativeLayout,
    private val recyclerView: RecyclerView
) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        if (activity.addRequestViewModel.attachments.size == 0) {
            emptyView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * Only full changes and removals are handled here. Item insertions fall through to the base
     * class, whose handler does nothing.
     */
    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        if (activity.addRequestViewModel.attachments.size == 0) {
            emptyView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }
}
