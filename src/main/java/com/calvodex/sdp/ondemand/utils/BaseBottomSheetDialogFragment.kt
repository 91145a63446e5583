/*
 * Base bottom sheet that leaves window insets unconsumed and shows a single forced logout dialog
 * through its child fragment manager. It also offers subclasses a short toast extension.
 */
package com.calvodex.sdp.ondemand.utils

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calvodex.sdp.ondemand.R

open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * A null message shows no toast.
         */
        fun BaseBottomSheetDialogFragment.showToastMessage(message: String?) {
            if (message == null) return
            Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            return@setOnApplyWindowInsetsListener insets
        }
    }

    protected fun showLogoutDialog(message: String?) {
        // The logout_dialog tag check stops repeated calls from stacking copies; logout is always
        // forced here.
        val existingLogoutFragment = childFragmentManager.findFragmentByTag("logout_dialog")
        if (existingLogoutFragment == null || !existingLogoutFragment.isAdded) {
            val logoutMessage = message ?: getString(R.string.logout_text)
            LogoutDialogFragment.newInstance(logoutMessage, true)
                .show(childFragmentManager, "logout_dialog")
        }
    }

}
