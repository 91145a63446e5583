/*
 * Renders one flat list of global search results that mixes portal and module headers,
 * announcement, solution and request template rows, and a view more row per section. Items arrive
 * through ListAdapter.submitList and are diffed with diffCallback. getItemViewType maps each
 * GlobalSearchUiModel subtype to a code from 1 to 5, and onCreateViewHolder builds the holder for
 * that code. onBindViewHolder then casts the item back to the subtype its holder expects. Row
 * holders come from the announcement, solution and template list adapters, and taps are routed to
 * the GlobalSearchActivity given to the constructor.
 */
package com.calvodex.sdp.ondemand.dashboard.portalsearch.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.announcement.AnnouncementsListAdapter
import com.calvodex.sdp.ondemand.dashboard.portalsearch.GlobalSearchActivity
import com.calvodex.sdp.ondemand.dashboard.portalsearch.GlobalSearchUiModel
import com.calvodex.sdp.ondemand.databinding.ItemSolutionBinding
import com.calvodex.sdp.ondemand.databinding.ListItemAnnouncementsListBinding
import com.calvodex.sdp.ondemand.databinding.ListItemGlobalSearchLoadMoreBinding
import com.calvodex.sdp.ondemand.databinding.ListItemGlobalSearchTitleBinding
import com.calvodex.sdp.ondemand.databinding.ListItemRequestTemplateBinding
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.requests.templates.adapter.TemplateListAdapter
import com.calvodex.sdp.ondemand.solution.view.SolutionListAdapter
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.SdpImageLoader

private val diffCallback = object : DiffUtil.ItemCallback<GlobalSearchUiModel>() {

    // Compares whole items with ==, so a change in any field makes DiffUtil treat the row as
    // removed and inserted rather than rebound in place.
    override fun areItemsTheSame(
        oldItem: GlobalSearchUiModel,
        newItem: GlobalSearchUiModel
    ): Boolean = oldItem == newItem

    // Pairs of different subtypes fall through to the else branch and are reported as changed.
    override fun areContentsTheSame(
        oldItem: GlobalSearchUiModel,
        newItem: GlobalSearchUiModel
    ): Boolean {

        // Only the key fields are compared, so an item whose key is unchanged is not rebound even
        // if other fields differ. For example, a ViewMore that flips isLoading but keeps its nextStartIndex
        // never reaches areContentsTheSame, because areItemsTheSame already reports them as
        // different items.
        return when {

            oldItem is GlobalSearchUiModel.GlobalSearchItemSeparator
                    && newItem is GlobalSearchUiModel.GlobalSearchItemSeparator ->
                oldItem.portal == newItem.portal && oldItem.moduleName == newItem.moduleName

            oldItem is GlobalSearchUiModel.GlobalSearchAnnouncementItem
                    && newItem is GlobalSearchUiModel.GlobalSearchAnnouncementItem ->
                oldItem.announcement.id == newItem.announcement.id

            oldItem is GlobalSearchUiModel.GlobalSearchSolutionItem
                    && newItem is GlobalSearchUiModel.GlobalSearchSolutionItem ->
                oldItem.solution.id == newItem.solution.id

            oldItem is GlobalSearchUiModel.GlobalSearchRequestTemplateItem
                    && newItem is GlobalSearchUiModel.GlobalSearchRequestTemplateItem ->
                oldItem.requestTemplate.id== newItem.requestTemplate.id

            oldItem is GlobalSearchUiModel.GlobalSearchViewMore
                    && newItem is GlobalSearchUiModel.GlobalSearchViewMore ->
                oldItem.nextStartIndex == newItem.nextStartIndex

            else -> false
        }
    }
}

/**
 * All four parameters have the type GlobalSearchActivity, so one activity can serve as every
 * callback target; the adapter reads them only inside holder.bind calls and click handlers.
 */
