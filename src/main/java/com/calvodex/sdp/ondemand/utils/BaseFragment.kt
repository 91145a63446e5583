/*
 * Supplies shared UI helpers for the fragments that extend it: a blocking progress dialog, toasts,
 * snackbars timed by accessibility settings, and a logout dialog. The progress dialog is kept in
 * one field, so dismissAlertProgressDialog can close it from onDestroy or before the logout dialog
 * appears.
 */
package com.calvodex.sdp.ondemand.utils

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ProgressBarBinding

/**
 *  A base fragment which can be used across the application through inheritance.
 */
open class BaseFragment : Fragment {

    /**
     * Refers only to the most recently shown progress dialog, and stays null until
     * showAlertProgressDialog runs.
     */
    private var progressDialog: Dialog? = null

    constructor() : super()

    constructor(@LayoutRes layoutId: Int) : super(layoutId)

    override fun onDestroy() {
        super.onDestroy()
        // Closes a progress dialog that is still open, so it does not outlive the fragment.
        dismissAlertProgressDialog()
    }

    internal fun showAlertProgressDialog(title: String, message: String) {
        val binding = ProgressBarBinding.inflate(layoutInflater)
        val dialog = Dialog(requireContext(), R.style.AlertDialogStyle)
        // Tapping outside does not close the dialog, so it stays up until
        // dismissAlertProgressDialog is called.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(binding.root)
        binding.loadingMessage.text = message
        progressDialog = dialog
        dialog.show()
    }

    /**
     * To dismiss dialog if showAlertProgressDialog was triggered
     */
    internal fun dismissAlertProgressDialog() {
        progressDialog?.dismiss()
    }

    fun showToast(text: String?, toastLength: Int = Toast.LENGTH_SHORT) {
        // A null text shows nothing. The toastLength argument sets how long the toast is shown.
        text ?: return
        Toast.makeText(context, text, toastLength).show()
    }

    /**
     * getString reads through the fragment's context, so the fragment must be attached when this
     * is called.
     */
    fun showToastFromResource(@StringRes stringResource: Int) =
        showToast(getString(stringResource))


    fun showLogoutDialog(alertMessage: String?) {
        dismissAlertProgressDialog()
        // Checking the tag first keeps a second logout dialog from stacking on top of one that is
        // already added.
        val previousLogoutDialog = childFragmentManager.findFragmentByTag("logout_dialog")
        if (previousLogoutDialog == null || !previousLogoutDialog.isAdded) {
            // A null message falls back to the session-timeout text.
            val alertMessage = alertMessage ?: getString(R.string.alert_session_timeout)
            val dialog = LogoutDialogFragment.newInstance(alertMessage, true)
            dialog.show(childFragmentManager, "logout_dialog")
        }
    }

    fun showSnackbar(parentLayout: View, message: String?) {
        message ?: return
        Snackbar.make(parentLayout, message, getAccessibilityTimeoutDuration())
            .show()
    }

    fun getAccessibilityTimeoutDuration(defaultTimeout: Int = Snackbar.LENGTH_LONG): Int {
        val accessibilityManager =
            requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // From API 29 the system adjusts the default by the user's accessibility timeout
        // preference for text and controls. Earlier versions keep the snackbar up indefinitely
        // whenever accessibility is enabled.
        return if (Build.VERSION.SDK_INT >= 29) {
            accessibilityManager.getRecommendedTimeoutMillis(
                defaultTimeout,
                AccessibilityManager.FLAG_CONTENT_TEXT or AccessibilityManager.FLAG_CONTENT_CONTROLS
            )
        } else {
            if (accessibilityManager.isEnabled) {
                Snackbar.LENGTH_INDEFINITE
            } else {
                defaultTimeout
            }
        }
    }
}
