/*
 * Binds paged worklog owners into rows showing photo, name, email and a check mark for the owner
 * passed in as selected, and a tap sends that row's owner to the bottom sheet. Photos load through
 * Glide with custom request headers, and the authorization token is taken lazily from the view
 * model each holder carries.
 */
package com.calvodex.sdp.ondemand.requests.worklog.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaderFactory
import com.bumptech.glide.load.model.LazyHeaders
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemTechnicianBinding
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import com.calvodex.sdp.ondemand.requests.worklog.view.SelectTechnicianWorklogBottomSheet
import com.calvodex.sdp.ondemand.requests.worklog.viewmodel.SelectTechnicianWorkLogViewModel
import com.calvodex.sdp.ondemand.utils.GlideApp
import com.calvodex.sdp.ondemand.utils.toImageUrl

class TechnicianListAdapter(
    private val selectedOwner: WorklogResponse.Worklog.Owner?,
    private val bottomSheet: SelectTechnicianWorklogBottomSheet,
    private val viewModel: SelectTechnicianWorkLogViewModel
) : PagingDataAdapter<WorklogResponse.Worklog.Owner, RecyclerView.ViewHolder>(diffCallBack) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TechnicianViewHolder -> {
                // While paging is still loading, getItem can return null for a placeholder, and
                // such a row is left unbound.
                val owner = getItem(position) ?: return
                val photoUrl = owner.photoUrl.toImageUrl()
                with(holder.binding) {
                    // An empty photo URL shows the default user icon and makes no Glide request.
                    if (photoUrl.length > 0) {
                        val builder = LazyHeaders.Builder()
                        builder.b("requestFrom", "sdpmobilenative")
                        builder.b("User-Agent", AppDelegate.getInstance().getUserAgent())
                        // Token is resolved lazily when Glide issues the request
                        builder.a("Authorization", LazyHeaderFactory { holder.viewModel.getOAuthToken() })
                        // GlideUrl pairs the photo URL with the built header set, so the image
                        // fetch sends those headers.
                        val glideUrl = GlideUrl(photoUrl, builder.build())
                        GlideApp.with(holder.itemView).y(glideUrl).t().h().P(ivProfilePicture)
                    } else {
                        ivProfilePicture.setImageResource(R.drawable.ic_user)
                    }
                    tvTechnician.text = owner.name
                    // The match is by id, not by object, so the selected owner need not be the
                    // same instance as the paged item.
                    ivSelected.isVisible = selectedOwner?.id == owner.id
                    tvEmail.text = owner.emailId

                    // The listener is set again on every bind, so a recycled row reports the owner
                    // it now shows.
                    root.setOnClickListener {
                        bottomSheet.onOwnerClicked(owner)
                    }

                }
            }
        }
    }

    /**
     * Every row uses the same holder type, and the view model goes to the holder so that binding
     * can read the OAuth token from it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return TechnicianViewHolder(
            ListItemTechnicianBinding.inflate(
                inflater,
                parent
            ), viewModel
        )
    }
}
