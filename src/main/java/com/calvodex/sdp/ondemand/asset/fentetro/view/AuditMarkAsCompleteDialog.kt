/*
 * Presents a bottom sheet whose layout binding is created in onCreateView and released in
 * onDestroyView, so the binding is non-null only between those two calls. onCreate applies the
 * bottom-sheet theme before any view is inflated. onViewCreated then wires the submit text to a
 * FenteTroClickListener built with this dialog and 1.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.DialogAuditCompletedCommentsBinding
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment

/**
 * Bottom sheet asking for closing comments before an audit is marked complete; submit is routed
 * through FenteTroClickListener with type 1.
 */
class AuditMarkAsCompleteDialog : BaseBottomSheetDialogFragment() {

    var viewModelFactory: FenteTroSiteDetailCallback? = null

    var binding: DialogAuditCompletedCommentsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = DialogAuditCompletedCommentsBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed view hierarchy be collected, because a
        // fragment instance can outlive its view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.tvSubmit.setOnClickListener(FenteTroClickListener(this, 1))
    }

    companion object
}
