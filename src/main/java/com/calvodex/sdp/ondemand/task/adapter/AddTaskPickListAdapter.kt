/*
 * Shows the picklist of choices for one task field in a RecyclerView and ticks the row that
 * matches the field's current value. The field name picks a single view type for every row in
 * getItemViewType. onCreateViewHolder turns that type into a holder class, and onBindViewHolder
 * dispatches on the holder class, casts each item to the model that class expects, labels it and
 * attaches a click listener that reports to the bottom sheet. Single-choice rows are ticked by
 * comparing against currentValue. Multi-select custom-field rows take their tick from the
 * selection tracker and get no listener. The list is diffed on a background thread through the
 * shared DIFF_CALLBACK.
 */
package com.calvodex.sdp.ondemand.task.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.selection.DefaultSelectionTracker
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ClickActionListener
import app.listeners.SdpActionClickListener
import app.task.PicklistEmailClickListener
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.task.bottomsheet.AddTaskPicklistBottomSheet
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskTemplateDetailsResponse
import java.util.Objects
import java.util.concurrent.TimeUnit

/**
 * currentValue must match the field: null or an SDPObject for the id-based fields, a Long for the
 * two reminder fields, and a String for single-choice custom fields. Any other non-null type makes
 * the SDPObject casts in onBindViewHolder throw ClassCastException. The Long and String branches
 * fall back to defaults instead.
 */
