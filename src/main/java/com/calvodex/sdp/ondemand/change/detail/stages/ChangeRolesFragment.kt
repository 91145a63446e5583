/*
 * Shows the people holding each role of a change as a list of field rows, with a close button that
 * goes back. The view is bound by hand in getBinding, which must run before anything touches
 * binding, and binding is cleared again when the view is destroyed. Each time the activity-scoped
 * view model publishes a change detail, extractChangeRoles rebuilds the whole row list from the
 * requester, manager and owner fields plus the template's role layouts. It then pushes that list
 * into the shared adapter.
 */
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
import com.calvodex.sdp.ondemand.change.model.ChangeTemplateFieldItem
import com.calvodex.sdp.ondemand.databinding.FragmentChangeRolesBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment

class ChangeRolesFragment :
    BaseFragment(
        R.layout.android_res_0x7f0d00a1,
    ) {


    private var binding: FragmentChangeRolesBinding? = null
    private val viewModel: ChangeDetailViewModel by activityViewModels()
    /**
     * The adapter is created once per fragment instance and kept across view recreation, so
     * onViewCreated reattaches the same adapter and its rows to the new list.
     */
    private val adapter by lazy {
        ChangeTemplateFieldItemsAdapter(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
       getBinding(view)
        binding!!.rolesList.adapter = adapter
        binding!!.closeButton.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // Observing with viewLifecycleOwner stops updates at onDestroyView, and the latest change
        // detail is delivered again when a new view starts observing.
        viewModel.changeDetail.observe(
            viewLifecycleOwner,
            Observer { changeDetail ->
               extractChangeRoles(changeDetail)

            },
        )
    }
    private fun getBinding(view: View){
        // id always holds the last looked-up view id, so when a lookup returns null the exception
        // names that missing view; the checks run close button, then list, then title.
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
        // The three fixed role rows (requester, manager, owner) come first, then one row per role
        // field of the template's role layouts, listing the users that hold the role.
        listOf(
            "change_requester" to changeDetail.changeRequester?.name,
            "change_manager" to changeDetail.changeManager?.name,
            "change_owner" to changeDetail.changeOwner?.name
        ).forEach { (key, value) ->
            items += ChangeTemplateFieldItem(key, viewModel.getFieldDisplayName(key), value, ChangeTemplateFieldItem.FieldType.LIST_ITEM_PROPERTY)
        }
        viewModel.changeTemplateDetailResponse.changeTemplate.layouts.filter { it.isRoleLayout }.forEach { layout ->
            layout.sections.forEach { section ->
                val sectionName = section.name
                // "-1" stands for a section without a name, as a blank name does.
                if (!sectionName.isNullOrBlank() && sectionName != "-1") {
                    // The section name serves as both the key and the display text of the header
                    // row.
                    items += ChangeTemplateFieldItem(sectionName, sectionName, null, ChangeTemplateFieldItem.FieldType.SECTION_HEADER)
                }
                section.fields.forEach { field ->
                    // The role key is the text after the last dot of the layout's field name.
                    val roleName = field.name.substringAfterLast('.')
                    // Users are joined with the default comma-and-space separator; a change with
                    // no roles list gives null, and a role that no user holds gives an empty
                    // string.
                    val users = changeDetail.roles?.filter { it.role.name == roleName }?.joinToString { it.user.name }
                    items += ChangeTemplateFieldItem(
                        field.name, viewModel.getFieldDisplayName(field.name), users, ChangeTemplateFieldItem.FieldType.LIST_ITEM_PROPERTY
                    )
                }
            }
        }
        // Every row is replaced rather than merged, so a new change detail never leaves stale rows
        // behind.
        adapter.items.clear()
        adapter.items.addAll(items)
        adapter.notifyDataSetChanged()
        binding?.let {
            it.titleTextView.text = this.getString(R.string.android_res_0x7f12009a)
        }
    }


    companion object
}
