/*
 * newInstance puts the barcode and asset name in the arguments. onCreateDialog reads them back
 * whenever the dialog is built, including after the fragment is recreated. It fills the same name
 * and barcode strings the list rows use, and OK only dismisses.
 */
package com.calvodex.sdp.ondemand.asset.scanner

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.calvodex.sdp.ondemand.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Shows one scanned barcode with the name of the asset it belongs to.
 */
class ScannedBarcodeDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing key gives an empty string, so the format still runs with "" in place of the
        // value.
        val barcode = requireArguments().getString(ARG_BARCODE).orEmpty()
        val assetName = requireArguments().getString(ARG_ASSET_NAME).orEmpty()
        return MaterialAlertDialogBuilder(requireContext(), R.style.AppTheme_Dialog)
            .setTitle(getString(R.string.asset_list_asset_name, assetName))
            .setMessage(getString(R.string.asset_list_asset_barcode, barcode))
            .setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
            .create()
    }

    companion object {
        private const val ARG_BARCODE = "barcode"
        private const val ARG_ASSET_NAME = "asset_name"

        fun newInstance(barcode: String, assetName: String): ScannedBarcodeDialogFragment {
            return ScannedBarcodeDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_BARCODE, barcode)
                    putString(ARG_ASSET_NAME, assetName)
                }
            }
        }
    }
}
