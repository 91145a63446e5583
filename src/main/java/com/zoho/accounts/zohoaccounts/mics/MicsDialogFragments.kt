/*
 * Dialog fragment that shows a layout containing a WebView and shares a MicsViewModel with its
 * host activity. onCreateView inflates the layout, onViewCreated finds the WebView and fetches the
 * view model, and onCancel reads the view model's payload when the dialog is dismissed.
 */
package com.zoho.accounts.zohoaccounts.mics

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.zoho.accounts.zohoaccounts.MicsHandler
import com.zoho.accounts.zohoaccounts.R

class MicsDialogFragments : DialogFragment() {

    /**
     * Set in onViewCreated and read in onCancel, so a cancel that comes before the view exists
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: MicsViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val webView: WebView = requireView().findViewById(R.id.mics_webview)
        // Scoped to the activity, so the instance outlives this fragment and is shared with the
        // activity.
        viewModel = ViewModelProvider(requireActivity())[MicsViewModel::class.java]
        viewModel.micsPayLoadData
        resources
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fragment_mics, container, false)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val context = requireContext()
        MicsHandler.getInstance(context)
        requireContext()
        viewModel.micsPayLoadData
    }


}
