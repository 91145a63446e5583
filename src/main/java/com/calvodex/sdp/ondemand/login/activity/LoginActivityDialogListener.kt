/*
 * Handles button clicks for LoginActivity's alert dialogs, and the constructor's action index
 * picks the outcome. Index 0 asks for notification permission, 1 goes to the portal, and 2 turns
 * off the safe client and resubmits the field's URL. Any other value dismisses the dialog and
 * frees the login form.
 */
package com.calvodex.sdp.ondemand.login.activity

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.DialogInterface
import android.view.View
import com.calvodex.sdp.ondemand.AppDelegate

class LoginActivityDialogListener(
    private val activity: LoginActivity,
    private val action: Int,
) : DialogInterface.OnClickListener {

    /**
     * which is never read, so every button of a dialog triggers the same action.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> {
                activity.permissionLauncher.launch(POST_NOTIFICATIONS)
            }

            1 -> {
                activity.navigateToPortal()
            }

            2 -> {
                AppDelegate.getInstance().preferenceManager.setPrefUseSafeClient(false)
                activity.viewModel.submitDomain(activity.binding.inputLayout.editText!!.text.toString().trim())
                dialog?.dismiss()
            }

            else -> {
                dialog?.dismiss()
                activity.binding.loadingAnimation.visibility = View.GONE
                activity.binding.loginButton.visibility = View.VISIBLE

                activity.binding.inputLayout.isFocusable = true
                activity.binding.inputLayout.isEnabled = true
            }
        }
    }
}
