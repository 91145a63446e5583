package com.calvodex.sdp.ondemand.attachments.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.FragmentFileChooserBottomSheetBinding
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment

/**
 * Bottom sheet offering three file source options; the chosen source is reported through
 * onOptionSelected (onSourceSelected).
 */
class FileChooserBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private var binding: FragmentFileChooserBottomSheetBinding? = null
    /**
     * Stays null until the host assigns it. The hosts' callbacks take the chosen source
     * (UploadFileFrom), which FileChooserOptionListener hands to onSourceSelected: one callback
     * under two names.
     */
    var onOptionSelected: ((com.calvodex.sdp.ondemand.utils.UploadFileFrom) -> Unit)?
        get() = onSourceSelected
        set(value) { onSourceSelected = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentFileChooserBottomSheetBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            // The option numbers do not follow layout order: the second row sends 2 and the third
            // sends 1.
            firstLayout.setOnClickListener(FileChooserOptionListener(this@FileChooserBottomSheetFragment, 0))
            secondLayout.setOnClickListener(FileChooserOptionListener(this@FileChooserBottomSheetFragment, 2))
            thirdLayout.setOnClickListener(FileChooserOptionListener(this@FileChooserBottomSheetFragment, 1))
        }
    }

    /** The chosen file source, as FileChooserOptionListener reports it. */
    @JvmField
    var onSourceSelected: ((com.calvodex.sdp.ondemand.utils.UploadFileFrom) -> Unit)? = null
}
