/*
 * Shows a list of tasks as cards and reports taps through OnTaskClickListener. The
 * fromChangeModule callback chooses between two card layouts when a holder is created. Binding
 * fills status, priority, assignee, schedule and completion from each Task. For plain task cards,
 * the stroke and selected state come from an optional SelectionTracker keyed by task id. Stable
 * item ids come from a map of task ids that only grows, which lets the selection library and
 * RecyclerView follow rows by id across list updates.
 */
package com.calvodex.sdp.ondemand.task.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemChangeTaskListBinding
import com.calvodex.sdp.ondemand.databinding.ListItemTaskListBinding
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse

/**
 * Both checks use full equality, so a task whose fields change is not "the same item" and DiffUtil
 * handles it as a removal plus an insertion, not an in-place change.
 */
private val diffCallback = object : DiffUtil.ItemCallback<TaskDetailsResponse.Task>() {
    override fun areItemsTheSame(
        oldItem: TaskDetailsResponse.Task,
        newItem: TaskDetailsResponse.Task
    ): Boolean = oldItem == newItem

    override fun areContentsTheSame(
        oldItem: TaskDetailsResponse.Task,
        newItem: TaskDetailsResponse.Task
    ): Boolean = oldItem == newItem
}

/**
 * fromChangeModule is called each time a holder is created, not once. viewType is ignored, so
 * every row built after it changes uses the layout it returns at that moment.
 */
