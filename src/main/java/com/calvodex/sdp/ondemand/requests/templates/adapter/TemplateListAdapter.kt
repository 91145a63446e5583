/*
 * Lists request templates in a RecyclerView, diffing submitted lists through
 * TemplateListAdapterDiffCallBack. Binding is delegated to the view holder. The holder shows the
 * template name, picks an icon and its spoken label by whether the template is a service template,
 * and shows the comments only when they are non-empty. Tapping a row passes the template through
 * ClickActionListener action 6 to the fragment, which the holder receives as an
 * ITemplateListInteraction.
 */
package com.calvodex.sdp.ondemand.requests.templates.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemRequestTemplateBinding
import com.calvodex.sdp.ondemand.requests.templates.model.RequestTemplateListResponse
import com.calvodex.sdp.ondemand.requests.templates.view.RequestTemplatesFragment
import app.listeners.ClickActionListener

class TemplateListAdapter(val iTemplateListInteraction: RequestTemplatesFragment) :
    ListAdapter<RequestTemplateListResponse.RequestTemplate, TemplateListAdapter.TemplateViewHolder>(
        AsyncDifferConfig.Builder(
            TemplateListAdapterDiffCallBack()
        ).build()
    ) {

    /**
     * The fragment passed to the adapter is handed to each holder as this type, so it must
     * implement it.
     */
    interface ITemplateListInteraction {
        fun onTemplateClick(template: RequestTemplateListResponse.RequestTemplate)
    }

    class TemplateViewHolder(val binding: ListItemRequestTemplateBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
            const val ZERO = 0
        }

        fun bind(
            serviceCategory: RequestTemplateListResponse.RequestTemplate,
            itemplateListInteraction: ITemplateListInteraction
        ) {
            with(binding) {
                subtitleText.text = serviceCategory.name
                val isServiceTemplate = serviceCategory.isServiceTemplate
                // The icon and its content description change together, so screen readers announce
                // the same template kind that the icon shows.
                if (isServiceTemplate) {
                    iconImage.setImageResource(R.drawable.ic_tpl_service)
                    iconImage.contentDescription = itemView.context.getString(R.string.service_template)
                } else {
                    iconImage.setImageResource(R.drawable.ic_tpl_request)
                    iconImage.contentDescription = itemView.context.getString(R.string.request_template)
                }
                titleText.text = serviceCategory.comments
                // Hides the comments line when there are none, so an empty row does not leave a
                // gap.
                titleText.isVisible = !serviceCategory.comments.isNullOrEmpty()
                // The listener is replaced on every bind, so a recycled row reports the template
                // it now shows.
                itemView.setOnClickListener(
                    ClickActionListener(
                        6,
                        itemplateListInteraction,
                        serviceCategory
                    )
                )
                // Both texts get formatted content descriptions built from the template's name and
                // comments, for accessibility services.
                subtitleText.contentDescription =
                    itemView.context.getString(R.string.first_name_comments, serviceCategory.name)
                titleText.contentDescription =
                    itemView.context.getString(R.string.comment_1s, serviceCategory.comments)
            }
        }

    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        // Binds the item at bindingAdapterPosition and skips the row if no item is returned.
        getItem(holder.bindingAdapterPosition)?.let { serviceCategory ->
            holder.bind(serviceCategory, iTemplateListInteraction)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder =
        TemplateViewHolder(
            ListItemRequestTemplateBinding.inflate(
                LayoutInflater.from(parent.context),
                parent
            )
        )
}
