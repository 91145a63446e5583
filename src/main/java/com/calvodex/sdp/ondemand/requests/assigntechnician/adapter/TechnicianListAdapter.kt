/*
 * Diff rules for technician lists, used by AssignTechnicianListAdapter: rows match when the
 * objects are equal, and contents match when the ids match.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.adapter

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse.Request.Technician

val diffCallBack = object : DiffUtil.ItemCallback<Technician>() {
    override fun areItemsTheSame(
        oldItem: Technician,
        newItem: Technician
    ): Boolean = oldItem == newItem

    override fun areContentsTheSame(
        oldItem: Technician,
        newItem: Technician
    ): Boolean = oldItem.id == newItem.id

}
