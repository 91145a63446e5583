package com.calvodex.sdp.ondemand.requests.details

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.DialogRecreateRequestBinding
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Offered when a reply to a closed request can't be sent: recreates the request as a new one from
 * the default template. The host (RequestRecreateInterface) gets the dialog's arguments (subject,
 * description, customer and the chosen template) to open the new request form, or the customer id
 * to let the user choose a template when no default template is available.
 */
class RequestRecreateDialog : BaseDialogFragment() {

    var binding: DialogRecreateRequestBinding? = null
    var listener: RequestRecreateInterface? = null

    // The customer whose default template is checked (empty outside MSP portals).
    val requestId: String
        get() = requireArguments().getString("msp_customer_id").orEmpty()

    // Handed to onRecreateFailed: the customer whose templates the host lets the user choose from.
    val failureMessage: String?
        get() = requireArguments().getString("msp_customer_id")

    val recreateViewModel: Lazy<RequestRecreateViewmodel> = lazy {
        ViewModelProvider(this).get(RequestRecreateViewmodel::class.java)
    }

    fun setRecreateListener(listener: RequestRecreateInterface) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBinding = DialogRecreateRequestBinding.inflate(layoutInflater)
        binding = dialogBinding
        dialogBinding.primaryButton.setOnClickListener(RequestRecreateClickListener(this, 1))
        dialogBinding.secondaryButton.setOnClickListener(RequestRecreateClickListener(this, 0))
        val viewModel = recreateViewModel.value
        viewModel.templateEvent.observe(this) { RecreateDialogCallback(this, 0).invoke(it) }
        viewModel.networkState.observe(this) { RecreateDialogCallback(this, 1).invoke(it) }
        return MaterialAlertDialogBuilder(requireContext(), R.style.AlertDialogStyle)
            .setTitle(getString(R.string.request_recreate_title))
            .setMessage(requireArguments().getString("error_message"))
            .setView(dialogBinding.root)
            .create()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    interface RequestRecreateInterface {
        fun onRecreateRequested(bundle: Bundle)
        fun onRecreateFailed(errorId: String?)
    }

    companion object {
        fun newInstance(
            errorMessage: String?,
            searchText: String?,
            subject: String?,
            description: String?,
            customerId: String?,
            isNetworkError: Boolean
        ): RequestRecreateDialog = RequestRecreateDialog().apply {
            arguments = bundleOf(
                "error_message" to errorMessage,
                "search_text" to searchText,
                "subject" to subject,
                "description" to description,
                "msp_customer_id" to customerId,
                "is_network_error" to isNetworkError
            )
        }
    }
}
