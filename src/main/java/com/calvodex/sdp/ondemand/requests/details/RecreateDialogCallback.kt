/*
 * One callback type serves the recreate dialog, and the index chooses its role. Index 0 stores a
 * picked template's id and name in the dialog's arguments. Any other index reacts to network
 * state. A successful run hands those same arguments to the listener, so a template chosen earlier
 * travels with the recreate request.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.requests.templates.model.RequestTemplateListResponse

class RecreateDialogCallback(private val dialog: RequestRecreateDialog, private val index: Int) :
    Function1<Any, Any> {
    override fun invoke(it: Any): Any {
        when (index) {
            0 -> {
                val template = it as RequestTemplateListResponse.RequestTemplate
                dialog.requireArguments().putString("template_id", template.id)
                dialog.requireArguments().putString("template_name", template.name)
            }
            else -> {
                val networkState = it as NetworkState

                when (networkState.status) {
                    Status.RUNNING -> {
                        // While the call runs, the progress bar replaces both buttons, and
                        // invisible buttons take no taps, so no second attempt can start.
                        dialog.binding!!.progressBar.visibility = View.VISIBLE
                        dialog.binding!!.primaryButton.visibility = View.INVISIBLE
                        dialog.binding!!.secondaryButton.visibility = View.INVISIBLE
                    }
                    Status.SUCCESS -> {
                        dialog.listener?.onRecreateRequested(dialog.requireArguments())
                        dialog.dismiss()
                    }
                    // EMPTY reports the failure to the listener and closes the dialog.
                    Status.EMPTY -> {
                        dialog.listener?.onRecreateFailed(dialog.failureMessage)
                        dialog.dismiss()
                    }
                    else -> {
                        // Any other status hides the progress bar and restores both buttons so the
                        // user can retry, then shows the state's message.
                        dialog.binding!!.progressBar.visibility = View.GONE
                        dialog.binding!!.primaryButton.visibility = View.VISIBLE
                        dialog.binding!!.secondaryButton.visibility = View.VISIBLE
                        dialog.showToast(networkState.message)
                    }
                }
            }
        }
        return Unit
    }
}
