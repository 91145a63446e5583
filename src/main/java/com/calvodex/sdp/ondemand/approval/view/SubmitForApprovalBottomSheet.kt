/*
 * Collects approver emails for a request and submits them through AllApprovalViewModel, switching
 * the sheet between form, loading and error panels as submission status arrives. The request id
 * comes from the arguments in onViewCreated, and the submit button passes it with the binding to
 * the view model. Both observers use the view lifecycle and the binding is nulled in
 * onDestroyView, so binding access is valid only while the view exists. On success the sheet
 * dismisses itself and then invokes onSubmitted.
 */
package com.calvodex.sdp.ondemand.approval.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.lifecycle.ViewModelProvider
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.viewmodel.AllApprovalViewModel
import com.calvodex.sdp.ondemand.databinding.BottomsheetRequestApprovalBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.ChipsView

class SubmitForApprovalBottomSheet : BaseBottomSheetDialogFragment() {

    internal var requestId: String? = null
    private var isServiceRequest = false
    private var binding: BottomsheetRequestApprovalBinding? = null
    /**
     * Created lazily on first access and scoped to this fragment, so it survives configuration
     * changes.
     */
    internal val viewModel by lazy { ViewModelProvider(this)[AllApprovalViewModel::class.java] }
    /**
     * Set by the caller; runs after dismiss on each SUCCESS emission, and nothing happens if it is
     * unset.
     */
    var onSubmitted: (() -> Any)? = null

    // Shows or hides the email field and the submit button together.
    fun setContentVisibility(visibility: Int) {
        // Uses binding!!, so call only between onCreateView and onDestroyView, or it throws.
        binding!!.layoutEmail.visibility = visibility
        binding!!.buttonSubmit.visibility = visibility
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because a dialog fragment's style must be fixed before its
        // dialog is created.
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomsheetRequestApprovalBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding reference is dropped with the view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument bundle or request_id throws IllegalArgumentException;
        // is_service_request falls back to false in either missing case.
        requestId = arguments?.getString("request_id") ?: throw IllegalArgumentException("Request Id cannot be null.")
        isServiceRequest = arguments?.getBoolean("is_service_request", false) ?: false

        val currentBinding = binding!!
        // requestId was given a non-null value just above, so the !! holds when the button is
        // tapped.
        currentBinding.buttonSubmit.setOnClickListener { viewModel.onSubmitRequestApprovalClicked(currentBinding, requestId!!) }

        viewModel.detailsLiveData.observe(viewLifecycleOwner) {
            // A null value clears the email field's error; a non-null one shows its message.
            binding!!.layoutEmail.isErrorEnabled = it != null
            binding!!.layoutEmail.error = it?.message
        }

        viewModel.submitLiveData.observe(viewLifecycleOwner) {
            val stateBinding = binding!!
            // Cancelable is false only while RUNNING; a null emission gives true, since null is
            // not RUNNING.
            isCancelable = it?.status != Status.RUNNING
            if (it != null) {
                when (it.status) {
                    Status.RUNNING -> stateBinding.setLoading()
                    Status.SUCCESS -> {
                        // The form is restored before dismissing, and onSubmitted runs after
                        // dismiss is requested.
                        setContentVisibility(View.VISIBLE)
                        dismiss()
                        onSubmitted?.invoke()
                    }
                    // EMPTY keeps the sheet open and reports through the host activity, which must
                    // be a BaseActivity or the cast throws.
                    Status.EMPTY -> {
                        setContentVisibility(View.VISIBLE)
                        stateBinding.layoutLoading.root.visibility = View.GONE
                        (activity as BaseActivity).showMessage(it.message, false)
                    }
                    // All three failure statuses share the error panel, showing the status's own
                    // message and icon.
                    Status.FAILED, Status.NO_NETWORK, Status.LOGOUT -> binding!!.setError(it.message, it.imageRes)
                }
            }
        }

        // Both chip callbacks do nothing, so adding or removing a chip triggers no action here.
        binding!!.etRequestApprovalsEmail.mChipWatcher = object : ChipsView.ChipsWatcher{
            override fun onChipAdded(addedChipString: String) = Unit

            override fun onChipRemoved(removedChipString: String) = Unit
        }
    }

    /**
     * Hides the form and error panel and shows only the loading panel.
     */
    private fun BottomsheetRequestApprovalBinding.setLoading() {
        setContentVisibility(View.GONE)
        layoutLoading.root.visibility = View.VISIBLE
        layoutError.root.visibility = View.GONE
    }

    /**
     * Hides the form and loading panel, then fills the error panel with the given text and
     * drawable resource.
     */
    private fun BottomsheetRequestApprovalBinding.setError(message: String?, @DrawableRes errorIcon: Int) {
        setContentVisibility(View.GONE)
        layoutLoading.root.visibility = View.GONE
        layoutError.root.visibility = View.VISIBLE

        layoutError.message.text = message
        layoutError.icon.setImageResource(errorIcon)
    }

}
