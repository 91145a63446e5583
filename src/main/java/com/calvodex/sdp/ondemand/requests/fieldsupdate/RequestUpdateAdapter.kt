/*
 * Shows statuses, priorities or technicians as selectable rows for
 * RequestListQuickModifyBottomsheet. The selection mode fixed at construction decides the type
 * each item is cast to, the name shown and the bottom-sheet callback a row tap reports. The row
 * whose id equals currentId shows its icon. setData replaces the whole list and redraws every row.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.requests.fieldsupdate.RequestListQuickModifyBottomsheet.Companion.SelectionType
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

class RequestUpdateAdapter(
    private val context : Context,
    private val selectionMode: SelectionType,
    private val currentId : String,
    private val iRequestUpdateInteraction : RequestListQuickModifyBottomsheet
) : RecyclerView.Adapter<RequestUpdateAdapter.SelectionViewHolder>() {

    /**
     * Starts empty, so no rows are drawn until setData is called.
     */
    var items : List<Any> = ArrayList()

    /** Takes a loaded status, priority or technician list and redraws the rows. */
    @Suppress("UNCHECKED_CAST")
    fun setData(data: Any) {
        // The cast is unchecked, so an element of the wrong type only fails later, when
        // onBindViewHolder casts it.
        items = data as List<Any>
        // Every row is redrawn, since no diff between the old and new lists is computed.
        notifyDataSetChanged()
    }



    class SelectionViewHolder(val binding : ListItemSelectionBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val viewType = 0
        }
    }
    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: SelectionViewHolder, position: Int) {
        with(holder.binding) {
            val interact = iRequestUpdateInteraction
            val currId = currentId
            // The three checks are separate ifs, but the mode matches at most one, so one block
            // runs. If it matches none, a recycled row keeps its old text, icon and listener.
            if (selectionMode == SelectionType.PRIORITY) {
                val priority = items[position] as RequestListResponse.Request.Priority
                labelText.text = priority.name
                iconImage.run {
                    // Both branches set visibility, because a recycled row may still show the icon
                    // from an earlier item. Example: with currentId "3", only the item with id "3"
                    // shows it.
                    if (currId != "" && currId == priority.id) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
                // The listener is set again on each bind, so a recycled row reports the item at
                // its new position.
                root.setOnClickListener {
                    interact.onPrioritySelected(priority)
                }
            }

            if (selectionMode == SelectionType.STATUS) {
                // The status row follows the same pattern as the priority row.
                val status = items[position] as RequestListResponse.Request.Status
                labelText.text = status.name

                iconImage.run {
                    if (currId != "" && currId == status.id) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }

                root.setOnClickListener {
                    interact.onStatusSelected(status)
                }
            }

            if (selectionMode == SelectionType.TECHNICIAN) {
                // The technician row follows the same pattern as the priority row.
                val technician = items[position] as RequestListResponse.Request.Technician
                labelText.text = technician.name

                iconImage.run {
                    if (currId != "" && currId == technician.id) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }

                root.setOnClickListener {
                    interact.onTechnicianSelected(technician)
                }
            }
        }
    }

    /**
     * RecyclerView passes the view type in the second parameter, and it is ignored because there
     * is only one row layout. Inflation does not attach to parent, because RecyclerView adds the
     * row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): SelectionViewHolder {
        return SelectionViewHolder(ListItemSelectionBinding.inflate(LayoutInflater.from(context),parent, false))
    }

}
