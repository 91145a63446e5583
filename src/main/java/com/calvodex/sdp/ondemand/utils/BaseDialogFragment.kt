/*
 * Base dialog fragment that gives subclasses a progress dialog, a message popup, a toast, a
 * network check and an accessibility-aware snackbar duration. All of these except showToast use
 * requireContext, so they throw IllegalStateException when the fragment is not attached. The
 * progress dialog is held in progressAlertDialog, opened by showAlertProgressDialog and closed by
 * dismissAlertProgressDialog.
 */
package com.calvodex.sdp.ondemand.utils

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ProgressBarBinding

open class BaseDialogFragment : DialogFragment() {
    var progressAlertDialog: Dialog? = null

    internal fun dismissAlertProgressDialog() {
        progressAlertDialog?.dismiss()
    }

    /**
     * Same rule as the activity: the system's recommended timeout on API 29 and up, and otherwise
     * indefinite while accessibility is enabled.
     */
    fun getAccessibilityTimeoutDuration(duration: Int): Int {
        val accessibilityManager = requireContext()
            .getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            accessibilityManager.getRecommendedTimeoutMillis(
                duration,
                AccessibilityManager.FLAG_CONTENT_TEXT or AccessibilityManager.FLAG_CONTENT_CONTROLS
            )
        } else {
            if (accessibilityManager.isEnabled) {
                Snackbar.LENGTH_INDEFINITE
            } else {
                duration
            }
        }
    }


    fun isNetworkAvailable(): Boolean {
        val connectivityManager = requireContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val activeNetwork = connectivityManager?.activeNetworkInfo
        return activeNetwork?.isConnected ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        supportEdgeToEdge(view)
    }

    internal fun showAlertProgressDialog(title: String, message: String) {
        val progressBarBinding = ProgressBarBinding.inflate(layoutInflater)
        progressAlertDialog =
            Dialog(
                requireContext(),
                R.style.AppTheme_MyAlertDialogStyle
            ).apply {
                // The dialog cannot be cancelled by a touch outside or by the back button; only
                // dismissAlertProgressDialog closes it.
                this.setCanceledOnTouchOutside(false)
                this.setContentView(progressBarBinding.root)
                this.setCancelable(false)
                progressBarBinding.loadingMessage.text = message
            }.also {
                it.show()
            }
    }

    fun showMessagePopUp(message: String) {
        // OK dismisses this fragment itself, not only the popup, because dismiss here resolves to
        // the DialogFragment's method.
        MaterialAlertDialogBuilder(
            requireContext(),
            R.style.AppTheme_MyAlertDialogStyle
        ).setMessage(message)
            .setPositiveButton(
                R.string.ok
            ) { _, _ ->
                dismiss()
            }
            .show()
    }

    fun showToast(message: String?, length: Int = Toast.LENGTH_SHORT) {
        // A null message shows nothing.
        if (message == null) return
        Toast.makeText(context, message, length).show()
    }

    fun supportEdgeToEdge(view: View) {
        // The insets are passed back unchanged and left unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            insets
        }
    }

}
