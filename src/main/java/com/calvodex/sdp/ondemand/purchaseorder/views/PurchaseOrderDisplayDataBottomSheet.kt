/*
 * Bottom sheet that shows a title and a description passed in through its arguments bundle.
 * onCreate copies both strings, onCreateView inflates the binding, onViewCreated writes them into
 * the two text views, and onDestroyView drops the binding, so the binding is only non-null between
 * view creation and destruction.
 */
package com.calvodex.sdp.ondemand.purchaseorder.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.BottomsheetPurchaseOrderDisplayDataBinding
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment

class PurchaseOrderDisplayDataBottomSheet : BaseBottomSheetDialogFragment() {

    private var binding: BottomsheetPurchaseOrderDisplayDataBinding? = null

    private var title = ""

    private var description = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so that the theme applies before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.OdnTheme_PseudoBottomSheet)
        requireArguments().apply {
            // requireArguments throws if no bundle was set. A missing title is interpolated as the
            // text null, while a missing description falls back to empty.
            title = "${getString("bottom_sheet_title")}"
            description = getString("bottom_sheet_description") ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            BottomsheetPurchaseOrderDisplayDataBinding.inflate(inflater, container, false)
        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.firstTextView.text = title
        binding!!.secondTextView.text = description
    }

    companion object

}
