package com.calvodex.sdp.ondemand.portals.activity

import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse

class PortalsActivityConsumer(private val activity: PortalsActivity, private val type: Int) :
    (Any?) -> Unit {
    // Type 0 receives the portal list; any other type receives an error message.
    override fun invoke(value: Any?) {
        // The type chosen at construction fixes how the value is cast; a value of the other kind
        // fails the cast.
        when (type) {
            // A null list clears the adapter.
            0 -> activity.portalListAdapter.submitList(value as List<PortalsListResponse.Portal>?)
            else -> {
                value as String
                activity.showErrorSnackBar(activity.binding.parentLay, value)
            }
        }
    }
}
