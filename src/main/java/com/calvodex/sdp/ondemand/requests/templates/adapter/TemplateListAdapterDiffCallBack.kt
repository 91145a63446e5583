/*
 * Makes the list differ treat two request templates as the same row when their ids match. The row
 * is rebound unless the old and new objects are equal by equals, so an edited template with an
 * unchanged id is updated in place rather than removed and re-added.
 */
package com.calvodex.sdp.ondemand.requests.templates.adapter

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.requests.templates.model.RequestTemplateListResponse

class TemplateListAdapterDiffCallBack :
    DiffUtil.ItemCallback<RequestTemplateListResponse.RequestTemplate>() {
    override fun areItemsTheSame(
        oldItem: RequestTemplateListResponse.RequestTemplate,
        newItem: RequestTemplateListResponse.RequestTemplate
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: RequestTemplateListResponse.RequestTemplate,
        newItem: RequestTemplateListResponse.RequestTemplate
    ): Boolean {
        return oldItem == newItem
    }
}
