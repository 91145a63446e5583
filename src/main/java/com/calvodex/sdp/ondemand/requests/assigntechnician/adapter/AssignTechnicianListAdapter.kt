/*
 * Shows technicians in a RecyclerView and keeps one technician id as the selected one. The owning
 * dialog passes itself in as the click handler, and each row is bound by TechnicianViewHolder,
 * which sends taps back to that dialog. The caller reports a choice through selectTechnician. It
 * stores the id and rebinds only the old and new rows, so the check mark moves without redrawing
 * the whole list.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.databinding.ListItemTechnicianBinding
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse.Request.Technician

class AssignTechnicianListAdapter(iOnOwnerClicked : IonTechnicianClicked) : ListAdapter<Technician,RecyclerView.ViewHolder>(diffCallBack) {
    init {
        setHasStableIds(true)
    }
    /**
     * Id of the selected technician. Null marks no row, and an id that is not in currentList also
     * marks none.
     */
    private var selectedId : String? = null
    /**
     * The constructor argument is cast to DialogFragment, so passing any other implementation
     * throws ClassCastException when the adapter is built.
     */
    val listener = iOnOwnerClicked as DialogFragment

    // Refreshes both the previously selected row and the newly selected row.
    fun selectTechnician(id :String?){
        val index = currentList.indexOfFirst { it.id == selectedId }
        if(index > -1) notifyItemChanged(index,null)
        selectedId = id
        val newIndex = currentList.indexOfFirst { it.id == selectedId }
        if(newIndex > -1) notifyItemChanged(newIndex,null)
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is TechnicianViewHolder){
            val item = getItem(position)
            holder.bind(item,selectedId, listener as IonTechnicianClicked)
        }
    }
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The full bind runs first, then the check mark and the row's selected state are set again
        // from selectedId.
        onBindViewHolder(holder, position)
        if(holder is TechnicianViewHolder){
            val item = getItem(position)
            val isSelected = item.id == selectedId
            holder.binding.ivSelected.isVisible = isSelected
            holder.itemView.isSelected = isSelected
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TechnicianViewHolder(
            ListItemTechnicianBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }
}
