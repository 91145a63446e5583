/*
 * Hooks every picklist bottom sheet that attaches to the watched FragmentManager up to the
 * customer dialog, which serves as both its selection listener and its data fetcher. Other
 * fragments are ignored.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import com.calvodex.sdp.ondemand.utils.picklistview.SdpPickListBottomSheetFragment

class CustomerDialogAttachListener(
    private val customerDialog: ChangeCustomerDialogFragment
) : FragmentOnAttachListener {

    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        ((fragment as? SdpPickListBottomSheetFragment<Any>)?.apply {
            selectionListener = customerDialog
            apiFetcher = customerDialog
        })
    }
}
