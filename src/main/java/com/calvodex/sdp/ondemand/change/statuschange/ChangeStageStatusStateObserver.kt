/*
 * Reacts to view-model updates for the fragment. With type 0 it maps the update request's
 * NetworkState onto the progress dialog and navigation. With any other type it casts the value to
 * a MessageReporter and reports it with the fragment's context.
 */
package com.calvodex.sdp.ondemand.change.statuschange

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.utils.MessageReporter

class ChangeStageStatusStateObserver(
    private val fragment: ChangeStageStatusUpdateFragment,
    private val type: Int
) : Function1<Any?, Unit> {
    override operator fun invoke(args: Any?) {
        with(fragment) {
            when (type) {
                0 -> {
                    val networkState = args as NetworkState?
                    when (networkState?.status) {
                        // A null value, such as before any update has run, does nothing.
                        null -> {}

                        Status.RUNNING -> {
                            showAlertProgressDialog(
                                getString(R.string.updating),
                                getString(R.string.status_update_message)
                            )
                        }

                        Status.SUCCESS -> {
                            dismissAlertProgressDialog()
                            parentFragmentManager.popBackStack()
                            updateListener?.onChangeUpdated()
                        }

                        // Failure states only close the progress dialog; the text for a failed
                        // update is delivered separately as a MessageReporter through the other
                        // type of this observer.
                        Status.NO_NETWORK, Status.FAILED, Status.EMPTY -> {
                            dismissAlertProgressDialog()
                        }

                        Status.LOGOUT -> {
                            dismissAlertProgressDialog()
                            showLogoutDialog(networkState!!.message)
                        }
                    }
                }

                else -> (args as MessageReporter).report(requireContext())
            }
        }
    }
}
