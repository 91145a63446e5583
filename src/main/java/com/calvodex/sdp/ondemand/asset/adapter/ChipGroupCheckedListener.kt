/*
 * Copies the tag of each checked chip in an asset form chip group into the field's selectedValue
 * and reports the field with its adapter position to the hosting activity, which must implement
 * EditAssetFieldHandler. Every type value takes the same steps.
 */
package com.calvodex.sdp.ondemand.asset.adapter

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail

class ChipGroupCheckedListener(
    val type: Int,
    val holder: EditAssetFormAdapter.ViewHolder,
    val adapter: EditAssetFormAdapter,
    val detail: EditAssetDetail
) : ChipGroup.OnCheckedStateChangeListener {

    override fun onCheckedChanged(group: ChipGroup, checkedIds: List<Int>) {
        when (type) {
            // EditAssetFormAdapter
            0 -> {
                // With several checked ids the handler is called once per chip, and selectedValue
                // ends as the last chip's tag; a chip that is not found or has no tag gives null.
                for (id in checkedIds) {
                    val chip = group.findViewById<Chip>(id)
                    detail.selectedValue = chip?.tag?.toString()
                    (adapter.activity as EditAssetFieldHandler)
                        .onFieldMoved(holder.bindingAdapterPosition, detail)
                }
            }
            else -> {
                for (id in checkedIds) {
                    val chip = group.findViewById<Chip>(id)
                    detail.selectedValue = chip?.tag?.toString()
                    (adapter.activity as EditAssetFieldHandler)
                        .onFieldMoved(holder.bindingAdapterPosition, detail)
                }
            }
        }
    }
}
