/*
 * Handles the outcome of sending a reply or forward. On success it shows a toast, returns
 * RESULT_OK with a refresh_conversation extra and finishes the activity. Which other extras go
 * back, and whether a broadcast is sent, depends on the success message. No network hides the
 * progress dialog and shows an alert, and logout only hides the dialog. Failure stops loading and
 * shows the error message, and the activity stays open in all of these cases.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.view

import android.app.Activity
import android.content.Intent
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

class SendStateObserver(private val activity: RequestReplyForwardActivity) :
    Function1<NetworkState?, Unit> {
    override fun invoke(state: NetworkState?) {
        when (state?.status) {
            Status.SUCCESS -> {
                activity.hideProgressDialog()
                // A state without a message gives a toast reading "success".
                activity.showToast(state?.message ?: "success", Toast.LENGTH_SHORT)
                val result = Intent()
                result.putExtra("refresh_conversation", true)

                // The success message text decides the result: the status update's message returns
                // the updated status to the caller, which broadcasts the refresh itself.
                if (state?.message == activity.getString(R.string.request_reply_with_left_request_message_success)) {
                    // In this branch the view model's sdpObject goes back under request_status,
                    // and no broadcast is sent.
                    result.putExtra("refresh_request_details", true)
                    result.putExtra("request_status", activity.viewModel.sdpObject)
                    activity.setResult(Activity.RESULT_OK, result)

                } else {
                    /**
                     * Broadcast so other screens refresh their request details.
                     * */
                    val resultIntent =
                        Intent("conversation_updated").apply {
                            putExtra("refresh_request_details", true)
                        }
                    result.putExtra("refresh_request_details", true)
                    // LocalBroadcastManager sends to receivers registered for
                    // "conversation_updated" in this app's process only.
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(resultIntent)
                    activity.setResult(Activity.RESULT_OK, result)

                }
                // setResult comes first in both branches, so the result intent is set before the
                // activity closes.
                activity.finish()
            }
            Status.NO_NETWORK -> {
                activity.hideProgressDialog()
                val title = activity.getString(R.string.common_failure)
                val message = activity.getString(R.string.customer_portal_network_disconnected)
                activity.showAlert(title, message)

            }
            Status.LOGOUT -> {
                activity.hideProgressDialog()
            }
            Status.FAILED -> {
                activity.stopLoading()
                activity.hideProgressDialog()
                activity.showErrorMessage(state?.message, true)
            }
            else -> {}
        }
    }
}
