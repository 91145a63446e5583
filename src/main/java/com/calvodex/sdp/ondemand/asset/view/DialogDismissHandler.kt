package com.calvodex.sdp.ondemand.asset.view

import androidx.core.os.bundleOf

/**
 * Runs when an AssetFieldOptionChooserFragment closes through its add-product button; [kind]
 * selects the host. Kind 2 is AssetMultiSelectMenuDialog: the add-product sheet opens for the
 * product type picked in the dialog (its result comes back through AssetMultiSelectCallback 1).
 */
class DialogDismissHandler(private val host: Any, private val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            2 -> {
                val dialog = host as AssetMultiSelectMenuDialog
                AddProductFullScreenFragment().apply {
                    arguments = bundleOf("product_type_name" to dialog.viewModel.pickedOption1?.toSDPObject())
                }.show(dialog.childFragmentManager, "add_product")
            }
        }
    }
}
