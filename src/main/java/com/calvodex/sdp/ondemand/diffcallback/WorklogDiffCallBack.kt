/*
 * Compares an old and a new worklog list for DiffUtil, so a RecyclerView adapter can apply only
 * the minimal changes between the two snapshots.
 */
package com.calvodex.sdp.ondemand.diffcallback

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse

class WorklogDiffCallBack(
    private val mOldWorklogData: ArrayList<WorklogResponse.Worklog>,
    private val mNewWorklogList: ArrayList<WorklogResponse.Worklog>,
) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int = mOldWorklogData.size

    override fun getNewListSize(): Int = mNewWorklogList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Two worklogs count as the same entry when their ids are equal, which lets an edited
        // entry keep its row and be animated as a change.
        return mOldWorklogData[oldItemPosition].id == mNewWorklogList[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Asked only for id-matched pairs; any difference reported by equals() marks the row for
        // rebinding.
        return mOldWorklogData[oldItemPosition] == mNewWorklogList[newItemPosition]
    }
}
