/*
 * Makes the list differ treat two service categories as the same row when their ids match. A row
 * is left unbound only when the old and new objects are equal by equals; any other change to a
 * category with the same id rebinds the row in place instead of moving it.
 */
package com.calvodex.sdp.ondemand.requests.templates.adapter

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

class ServiceCategoryListAdapterDiffCallBack :
    DiffUtil.ItemCallback<RequestListResponse.Request.ServiceCategory>() {
    override fun areItemsTheSame(
        oldItem: RequestListResponse.Request.ServiceCategory,
        newItem: RequestListResponse.Request.ServiceCategory
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: RequestListResponse.Request.ServiceCategory,
        newItem: RequestListResponse.Request.ServiceCategory
    ): Boolean {
        return oldItem == newItem
    }
}
