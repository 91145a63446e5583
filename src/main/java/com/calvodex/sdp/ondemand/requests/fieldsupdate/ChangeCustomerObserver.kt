/*
 * Reacts to each value pushed from the change-customer flow by driving the dialog fragment, with
 * kind deciding how the value is cast and which branch handles it. For network and bulk states,
 * RUNNING shows a progress dialog, while SUCCESS and the failure statuses hide it. SUCCESS also
 * closes the dialog, and LOGOUT closes it and asks the hosting BaseActivity to show the logout
 * dialog. A value of the wrong type for the chosen kind throws ClassCastException.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.baseactivity.BulkOperationNetworkState
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.MessageReporter

// kind 0: update state, 1: message reports, otherwise: bulk operation state
class ChangeCustomerObserver(
    private val fragment: ChangeCustomerDialogFragment,
    private val kind: Int
) : (Any?) -> Unit {
    /**
     * A null value, or a state whose status is null, reaches an empty branch and changes nothing.
     */
    override fun invoke(it: Any?) {
        when (kind) {

            0 -> {
                    // The cast is to a nullable type, so null passes and only a non-NetworkState
                    // value throws.
                    it as NetworkState?
                    when (it?.status) {
                        Status.SUCCESS -> {
                            fragment.apply {
                                dismissAlertProgressDialog()
                                dismiss()
                                // The updater is told only after the dialog is dismissed, and is
                                // skipped when requestDetailUpdater is null. requestId!! throws if
                                // no id is set.
                                requestDetailUpdater?.onRequestUpdated(requestId!!)
                            }
                        }

                        Status.RUNNING -> {
                            fragment.apply {
                                showAlertProgressDialog(
                                    getString(R.string.update_progress),
                                    getString(R.string.wait_message)
                                )
                            }
                        }

                        // Failures hide the progress dialog but leave the customer dialog open;
                        // only LOGOUT also closes it.
                        Status.FAILED, Status.EMPTY, Status.NO_NETWORK, Status.LOGOUT -> {
                            fragment.apply {
                                dismissAlertProgressDialog()

                                // Here it is known to be non-null, because the when matched a
                                // non-null status.
                                if (it.status == Status.LOGOUT) {
                                    dismiss()
                                    (activity as? BaseActivity)?.showLogoutDialog(it.message, true)
                                }
                            }
                        }

                        null -> {}
                    }
            }

            1 -> {
                // Unlike the state kinds, this cast is non-null, so a null value throws.
                it as MessageReporter
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached.
                it.report(fragment.requireContext())
            }

            else -> {
                // The status is read from the wrapped networkState, and a null wrapper or a null
                // networkState falls to the empty branch.
                it as BulkOperationNetworkState?
                when (it?.networkState?.status) {
                    Status.EMPTY,
                    Status.FAILED,
                    Status.LOGOUT,
                    Status.NO_NETWORK -> {
                        fragment.apply {
                            dismissAlertProgressDialog()

                            if (it.networkState.status == Status.LOGOUT) {
                                dismiss()
                                (activity as? BaseActivity)?.showLogoutDialog(it.networkState.message, true)
                            }
                        }
                    }

                    Status.RUNNING -> {
                        fragment.apply {
                            showAlertProgressDialog(
                                getString(R.string.update_progress),
                                getString(R.string.wait_message)
                            )
                        }
                    }

                    // Unlike kind 0, success here closes the dialog without notifying
                    // requestDetailUpdater.
                    Status.SUCCESS -> {
                        fragment.apply {
                            dismissAlertProgressDialog()
                            dismiss()
                        }
                    }

                    null -> {}
                }
            }
        }
    }
}
