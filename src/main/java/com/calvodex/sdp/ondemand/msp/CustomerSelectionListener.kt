/*
 * Acts on a customer picked in CustomerChooserActivity. A customer that MspUtils reports as
 * deleted is rejected with a toast, and the screen stays open. Otherwise the customer is stored on
 * the AppDelegate, the screen named by the "shortcut" extra is opened, and the chooser closes.
 */
package com.calvodex.sdp.ondemand.msp

import android.content.Intent
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.view.AssetsScannerActivity
import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateActivity

class CustomerSelectionListener(
    private val receiver: CustomerChooserActivity
) : (CustomersListResponse.Customer) -> Unit {

    override fun invoke(selectedCustomer: CustomersListResponse.Customer) {
        if(!MspUtils.isDeleted(selectedCustomer)) {
            AppDelegate.getInstance().setCustomer(selectedCustomer)
            // Only add_request, add_asset and manage_asset open a screen. A missing or unknown
            // shortcut just closes the chooser.
            when(receiver.intent.getStringExtra("shortcut")) {
                "add_request" -> {
                    Intent(receiver, ChooseTemplateActivity::class.java).apply {
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target
                        // forward and clears the activities above it, instead of stacking another
                        // copy.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        receiver.startActivity(this)
                    }
                }
                "add_asset" -> {
                    Intent(receiver, AssetsScannerActivity::class.java).apply {
                        // The two asset shortcuts differ only in is_scan_asset: false for
                        // add_asset and true for manage_asset.
                        putExtra("is_scan_asset", false)
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        receiver.startActivity(this)
                    }
                }
                "manage_asset" -> {
                    Intent(receiver, AssetsScannerActivity::class.java).apply {
                        putExtra("is_scan_asset", true)
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        receiver.startActivity(this)
                    }
                }
            }
            receiver.finish()
            receiver.finish()
        }
        else receiver.showToast(receiver.getString(R.string.customer_deleted), 0)
    }
}
