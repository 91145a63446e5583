/*
 * Shows the answers to one question, each row with a name and, when present, a quantity and a
 * total cost. Each row's number views are hidden first and then shown only for the values the
 * answer carries. The cost is multiplied by the quantity and formatted with the default currency
 * symbol from PermissionHandler.
 */
package com.calvodex.sdp.ondemand.requests.properties.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemPropertiesAnswersBinding
import com.calvodex.sdp.ondemand.requests.properties.model.RequestResourcesResponse.AnsweredResource.Question.Answer
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.formatAmount
import java.math.BigDecimal

class RequestResourcesAnswerAdapter(
    private val answers: List<Answer>
) : RecyclerView.Adapter<RequestResourcesAnswerAdapter.AnswersViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswersViewHolder {
        val binding =
            ListItemPropertiesAnswersBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AnswersViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AnswersViewHolder, position: Int) {
        val item = answers[position]

        with(holder.binding){

            emptySpace.visibility = if (holder.absoluteAdapterPosition > 0) View.VISIBLE else View.GONE
            // The bottom spacer appears only under rows that have a cost and are not the last row;
            // for three answers with costs, rows 0 and 1 show it and row 2 does not.
            bottomSpace.visibility = if ((item.cost != null) && (holder.absoluteAdapterPosition < answers.size - 1)) View.VISIBLE else View.GONE

            nameText.text = item.name
            // Both value views start hidden so that a recycled row does not keep values from an
            // answer it showed earlier.
            tvDisplayvalueQty.visibility = View.GONE
            tvDisplayvalueCost.visibility = View.GONE

            if (item.cost != null || item.quantity != null) {
                if (item.quantity != null) {
                    tvDisplayvalueQty.apply {
                        // The quantity is truncated to a whole number, so 2.7 is shown as 2.
                        text = String.format(
                            root.context.getString(R.string.quantity_number_format),
                            "${item.quantity?.toInt()}"
                        )
                        visibility = View.VISIBLE
                    }
                }

                if (item.cost != null) {
                    // The cost goes through its string form into BigDecimal and then to Double; a
                    // string that is not a number makes BigDecimal throw NumberFormatException.
                    val value = BigDecimal(item.cost.toString()).toDouble()
                    // A missing quantity counts as 1; for example, a cost of 12.5 with quantity
                    // 3.0 gives 37.5, and with no quantity it stays 12.5.
                    val qty = item.quantity?.toInt() ?: 1
                    tvDisplayvalueCost.apply {
                        text = String.format(
                            root.context.getString(R.string.cost_number_format),
                            PermissionHandler.getDefaultCurrencySymbol(),
                            "${(value * qty).formatAmount()}"
                        )
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return answers.size
    }

    inner class AnswersViewHolder(val binding: ListItemPropertiesAnswersBinding) :
        RecyclerView.ViewHolder(binding.root)
}
