/*
 * Shows a Material alert dialog for editing an asset's name, with the asset's barcode shown beside
 * the name field. The barcode and current name come from the fragment arguments in onCreate and
 * are written into the inflated layout in onCreateDialog. While the user types, the name field's
 * error state follows whether the text is empty. The positive button is created without a
 * listener, and its click handling is attached in onResume.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.LayoutAssetNameEditBinding
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.calvodex.sdp.ondemand.utils.markRequired
import com.calvodex.sdp.ondemand.utils.setOnDoneAction

class AssetNameEditDialogFragment : BaseDialogFragment() {

    /**
     * Starts empty and is replaced in onCreate, before onCreateDialog copies it into the name
     * field.
     */
    var assetName: String = ""
    lateinit var barcode: String

    /**
     * Nullable because the dialog's views only exist from onCreateDialog until onDestroyView; the
     * !! uses below rely on that window.
     */
    var binding: LayoutAssetNameEditBinding? = null

    var actionCallback: AssetFilterCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without a Bundle; a Bundle lacking
        // either key yields an empty string instead.
        barcode = requireArguments().getString("asset_barcode", "")
        assetName = requireArguments().getString("asset_name", "")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        binding = LayoutAssetNameEditBinding.inflate(layoutInflater)

        binding!!.barcodeLayout.editText!!.setText(barcode)
        binding!!.nameEdit.setText(assetName)
        binding!!.nameEdit.setOnDoneAction(AssetFilterCallback(this, 1))
        binding!!.nameLayout.markRequired(true)
        binding!!.nameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The error state turns on only for a non-null, zero-length text; for example,
                // deleting the last character of "A" gives length 0 and enables it, and a null
                // Editable leaves it off.
                binding!!.nameLayout.isErrorEnabled = (s.let {
                    if (it != null) {
                        it.length <= 0
                    } else {
                        false
                    }
                })
            }
        })
        val builder = MaterialAlertDialogBuilder(requireContext(), R.style.ThemeOverlay_SDPOnDemand_MaterialAlertDialog_happy)
        builder.setTitle(R.string.asset_edit_name_text)
        // dialog content view
        builder.setView(binding!!.root)
        // Passing null leaves the button without a handler here; onResume attaches the handler
        // directly on the button view.
        builder.setPositiveButton(R.string.asset_update, null)
        builder.setNegativeButton(R.string.dialog_cancel, null)
        return builder.create()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the layout reference so the binding is not held after the dialog's views are gone.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        val dialog = dialog
        // If the dialog is absent or is not an AlertDialog, no click listener is attached to the
        // positive button.
        if (dialog is AlertDialog) {
            // getButton only returns a button once the dialog has been shown, which the
            // DialogFragment does in onStart, so onResume comes after that point.
            val yes = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
            yes.setOnClickListener(MultiActionClickListener(this, 1))
        }
    }
}
