package com.calvodex.sdp.ondemand.requests.checklist.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.requests.checklist.viewmodel.AssociateChecklistViewModel
import com.calvodex.sdp.ondemand.utils.BaseActivity

/**
 * Adds the checklist template shown on the template details screen to the request: the template
 * is associated as soon as the screen opens, with the progress dialog shown meanwhile, and the
 * screen closes with RESULT_OK on success or after the failure has been shown.
 */
class AddChecklistActivity : BaseActivity() {

    val viewModel: AssociateChecklistViewModel by viewModels()

    companion object {
        private const val REQUEST_ID = "request_id"
        private const val TEMPLATE_ID = "checklist_template_id"

        /** [templateName] is the id of the template to add, as the template screen holds it. */
        fun getIntent(context: Context, requestId: String?, templateName: String?): Intent =
            Intent(context, AddChecklistActivity::class.java).apply {
                putExtra(REQUEST_ID, requestId)
                putExtra(TEMPLATE_ID, templateName)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.requestId = intent.getStringExtra(REQUEST_ID)
            ?: throw IllegalArgumentException("Request Id cannot be null.")
        val templateId = intent.getStringExtra(TEMPLATE_ID)
            ?: throw IllegalArgumentException("Template Id cannot be null.")

        viewModel.associationEvent.observe(this, ::handleAssociationState)

        // Only a fresh start sends the association; after recreation the pending call goes on in
        // the view model.
        if (savedInstanceState == null) {
            viewModel.associateTemplate(templateId)
        }
    }

    private fun handleAssociationState(state: NetworkState?) {
        state ?: return
        when (state.status) {
            Status.RUNNING -> showProgressDialog(getString(2131953182), getString(2131951927))

            Status.SUCCESS -> {
                hideProgressDialog()
                setResult(RESULT_OK)
                finish()
            }

            Status.FAILED, Status.EMPTY, Status.NO_NETWORK -> {
                hideProgressDialog()
                if (state.status != Status.NO_NETWORK) {
                    // alert dialog theme
                    MaterialAlertDialogBuilder(this, 2132017173)
                        .setMessage(state.message ?: getString(R.string.something_went_wrong_error))
                        .setCancelable(false)
                        .setPositiveButton(R.string.label_ok) { _, _ -> finish() }
                        .show()
                } else {
                    showMessage(state.message, 0)
                    finish()
                }
            }

            Status.LOGOUT -> handleLogout(state.message, true)
        }
    }
}
