/*
 * Lists the chosen resources with their question, name, per-unit cost breakdown and total cost.
 * Each bind formats both texts from the resource's quantity and cost and prefixes the total with
 * the default currency symbol. No state is kept between binds.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.LayoutCostItemBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData.ResourceData
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.toCostString
import java.util.StringJoiner

class CostDetailsListAdapter :
    ListAdapter<ResourceData, CostDetailsListAdapter.ViewHolder>(
        AsyncDifferConfig.Builder(DIFF_CALLBACK).build()
    ){
    companion object {
        /**
         * Items count as the same only when equal as a whole, and their contents count as the same
         * when their ids match.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ResourceData>() {
            override fun areItemsTheSame(
                oldItem: ResourceData,
                newItem: ResourceData
            ): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: ResourceData,
                newItem: ResourceData
            ): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }

    class ViewHolder(val binding: LayoutCostItemBinding): RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutCostItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position).let { resource->
            holder.binding.apply {
                contentLayout.text = resource.name
                tvQuestion.apply {
                    // The question label is made visible on every bind.
                    visibility = View.VISIBLE
                    text = resource.question
                }
                val quantity = resource.quantity

                // A quantity of 0 is shown as one unit: the breakdown gets "1" and the total is
                // cost times 1.
                if(quantity==0){
                    tvCostBreakdown.text = root.context.getString(R.string.cost_breakdown_info).run {
                        String.format(this,"1",resource.cost?.toCostString())
                    }

                    tvTotalCost.text = StringJoiner(" ").apply {
                        add(PermissionHandler.getDefaultCurrencySymbol())
                        // A null cost shows the total as the currency symbol followed by 0.
                        add(resource.cost?.times(1)?.toCostString() ?: "0")
                    }.toString()
                }else {
                    // Otherwise the stored quantity is used; for example, cost 50 and quantity 3
                    // give a breakdown with 3 and 50, and a total of the symbol with 150 in cost
                    // format.
                    tvCostBreakdown.text = root.context.getString(R.string.cost_breakdown_info).run {
                        String.format(this,resource.quantity.toString(),resource.cost?.toCostString())
                    }

                    tvTotalCost.text = StringJoiner(" ").apply {
                        add(PermissionHandler.getDefaultCurrencySymbol())
                        add(resource.cost?.times(resource.quantity)?.toCostString() ?: "0")
                    }.toString()
                }

            }
        }
    }
}
