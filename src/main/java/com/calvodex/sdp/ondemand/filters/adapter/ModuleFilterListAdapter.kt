/*
 * Renders a module's filter list, which mixes category headers, filter rows, uncategorized rows
 * and an empty-favorites placeholder, and picks a view type from each model's class. Before a list
 * passed to the two-argument submitList reaches the differ, each filter row's isFavorite is
 * recomputed from favoriteStringSet, which the adapter only reads. A row is highlighted when its
 * favoriteId equals selectedFilterKey. Clicks, favorite toggles, header expand and collapse, and
 * edit requests all go to Interaction, and the host must submit a new list for any change to
 * appear.
 */
package com.calvodex.sdp.ondemand.filters.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemEmptyFavoriteBinding
import com.calvodex.sdp.ondemand.databinding.ListItemModuleFilterBinding
import com.calvodex.sdp.ondemand.databinding.ListItemModuleFilterCategoryBinding
import com.calvodex.sdp.ondemand.databinding.ListItemModuleUncategorizedFilterBinding
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel
import com.calvodex.sdp.ondemand.filters.model.ListViewFiltersResponse
import com.calvodex.sdp.ondemand.filters.util.FilterCategory

/**
 * favoriteStringSet is held by reference. The edit button's visibility follows the set's contents
 * at bind time, while each row's star follows the isFavorite copied in at submit time.
 */
