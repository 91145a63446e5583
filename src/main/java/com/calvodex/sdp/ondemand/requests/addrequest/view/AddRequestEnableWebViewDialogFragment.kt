package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.actions.DialogClickListener
import app.actions.DialogClickHandler
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.LayoutDialogShowAddRequestAsWebFormBinding

/**
 * Offers to open the request form as a web form. Opening it launches the web form with the
 * screen's extras (DialogClickListener action 9); staying keeps the native form (DialogClickHandler
 * action 5). The check box makes either choice stick and stops the prompt.
 */
class AddRequestEnableWebViewDialogFragment : DialogFragment() {

    /** The host screen; null once the dialog is no longer attached to an AddRequestActivity. */
    var addRequestActivity: AddRequestActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        addRequestActivity = context as? AddRequestActivity
    }

    override fun onDetach() {
        super.onDetach()
        addRequestActivity = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = LayoutDialogShowAddRequestAsWebFormBinding.inflate(layoutInflater)
        binding.tvMessage.text = getString(R.string.add_request_web_form_message)
        binding.cbDontShowAgain.text = getString(R.string.add_request_web_form_dont_show_again)
        return MaterialAlertDialogBuilder(requireContext(), R.style.MaterialCustomAddRequestAlertDialogTheme)
            .setTitle(getString(R.string.add_request_web_form_title))
            .setView(binding.root)
            .setPositiveButton(
                getString(R.string.add_request_web_form_open),
                DialogClickListener(9, binding.cbDontShowAgain, this)
            )
            .setNegativeButton(
                getString(R.string.add_request_web_form_continue),
                DialogClickHandler(binding.cbDontShowAgain, this)
            )
            .create()
    }
}
