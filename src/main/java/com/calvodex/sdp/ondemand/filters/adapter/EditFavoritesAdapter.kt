/*
 * Shows the user's favorite filters as a list that can be reordered and trimmed. Each row gets its
 * name, an asset view-type icon in the "assets" module, and accessibility labels. Touches on the
 * drag handle and taps on remove go to the EditFavoritesInteraction supplied by the host. The
 * adapter never changes its own list: the host owns the order and removals and must submit a new
 * list for them to show.
 */
package com.calvodex.sdp.ondemand.filters.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemFavoriteFilterBinding
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel.SDPFilterItem
import com.calvodex.sdp.ondemand.filters.model.ListViewFiltersResponse

class EditFavoritesAdapter(
    private val moduleName: String,
    internal val interaction: EditFavoritesInteraction
) :
    ListAdapter<SDPFilterItem, EditFavoritesAdapter.FavoriteItemViewHolder>(diffCallback) {


    inner class FavoriteItemViewHolder(val binding: ListItemFavoriteFilterBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SDPFilterItem) {
            // Outside "assets" the icon is hidden. Inside it, an item whose object is not
            // ViewFilters, or is not a CMDB view, gets the second icon.
            binding.ivViewType.isVisible = moduleName == "assets"
            if (moduleName == "assets") {
                val viewFilters = item.filterSDPObjectFaFr as? ListViewFiltersResponse.ViewFilters
                if (viewFilters?.isCmdbView() == true) {
                    binding.ivViewType.setImageResource(R.drawable.ic_cmdb_view)
                } else {
                    binding.ivViewType.setImageResource(R.drawable.ic_mcdb_view)
                }
            }
            // This matches on id, so only that entry shows the localized label. The accessibility
            // texts below still use the raw name.
            binding.tvFilterName.text =
                if (item.id == "all_my_groups") itemView.context.getString(R.string.res_0x7f1200e0_category_all_my_groups) else item.name
            val dragContentDescription =
                itemView.context.getString(R.string.edit_favorite_drag_handle_content_description, item.name)
            binding.ivDrag.contentDescription = dragContentDescription
            val removeContentDescription =
                itemView.context
                    .getString(R.string.edit_favorite_remove_content_description, item.name)
            binding.ivRemove.contentDescription = removeContentDescription
            // Touching the handle hands the holder over so the drag can start
            binding.ivDrag.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    interaction.onFavoriteItemAction(this@FavoriteItemViewHolder)
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after the holder is reported.
                false
            }
            binding.ivRemove.setOnClickListener {
                // Only the favoriteId leaves the adapter. The row stays until the host drops the
                // item and submits a new list.
                interaction.onFavoriteRemoved(item.favoriteId)
            }
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FavoriteItemViewHolder {
        return FavoriteItemViewHolder(
            ListItemFavoriteFilterBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(
        holder: FavoriteItemViewHolder,
        position: Int
    ) {
        getItem(position)?.let {
            holder.bind(it)
        }
    }

    interface EditFavoritesInteraction {
        fun onFavoriteRemoved(favoriteId: String)
        fun onFavoriteItemAction(holder: FavoriteItemViewHolder)
    }
}

/**
 * Both checks use full equality, so a changed field makes DiffUtil treat the row as a different
 * item. The row is then removed and reinserted rather than updated in place.
 */
private val diffCallback = object : DiffUtil.ItemCallback<SDPFilterItem>() {
    override fun areItemsTheSame(
        oldItem: SDPFilterItem,
        newItem: SDPFilterItem
    ) =
        oldItem == newItem

    override fun areContentsTheSame(
        oldItem: SDPFilterItem,
        newItem: SDPFilterItem
    ) =
        oldItem == newItem
}
