/*
 * Supplies the service approver chooser with the item that kind selects: the activity-scoped
 * AddRequestViewModel, the fragment-scoped pagination view model, a next-page load, or the list
 * adapter joined to its footer.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.AddRequestViewModel
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.PickListPaginationViewModel

/**
 * Suppliers of [ServiceApproverOrgRoleAndUserChooserFragment]: its view models, the next page load,
 * or the list adapter joined with its footer.
 */
class ServiceApproverViewModelProvider(private val owner: ServiceApproverOrgRoleAndUserChooserFragment,
                                       private val kind: Int)  :
    () -> Any {

    override fun invoke(): Any {
        when(kind){
            0 -> {
                // Scoped to the activity, so fragments of the same activity share one instance.
                return ViewModelProvider(owner.requireActivity()).get(AddRequestViewModel::class.java)
            }
            1 -> {
                return ViewModelProvider(owner).get(PickListPaginationViewModel::class.java)
            }
            2 -> {
                owner.loadNextPage()
                // Returns Unit after the load only because the supplier must return a value.
                return Unit
            }
            else -> {
                // Each call builds a new ConcatAdapter, with the footer's items placed after the
                // list's items.
                return ConcatAdapter(owner.pickListPagingDataAdapter, owner.footerAdapter)
            }
        }
    }

}