class ModuleFilterListAdapter(
    @JvmField internal val interaction: Interaction,
    private val moduleName: String,
    private val selectedFilterKey: String?,
    private val favoriteStringSet: LinkedHashSet<String>
) : ListAdapter<FilterUiModel, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Entries are replaced in the caller's own list, so that list object ends up holding the
     * copies. A filter whose favoriteId is in the set gets isFavorite true and any other gets
     * false; other models are left alone. A null list skips the loop and clears the adapter
     * through the superclass.
     */
    override fun submitList(list: MutableList<FilterUiModel>?, commitCallback: Runnable?) {
        if (list != null) (list as ArrayList<FilterUiModel>).forEachIndexed { index, it ->
            when (it) {
                is FilterUiModel.SDPFilterItem -> {
                    list[index] =
                        it.copy(isFavorite = favoriteStringSet.contains(it.favoriteId))
                }

                else -> {}
            }
        }
        super.submitList(list, commitCallback)
    }

    inner class HeaderItemViewHolder(val binding: ListItemModuleFilterCategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: FilterUiModel.SDPFilterCategoryItem) {
            // Title per FilterCategory entry in declaration order; the last entry uses the asset product type
            val title = when (item.category.ordinal) {
                0 -> itemView.context.getString(R.string.filter_category_favorites)
                1 -> itemView.context.getString(R.string.filter_category_mine)
                2 -> itemView.context.getString(R.string.filter_category_groups)
                3 -> itemView.context.getString(R.string.filter_category_shared)
                4 -> itemView.context.getString(R.string.filter_category_others)
                5 -> itemView.context.getString(R.string.filter_category_system)
                6 -> item.productType?.displayNamePlural
                else -> throw NoWhenBranchMatchedException()
            }
            binding.titleText.text = title
            // The label names the action a tap would take: collapse while expanded, expand while
            // collapsed.
            val iconContentDescription = if (item.isExpanded) {
                itemView.context.getString(R.string.page_header_collapse_content_description, title)
            } else {
                itemView.context.getString(R.string.res_0x7f120168_assets_expand, title)
            }
            binding.iconImage.contentDescription = iconContentDescription
            // At 360 degrees the arrow is drawn unrotated while expanded, and collapsed headers
            // turn it 270 degrees. A tap only reports the item, and the host decides the new state
            // and resubmits.
            binding.iconImage.rotation = if (item.isExpanded) 360f else 270f
            binding.iconImage.setOnClickListener {
                interaction.onCategoryToggle(item)
            }
            // The listener is attached on every header. The button shows only on the favorites
            // header, and only while the set holds at least one entry when the row is bound.
            binding.tvEditFavorites.isVisible =
                favoriteStringSet.isNotEmpty() && item.category == FilterCategory.FAVORITES
            binding.tvEditFavorites.setOnClickListener {
                interaction.onEditFavoritesClick()
            }
        }
    }

    inner class FilterItemViewHolder(val binding: ListItemModuleFilterBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: FilterUiModel.SDPFilterItem) {
            val context = itemView.context
            // Rows shown inside the favorites category get no star.
            binding.ivFavoriteAction.isVisible = !item.isFavoriteCategoryItem
            // Here the localized label replaces the text only when the name itself equals
            // "all_my_groups".
            val title =
                if (item.name == "all_my_groups") itemView.context.getString(R.string.res_0x7f1200e0_category_all_my_groups) else item.name
            binding.tvFilterName.text = title
            val isSelected = item.favoriteId == selectedFilterKey
            // Both branches set the text colour and background, because a recycled holder keeps
            // whatever the previous row set.
            if (isSelected) {
                binding.tvFilterName.setTextColor(
                    context.getColor(R.color.sdp_color_primary)
                )
                binding.contentLayout.setBackgroundColor(
                    context.getColor(R.color.primary_background)
                )
            } else {
                binding.tvFilterName.setTextColor(
                    context.getColor(R.color.default_text_color)
                )
                binding.contentLayout.setBackgroundColor(
                    Color.TRANSPARENT
                )
            }
            itemView.isSelected = isSelected
            binding.ivFavoriteAction.isSelected = item.isFavorite
            binding.ivFavoriteAction.contentDescription =
                if (item.isFavorite) context.getString(R.string.edit_favorite_un_flag_content_description, item.name)
                else context.getString(R.string.edit_favorite_flag_content_description, item.name)
            // In "assets", a ViewFilters object picks the CMDB icon or the other one by
            // isCmdbView(). Other modules, or an object that is not ViewFilters, give 0, which
            // removes any drawable a recycled view still shows.
            val iconResource = when {
                moduleName == "assets" && (item.filterSDPObjectFaFr as? ListViewFiltersResponse.ViewFilters)?.isCmdbView() == true -> {
                    R.drawable.ic_cmdb_view
                }

                moduleName == "assets" && (item.filterSDPObjectFaFr as? ListViewFiltersResponse.ViewFilters)?.isCmdbView() == false -> {
                    R.drawable.ic_mcdb_view
                }

                else -> 0
            }
            binding.tvFilterName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                iconResource,
                0,
                0,
                0
            )
            // The branch uses the isFavorite captured at bind time, which submitList derived from
            // the set. The click only reports, so the star keeps its state until a new list is
            // submitted.
            binding.ivFavoriteAction.setOnClickListener {
                if (item.isFavorite) {
                    interaction.onFavoriteRemoved(item)
                } else {
                    interaction.onFavoriteAdded(item)
                }
            }
            binding.tvFilterName.setOnClickListener {
                interaction.onFilterItemClick(item)
            }
        }
    }

    inner class UnCategorizedFilterViewHolder(val binding: ListItemModuleUncategorizedFilterBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: FilterUiModel.UnCategorizedFilterItem) {
            val title = item.sdpFilterItem.name
            val sdpItem = item.sdpFilterItem
            val context = itemView.context
            val isSelected = sdpItem.favoriteId == selectedFilterKey
            // The trash row gets its own label in "request" and "change" and the delete icon in
            // every module. Other rows clear the icon so a recycled trash row does not keep it.
            if (sdpItem.internalName == "trash") {
                binding.tvFilterName.apply {
                    text = when (moduleName) {
                        "request" -> {
                            itemView.context.getString(R.string.all_requests_trash)
                        }

                        "change" -> {
                            itemView.context.getString(R.string.all_changes_trash)
                        }

                        else -> title
                    }
                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.ic_delete,
                        0,
                        0,
                        0
                    )
                }
            } else {
                binding.tvFilterName.text = title
                binding.tvFilterName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            }
            // Unlike the filter row, the highlight goes on the whole itemView, and the whole row
            // is clickable.
            if (isSelected) {
                binding.tvFilterName.setTextColor(
                    context.getColor(R.color.sdp_color_primary)
                )
                itemView.setBackgroundColor(
                    context.getColor(R.color.primary_background)
                )
            } else {
                binding.tvFilterName.setTextColor(
                    context.getColor(R.color.default_text_color)
                )
                itemView.setBackgroundColor(
                    Color.TRANSPARENT
                )
            }
            // Reports the wrapped SDPFilterItem, so the host handles it the same as a filter row.
            itemView.setOnClickListener {
                interaction.onFilterItemClick(sdpItem)
            }
        }
    }

    /**
     * A placeholder with a fixed layout; onBindViewHolder has no branch for it, so it is never
     * bound.
     */
    inner class EmptyFavoriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemViewType(position: Int): Int {
        /**
         * No constant uses 0, so onCreateViewHolder falls to its else branch and builds a filter
         * row. Any model not named below, such as an SDPFilterItem, also maps to viewTypeFilter.
         */
        val item = getItem(position) ?: return 0
        return when (item) {
            is FilterUiModel.SDPFilterCategoryItem -> {
                viewTypeHeader
            }

            is FilterUiModel.EmptyFavorites -> {
                viewTypeEmptyFavorite
            }

            is FilterUiModel.UnCategorizedFilterItem -> {
                viewTypeUncategorized
            }

            else -> viewTypeFilter
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Type 3 and any unknown value both produce a FilterItemViewHolder.
        return when (viewType) {
            viewTypeHeader -> HeaderItemViewHolder(
                ListItemModuleFilterCategoryBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )

            viewTypeEmptyFavorite -> {
                EmptyFavoriteViewHolder(
                    ListItemEmptyFavoriteBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    ).root
                )
            }

            viewTypeUncategorized -> UnCategorizedFilterViewHolder(
                ListItemModuleUncategorizedFilterBinding.inflate(inflater, parent, false)
            )

            else -> FilterItemViewHolder(
                ListItemModuleFilterBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast relies on getItemViewType having chosen the holder from the same item's class.
        // For example, a header model gets type 1 and a HeaderItemViewHolder, so the cast to
        // SDPFilterCategoryItem holds.
        getItem(position)?.let { item ->
            when (holder) {
                is HeaderItemViewHolder -> {
                    holder.bind(item as FilterUiModel.SDPFilterCategoryItem)
                }

                is UnCategorizedFilterViewHolder -> {
                    holder.bind(item as FilterUiModel.UnCategorizedFilterItem)
                }

                is FilterItemViewHolder -> {
                    holder.bind(item as FilterUiModel.SDPFilterItem)
                }
            }
        }
    }

    interface Interaction {
        fun onFilterItemClick(item: FilterUiModel.SDPFilterItem)
        fun onCategoryToggle(item: FilterUiModel.SDPFilterCategoryItem)
        fun onFavoriteRemoved(item: FilterUiModel.SDPFilterItem)
        fun onFavoriteAdded(item: FilterUiModel.SDPFilterItem)
        fun onEditFavoritesClick()
    }

    companion object {
        /**
         * These are distinct and nonzero, which leaves 0 for the null-item fallback in
         * getItemViewType.
         */
        private const val viewTypeHeader = 1
        private const val viewTypeEmptyFavorite = 2
        private const val viewTypeFilter = 3
        private const val viewTypeUncategorized = 4
    }
}

/**
 * This is private to this file, so it does not clash with the callback of the same name in
 * EditFavoritesAdapter. Content uses full equality, so any field change, including isFavorite,
 * rebinds the row.
 */
private val diffCallback = object : DiffUtil.ItemCallback<FilterUiModel>() {
    override fun areContentsTheSame(
        oldItem: FilterUiModel,
        newItem: FilterUiModel
    ): Boolean {
        return oldItem == newItem
    }

    // Filter rows match by favoriteId and headers by category. A row whose isFavorite flips, or a
    // header whose isExpanded flips, counts as the same item with changed content and is rebound
    // in place. For example, a header going from collapsed to expanded keeps its row, and only its
    // arrow and label update. Other models match only when fully equal.
    override fun areItemsTheSame(
        oldItem: FilterUiModel,
        newItem: FilterUiModel
    ): Boolean {
        if (oldItem is FilterUiModel.SDPFilterItem && newItem is FilterUiModel.SDPFilterItem)
            return oldItem.favoriteId == newItem.favoriteId
        if (oldItem is FilterUiModel.SDPFilterCategoryItem && newItem is FilterUiModel.SDPFilterCategoryItem)
            return oldItem.category == newItem.category
        return oldItem == newItem
    }
}
