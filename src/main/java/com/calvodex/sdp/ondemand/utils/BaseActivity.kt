/*
 * Base activity with shared dialog, snackbar and toast helpers and a save-and-restore path for
 * session state held on AppDelegate. It tracks at most one progress dialog and one alert dialog,
 * closes the old one before showing a new one, and closes both in onDestroy. Permissions, user
 * details and the customer are written as Gson JSON in onSaveInstanceState and read back in
 * onCreate under the same keys. onResume recreates the activity when the theme preference changed,
 * and the short wrapper methods all route to the same few helpers.
 */
package com.calvodex.sdp.ondemand.utils

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ProgressBarBinding
import com.calvodex.sdp.ondemand.msp.CustomersListResponse.Customer
import com.calvodex.sdp.ondemand.portals.model.Permissions
import com.calvodex.sdp.ondemand.portals.model.UserDetailsResponse.User

open class BaseActivity : AppCompatActivity() {
    /**
     * The only progress dialog this activity tracks: showProgressDialog replaces it, and
     * dismissProgressDialog closes it.
     */
    private var progressDialog: Dialog? = null
    /**
     * The tracked alert dialog, replaced by showMessagePopUp and createAlertDialog and closed
     * before the logout dialog opens.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Theme id read when the activity is constructed; onResume compares it with the current
     * preference to detect a change.
     */
    private var themeId = AppDelegate.getInstance().preferenceManager.prefThemeId
    /**
     * Evaluated once per instance, on its first read in onCreate.
     */
    private val lazyCheck: Lazy<Boolean> = lazy { isLegacyDevice() }

    private fun isLegacyDevice(): Boolean {
        return true
    }

    protected fun dismissAlertDialog() {
        alertDialog?.dismiss()
    }

