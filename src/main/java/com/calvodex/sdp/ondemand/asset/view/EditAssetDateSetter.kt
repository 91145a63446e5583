package com.calvodex.sdp.ondemand.asset.view

import com.calvodex.sdp.ondemand.SDPDateObject

class EditAssetDateSetter(private val activity: EditAssetDetailsActivity) : (String, Long, String) -> Unit {
    override fun invoke(tag: String, target: Long, timeString: String) {
        val sdpDateObject = SDPDateObject(timeString, target.toString())
        val detailsList = activity.viewModel.editAssetDetails.value
        // The index is looked up in the view model's list but used on the adapter's list, so both
        // must keep the same order; an unknown tag or a null list changes nothing.
        val keyIndex = detailsList?.indexOfFirst { it.jsonKey == tag }
        if (keyIndex != null && keyIndex > -1) {
            val items = activity.formAdapter.currentList
            activity.viewModel.run {
                items[keyIndex].apply {
                    defaultValue = sdpDateObject
                    selectedValue = sdpDateObject.displayValue
                    // Clears any earlier validation error now that the field has a value.
                    viewProperties.errorMessage = null
                }
                itemChangedEvent.value = keyIndex
            }
        }
    }
}
