/*
 * Handles clicks in the change-customer dialog, with one listener instance per control chosen by
 * clickActionCode. Done checks the customer id held on the fragment and passes it to the view
 * model. The picker codes open a pick-list bottom sheet in the fragment's child fragment manager.
 * Every value is read from the fragment at click time, so the listener keeps no selection of its
 * own.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.utils.picklistview.SdpPickListBottomSheetFragment

class ChangeCustomerClickListener(
    private val fragment: ChangeCustomerDialogFragment,
    private val clickActionCode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 0: cancel, 1: done, 2: pick customer, otherwise: pick department
        when (clickActionCode) {
            0 -> fragment.dismiss()
            1 -> {
                when {
                    // A missing customer only shows an error on the customer input layout and
                    // makes no view model call. departmentId is passed through with no null check,
                    // so the department can stay unset.
                    fragment.mspCustomerId == null -> {
                        fragment.binding!!.tilCustomer.isErrorEnabled = true
                        fragment.binding!!.tilCustomer.error =
                            fragment.getString(R.string.msg_customer_cannot_be_empty)
                    }

                    else -> {
                        when {
                            // Single-request mode needs requestId and passes it first. Bulk mode
                            // needs a non-empty requestIdsList and passes it last, so the two
                            // updateMspCustomer overloads take their arguments in different
                            // orders. A missing id throws IllegalArgumentException out of onClick.
                            fragment.fromRequestDetails -> {
                                if (fragment.requestId == null) {
                                    throw IllegalArgumentException("Request Id cannot be null.")
                                }
                                fragment.viewModel.updateMspCustomer(
                                    fragment.requestId!!,
                                    fragment.mspCustomerId!!,
                                    fragment.departmentId
                                )
                            }

                            else -> {
                                if (fragment.requestIdsList.isNullOrEmpty()) {
                                    throw IllegalArgumentException("Request Ids cannot be empty.")
                                }
                                fragment.viewModel.updateMspCustomer(
                                    fragment.mspCustomerId!!,
                                    fragment.departmentId,
                                    fragment.requestIdsList!!
                                )
                            }
                        }
                    }
                }

            }

            2 -> {
                val pickListTitle = fragment.getString(
                    R.string.msg_choose,
                    fragment.getString(R.string.customer)
                )
                // Both pickers use the same bottom sheet. They differ only in the "customer" or
                // "department" key, the current id passed in, and the label filled into msg_choose
                // for the title.
                SdpPickListBottomSheetFragment.newInstance(
                    pickListTitle,
                    "customer",
                    fragment.mspCustomerId
                )
                    .show(fragment.childFragmentManager, null)
            }

            else -> {
                val pickListTitle = fragment.getString(
                    R.string.msg_choose,
                    fragment.getString(R.string.department_hint)
                )
                SdpPickListBottomSheetFragment.newInstance(
                    pickListTitle,
                    "department",
                    fragment.departmentId
                )
                    .show(fragment.childFragmentManager, null)
            }
        }
    }
}
