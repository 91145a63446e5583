/*
 * Refreshes the activity's list adapter on SUCCESS or EMPTY and routes LOGOUT to the activity. It
 * ignores RUNNING and null states, and shows a short toast with the message for any other status.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.widget.Toast
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

internal class RetryStateObserver(
    private val receiver: AddRequestActivity
) : (NetworkState?) -> Unit {
    override fun invoke(networkState: NetworkState?) {
        val status = networkState?.status ?: return
        receiver.run {
            when (status) {
                Status.EMPTY, Status.SUCCESS -> getListAdapter().notifyDataSetChanged()
                Status.LOGOUT -> {
                    handleLogout(networkState.message, true)
                }
                Status.RUNNING -> {

                }
                else -> showToast(networkState.message, Toast.LENGTH_SHORT)
            }
        }
    }
}
