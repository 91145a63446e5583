package com.calvodex.sdp.ondemand.requests.checklist.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.requests.checklist.viewmodel.AssociateChecklistViewModel
import com.calvodex.sdp.ondemand.utils.BaseActivity

/**
 * Adds the checklist template shown on the template details screen to the request as a checklist
 * of its own, then closes; the outcome is shown while it runs and reported with the result.
 */
class AddChecklistActivity : BaseActivity() {

    private val viewModel: AssociateChecklistViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.requestId = intent.getStringExtra("request_id")
            ?: throw IllegalArgumentException("Request Id cannot be null.")
        val templateId = intent.getStringExtra("checklist_template_id")
            ?: throw IllegalArgumentException("Checklist template Id cannot be null.")

        viewModel.associationEvent.observe(this, ::handleAssociationState)
        // A recreated screen keeps the request already sent by its view model.
        if (savedInstanceState == null) {
            viewModel.associateTemplate(templateId)
        }
    }

    private fun handleAssociationState(state: NetworkState?) {
        state ?: return
        when (state.status) {
            Status.RUNNING -> showProgressDialog(getString(R.string.please_wait), getString(R.string.associating_checklist))

            Status.SUCCESS -> {
                hideProgressDialog()
                setResult(RESULT_OK)
                finish()
            }

            Status.LOGOUT -> {
                hideProgressDialog()
                handleLogout(state.message, true)
            }

            else -> {
                hideProgressDialog()
                showMessage(state.message, Toast.LENGTH_SHORT)
                finish()
            }
        }
    }

    companion object {
        /** templateName carries the id of the template to add. */
        fun getIntent(context: Context, requestId: String?, templateName: String?): Intent =
            Intent(context, AddChecklistActivity::class.java).apply {
                putExtra("request_id", requestId)
                putExtra("checklist_template_id", templateName)
            }
    }
}
