/*
 * Shows service categories in a RecyclerView. Differences between submitted lists are computed on
 * a background thread by ServiceCategoryListAdapterDiffCallBack through AsyncDifferConfig. Each
 * row shows the category's name and, only when one is present, its description. Tapping a row
 * hands that category to the RequestCategoryFragment through ClickActionListener action 5.
 */
package com.calvodex.sdp.ondemand.requests.templates.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemServiceCatalogueBinding
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.templates.view.RequestCategoryFragment
import app.listeners.ClickActionListener

class ServiceCategoryListAdapter(
    val itemplateListInteraction: RequestCategoryFragment
) : ListAdapter<RequestListResponse.Request.ServiceCategory, ServiceCategoryListAdapter.TemplateViewHolder>(
    AsyncDifferConfig.Builder(
        ServiceCategoryListAdapterDiffCallBack()
    ).build()
) {

    companion object {
        interface ITemplateListInteraction
    }

    class TemplateViewHolder(val binding: ListItemServiceCatalogueBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
            const val ZERO = 0
        }

    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        // The item is read at the holder's bindingAdapterPosition, not the position argument, and
        // the ?.let skips binding if no item is returned.
        getItem(holder.bindingAdapterPosition)?.let { serviceCategory ->
            holder.binding.apply {
                // The name goes into descriptionText and the description into titleText, and
                // titleText is hidden when the description is null or empty.
                descriptionText.text = serviceCategory.name
                titleText.text = serviceCategory.description
                titleText.isVisible = !serviceCategory.description.isNullOrEmpty()
                // The listener is replaced on every bind, so a recycled row always reports the
                // category it currently shows.
                holder.itemView.setOnClickListener(ClickActionListener(5, itemplateListInteraction, serviceCategory))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder =
        TemplateViewHolder(
            ListItemServiceCatalogueBinding.bind(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_service_catalogue,parent,false)
            )
        )
}