class TaskListAdapter(private val onTaskClickListener: OnTaskClickListener, private val fromChangeModule: () -> Boolean) :
    ListAdapter<TaskDetailsResponse.Task, RecyclerView.ViewHolder>(
        AsyncDifferConfig.Builder(
            diffCallback
        ).build()
    ) {

    /**
     * Null until set from outside; while it is null, every card binds as unselected.
     */
    var selectionTracker: SelectionTracker<String>? = null

    /**
     * Maps each task id to the Long handed out the first time that id was seen. Entries are never
     * removed, so an id keeps its number across submitList calls.
     */
    private val stableIds = HashMap<String, Long>()

    init {
        // Must run before a RecyclerView registers as an observer, because RecyclerView rejects
        // changing this flag once observers exist.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // A new id gets the map size as its number. For example, ids "A", "B", "A" give 0, 1, 0.
        // Two rows with the same task id would share one stable id.
        return stableIds.getOrPut(getItem(position).id) { stableIds.size.toLong() }
    }

    /**
     * Public, so the selection key provider (MyItemKeyProvider) can read rows by position.
     */
    public override fun getItem(position: Int): TaskDetailsResponse.Task = super.getItem(position)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The two color defaults are used only when the task's color is null or blank. A non-blank
        // string that is not a valid color makes Color.parseColor throw during the bind.
        val task = getItem(position) ?: return
        val defaultPriorityColor = "#CBCBCB"
        val defaultStatusColor = "#000000"
        if (holder is TaskListViewHolder) {
            // Selection is looked up by task id, the same string key used for stable ids.
            val isSelected = selectionTracker?.isSelected(task.id) ?: false
            val binding = holder.binding
            binding.tvTaskModule.text = task.module
            val status = task.status?.name
            binding.tvTaskStatus.text = status
            // A new oval drawable is built on every bind. mutate before setTint keeps each row's
            // tint on its own drawable instead of a shared one.
            binding.tvTaskStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(
                GradientDrawable().apply {
                    val size =
                        holder.itemView.resources.getInteger(R.integer.compound_drawable_shape_intrinsic_size)
                    setSize(size, size)
                    shape = GradientDrawable.OVAL
                }.mutate().also {
                    it.setTint(Color.parseColor(task.status?.color.orEmpty().ifBlank { defaultStatusColor }))
                },
                null, null, null
            )
            binding.tvTaskTitle.text = task.title
            // The technician icon depends only on markedTechnician being present, even when its
            // name is null and the text falls back to the owner.
            if (task.markedTechnician != null) {
                binding.tvTaskCreator.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_technician,
                    0,
                    0,
                    0
                )
            } else {
                binding.tvTaskCreator.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_user,
                    0,
                    0,
                    0
                )
            }
            // Falls back from technician name to owner name to the sdp_non string.
            binding.tvTaskCreator.text =
                task.markedTechnician?.name ?: task.owner?.name ?: holder.getString(R.string.sdp_non)
            binding.tvTaskPriority.text = task.priority?.name ?: holder.getString(R.string.sdp_none)
            binding.tvTaskPriority.setCompoundDrawablesRelativeWithIntrinsicBounds(
                GradientDrawable().apply {
                    val size =
                        holder.itemView.context.resources.getInteger(R.integer.compound_drawable_shape_intrinsic_size)
                    setSize(size, size)
                    shape = GradientDrawable.RECTANGLE
                }.mutate().also {
                    it.setTint(Color.parseColor(task.priority?.color.orEmpty().ifBlank { defaultPriorityColor }))
                },
                null, null, null
            )
            // Each end of the schedule falls back to sdp_na on its own, so a task with only a
            // start shows "start - " followed by that text.
            binding.tvTaskSchedule.text = "${task.scheduledStartTime?.displayValue ?: holder.getString(R.string.sdp_na)} - ${task.scheduledEndTime?.displayValue ?: holder.getString(R.string.sdp_na)}"
            val completionPercentage = task.percentageCompletion
            binding.tvPercentage.text = "$completionPercentage%"
            binding.progressBar.progress = completionPercentage
            // Three bands pick the tint: 0–25 error, 26–50 warning, 51–100 success, so 40 gets the
            // warning color. A value outside 0..100 matches no band and keeps whatever tint the
            // recycled view had before.
            when (completionPercentage) {
                in 0..25 -> {
                    binding.progressBar.progressTintList =
                        ColorStateList.valueOf(holder.itemView.context.getColor(R.color.error_tint))
                    binding.tvPercentage.setTextColor(holder.itemView.context.getColor(R.color.error_tint))
                }
                in 26..50 -> {
                    binding.progressBar.progressTintList =
                        ColorStateList.valueOf(holder.itemView.context.getColor(R.color.warning_tint))
                    binding.tvPercentage.setTextColor(holder.itemView.context.getColor(R.color.warning_tint))
                }
                in 51..100 -> {
                    binding.progressBar.progressTintList =
                        ColorStateList.valueOf(holder.itemView.context.getColor(R.color.success_tint))
                    binding.tvPercentage.setTextColor(holder.itemView.context.getColor(R.color.success_tint))
                }
            }
            // The stroke color is the visible sign of selection, and itemView.isSelected also
            // updates the view's selected state. Both are set on every bind so recycled cards
            // follow the tracker.
            if (isSelected) {
                binding.cardView.setStrokeColor(holder.itemView.context.getColor(R.color.primary))
            } else {
                binding.cardView.setStrokeColor(Color.TRANSPARENT)
            }
            holder.itemView.isSelected = isSelected
            // Picks the spoken label in the same order as the visible creator text: technician,
            // then owner, then a no-owner string.
            val createdByOrTechnicianText = if (task.markedTechnician?.name != null) {
                holder.itemView.context.getString(R.string.sdp_recent_list_technician, task.markedTechnician.name)
            } else if (task.owner?.name != null) {
                holder.itemView.context.getString(R.string.sdp_list_created_by, task.owner.name)
            } else {
                holder.itemView.context.getString(R.string.sdp_list_no_owner)
            }
            binding.tvTaskTitle.contentDescription = holder.itemView.context.getString(R.string.sdp_list_title, task.title)
            // A null status name is passed to the format string as it is, with no fallback text.
            binding.tvTaskStatus.contentDescription = holder.itemView.context.getString(R.string.sdp_list_status, task.status?.name)
            binding.tvTaskCreator.contentDescription = createdByOrTechnicianText
            binding.tvTaskModule.contentDescription = holder.itemView.context.getString(R.string.sdp_list_module, task.module ?: holder.getString(R.string.sdp_non))
            binding.tvTaskPriority.contentDescription = holder.itemView.context.getString(R.string.sdp_list_priority, task.priority?.name ?: holder.getString(R.string.sdp_none))
        } else if (holder is ChangeTaskListViewHolder) {
            val binding = holder.binding
            val changeStageName = task.changeStage?.name ?: holder.getString(R.string.sdp_non)
            binding.tvChangeStage.text = changeStageName
            binding.tvTaskStatus.text = task.status?.name
            binding.tvTaskStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(
                GradientDrawable().apply {
                    val size =
                        holder.itemView.resources.getInteger(R.integer.compound_drawable_shape_intrinsic_size)
                    setSize(size, size)
                    shape = GradientDrawable.OVAL
                }.mutate().also {
                    it.setTint(Color.parseColor(task.status?.color.orEmpty().ifBlank { defaultStatusColor }))
                },
                null, null, null
            )
            binding.tvTaskTitle.text = task.title
            if (task.markedTechnician != null) {
                binding.tvTaskCreator.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_technician,
                    0,
                    0,
                    0
                )
            } else {
                binding.tvTaskCreator.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_user,
                    0,
                    0,
                    0
                )
            }
            binding.tvTaskCreator.text =
                task.markedTechnician?.name ?: task.owner?.name ?: holder.getString(R.string.sdp_non)
            binding.tvTaskPriority.text = task.priority?.name ?: holder.getString(R.string.sdp_none)
            binding.tvTaskPriority.setCompoundDrawablesRelativeWithIntrinsicBounds(
                GradientDrawable().apply {
                    val size =
                        holder.itemView.context.resources.getInteger(R.integer.compound_drawable_shape_intrinsic_size)
                    setSize(size, size)
                    shape = GradientDrawable.RECTANGLE
                }.mutate().also {
                    it.setTint(Color.parseColor(task.priority?.color.orEmpty().ifBlank { defaultPriorityColor }))
                },
                null, null, null
            )
            binding.tvTaskSchedule.text = "${task.scheduledStartTime?.displayValue ?: holder.getString(R.string.sdp_na)} - ${task.scheduledEndTime?.displayValue ?: holder.getString(R.string.sdp_na)}"
            val completionPercentage = task.percentageCompletion
            binding.tvPercentage.text = "$completionPercentage%"
            binding.progressBar.progress = completionPercentage
            val createdByOrTechnicianText = if (task.markedTechnician?.name != null) {
                // Uses the responsible-technician wording, where the plain card uses
                // sdp_recent_list_technician.
                holder.itemView.context.getString(R.string.sdp_recent_list_responsible_technician, task.markedTechnician.name)
            } else if (task.owner?.name != null) {
                holder.itemView.context.getString(R.string.sdp_list_created_by, task.owner.name)
            } else {
                holder.itemView.context.getString(R.string.sdp_list_no_owner)
            }
            binding.tvTaskTitle.contentDescription = holder.itemView.context.getString(R.string.sdp_list_title, task.title)
            binding.tvTaskStatus.contentDescription = holder.itemView.context.getString(R.string.sdp_list_status, task.status?.name)
            binding.tvChangeStage.contentDescription = holder.itemView.context.getString(R.string.sdp_list_change_stage, changeStageName)
            binding.tvTaskCreator.contentDescription = createdByOrTechnicianText
            binding.tvTaskPriority.contentDescription = holder.itemView.context.getString(R.string.sdp_list_priority, task.priority?.name ?: holder.getString(R.string.sdp_none))
            // Same three tint bands as the plain card, applied here after the content
            // descriptions.
            when (completionPercentage) {
                in 0..25 -> {
                    binding.progressBar.progressTintList =
                        ColorStateList.valueOf(holder.itemView.context.getColor(R.color.error_tint))
                    binding.tvPercentage.setTextColor(holder.itemView.context.getColor(R.color.error_tint))
                }
                in 26..50 -> {
                    binding.progressBar.progressTintList =
                        ColorStateList.valueOf(holder.itemView.context.getColor(R.color.warning_tint))
                    binding.tvPercentage.setTextColor(holder.itemView.context.getColor(R.color.warning_tint))
                }
                in 51..100 -> {
                    binding.progressBar.progressTintList =
                        ColorStateList.valueOf(holder.itemView.context.getColor(R.color.success_tint))
                    binding.tvPercentage.setTextColor(holder.itemView.context.getColor(R.color.success_tint))
                }
            }
        }
        // Set again on every bind so the listener always holds the task now shown in this view,
        // not one from an earlier bind.
        holder.itemView.setOnClickListener {
            onTaskClickListener.onTaskClick(task)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Both holder types are inner classes, so each keeps a reference to this adapter.
        return if (fromChangeModule()) {
            val binding = ListItemChangeTaskListBinding.inflate(layoutInflater, parent, false)
            ChangeTaskListViewHolder(binding)
        } else {
            val binding = ListItemTaskListBinding.inflate(layoutInflater, parent, false)
            TaskListViewHolder(binding)
        }

    }

    inner class TaskListViewHolder(val binding: ListItemTaskListBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Reads strings from the item view's context, which is used for the fallback texts during
         * binding.
         */
        fun getString(id: Int): String = itemView.context.getString(id)

        /**
         * Selection details for the selection library, keyed by the task id of this row.
         */
        fun getItemDetails(): ItemDetailsLookup.ItemDetails<String> = TaskListItemDetails(this, this@TaskListAdapter)
    }

    /**
     * Has no getItemDetails, so the selection library gets no details for rows built with this
     * holder.
     */
    inner class ChangeTaskListViewHolder(val binding: ListItemChangeTaskListBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun getString(id: Int): String = itemView.context.getString(id)
    }

    /**
     * Called with the bound Task when any card, of either layout, is tapped.
     */
    interface OnTaskClickListener {
        fun onTaskClick(task: TaskDetailsResponse.Task)
    }
}
