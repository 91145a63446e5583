/*
 * Shows portals as RecyclerView cards and sends taps back to PortalsActivity. onCreateViewHolder
 * inflates a ListItemPortalsBinding row, and onBindViewHolder fills it from a
 * PortalsListResponse.Portal. Lists arrive through ListAdapter.submitList and are compared with
 * DIFF_CALLBACK. The selected-portal highlight compares each item with the portal id that
 * AppDelegate holds when the row is bound, so a change to the current portal shows only on rows
 * bound after that change.
 */
package com.calvodex.sdp.ondemand.portals

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemPortalsBinding
import com.calvodex.sdp.ondemand.portals.activity.PortalsActivity
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.SdpImageLoader
import com.calvodex.sdp.ondemand.utils.getColorFromAttr

/**
 * `PortalListAdapter` is responsible for managing and binding data to the RecyclerView that displays a list of portals.
 * It uses a `ListAdapter` with `DiffUtil` and forwards clicks on a portal to the hosting activity.
 *
 * @param iPortalListInteraction
 *              Callback to handle user interactions with the portal list.
 * @see ListAdapter
 * @see RecyclerView.ViewHolder
 */
class PortalListAdapter(
    private val iPortalListInteraction: PortalsActivity
) : ListAdapter<PortalsListResponse.Portal, PortalListAdapter.PortalViewHolder>(DIFF_CALLBACK) {

    override fun onBindViewHolder(holder: PortalViewHolder, position: Int) {
        // Every branch below sets both the "on" and the "off" state of each view, because holders
        // are recycled and would otherwise keep values from an earlier item.
        getItem(position)?.let {
            // A null logo URL becomes an empty string before it is resolved and handed to the
            // image loader.
            val unloadedLogoURL = it.logoUrl.orEmpty()
            val resolvedLogoURL = SDPUtil.resolveLogoUrl(unloadedLogoURL)
            val isDefault = it.isDefault
            with(holder.itemView) {
                with(holder.binding) {
                    // The default flag picks both the icon and a matching content description, so
                    // screen readers announce whether tapping will set this portal as default.
                    when (isDefault) {
                        true -> {
                            ivPortalDefault.setImageResource(R.drawable.ic_sdp_apps_default)
                            ivPortalDefault.contentDescription = context.getString(
                                R.string.cd_already_selected_portal,
                                it.displayName
                            )
                        }

                        false -> {
                            ivPortalDefault.setImageResource(R.drawable.ic_set_as_default)
                            ivPortalDefault.contentDescription = context.getString(
                                R.string.cd_set_this_portal_as_default,
                                it.displayName
                            )
                        }
                    }
                    // For example, if the current portal id is 5 and this item's id is 5, the card
                    // gets a colorPrimary stroke; any other id gives a transparent stroke.
                    val selectedPortalId = AppDelegate.getInstance().currentPortalId
                    val isSelectedPortal = selectedPortalId == it.id
                    if (isSelectedPortal) {
                        cardView.strokeColor = context.getColorFromAttr(com.google.android.material.R.attr.colorPrimary)
                    } else {
                        cardView.strokeColor = Color.TRANSPARENT
                    }
                    // This resolves to itemView.isSelected, which lets selector drawables and
                    // accessibility reflect the highlighted row.
                    isSelected = isSelectedPortal
                    tvIsMsp.isVisible = it.isMsp
                    tvPortalUserCount.text = it.displayName
                    tvPortalDesc.text = it.description
                    // The description line is hidden when the text is null, empty or whitespace
                    // only.
                    tvPortalDesc.isVisible = !it.description.isNullOrBlank()
                    SdpImageLoader.loadImage(resolvedLogoURL, ivPortalIcon)
                }

                with(holder.binding) {
                    // New listeners are made on every bind and capture this item, so a recycled
                    // row always reports the portal it now shows.
                    val unSelectClickListener =
                        View.OnClickListener { _ -> iPortalListInteraction.setPortalAsDefault(it) }
                    ivPortalDefault.setOnClickListener(unSelectClickListener)

                    val cardViewClickListener = View.OnClickListener { _ -> iPortalListInteraction.onPortalSelected(it) }
                    cardView.setOnClickListener(cardViewClickListener)
                }

                with(holder.binding) {
                    // The logo, name and description each get a content description built from
                    // string resources with the portal's values inserted.
                    ivPortalIcon.contentDescription = context.getString(R.string.pac_cd_portal_logo, it.displayName)
                    val portalNameString =
                        context.getString(R.string.cd_portal_name, it.displayName)
                    val descriptionString = context.getString(R.string.cd_portal_description, it.description)
                    tvPortalDesc.apply { contentDescription = descriptionString }
                    tvPortalUserCount.apply { contentDescription = portalNameString }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PortalViewHolder {
        // attachToParent is false because RecyclerView attaches the row view itself.
        val binding = ListItemPortalsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PortalViewHolder(binding)
    }

    class PortalViewHolder(val binding: ListItemPortalsBinding) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val VIEW_TYPE = 0
        }
    }

    companion object {
        /**
         * ListAdapter compares each list passed to submitList against the previous one with this
         * callback.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<PortalsListResponse.Portal> =
            object : DiffUtil.ItemCallback<PortalsListResponse.Portal>() {
                override fun areItemsTheSame(
                    oldItem: PortalsListResponse.Portal,
                    newItem: PortalsListResponse.Portal
                ): Boolean {
                    return false
                }

                override fun areContentsTheSame(
                    oldItem: PortalsListResponse.Portal,
                    newItem: PortalsListResponse.Portal
                ): Boolean {
                    return false
                }
            }

        interface IPortalListInteraction
    }
}
