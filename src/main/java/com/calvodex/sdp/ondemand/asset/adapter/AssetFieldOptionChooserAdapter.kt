/*
 * Shows chooser options as rows and highlights each one that matches an entry in the caller's
 * selectedItems list, which the adapter reads and changes in place. Each bind builds the row text
 * from the item's concrete type: departments, spaces and users get their own layouts, and any
 * other type shows just its name. A tap does one of two things, depending on the mode at bind
 * time. In multi-select mode it changes selectedItems and the row's look directly. Otherwise it
 * passes the item to onItemClickListener.
 */
package com.calvodex.sdp.ondemand.asset.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetDepartmentsResponse
import com.calvodex.sdp.ondemand.asset.model.AssetUsersResponse
import com.calvodex.sdp.ondemand.databinding.ListItemChooserLayoutBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.addrequest.model.SpaceListResponse
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.getThemeColor
import com.calvodex.sdp.ondemand.utils.valueOrDefault

/**
 * Lists field options for a chooser and marks every option that matches an entry in selectedItems;
 * in multi-select mode a tap adds the option to that list or removes it.
 */
class AssetFieldOptionChooserAdapter(
    val selectedItems: ArrayList<SDPObjectFaFr>,
    val onItemClickListener: OnItemClickListener
) : ListAdapter<SDPObjectFaFr, AssetFieldOptionChooserAdapter.ViewHolder>(fieldOptionDiffCallback) {

    /**
     * Called only for taps made while multi-select is off; in multi-select mode taps never reach
     * the listener.
     */
    interface OnItemClickListener {
        fun onItemClick(item: SDPObjectFaFr)
    }

    /**
     * Read once per bind, so a change takes effect on a row only after that row is bound again.
     */
    var multiSelectEnabled = false

    inner class ViewHolder(val binding: ListItemChooserLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ListItemChooserLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position) ?: return

        // Matching uses id and name together, the same key as the diff callback, so a selected
        // copy that differs in other fields still counts as selected.
        val isSelected = selectedItems.any { it.id == item.id && it.name == item.name }
        // Captured here so the click listener acts on the mode that was in force when the row was
        // bound.
        val allowMultiSelect = multiSelectEnabled 
        with(holder.binding) {
            // Hidden on every bind because holders are reused; only the user branch turns it back
            // on.
            listItemSubTextView.visibility = View.GONE
            subtitleText.apply {
                val context = holder.itemView.context
                when (item) {
                    is AssetDepartmentsResponse.Department -> {
                        // A department "IT" whose site is "HQ" shows "IT, HQ"; with no site it
                        // shows just "IT".
                        text = item.site?.name?.let { "${item.name}, $it" } ?: item.name
                    }
                    
                    is SpaceListResponse.Space -> {
                        // A space "Room 1" with site "Main" and floor "F2" gives "Room 1\nMain |
                        // F2"; with no site the " | " parts stay on the first line, as in "Room 1
                        // | F2".
                        text = StringBuilder().apply {
                            // Space Name
                            append(item.name)

                            // Site Name
                            item.site?.let {
                                append("\n")
                                append(it.name)
                            }
                            
                            // Space Campus
                            item.spaceCampus?.let {
                                append(" | ")
                                append(it.name)
                            }
                            
                            // Space Building
                            item.spaceBuilding?.let {
                                append(" | ")
                                append(it.name)
                            }
                            
                            // Space Floor
                            item.spaceFloor?.let {
                                append(" | ")
                                append(it.name)
                            }
                        }.toString()
                    }

                    is AssetUsersResponse.User -> {
                        text = item.name
                        // Both branches set the drawable so a reused holder does not keep the VIP
                        // icon from an earlier row.
                        if (PermissionHandler.isTechnicianUser() && item.isVipUser) {
                            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_vip_user_asset, 0, 0, 0)
                        } else {
                            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        }
                        listItemSubTextView.apply {
                            // The not-available string comes from valueOrDefault in place of the
                            // email.
                            setText(item.emailId.valueOrDefault(context.getString(R.string.not_available)))
                            visibility = View.VISIBLE
                        }
                    }
                    
                    else -> {
                        text = item.name
                    }
                }
            }
            
            // Both branches set visibility and colour so a recycled row never keeps the previous
            // row's selection look.
            with(chevronIcon) {
                if (isSelected) {
                    visibility = View.VISIBLE
                    subtitleText.setTextColor(getThemeColor(context, R.attr.colorPrimary))
                } else {
                    visibility = View.GONE
                    subtitleText.setTextColor(getThemeColor(context, android.R.attr.textColorPrimary))
                }
            }
        }

        holder.itemView.setOnClickListener {
            // In multi-select mode a tap toggles the option in selectedItems and the icon and
            // colour on this row; the done button reports the selection.
            if (allowMultiSelect) {
                // removeAll returns true if it removed at least one matching entry, and it removes
                // every duplicate; only when nothing matched is the item added, so each tap
                // toggles the option.
                if (!selectedItems.removeAll { it.id == item.id && it.name == item.name }) {
                    selectedItems.add(item)
                }
                holder.binding.apply {
                    // The row's look is flipped from the icon's current state rather than reread
                    // from selectedItems, so the two stay in step only while the icon reflects the
                    // list.
                    if (chevronIcon.isVisible) {
                        chevronIcon.visibility = View.GONE
                        subtitleText.setTextColor(getThemeColor(holder.itemView.context, android.R.attr.textColorPrimary))
                    } else {
                        chevronIcon.visibility = View.VISIBLE
                        subtitleText.setTextColor(getThemeColor(holder.itemView.context, R.attr.colorPrimary))
                    }
                }
            } else {
                onItemClickListener.onItemClick(item)
            }
        }
    }

    companion object {
        const val DEFAULT_VIEW_TYPE = 0
    }
}
