/*
 * Displays solutions as cards in a RecyclerView and uses DiffUtil to update only the changed rows
 * when a new list is submitted. Each row shows the display id, the approval status with a status
 * colour, the title, the topic name and a public or private label. Each of these also gets a
 * screen-reader description. A click on a row is passed to the SolutionFragment given at
 * construction.
 */
package com.calvodex.sdp.ondemand.solution.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ItemSolutionBinding
import com.calvodex.sdp.ondemand.solution.model.SolutionListResponse.Solution

/**
 * Item identity uses only the id while content comparison uses full equality, so an edited
 * solution with the same id is seen as a changed item.
 */
val diffCallBack = object : DiffUtil.ItemCallback<Solution>() {

    override fun areItemsTheSame(oldItem: Solution, newItem: Solution): Boolean = oldItem.id == newItem.id


    override fun areContentsTheSame(oldItem: Solution, newItem: Solution): Boolean {
        return oldItem == newItem
    }
}

/**
 * Typed as SolutionFragment rather than the nested OnSolutionClickListener interface, so only that
 * fragment can receive the clicks.
 */
class SolutionListAdapter(internal val onSolutionClickListener: SolutionFragment) :
    ListAdapter<Solution, SolutionListAdapter.SolutionViewHolder>(diffCallBack) {

    override fun onBindViewHolder(solutionViewHolder: SolutionViewHolder, position: Int) {
        // If the item is null, nothing is bound, so a recycled view keeps its previous content and
        // click listener.
        val solution: Solution? = getItem(position)

        if (solution != null) {
            solutionViewHolder.bind(solution)
            // The listener is replaced on every bind, so a recycled view always reports the
            // solution last bound to it.
            solutionViewHolder.itemView.setOnClickListener {
                onSolutionClickListener.onSolutionClick(solution)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SolutionViewHolder
    {
        // attachToParent is false because RecyclerView adds the item view itself.
        val binding = ItemSolutionBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return SolutionViewHolder(binding)
    }

    interface OnSolutionClickListener {
        fun onSolutionClick(solution: Solution)
    }

    /**
     * The card view is the root and the itemView, so clicks and the context both come from it.
     */
    class SolutionViewHolder(val binding: ItemSolutionBinding) : RecyclerView.ViewHolder(binding.cardView ) {
        fun bind(solution: Solution) {
            val context = itemView.context

            binding.firstText.text =
                context.getString(R.string.request_id_value, solution.displayId.displayValue)

            // With no approval status, thirdText is left untouched, so it can keep a recycled
            // row's text and colour.
            solution.approvalStatus?.let {
                binding.thirdText.text= it.name
                binding.thirdText.setTextColor(
                    context.getColor(
                        when (binding.thirdText.text) {
                            context.getString(R.string.approval_status_pending) -> R.color.approval_status_color_pending
                            context.getString(R.string.approval_status_approved) -> R.color.approval_status_color_approved
                            context.getString(R.string.approval_status_rejected) -> R.color.approval_status_color_rejected
                            context.getString(R.string.approval_status_rejected_delegated) -> R.color.approval_status_color_default
                            context.getString(R.string.approval_status_revoke) -> R.color.approval_status_color_revoked
                            else -> R.color.approval_status_color_default
                        }
                    )
                )
            }
            binding.fourthText.text = solution.title
            binding.fifthText.text = solution.topic.name
            // The visible label uses the approval_type strings, while the description below uses
            // approval_public and approval_private, so the shown and spoken texts can differ.
            binding.secondText.text =
                if (solution.isPublic) {
                    context.getString(R.string.approval_type_public)
                } else {
                    context.getString(R.string.approval_type_private)
                }
            // Accessibility labels below reuse or wrap the already shown values in fuller
            // phrases for screen readers.
            binding.firstText.contentDescription =
                binding.firstText.text
            // Wraps the shown status text in the solution_list_approval_status phrase instead of
            // reading the bare status word.
            binding.thirdText.contentDescription =
                itemView.context.getString(
                    R.string.solution_list_approval_status,
                    binding.thirdText.text
                )
            val requestTitleString =
                itemView.context.getString(R.string.solution_list_summary, solution.title)
            binding.fourthText.contentDescription = requestTitleString
            val technicianNameString =
                itemView.context.getString(R.string.solution_list_topic, solution.topic.name)
            binding.fifthText.contentDescription = technicianNameString

            // Chosen by the same isPublic flag as the visible label, so the spoken public or
            // private state always matches the shown one.
            val strRequesterIsPrivate = if (solution.isPublic) {
                itemView.context.getString(R.string.approval_public)
            } else {
                itemView.context.getString(R.string.approval_private)
            }
            binding.secondText.contentDescription = strRequesterIsPrivate

        }
    }
}
