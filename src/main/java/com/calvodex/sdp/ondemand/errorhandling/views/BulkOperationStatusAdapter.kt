/*
 * Shows the per-item outcome of a bulk operation as a RecyclerView list, with one of three row
 * layouts (request, task or asset) chosen from the module type given at construction.
 * getItemViewType turns that module type into a view type code, onCreateViewHolder inflates the
 * matching binding for that code, and onBindViewHolder fills the row by holder type. Each row
 * shows an error block when the item's statusCode is not 2000, the value the code treats as
 * success. Row clicks go back to the fragment's openDetailPage with the module type and the item
 * id.
 */
package com.calvodex.sdp.ondemand.errorhandling.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemAssetStatusBinding
import com.calvodex.sdp.ondemand.databinding.ListItemRequestOperationStatusBinding
import com.calvodex.sdp.ondemand.databinding.ListItemTaskOperationStatusBinding
import com.calvodex.sdp.ondemand.errorhandling.model.BulkActionStatus

/**
 * The whole list shares one moduleType, so every row uses the same layout; operationMethod only
 * matters for successful request rows, and the click target is typed as the fragment itself, not
 * the nested interface.
 */
class BulkOperationStatusAdapter(
    private val moduleType: String,
    private val operationMethod: String?,
    private val bulkActionStatusList: List<BulkActionStatus>,
    private val onListItemClickListener: BulkOperationStatusFragment,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One row per status entry; an empty list gives no rows, and the fragment then shows its empty
     * message instead.
     */
    override fun getItemCount() = bulkActionStatusList.size

    /**
     * Ignores position: "request" gives 1, "tasks" gives 2, and any other value, such as an asset
     * module, gives 3, which onCreateViewHolder turns into an asset row through its else branch.
     */
    override fun getItemViewType(position: Int): Int {
        return when (moduleType) {
            "request" -> 1
            "tasks" -> 2
            else -> 3
        }
    }

    /**
     * Holders are recycled, so each branch sets visibility, text and click listener on both the
     * success path and the failure path; leaving one unset would carry a previous row's state into
     * this one.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AssetStatusViewHolder -> {
                val item = bulkActionStatusList[position]
                val binding = holder.binding
                binding.statusLabel.text = item.barcode
                val statusValueView = binding.statusValue
                val message = item.message

                val context = holder.itemView.context
                // For example, statusCode 4000 shows the message and makes the row inert, while
                // 2000 hides the message and makes the row open its detail page.
                if (item.statusCode != 2000) {
                    statusValueView.visibility = View.VISIBLE
                    statusValueView.text = message
                    // Clears any listener left from a recycled successful row, so failed asset
                    // rows can't be clicked.
                    holder.itemView.setOnClickListener(null)
                } else {
                    statusValueView.contentDescription = null
                    statusValueView.visibility = View.GONE
                    holder.itemView.setOnClickListener {
                        // A null moduleItemId is passed on as an empty string rather than null.
                        onListItemClickListener.openDetailPage(moduleType, item.moduleItemId.orEmpty())
                    }
                }

                // Falls back to a "not available" string when barcode is null, so the
                // accessibility label always gets an argument.
                binding.statusLabel.contentDescription =
                    context.getString(
                        R.string.label_accessibility_bulk_status_asset_label,
                        item.barcode ?: context.getString(R.string.label_accessibility_label_not_available),
                    )
                // Set after the branch, so it replaces the null assigned in the success case.
                statusValueView.contentDescription =
                    context.getString(R.string.accessibility_description_status, message)
            }

            is RequestStatusViewHolder -> {
                val item = bulkActionStatusList[position]
                val itemView = holder.itemView
                // Unlike asset rows, request rows open their detail page whether the item failed
                // or succeeded.
                itemView.setOnClickListener {
                    onListItemClickListener.openDetailPage(moduleType, item.moduleItemId.orEmpty())
                }

                val binding = holder.binding
                binding.tvRequestId.text = item.moduleDisplayId

                binding.tvSubject.text = item.moduleItemSubject
                // A null isServiceRequest counts as false, so the row gets the calendar icon.
                if (item.isServiceRequest == true) {
                    binding.tvRequestId.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        itemView.context.getDrawable(
                            R.drawable.baseline_people_alt_24,
                        ),
                        null,
                        null,
                        null,
                    )
                } else {
                    binding.tvRequestId.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        itemView.context.getDrawable(
                            R.drawable.baseline_calendar_month_24,
                        ),
                        null,
                        null,
                        null,
                    )
                }

                val statusValueView = binding.tvErrorMessage
                val message = item.message
                val errorIndicator = binding.layErrorBlock
                val eventParticipants = binding.tvSuccessMessage
                // Three cases: a failure shows the error block; a success of the "add_event"
                // method shows the message formatted as attendees; any other success hides both
                // views.
                if (item.statusCode != 2000) {
                    errorIndicator.visibility = View.VISIBLE
                    eventParticipants.visibility = View.GONE
                    statusValueView.text = message
                } else if (operationMethod == "add_event") {
                    statusValueView.contentDescription = null
                    eventParticipants.visibility = View.VISIBLE
                    errorIndicator.visibility = View.GONE
                    eventParticipants.text = itemView.resources.getString(R.string.array_attendees, message)
                } else {
                    eventParticipants.visibility = View.GONE
                    errorIndicator.visibility = View.GONE
                }

                val moduleLabel =
                    if (item.isServiceRequest == true) {
                        // The accessibility label uses the service-request wording or the general
                        // module wording, matching the icon chosen above.
                        itemView.context.getString(R.string.label_accessibility_bulk_status_service_request_label, item.moduleDisplayId)
                    } else {
                        itemView.context.getString(R.string.label_accessibility_bulk_status_module_label, item.moduleDisplayId)
                    }
                binding.tvRequestId.contentDescription = moduleLabel

                binding.tvSubject.contentDescription =
                    itemView.context
                        .getString(R.string.label_accessibility_bulk_status_request_label, item.moduleItemSubject)
                statusValueView.contentDescription =
                    itemView.context
                        .getString(R.string.accessibility_description_status, message)
            }

            is TaskStatusViewHolder -> {
                val item = bulkActionStatusList[position]

                val itemView = holder.itemView
                itemView.setOnClickListener {
                    onListItemClickListener.openDetailPage(moduleType, item.moduleItemId.orEmpty())
                }

                val binding = holder.binding
                binding.tvTaskType.text = item.taskType

                binding.tvTaskSubject.text = item.moduleItemSubject

                // Icon comes from exact taskType strings; any other value, null included, falls to
                // the generic task icon.
                binding.tvTaskType.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    itemView.context.getDrawable(
                        when (item.taskType) {
                            "Request" -> R.drawable.request_icon
                            "Change" -> R.drawable.change_icon
                            "General" -> R.drawable.general_icon
                            else -> R.drawable.task_icon
                        },
                    ),
                    null,
                    null,
                    null,
                )

                val statusValueView = binding.tvTaskErrorMessage
                val errorIndicator = binding.layErrorBlock
                val message = item.message
                // Task rows have no success text: a non-2000 status shows the error block,
                // otherwise it is hidden.
                if (item.statusCode != 2000) {
                    errorIndicator.visibility = View.VISIBLE
                    statusValueView.text = message
                } else {
                    statusValueView.contentDescription = null
                    errorIndicator.visibility = View.GONE
                }

                binding.tvTaskType.contentDescription =
                    itemView.context
                        .getString(R.string.label_accessibility_bulk_status_task_type_label, item.taskType)
                binding.tvTaskSubject.contentDescription =
                    itemView.context
                        .getString(R.string.label_accessibility_bulk_status_task_label, item.moduleItemSubject)
                statusValueView.contentDescription =
                    itemView.context
                        .getString(
                            R.string.accessibility_description_status,
                            message ?: itemView.context.getString(R.string.label_accessibility_label_not_available),
                        )
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        // The view type codes must match the ones getItemViewType returns; any code other than 1
        // or 2 builds an asset row.
        return when (viewType) {
            1 -> {
                // attachToRoot is false because RecyclerView adds the row view to the parent
                // itself.
                val view = ListItemRequestOperationStatusBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                RequestStatusViewHolder(view)
            }

            2 -> {
                val view = ListItemTaskOperationStatusBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                TaskStatusViewHolder(view)
            }

            else -> {
                val view = ListItemAssetStatusBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                AssetStatusViewHolder(view)
            }
        }
    }

    /**
     * Each holder only keeps its binding; all values are set in onBindViewHolder.
     */
    inner class AssetStatusViewHolder(
        val binding: ListItemAssetStatusBinding,
    ) : RecyclerView.ViewHolder(binding.root)

    companion object

    interface OnListItemClickListener

    inner class RequestStatusViewHolder(
        val binding: ListItemRequestOperationStatusBinding,
    ) : RecyclerView.ViewHolder(binding.root)

    inner class TaskStatusViewHolder(
        val binding: ListItemTaskOperationStatusBinding,
    ) : RecyclerView.ViewHolder(binding.root)
}
