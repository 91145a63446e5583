package com.calvodex.sdp.ondemand.change.detail.stages

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.textview.MaterialTextView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailViewModel
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeTemplateDetailResponse
import com.calvodex.sdp.ondemand.databinding.FragmentChangeRolesBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment

class ChangeRolesFragment :
    BaseFragment(
        R.layout.android_res_0x7f0d00a1,
    ) {


    /**
     * Nulled in onDestroyView so the fragment does not hold views after they are destroyed.
     */
    private var binding: FragmentChangeRolesBinding? = null
    /**
     * Shared with the activity, so it observes the same change detail as the other change screens.
     */
    private val viewModel: ChangeDetailViewModel by activityViewModels()
    private val adapter by lazy {
        ChangeTemplateFieldItemsAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
       // Must run before any binding!! access below, since it is what assigns binding.
       getBinding(view)
        binding!!.rolesList.adapter = adapter
        binding!!.closeButton.setOnClickListener {
            handleBack(false)
        }
        viewModel.changeDetail.observe(
            viewLifecycleOwner,
            Observer { changeDetail ->
               extractChangeRoles(changeDetail)

            },
        )
    }
    private fun getBinding(view: View){
        // id is advanced before each lookup so the exception names the first view that is missing.
        var id = R.id.android_res_0x7f0a0300
        val closeButton = ViewBindings.findChildViewById<AppCompatImageButton>(view, id)
        if (closeButton != null) {
            id = R.id.android_res_0x7f0a0670
            val rolesList = ViewBindings.findChildViewById<RecyclerView>(view, id)
            if (rolesList != null) {
                id = R.id.android_res_0x7f0a09f1
                val titleTextView = ViewBindings.findChildViewById<MaterialTextView>(view, id)
                if (titleTextView != null) {
                    binding = FragmentChangeRolesBinding(closeButton, rolesList, titleTextView)
                    return
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
    }
    private fun extractChangeRoles(changeDetail: ChangeListResponse.Change) {
        val items = mutableListOf<ChangeTemplateFieldItem>()
        // With no roles map the list is left as it was rather than cleared.
        changeDetail.changeRolesParticipantsMap ?: return
        // Rows follow ROLE_ORDER_FOR_UI, not the map order; a role absent from the map still gets
        // a row with no participants.
        ChangeListResponse.Change.ROLE_ORDER_FOR_UI.forEachIndexed { index, role ->
            val participants = changeDetail.changeRolesParticipantsMap
                ?.get(role)
                ?.filterIsInstance<String>()
                .orEmpty()

            items += ChangeTemplateFieldItem.ChangeRoleField(
                changeRoles = ChangeTemplateDetailResponse.ChangeTemplate.ChangeRoles(
                    id = role,
                    label = role,
                    name = "role_${index + 1}",
                    position = index,
                ),
                participants = participants,
            )
        }
        adapter.submitList(items)
        // The title is set only while the view exists.
        binding?.let {
            it.titleTextView.text = this.getString(R.string.android_res_0x7f12009a)
        }
    }


    companion object
}
