/*
 * Drives the add-solution flow of RequestDetailsFragment from NetworkState values. RUNNING shows a
 * progress dialog, and SUCCESS closes it and sends a local "conversation_updated" broadcast. Every
 * other status, null included, just closes the dialog without telling the user anything.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

class ConversationUpdateHandler internal constructor(private val fragment: RequestDetailsFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val it = p1 as NetworkState?
        when (it?.status) {
            Status.RUNNING -> {
                val title = fragment.getString(R.string.message_adding_solution)
                val message = fragment.getString(R.string.message_adding_solution_description)
                fragment.showAlertProgressDialog(title, message)
            }
            Status.SUCCESS -> {
                fragment.dismissAlertProgressDialog()
                // Only the action string is set, so receivers must register for exactly this
                // action to hear the update.
                val solutionIntent = Intent("conversation_updated")
                LocalBroadcastManager.getInstance(fragment.requireContext()).sendBroadcast(solutionIntent)
            }
            else -> {
                fragment.dismissAlertProgressDialog()
            }
        }
    }
}