    protected fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    /**
     * On API 29 and up the system's recommended timeout for content with text and controls is
     * used; below that, any enabled accessibility service makes the snackbar stay until it is
     * dismissed. For Snackbar.LENGTH_LONG, which is 0, with no user timeout preference, 0 comes
     * back and stays LENGTH_LONG. If the user chose a longer timeout, for example 10000 ms, that
     * value is returned, and Snackbar treats it as a duration in milliseconds.
     */
    protected fun getAccessibilityTimeoutDuration(duration: Int): Int {
        val accessibilityManager =
            getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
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

    /**
     * Returns false when the service is missing, when there is no active network, or when the
     * active network is not connected.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetwork = connectivityManager?.activeNetworkInfo
        return activeNetwork?.isConnected ?: false
    }

    /**
     * Closes the tracked dialogs first. The logout dialog is then shown only if none is already
     * added under the logout_dialog tag, so repeated calls do not stack copies. A null message
     * falls back to the default logout text.
     */
    fun showLogoutDialog(message: String?, forceLogout: Boolean) {
        dismissAlertDialog()
        dismissProgressDialog()
        val existingLogoutFragment = supportFragmentManager.findFragmentByTag("logout_dialog")
        if (existingLogoutFragment == null || !existingLogoutFragment.isAdded) {
            val logoutMessage = message ?: getString(R.string.logout_text)
            LogoutDialogFragment.newInstance(logoutMessage, forceLogout).show(
                supportFragmentManager,
                "logout_dialog"
            )
        }
    }

    fun showProgressDialog(title: String, message: String) {
        // Only one progress dialog is kept, so the earlier one is dismissed before a new one is
        // built.
        dismissProgressDialog()
        val progressBarBinding = ProgressBarBinding.inflate(layoutInflater)
        progressDialog =
            Dialog(
                this,
                R.style.TransparentDialogTheme
            ).apply {
                // Neither a touch outside nor the back button can close it, so it stays until
                // dismissProgressDialog runs.
                this.setCanceledOnTouchOutside(false)
                this.setCancelable(false)
                this.setContentView(progressBarBinding.root)
                progressBarBinding.loadingMessage.text = message
            }.also {
                it.show()
            }
    }

    fun showMessagePopUp(message: String) {
        dismissAlertDialog()
        alertDialog = MaterialAlertDialogBuilder(
            this,
            R.style.AppTheme_MyAlertDialogStyle
        ).setMessage(message)
            .setPositiveButton(
                R.string.ok
            ) { _, _ ->
                dismissAlertDialog()
            }
            .create().also {
                it.show()
            }
    }

    protected fun showSnackbar(anchorView: View, message: String?) {
        // A null message shows nothing.
        if (message == null) return
        Snackbar.make(
            anchorView,
            message,
            getAccessibilityTimeoutDuration(Snackbar.LENGTH_LONG)
        )
            .apply {
                // When anchored to a floating action button, the snackbar sits above the button
                // and fades in; for any other view it slides in.
                if (anchorView is FloatingActionButton) {
                    this.setAnchorView(anchorView)
                    this.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE)
                } else {
                    this.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE)
                }
            }.also {
                it.show()
            }
    }

    open fun showToast(message: String?, length: Int) {
        // No toast is shown once the activity is finishing or destroyed, or when the message is
        // null.
        if (isFinishing.not() && isDestroyed.not()) {
            message?.let {
                Toast.makeText(this, message, length).show()
            }
        }
    }

    fun hideKeyboard(view: View) {
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // enableEdgeToEdge and the lazyCheck branch run before super.onCreate; because
        // isLegacyDevice returns true, initApptics is called in every onCreate.
        enableEdgeToEdge()
        if (lazyCheck.value) {
            AppDelegate.getInstance().initApptics()
        }

        super.onCreate(savedInstanceState)

        // Restores the state that onSaveInstanceState wrote, under the same keys. A missing or
        // blank string leaves the current value as it is. The text null, which Gson writes for a
        // null object, parses back to null and clears the value.
        savedInstanceState?.let { bundle ->
            val permissionsString = bundle.getString("user_permissions_data")
            val userString = bundle.getString("user_details_data")

            if (permissionsString.isNullOrBlank().not()) {
                val permissions = Gson().fromJson(
                    permissionsString, Permissions::class.java
                ) as Permissions?
                AppDelegate.getInstance().permissions = permissions
            }

            if (userString.isNullOrBlank().not()) {
                val user = (Gson().fromJson(
                    userString, User::class.java
                ) as User?)
                AppDelegate.getInstance().userDetails = user
            }

            // This key is present only when a customer was set at save time.
            if (bundle.containsKey("msp_customer")) {
                val customerJson = bundle.getString("msp_customer")
                if (customerJson.isNullOrBlank().not()) {
                    val customer = (Gson().fromJson(
                        customerJson,
                        Customer::class.java
                    )) as Customer
                    AppDelegate.getInstance().customerLiveData.setValue(customer)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both dialogs are closed here so that neither stays attached to the destroyed activity's
        // window.
        dismissProgressDialog()
        dismissAlertDialog()
    }

    override fun onResume() {
        // If the theme preference changed while the activity was in the background, the new id is
        // stored and recreate rebuilds the activity with the new theme.
        AppDelegate.getInstance().preferenceManager.prefThemeId.also {
            if (themeId != it) {
                themeId = it
                recreate()
            }
        }
        super.onResume()
    }

    fun supportEdgeToEdgeIME(view: View) {
        // The listener returns the insets unchanged, so they are left unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            insets
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val permissions = AppDelegate.getInstance().permissions
        val userDetails = AppDelegate.getInstance().userDetails

        // Gson writes a null object as the text null, which onCreate reads back as null.
        val permissionsJson = Gson().toJson(permissions)
        val userDetailsJson = Gson().toJson(userDetails)

        outState.putString("user_permissions_data", permissionsJson)
        outState.putString("user_details_data", userDetailsJson)

        val customerLive = AppDelegate.getInstance().customerLiveData
        val customerValue = customerLive.value as Customer?

        if (customerValue != null) {
            outState.putString("msp_customer", Gson().toJson(customerValue))
        }
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        view?.let {
            // The first time insets reach this view, the listener calls supportEdgeToEdgeIME,
            // which replaces it with the pass-through listener; insets are returned unchanged both
            // times.
            ViewCompat.setOnApplyWindowInsetsListener(it) { _, insets ->
                supportEdgeToEdgeIME(it)
                return@setOnApplyWindowInsetsListener insets
            }
        }
    }

    /**
     * Shorter forms of the dialogs, snackbars and toasts above, as the screens call them.
     */
    fun toast(message: String?, length: Int) {
        showToast(message, length)
    }

    open fun showSnackBar(anchorView: View, message: String?) {
        showSnackbar(anchorView, message)
    }

    fun showErrorSnackBar(anchorView: View, message: String?) {
        showSnackbar(anchorView, message)
    }

    open fun showMessage(message: String?, length: Int) {
        showToast(message, length)
    }

    /**
     * Shows the message as a toast, or as a popup with an OK button when showAsToast is false.
     */
    fun showMessage(message: String?, showAsToast: Boolean) {
        if (showAsToast) {
            showToast(message, Toast.LENGTH_SHORT)
        } else if (message != null) {
            showMessagePopUp(message)
        }
    }

    fun showErrorMessage(message: String?, showAsToast: Boolean = false) {
        showMessage(message, showAsToast)
    }

    fun createAlertDialog(
        title: String?,
        message: String?,
        positiveButtonClickListener: DialogInterface.OnClickListener?
    ) {
        // Replaces any tracked alert dialog; OK runs the given listener, and the dialog closes
        // even when the listener is null.
        dismissAlertDialog()
        alertDialog = MaterialAlertDialogBuilder(
            this,
            R.style.AppTheme_MyAlertDialogStyle
        ).setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ok, positiveButtonClickListener)
            .create().also {
                it.show()
            }
    }

    fun showProgress(title: String, message: String) {
        showProgressDialog(title, message)
    }

    open fun hideProgress() {
        dismissProgressDialog()
    }

    open fun hideProgressDialog() {
        dismissProgressDialog()
    }

    /**
     * A session that is no longer valid ends in the logout dialog.
     */
    fun handleLogout(message: String?, forceLogout: Boolean) {
        showLogoutDialog(message, forceLogout)
    }

    fun showInvalidDeviceDialog(message: String?, forceLogout: Boolean) {
        showLogoutDialog(message, forceLogout)
    }

    fun logoutAfterStrictModeDismissal() {
        showLogoutDialog(null, true)
    }

    /**
     * A web address opens in the browser; any other text is shown as a message.
     */
    fun openWebPage(url: String?, showAsToast: Boolean) {
        // Only http and https addresses are opened. When no app handles the intent, or the text is
        // not a network URL, the text itself goes to showMessage.
        if (url != null && URLUtil.isNetworkUrl(url)) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return
            } catch (e: ActivityNotFoundException) {
                // No browser: the address is shown instead.
            }
        }
        showMessage(url, showAsToast)
    }

    /** The snackbar duration under the name the screens call it by. */
    fun getSnackbarDuration(duration: Int): Int = getAccessibilityTimeoutDuration(duration)

    /**
     * The device-compliance check made before an action changes data: a device that looks rooted
     * is not compliant, so the invalid-device dialog ends the session and false stops the action.
     */
    fun checkHMDMComplianceStatus(): Boolean {
        if (RootCheck(this).isRooted()) {
            showInvalidDeviceDialog(getString(R.string.root_detected_message), true)
            return false
        }
        return true
    }
}
