/*
 * Binds one answer-option row. The label is the option name, plus the default currency symbol and
 * the formatted cost when a cost exists. The tag's key picks the behaviour. For "qstn_simple" or
 * "qstn_select" it marks the selected option with the image and the primary theme color, and
 * clicks go to an AdapterClickListener given a ResourceData built from the option. For
 * "qstn_check" a mutable checked flag is shared with a ViewToggleClickListener. Tags matching
 * neither get only the label.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.need_info.view.ViewToggleClickListener
import com.calvodex.sdp.ondemand.databinding.ResourceItemBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData.ResourceData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesResponse.AssociatedResource.Question.AnswerOption
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.formatCost
import com.calvodex.sdp.ondemand.utils.tagKey
import com.calvodex.sdp.ondemand.utils.themeColor
import java.util.StringJoiner
import kotlin.jvm.internal.Ref

class ResourcesViewHolder(val binding: ResourceItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    companion object {
        const val resourceViewType = 0
    }

    @SuppressLint("SetTextI18n")
    fun bindAnswerData(
        answerOption: AnswerOption,
        selectedResourceId: String?,
        iResourceAnswerOptionInterface: IResourceAnswerOptionInterface,
        question: String,
        tag: String
    ) {
        with(binding) {
            // An empty delimiter makes the joiner plain concatenation: name first, then the cost
            // suffix only when cost is non-null.
            val nameString = StringJoiner("")
            nameString.add(answerOption.name)
            answerOption.cost?.let { cost ->
                nameString.add(" (${PermissionHandler.getDefaultCurrencySymbol()} ${cost.formatCost()})")
            }
            resourceText.text = nameString.toString()
            // Conditions are tried in order, so a key that contains both a simple or select marker
            // and "qstn_check" takes this first branch.
            when {
                tag.tagKey().contains("qstn_simple") ||
                        tag.tagKey().contains("qstn_select") -> {
                    // The row counts as selected only when the adapter passed this option's own
                    // id.
                    val isChecked = (selectedResourceId == answerOption.id)

                    if (isChecked) {
                        resourceImg.visibility = View.VISIBLE
                        resourceText.setTextColor(root.context.themeColor(R.attr.themePrimaryColor))
                    } else {
                        resourceImg.visibility = View.GONE
                        resourceText.setTextColor(root.context.themeColor(android.R.attr.textColorPrimary))
                    }

                    with(answerOption) {
                        // The cost is converted to Double, and a null cost stays null.
                        val resourceData = ResourceData(
                            id = this.id,
                            name = this.name,
                            question = question,
                            cost = this.cost?.toDouble()
                        )

                        with(root) {
                            setOnClickListener(
                                AdapterClickListener(
                                    answerOption,
                                    selectedResourceId.orEmpty(),
                                    iResourceAnswerOptionInterface,
                                    tag,
                                    resourceData
                                )
                            )
                        }
                    }
                }
                tag.tagKey().contains("qstn_check") -> {
                    // shared with the toggle listener, which flips it on each click
                    val isChecked = Ref.BooleanRef()
                    isChecked.element = selectedResourceId == answerOption.id
                    // Only the check image reflects the state here; the text color is not changed
                    // in this branch.
                    resourceImg.visibility = if (!isChecked.element) View.GONE else View.VISIBLE
                    root.setOnClickListener(
                        ViewToggleClickListener(
                            answerOption,
                            question,
                            isChecked,
                            this,
                            iResourceAnswerOptionInterface,
                            tag,
                            1
                        )
                    )
                }
            }
        }
    }
}
