/*
 * Lists the answer options of a resource question, binding every row through ResourcesViewHolder.
 * On each bind it searches selectedResourceData for an entry with the option's id. It then passes
 * the holder either that id or null, along with the shared listener, the question text and the
 * tag. Because the search runs only at bind time, a change to selectedResourceData shows only
 * after the affected rows are rebound. Items are compared with the DiffUtil callback from
 * getDiffCallBack.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.databinding.ResourceItemBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData.ResourceData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesResponse.AssociatedResource.Question.AnswerOption
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

class ResourceQuantityListAdapter(
    private val iResourceAnswerOptionInterface: IResourceAnswerOptionInterface,
    private val tag: String,
    private val selectedResourceData: ArrayList<ResourceData>,
    private val questionText: String
) : ListAdapter<SDPObjectFaFr, RecyclerView.ViewHolder>(getDiffCallBack()) {

    companion object {
        const val answerViewType = 1
    }

    /**
     * Both branches return the same type, so every row, answer option or not, gets the same
     * holder.
     */
    override fun getItemViewType(position: Int): Int {
        // every item is shown with the answer option layout
        return if (getItem(position) is AnswerOption) {
            answerViewType
        } else {
            answerViewType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            answerViewType -> {
                val binding = ResourceItemBinding.inflate(inflater, parent)
                ResourcesViewHolder(binding)
            }
            else -> {
                val binding = ResourceItemBinding.inflate(inflater, parent)
                ResourcesViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Reads the item at the holder's binding adapter position and skips the bind when that
        // item is null.
        val resourceObject = getItem(holder.bindingAdapterPosition) ?: return
        when (holder) {
            is ResourcesViewHolder -> {
                // The cast throws ClassCastException if the submitted list holds anything other
                // than AnswerOption.
                val answerOption = resourceObject as AnswerOption
                val currentResource =
                    selectedResourceData.find { it.id == answerOption.id }
                val selectedResourceId = currentResource?.id
                holder.bindAnswerData(
                    answerOption,
                    selectedResourceId,
                    iResourceAnswerOptionInterface,
                    questionText,
                    tag
                )
            }
        }
    }
}
