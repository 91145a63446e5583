/*
 * Tells DiffUtil how an attachment list changed, so a RecyclerView adapter applies only the
 * inserts, removes, moves and updates between the old and new snapshots instead of rebinding
 * everything.
 */
package com.calvodex.sdp.ondemand.diffcallback

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse

class AttachmentsDiffCallback(
    private val mOldAttachmentList: ArrayList<AttachmentListResponse.Attachment>,
    private val mNewAttachmentList: List<AttachmentListResponse.Attachment>,
) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int = mOldAttachmentList.size

    override fun getNewListSize(): Int = mNewAttachmentList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Identity is the id alone, so an attachment whose id stays the same but whose fields
        // change is treated as an update, not a removal plus an insert.
        return mOldAttachmentList[oldItemPosition].id == mNewAttachmentList[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // DiffUtil calls this only for pairs already matched by id; false makes the adapter rebind
        // that row.
        return mOldAttachmentList[oldItemPosition] == mNewAttachmentList[newItemPosition]
    }
}