class AddTaskPickListAdapter(
    val iTaskPickListInterface: AddTaskPicklistBottomSheet,
    val fieldToBeUpdated: String,
    val currentValue: Any?,
    val udfFieldsEnabled: Boolean
) : ListAdapter<Any, RecyclerView.ViewHolder>(
    AsyncDifferConfig.Builder(DIFF_CALLBACK).build()
) {
    /**
     * Must be assigned before any multi-select row binds, because onBindViewHolder reads it for
     * those rows and reading a lateinit property before assignment throws. Its keys are the String
     * values of UdfData items.
     */
    lateinit var tracker: DefaultSelectionTracker<String>

    /**
     * Public, so the selection key provider (MyItemKeyProvider) can read rows by position.
     */
    public override fun getItem(position: Int): Any = super.getItem(position)

    companion object {
        // Shared by every instance. The differ uses areItemsTheSame to match rows across the old
        // and new lists, and areContentsTheSame to decide whether a matched row must rebind.
        val DIFF_CALLBACK: DiffUtil.ItemCallback<Any> =
            object : DiffUtil.ItemCallback<Any>() {
                override fun areContentsTheSame(
                    oldItem: Any,
                    newItem: Any
                ): Boolean {

                    // Objects.equals accepts nulls and otherwise defers to equals, so contents
                    // match exactly when the two items are equal.
                    return Objects.equals(oldItem, newItem)
                }
                override fun areItemsTheSame(
                    oldItem: Any,
                    newItem: Any
                ): Boolean {
                    // Every branch compares with ==, which calls equals, so an item counts as the
                    // same row only when it is fully equal. An edited item is therefore reported
                    // as a removal plus an insertion rather than a change.
                    return if (oldItem is SDPObject && newItem is SDPObject) {
                        oldItem == newItem
                    } else if (oldItem is Long && newItem is Long) {
                        oldItem == newItem
                    } else if (oldItem is SDPObjectFaFr && newItem is SDPObjectFaFr) {
                        oldItem == newItem
                    } else {
                        oldItem == newItem
                    }
                }
            }
    }

    // The returned types select the holder created in onCreateViewHolder.
    override fun getItemViewType(position: Int): Int {
        // The result depends only on the field and never on position, so all rows in one list
        // share a type. For example, "owner" gives 4, so every row becomes an OwnerViewHolder.
        return when (fieldToBeUpdated) {
            "priority" -> 0
            "task_type" -> 1
            "status" -> 2
            "group" -> 3
            "owner" -> 4
            "email_before", "notify_before_schedule_end" -> 5
            "template" -> 6
            else -> {
                // Custom fields get the multi-select type 7 only when udfFieldsEnabled is set.
                // Otherwise, and for any unrecognised field name, 8 falls through to
                // UdfViewHolder, whose binding casts each item to UdfData.
                if(fieldToBeUpdated.startsWith("udf_fields.") && udfFieldsEnabled){
                    7
                } else {
                    8
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val listItem = getItem(position)
        listItem?.let {
            when (holder) {
                is PriorityViewHolder -> {
                    // With no current value, s stays empty, and the s != "" check below then
                    // leaves every row unticked.
                    val s = if (currentValue != null) {
                        (currentValue as SDPObject).id
                    } else {
                        ""
                    }
                    holder.binding.labelText.text = (listItem as TaskDetailsResponse.Task.Priority).name
                    // Only the row whose id equals the current value's id shows the check icon;
                    // every other row hides it.
                    val visibility = if (s != "" && s == listItem.id) View.VISIBLE else View.GONE
                    holder.binding.ivSelected.visibility = visibility
                    // Each field type passes its own numeric code, together with the bottom sheet
                    // and the tapped item, to ClickActionListener.
                    val clickListener = ClickActionListener(
                        9,
                        iTaskPickListInterface,
                        listItem
                    )
                    // The listener is replaced on every bind so that a recycled row never reports
                    // the item it showed before.
                    holder.itemView.setOnClickListener(clickListener)
                }
                is TaskTypeViewHolder -> {
                    val s = if (currentValue != null) {
                        (currentValue as SDPObject).id
                    } else {
                        ""
                    }
                    holder.binding.labelText.text = (listItem as TaskDetailsResponse.Task.TaskType).name
                    val visibility = if (s != "" && s == listItem.id) View.VISIBLE else View.GONE
                    holder.binding.ivSelected.visibility = visibility
                    val clickListener = ClickActionListener(
                        11,
                        iTaskPickListInterface,
                        listItem
                    )
                    holder.itemView.setOnClickListener(clickListener)
                }
                is StatusViewHolder -> {
                    val s = if (currentValue != null) {
                        (currentValue as SDPObject).id
                    } else {
                        ""
                    }
                    holder.binding.labelText.text = (listItem as TaskDetailsResponse.Task.Status).name
                    val visibility = if (s != "" && s == listItem.id) View.VISIBLE else View.GONE
                    holder.binding.ivSelected.visibility = visibility
                    val clickListener = ClickActionListener(
                        10,
                        iTaskPickListInterface,
                        listItem
                    )
                    holder.itemView.setOnClickListener(clickListener)
                }
                is GroupViewHolder -> {
                    val s = if (currentValue != null) {
                        (currentValue as SDPObject).id
                    } else {
                        ""
                    }
                    // A group with a site id is labelled through the group_site_details_format
                    // string with both the group and site names. A group without one shows just
                    // its name.
                    holder.binding.labelText.text =
                        if ((listItem as RequestListResponse.Request.Group).site?.id == null) {
                            listItem.name
                        } else {
                            holder.itemView.context.getString(R.string.group_site_details_format, listItem.name, listItem.site?.name)
                        }
                    val visibility = if (s != "" && s == listItem.id) View.VISIBLE else View.GONE
                    holder.binding.ivSelected.visibility = visibility
                    val clickListener = ClickActionListener(
                        7,
                        iTaskPickListInterface,
                        listItem
                    )
                    holder.itemView.setOnClickListener(clickListener)
                }
                is OwnerViewHolder -> {
                    val s = if (currentValue != null) {
                        (currentValue as SDPObject).id
                    } else {
                        ""
                    }
                    holder.binding.labelText.text = (listItem as RequestListResponse.Request.Technician).name
                    val visibility = if (s != "" && s == listItem.id) View.VISIBLE else View.GONE
                    holder.binding.ivSelected.visibility = visibility
                    val clickListener = ClickActionListener(
                        8,
                        iTaskPickListInterface,
                        listItem
                    )
                    holder.itemView.setOnClickListener(clickListener)
                }
                is TemplateViewHolder -> {
                    val s = if (currentValue != null) {
                        (currentValue as SDPObject).id
                    } else {
                        ""
                    }
                    holder.binding.labelText.text = (listItem as TaskTemplateDetailsResponse.Template).name
                    val visibility = if (s != "" && s == listItem.id) View.VISIBLE else View.GONE
                    holder.binding.ivSelected.visibility = visibility
                    val clickListener = ClickActionListener(
                        12,
                        iTaskPickListInterface,
                        listItem
                    )
                    holder.itemView.setOnClickListener(clickListener)
                }
                is EmailBeforeViewHolder -> {
                    // When the current value is not a Long, s falls back to 0L, so the row holding
                    // 0 (labelled "none") is ticked by default.
                    val s = if (currentValue != null && currentValue is Long) {
                        currentValue
                    } else {
                        0L
                    }
                    // listItem is a duration in milliseconds. The units are tried from smallest to
                    // largest, each TimeUnit.convert truncating, and the first range that fits
                    // supplies the number and plural.
                    holder.binding.labelText.text = when {
                        (listItem as Long) == 0L -> {
                            holder.itemView.context.getString(R.string.none)
                        }
                        // Under one hour, for example, 1800000 ms gives 30 with the minutes
                        // plural.
                        TimeUnit.MINUTES.convert(listItem, TimeUnit.MILLISECONDS) < 60 -> {
                            "${TimeUnit.MINUTES.convert(listItem, TimeUnit.MILLISECONDS)} ${
                                holder.itemView.context.resources
                                    .getQuantityString(
                                        R.plurals.minutes,
                                        TimeUnit.MINUTES.convert(
                                            listItem,
                                            TimeUnit.MILLISECONDS
                                        ).toInt()
                                    )
                            }"
                        }
                        // From one to twelve hours: 3600000 ms is 60 minutes, which fails the
                        // check above, so it lands here as 1 with the hours plural.
                        TimeUnit.HOURS.convert(listItem, TimeUnit.MILLISECONDS) <= 12 -> {
                            "${TimeUnit.HOURS.convert(listItem, TimeUnit.MILLISECONDS)} ${
                                holder.itemView.context.resources
                                    .getQuantityString(
                                        R.plurals.hours,
                                        TimeUnit.HOURS.convert(
                                            listItem,
                                            TimeUnit.MILLISECONDS
                                        ).toInt()
                                    )
                            }"
                        }
                        // Over twelve hours but under seven days counts days. For example,
                        // 86400000 ms is 24 hours, so it reaches this branch as 1 day.
                        TimeUnit.DAYS.convert(listItem, TimeUnit.MILLISECONDS) < 7 -> {
                            "${TimeUnit.DAYS.convert(listItem, TimeUnit.MILLISECONDS)} ${
                                holder.itemView.context.resources
                                    .getQuantityString(
                                        R.plurals.days,
                                        TimeUnit.DAYS.convert(
                                            listItem,
                                            TimeUnit.MILLISECONDS
                                        ).toInt()
                                    )
                            }"
                        }
                        // Exactly seven whole days shows as 1 week. Durations of eight days or
                        // more fall to else and get an empty label.
                        TimeUnit.DAYS.convert(listItem, TimeUnit.MILLISECONDS) == 7L -> {
                            "${TimeUnit.DAYS.convert(listItem, TimeUnit.MILLISECONDS) / 7} ${
                                holder.itemView.context.resources.getQuantityString(
                                    R.plurals.weeks,
                                    TimeUnit.DAYS.convert(listItem, TimeUnit.MILLISECONDS)
                                        .toInt() / 7
                                )
                            }"
                        }
                        else -> ""
                    }
                    // The tick needs exact millisecond equality with s.
                    val visibility = if (s == (listItem as Long)) View.VISIBLE else View.GONE
                    holder.binding.ivSelected.visibility = visibility
                    // The holder passed to PicklistEmailClickListener carries fieldToBeUpdated,
                    // because email_before and notify_before_schedule_end rows share this view
                    // type.
                    val clickListener =
                        PicklistEmailClickListener(holder, iTaskPickListInterface, listItem)
                    holder.itemView.setOnClickListener(clickListener)
                }
                is UdfViewHolder -> {
                    // This bare cast smart-casts listItem to UdfData for the rest of the branch.
                    listItem as RequestListResponse.Request.UdfData
                    // A current value that is not a String becomes null.
                    val s = if (currentValue != null && currentValue is String) {
                        currentValue
                    } else {
                        null
                    }
                    holder.binding.labelText.text = listItem.displayValue
                    val visibility =
                        if (s != "" && s == (listItem as RequestListResponse.Request.UdfData).value) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    holder.binding.ivSelected.visibility = visibility
                    // Unlike the id-based rows, this listener also receives fieldToBeUpdated,
                    // since the custom field name varies from list to list.
                    val clickListener = SdpActionClickListener(
                        iTaskPickListInterface,
                        listItem as RequestListResponse.Request.UdfData,
                        fieldToBeUpdated,
                        3
                    )
                    holder.itemView.setOnClickListener(clickListener)
                }

                is MultiSelectUdfViewHolder -> {
                    // Selection is keyed by UdfData.value; the same id must be returned by
                    // getSelectionKey below, or tracker state and ticks will disagree.
                    val listItemId = (listItem as RequestListResponse.Request.UdfData).value
                    // The tick reflects tracker state only as of this bind. No click listener is
                    // set, because selection goes through the tracker's touch handling via
                    // getItemDetails.
                    val isSelected = tracker.isSelected(listItemId)
                    holder.binding.labelText.text = listItem.displayValue
                    holder.binding.ivSelected.visibility = if (isSelected) View.VISIBLE else View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Every type inflates the same list_item_selection layout without attaching it, since
        // RecyclerView attaches rows itself; only the holder class differs.
        return when (viewType) {
            0 ->
                PriorityViewHolder(
                    ListItemSelectionBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent, false
                    )
                )
            1 ->
                TaskTypeViewHolder(
                    ListItemSelectionBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent, false
                    )
                )
            2 ->
                StatusViewHolder(
                    ListItemSelectionBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent, false
                    )
                )
            3 ->
                GroupViewHolder(
                    ListItemSelectionBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent, false
                    )
                )
            4 ->
                OwnerViewHolder(
                    ListItemSelectionBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent, false
                    )
                )
            // Only this holder also receives the field name.
            5 ->
                EmailBeforeViewHolder(
                    ListItemSelectionBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent, false
                    ), fieldToBeUpdated
                )
            6 ->
                TemplateViewHolder(
                    ListItemSelectionBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent, false
                    )
                )
            7 -> {
                MultiSelectUdfViewHolder(ListItemSelectionBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                ))
            }
            else -> {
                // Covers type 8 as well as any value the when above does not list.
                UdfViewHolder(
                    ListItemSelectionBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent, false
                    )
                )
            }
        }
    }

    /**
     * Apart from their unused viewType constants, the holder classes hold only the binding. Their
     * class alone routes onBindViewHolder to the right branch.
     */
    class PriorityViewHolder(val binding: ListItemSelectionBinding) :
        RecyclerView.ViewHolder(binding.rootLayout) {
        companion object {
            const val viewType = 0
        }
    }

    class TaskTypeViewHolder(val binding: ListItemSelectionBinding) :
        RecyclerView.ViewHolder(binding.rootLayout) {
        companion object {
            const val viewType = 0
        }
    }

    class StatusViewHolder(val binding: ListItemSelectionBinding) :
        RecyclerView.ViewHolder(binding.rootLayout) {
        companion object {
            const val viewType = 0
        }
    }

    class GroupViewHolder(val binding: ListItemSelectionBinding) :
        RecyclerView.ViewHolder(binding.rootLayout) {
        companion object {
            const val viewType = 0
        }
    }

    class OwnerViewHolder(val binding: ListItemSelectionBinding) :
        RecyclerView.ViewHolder(binding.rootLayout) {
        companion object {
            const val viewType = 0
        }
    }

    /**
     * Keeps the field name next to the binding for the click listener that receives this holder.
     */
    class EmailBeforeViewHolder(val binding: ListItemSelectionBinding, val fieldToBeUpdated: String) :
        RecyclerView.ViewHolder(binding.rootLayout)

    class TemplateViewHolder(val binding: ListItemSelectionBinding) :
        RecyclerView.ViewHolder(binding.rootLayout) {
        companion object {
            const val viewType = 0
        }
    }

    class UdfViewHolder(val binding: ListItemSelectionBinding) :
        RecyclerView.ViewHolder(binding.rootLayout) {
        companion object {
            const val viewType = 0
        }
    }
    /**
     * Declared inner rather than nested so that its item details can call the adapter's getItem to
     * find the row's key.
     */
    inner class MultiSelectUdfViewHolder(val binding: ListItemSelectionBinding) : RecyclerView.ViewHolder(binding.rootLayout) {

        /**
         * Builds a new details object on each call. Position and key are both read at call time
         * from bindingAdapterPosition, so they follow the row's current place in the adapter.
         */
        fun getItemDetails(): ItemDetailsLookup.ItemDetails<String> =
            object : ItemDetailsLookup.ItemDetails<String>() {

                override fun getPosition(): Int = this@MultiSelectUdfViewHolder.bindingAdapterPosition

                override fun getSelectionKey(): String? {
                    val position = this@MultiSelectUdfViewHolder.bindingAdapterPosition
                    val item = this@AddTaskPickListAdapter.getItem(position) as RequestListResponse.Request.UdfData
                    // A UdfData with a null value throws here, so every multi-select item needs a
                    // value.
                    return item.value!!
                }

                // Every multi-select row claims a key, which relies on getSelectionKey returning a
                // non-null value.
                override fun hasSelectionKey(): Boolean = true

                // Returning true lets a plain tap anywhere on the row toggle selection, even
                // before anything is selected, instead of needing a long press first.
                override fun inSelectionHotspot(e: MotionEvent): Boolean = true
            }
    }
}

// The selection rows read the check icon of list_item_selection under this name.
private val ListItemSelectionBinding.ivSelected get() = iconImage
