/*
 * Routes technician chooser events: selector 0 pushes a search key into the actions view model's
 * querySubject, and any other selector shows a result list in technicianAdapter.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState

class TechnicianChooserHandler(
        val fragment: TechnicianChooserFragment,
        val selector: Int,
) : Function1<Any, Unit> {

    override fun invoke(item: Any) {
        when (selector) {

            0 -> {
                val key = item as String

                fragment.getActionsViewModel().apply {
                    apply { querySubject.onNext(key) }
                }
            }

            else -> {
                val list = item as List<*>

                fragment.apply {
                    technicianAdapter.submitList(list)

                    // Only a non-empty list sets the pagination adapter to SUCCESS; an empty one
                    // leaves it as it was.
                    if (list.isNotEmpty()) {
                        paginationAdapter.submitList(listOf(PaginationNetworkState.SUCCESS))
                    }
                }
            }
        }
    }
}
