package pickcallbacks

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.OptionItemPickedDataHolder
import com.calvodex.sdp.ondemand.asset.view.AssetMultiSelectMenuDialog
import com.calvodex.sdp.ondemand.asset.view.EditAssetDetailsActivity
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

/**
 * Receives the item picked in an AssetFieldOptionChooserFragment; [kind] selects the host:
 *   12 → AssetMultiSelectMenuDialog, [first] the dialog, [second] the edited field's json key
 *   13 → EditAssetDetailsActivity, [first] the preselected value, [second] the activity
 */
class PickedItemCallback(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val picked = value as SDPObjectFaFr
        when (kind) {
            12 -> {
                val dialog = first as AssetMultiSelectMenuDialog
                val editKey = second as String?
                val viewModel = dialog.viewModel
                // The EMPTY marker clears the field.
                val holder = if (picked == OptionItemPickedDataHolder.EMPTY) null
                else OptionItemPickedDataHolder(picked.id, picked.name.orEmpty())
                when {
                    // The product is the second picklist of the change-product action.
                    editKey == "product" -> {
                        viewModel.pickedOption2 = holder
                        dialog.refreshPicklist2Text()
                    }
                    // Modify state edits the field of its form that the key names.
                    viewModel.selectedPosition == R.id.menuModifyState && editKey != null -> {
                        viewModel.onFieldSelected(holder, editKey)
                    }
                    else -> {
                        viewModel.pickedOption1 = holder
                        dialog.refreshPicklist1Text()
                    }
                }
            }
            13 -> {
                val preselected = first as SDPObjectFaFr?
                val activity = second as EditAssetDetailsActivity
                // Picking the value already shown changes nothing.
                if (preselected != null && preselected.id == picked.id && preselected.name == picked.name) return
                activity.viewModel.onItemPicked(
                    ArrayList(activity.formAdapter.currentList),
                    activity.selectedPosition,
                    picked
                )
            }
        }
    }
}
