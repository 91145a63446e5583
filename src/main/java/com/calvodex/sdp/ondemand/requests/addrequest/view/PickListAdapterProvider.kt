package com.calvodex.sdp.ondemand.requests.addrequest.view

import androidx.recyclerview.widget.ConcatAdapter

/**
 * Suppliers of [PickListPaginationBottomSheet]: a list refresh, or the list adapter joined with its footer.
 */
class PickListAdapterProvider(private val owner: PickListPaginationBottomSheet,
                              private val kind: Int)  :
    () -> Any {

    /**
     * Kind 0 refreshes and returns Unit; every other kind returns a new ConcatAdapter with the
     * footer after the list.
     */
    override fun invoke(): Any {
        when(kind){
            0 -> {
                owner.refreshPickList()
                return Unit
            }
            else -> {
                return ConcatAdapter(owner.pickListAdapter, owner.footerAdapter)
            }
        }
    }

}
