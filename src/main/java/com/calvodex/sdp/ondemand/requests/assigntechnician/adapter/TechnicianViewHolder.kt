/*
 * Fills one technician row with the photo, name and email. It also shows the check mark and sets
 * the selected state when the technician's id equals the given selected id. The click listener is
 * set again on each bind and passes the bound technician to the callback.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.adapter

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemTechnicianBinding
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse.Request.Technician
import com.calvodex.sdp.ondemand.utils.SdpImageLoader
import com.calvodex.sdp.ondemand.utils.formatPhotoUrl

class TechnicianViewHolder(
    val binding: ListItemTechnicianBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        technician: Technician,
        selectedTechnicianId: String?,
        ionTechnicianClicked: IonTechnicianClicked
    ) {
        with(binding) {
            with(technician) {
                // Loads the formatted photo URL into the avatar, with the default user image
                // passed as the placeholder.
                SdpImageLoader.loadImage(photoUrl.formatPhotoUrl(), ivUserProfile, placeHolder = R.drawable.ic_default_user_image)
                nameText.text = name
                val isSelected = id == selectedTechnicianId
                ivSelected.isVisible = isSelected
                root.isSelected = isSelected
                emailText.text = emailId
                root.setOnClickListener {
                    ionTechnicianClicked.onTechnicianClicked(this)
                }
            }
        }
    }

    companion object {
        private const val defaultViewType = 0
    }
}
