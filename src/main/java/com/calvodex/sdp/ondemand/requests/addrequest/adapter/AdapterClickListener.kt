/*
 * Handles three unrelated kinds of click with one View.OnClickListener: choosing a resource answer
 * option, removing a chip from a task form's multi-select field, and expanding or loading a
 * conversation item. The constructor that is used fixes the mode and stores its five arguments in
 * untyped slots. onClick casts those slots back according to the mode, so each constructor's slot
 * assignment and its matching branch must change together. The chip and conversation branches
 * change state they were handed: the view model's form entity data lists and the caller's list of
 * expanded positions.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.apiservice.ConversationStatus
import com.google.android.material.chip.Chip
import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter
import com.calvodex.sdp.ondemand.conversation.model.SDPConversationModel
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesResponse
import com.calvodex.sdp.ondemand.task.activity.AddTaskFormAdapter
import com.calvodex.sdp.ondemand.task.model.TaskFormEntity

class AdapterClickListener : View.OnClickListener {
    /**
     * Selects the onClick branch: 0 for answer options, 1 for task form chips, 2 for conversation
     * items. Each constructor sets exactly one of these values and nothing changes it afterwards.
     */
    private val mode: Int

    /**
     * These five slots are reused by every mode with different meanings. Only the mode tells which
     * type a slot holds, and a cast in onClick that does not match it throws ClassCastException.
     */
    private val param1: Any?
    private val param2: Any?
    private val param3: Any?
    private val param4: Any?
    private val param5: Any?

    constructor(
        answerOption: AddRequestResourcesResponse.AssociatedResource.Question.AnswerOption,
        questionId: String,
        listener: IResourceAnswerOptionInterface,
        requestId: String,
        resourceData: AddRequestResourcesData.ResourceData
    ) {
        // Mode 0 keeps the arguments in declaration order: option, question id, listener, request
        // id, resource data.
        this.mode = 0
        this.param1 = answerOption
        this.param2 = questionId
        this.param3 = listener
        this.param4 = requestId
        this.param5 = resourceData
    }

    constructor(
        chipGroup: RecyclerView.ViewHolder,
        chip: Chip,
        multiSelectChipsAdapter: AddTaskFormAdapter,
        entryValue: String,
        entity: TaskFormEntity
    ) {
        // Mode 1 fills the slots out of argument order: the chip goes to slot 4 and the entry
        // value to slot 2, matching the casts in branch 1.
        this.mode = 1
        this.param1 = chipGroup
        this.param4 = chip
        this.param3 = multiSelectChipsAdapter
        this.param2 = entryValue
        this.param5 = entity
    }

    constructor(
        conversationModel: SDPConversationModel,
        onItemClicked: ConversationListAdapter.IOnConversationClicked,
        holder: ConversationListAdapter.ConversationViewHolder,
        positionToRefresh: ArrayList<Int>,
        adapter: ConversationListAdapter
    ) {
        // Mode 2 puts the holder in slot 4 and the expanded-position list in slot 3. The list
        // reference is the caller's own object, so edits made on click are visible to the adapter
        // that owns it.
        this.mode = 2
        this.param1 = conversationModel
        this.param2 = onItemClicked
        this.param4 = holder
        this.param3 = positionToRefresh
        this.param5 = adapter
    }

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                // When the option's id equals the stored question id, the listener gets null
                // resource data; any other option passes the stored resource data. Both calls send
                // the slot-4 request id as the questionId argument.
                if ((param1 as AddRequestResourcesResponse.AssociatedResource.Question.AnswerOption).id == param2) {
                    (param3 as IResourceAnswerOptionInterface).onResourceAnswerChanged(
                        resourceData = null, questionId = param4 as String
                    )
                } else {
                    (param3 as IResourceAnswerOptionInterface).onResourceAnswerChanged(
                        param5 as AddRequestResourcesData.ResourceData, param4 as String
                    )
                }
            }

            1 -> {
                // This version's task form has no multi-select holder; the chip is removed from its own group.
                val chip = (param4 as Chip)
                (chip.parent as? android.view.ViewGroup)?.removeView(chip)
                val multiSelectChipsAdapter = (param3 as AddTaskFormAdapter)
                val chipLabel = (param2 as String)
                val taskFormEntity = (param5 as TaskFormEntity)
                multiSelectChipsAdapter.interaction.apply {
                    // If the form entities have no current value (null), the click only removes
                    // the chip view.
                    val taskFormEntities = viewModel.formEntities.value
                    if (taskFormEntities != null) {
                        // keeps the last matching index across all entities
                        var matchingIndex = -1
                        taskFormEntities.forEachIndexed { index, formEntity ->
                            if (formEntity.jsonKey == taskFormEntity.jsonKey) {
                                // Data that is not an ArrayList falls back to a new empty list, so
                                // no label in it can match.
                                val dataArrayList =
                                    (formEntity.data as? ArrayList<String>) ?: ArrayList()
                                // Example: data [A, B, A] with chip label A ends with
                                // matchingIndex 2, so the later A is removed and [A, B] remains.
                                dataArrayList.forEachIndexed { dataIndex, label ->
                                    if (label == chipLabel) {
                                        matchingIndex = dataIndex
                                    }
                                }
                                if (matchingIndex != -1) {
                                    dataArrayList.removeAt(matchingIndex)
                                    formEntity.data = dataArrayList
                                    // Only an emptied list triggers notifyItemChanged at the
                                    // entity's index, so that row rebinds. While labels remain,
                                    // the chip view removed above is the only visible change.
                                    if (dataArrayList.isEmpty()) {
                                        val positionToPass = index
                                        formAdapter.notifyItemChanged(positionToPass)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            2 -> {
                val conversationItem = param1 as SDPConversationModel
                val status = conversationItem.networkStatus.status
                // a running item is ignored, one not loaded yet fetches the details,
                // any other status expands or collapses the item
                if (status != ConversationStatus.RUNNING) {
                    // The position is read from the holder at click time, so it reflects moves
                    // made since the listener was attached.
                    val viewHolder = param4 as ConversationListAdapter.ConversationViewHolder
                    val localExpandedList = param3 as ArrayList<Int>
                    if (status != ConversationStatus.NOT_LOADED) {
                        // The list stores positions as values. Kotlin's remove(Int) on
                        // ArrayList<Int> removes that value and not the element at that index,
                        // because the index form is removeAt. Example: with [4, 7], clicking
                        // position 4 leaves [7]. The row is then refreshed through the adapter.
                        if (localExpandedList.contains(viewHolder.adapterPosition)) {
                            localExpandedList.remove(viewHolder.adapterPosition)
                        } else {
                            localExpandedList.add(viewHolder.adapterPosition)
                        }
                        (param5 as ConversationListAdapter).refreshItem(viewHolder.adapterPosition)
                    } else {
                        (param2 as ConversationListAdapter.IOnConversationClicked).onExpandClicked(
                            position = viewHolder.adapterPosition,
                            model = conversationItem
                        )

                        // After a resend the position is added to the expanded set unless it
                        // is already there.
                        if (!localExpandedList.contains(viewHolder.adapterPosition)) {
                            // Adding only when absent keeps each position in the list at most
                            // once, so a later toggle removes it with one click.
                            localExpandedList.add(viewHolder.adapterPosition)
                        }
                    }
                }
            }
        }
    }
}