class GlobalSearchAdapter(
    val iAnnouncementInterface: GlobalSearchActivity,
    val onSolutionClickListener: GlobalSearchActivity,
    val iTemplateListInteraction: GlobalSearchActivity,
    val iLoadMoreInteraction: GlobalSearchActivity

) : ListAdapter<GlobalSearchUiModel, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Fired from a view more row with the section's portal and module name; the row passes its
     * nextStartIndex as selectedPortal and its adapter position as searchedProductIndex.
     */
    interface ILoadMoreInteraction {
        fun loadMoreModuleResults(
            portal: PortalsListResponse.Portal, moduleName: String,
            selectedPortal: Int, searchedProductIndex: Int
        )
    }

    companion object {}

    /**
     * The codes returned here must stay in step with the branches of onCreateViewHolder; the when
     * has no else branch, so a new GlobalSearchUiModel subtype will not compile until it is given
     * a code.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) ?: return 0
        return when (item) {

            is GlobalSearchUiModel.GlobalSearchItemSeparator -> 1

            is GlobalSearchUiModel.GlobalSearchAnnouncementItem ->
            2

            is GlobalSearchUiModel.GlobalSearchSolutionItem ->
                3

            is GlobalSearchUiModel.GlobalSearchRequestTemplateItem ->
                4

            is GlobalSearchUiModel.GlobalSearchViewMore ->
                5
        }
    }

    /**
     * Dispatches on the holder's class and casts the item to the subtype that holder was created
     * for; the cast holds only while getItemViewType and onCreateViewHolder agree, and otherwise
     * throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = getItem(position) ?: return


        when (holder) {

            is GlobalSearchTitleViewHolder -> {
                item as GlobalSearchUiModel.GlobalSearchItemSeparator
                // Only the module names announcement, solution and request_template have a
                // caption; any other name throws IllegalStateException during binding.
                val moduleTitle = when (item.moduleName) {
                    "announcement" ->
                        holder.itemView.context.getString(R.string.announcement_title_caption)

                    "solution" ->
                        holder.itemView.context.getString(R.string.solutions_title_caption)

                    "request_template" ->
                        holder.itemView.context.getString(R.string.service_catalog_title_caption)

                    else ->
                        throw IllegalStateException()
                }
                holder.binding.apply {
                    portalName.text = item.portal.displayName

                    // The MSP badge shows only for portals with isMsp set, and it is hidden again
                    // when the holder is reused for a portal without it.
                    tvIsMsp.isVisible = item.portal.isMsp

                    // A portal without a logo loads an empty logo URL.
                    SdpImageLoader.loadImage(
                        model = SDPUtil.resolveLogoUrl(item.portal.logoUrl ?: ""),
                        imageView = portalImg
                    )

                    titleText.text = moduleTitle
                }
            }

            is AnnouncementsListAdapter.AnnouncementViewHolder -> {
                item as GlobalSearchUiModel.GlobalSearchAnnouncementItem
                holder.bind(item.announcement, iAnnouncementInterface)
            }

            is SolutionListAdapter.SolutionViewHolder -> {
                item as GlobalSearchUiModel.GlobalSearchSolutionItem
                // The click listener is set on every bind and replaces the one from the item this
                // holder showed before, so a tap always reports the solution now on screen.
                holder.bind(item.solution)
                holder.itemView.setOnClickListener {
                    onSolutionClickListener.onSolutionClick(item.solution)
                }
            }

            is TemplateListAdapter.TemplateViewHolder -> {
                item as GlobalSearchUiModel.GlobalSearchRequestTemplateItem
                holder.bind(item.requestTemplate, iTemplateListInteraction)
            }

            is GlobalSearchLoadMoreViewHolder -> {

                item as GlobalSearchUiModel.GlobalSearchViewMore

                holder.binding.apply {

                    // While loading, the label is hidden, so a click listener left over from an
                    // earlier bind cannot be tapped.
                    if (item.isLoading) {

                        loadingAnimation.visibility = View.VISIBLE
                        labelText.visibility = View.GONE

                    } else {

                        loadingAnimation.visibility = View.GONE
                        labelText.visibility = View.VISIBLE

                        // canViewMore chooses between the view more and view all captions; both
                        // trigger the same callback.
                        labelText.text =
                            if (item.canViewMore) holder.itemView.context.getString(R.string.view_more)
                            else
                                holder.itemView.context.getString(R.string.view_all_caption)

                        // bindingAdapterPosition is read when the tap happens, not at bind time,
                        // so it reflects any rows inserted or removed above since this row was
                        // bound.
                        labelText.setOnClickListener {
                            iLoadMoreInteraction.loadMoreModuleResults(
                                item.portal, item.moduleName,
                                item.nextStartIndex, holder.bindingAdapterPosition)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Each code here is the one getItemViewType returns for the matching subtype; an unknown
        // code throws.
        return when (viewType) {
            1 -> GlobalSearchTitleViewHolder(
                ListItemGlobalSearchTitleBinding.inflate(inflater, parent, false)
            )

            2 -> AnnouncementsListAdapter.AnnouncementViewHolder(
                ListItemAnnouncementsListBinding.inflate(inflater, parent, false)
            )

            3 -> SolutionListAdapter.SolutionViewHolder(
                ItemSolutionBinding.inflate(inflater, parent, false)
            )

            4 -> TemplateListAdapter.TemplateViewHolder(
                ListItemRequestTemplateBinding.inflate(inflater, parent)
            )

            5 -> GlobalSearchLoadMoreViewHolder(
                ListItemGlobalSearchLoadMoreBinding.inflate(inflater, parent, false)
            )

            else -> throw IllegalStateException("unspecified global search viewType")
        }
    }

    /**
     * Exposes the header binding so onBindViewHolder can set the portal name, logo, MSP badge and
     * module caption.
     */
    class GlobalSearchTitleViewHolder(val binding: ListItemGlobalSearchTitleBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Exposes the binding whose loading animation and label onBindViewHolder toggles.
     */
    class GlobalSearchLoadMoreViewHolder(val binding: ListItemGlobalSearchLoadMoreBinding) :
        RecyclerView.ViewHolder(binding.root)
}
