/*
 * Renders a template layout as a list of sections, each row holding an optional header and a
 * nested list of that section's fields. The request, its meta info and the section list are fixed
 * at construction. On every bind, the request and meta info are passed unchanged, together with
 * the section's fields, to a new RequestPropertiesChildAdapter, and that nested list lays out the
 * section's fields.
 */
package com.calvodex.sdp.ondemand.requests.properties.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.databinding.ListItemPropertiesSectionBinding
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse.RequestMetainfo
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse.Request
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse.RequestTemplate.Layout.Section
import com.calvodex.sdp.ondemand.utils.CustomLinearLayoutManager

class RequestPropertiesSectionAdapter(
    private val requestDetails: Request,
    private val metainfo: RequestMetainfo,
    private val sectionList: ArrayList<Section>
):
    RecyclerView.Adapter<RequestPropertiesSectionAdapter.PropertiesSectionViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PropertiesSectionViewHolder {
        val binding =
            ListItemPropertiesSectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PropertiesSectionViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: PropertiesSectionViewHolder,
        position: Int
    ) {
        // Sections appear in the order of sectionList, and its size is the row count.
        val item = sectionList[position]
        with(holder.binding) {
            // A section named "-1" is shown without its header
            if (item.name == "-1"){
                contentLayout.visibility = View.GONE
            } else {
                // Visibility is set in both branches because a recycled holder may come from a
                // hidden "-1" section.
                contentLayout.visibility = View.VISIBLE
                titleText.text = item.name
            }
            recyclerView.layoutManager = CustomLinearLayoutManager(holder.itemView.context)
            // A new child adapter is built on every bind, so the field rows are rebuilt whenever
            // the section row is rebound.
            recyclerView.adapter = RequestPropertiesChildAdapter(requestDetails, metainfo, fields = item.fields)
        }
    }

    override fun getItemCount(): Int {
        return sectionList.size
    }

    class PropertiesSectionViewHolder(val binding: ListItemPropertiesSectionBinding):
        RecyclerView.ViewHolder(binding.root)
}
