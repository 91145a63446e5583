/*
 * Lists answered resources, one row per resource with its title and a nested list of that
 * resource's questions. The rows come from the resources list, which the caller must assign before
 * the adapter is queried. Each bind hands that resource's questions to a new
 * RequestResourcesQuestionAdapter, which in turn nests the answer lists.
 */
package com.calvodex.sdp.ondemand.requests.properties.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.databinding.ListItemPropertiesResourcesBinding
import com.calvodex.sdp.ondemand.requests.properties.model.RequestResourcesResponse
import com.calvodex.sdp.ondemand.utils.CustomLinearLayoutManager

class RequestPropertiesResourcesAdapter
    : RecyclerView.Adapter<RequestPropertiesResourcesAdapter.ResourcesViewholder>() {

    // Must be assigned before RecyclerView calls getItemCount or onBindViewHolder, otherwise
    // reading it throws UninitializedPropertyAccessException.
    lateinit var resources: ArrayList<RequestResourcesResponse.AnsweredResource>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResourcesViewholder {
        val binding =
            ListItemPropertiesResourcesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ResourcesViewholder(binding)
    }

    override fun onBindViewHolder(holder: ResourcesViewholder, position: Int) {
        val item = resources[position]

        with(holder.binding){
            // Spacer above every row except the first: position 0 hides it, and positions 1 and up
            // show it.
            emptySpace.visibility = if (holder.absoluteAdapterPosition > 0) View.VISIBLE else View.GONE
            titleText.text = item.title
            titleText.apply {
                // Sets the title to wrap its content in both directions, in place of the layout
                // parameters it was inflated with.
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }

            recyclerView.layoutManager = CustomLinearLayoutManager(holder.itemView.context)
            recyclerView.adapter = RequestResourcesQuestionAdapter(item.questions)
        }
    }

    override fun getItemCount(): Int {
        return resources.size
    }

    class ResourcesViewholder(val binding: ListItemPropertiesResourcesBinding) :
        RecyclerView.ViewHolder(binding.root)
}
