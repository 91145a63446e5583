package com.calvodex.sdp.ondemand.utils

import android.app.Dialog
import android.content.Context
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

/**
 * Base activity with shared dialogs, snackbars, toasts and theme recreation. It saves permissions,
 * user details and the MSP customer across recreation.
 */
open class BaseActivity : AppCompatActivity() {
    private var progressDialog: Dialog? = null
    private var alertDialog: AlertDialog? = null
    private var themeId = AppDelegate.getInstance().preferenceManager.prefThemeId
    /**
     * Evaluated once, on first access in onCreate.
     */
    private val lazyCheck: Lazy<Boolean> = lazy { isLegacyDevice() }

    private fun isLegacyDevice(): Boolean {
        return true
    }

    private fun dismissAlertDialog() {
        alertDialog?.dismiss()
    }

    protected fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    /**
     * Returns how long a snackbar should stay. From Q up, the accessibility manager decides. Below
     * Q, any enabled accessibility service makes it indefinite.
     */
    protected fun getAccessibilityTimeoutDuration(duration: Int): Int {
        val accessibilityManager =
            getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            androidx.core.view.d.c(accessibilityManager, duration)
        } else {
            if (accessibilityManager.isEnabled) {
                Snackbar.LENGTH_INDEFINITE
            } else {
                duration
            }
        }
    }

    private fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetwork = connectivityManager?.activeNetworkInfo
        return activeNetwork?.isConnected ?: false
    }

    fun showLogoutDialog(message: String?, forceLogout: Boolean) {
        // Open dialogs are closed first so they don't remain alongside the logout prompt.
        dismissAlertDialog()
        dismissProgressDialog()
        val existingLogoutFragment = F2().F("logout_dialog")
        // The tag lookup stops a second logout dialog from opening while one is already added.
        if (existingLogoutFragment == null || !existingLogoutFragment.isAdded) {
            val logoutMessage = message ?: getString(R.string.logout_text)
            LogoutDialogFragment.newInstance(logoutMessage, forceLogout).show(
                F2(),
                "logout_dialog"
            )
        }
    }

    protected fun showProgressDialog(title: String, message: String) {
        // Any earlier progress dialog is dismissed before its reference is replaced, so it isn't
        // left on screen with no handle.
        dismissProgressDialog()
        val progressBarBinding = ProgressBarBinding.inflate(layoutInflater)
        progressDialog =
            Dialog(
                this,
                2132017166
            ).apply {
                // Neither outside touches nor back close it. It stays until dismissProgressDialog
                // runs.
                this.setCanceledOnTouchOutside(false)
                this.setCancelable(false)
                this.setContentView(progressBarBinding.rootLayout)
                progressBarBinding.messageText.text = message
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
        Snackbar.k(
            null,
            anchorView,
            message,
            getAccessibilityTimeoutDuration(Snackbar.LENGTH_LONG)
        )
            .apply {
                // A floating action button anchor uses the fade animation. Any other anchor
                // slides.
                if (anchorView is FloatingActionButton) {
                    this.f(anchorView)
                    this.g(BaseTransientBottomBar.ANIMATION_MODE_FADE)
                } else {
                    this.g(BaseTransientBottomBar.ANIMATION_MODE_SLIDE)
                }
            }.also {
                it.n()
            }
    }

    open fun showToast(message: String?, length: Int) {
        // A toast is shown only while the activity is neither finishing nor destroyed, and only
        // for a non-null message.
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
        // Both of these run before super.onCreate.
        enableEdgeToEdge()
        if (lazyCheck.value) {
            AppDelegate.getInstance().initApptics()
        }

        super.onCreate(savedInstanceState)

        // Restores the session data written in onSaveInstanceState, so the keys must match. Null
        // or blank strings are skipped and leave the current AppDelegate values untouched.
        savedInstanceState?.let { bundle ->
            val permissionsString = bundle.getString("user_permissions_data")
            val userString = bundle.getString("user_details_data")

            if (permissionsString.isNullOrBlank().not()) {
                val permissions = Gson().h(
                    Permissions::class.java, permissionsString
                ) as Permissions
                AppDelegate.getInstance().permissions = permissions
            }

            if (userString.isNullOrBlank().not()) {
                val user = (Gson().h(
                    User::class.java, userString
                ) as User)
                AppDelegate.getInstance().userDetails = user
            }

            // This key is written only when a customer was set, so it may be absent.
            if (bundle.containsKey("msp_customer")) {
                val customerJson = bundle.getString("msp_customer")
                if (customerJson.isNullOrBlank().not()) {
                    val customer = (Gson().h(
                        Customer::class.java,
                        customerJson
                    )) as Customer
                    AppDelegate.getInstance().customerLiveData.l(customer)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Open dialogs are dismissed so they don't outlive the activity.
        dismissProgressDialog()
        dismissAlertDialog()
    }

    override fun onResume() {
        // If the theme preference changed while the activity was in the background, it is
        // recreated to apply the new theme.
        AppDelegate.getInstance().preferenceManager.prefThemeId.also {
            if (themeId != it) {
                themeId = it
                recreate()
            }
        }
        super.onResume()
    }

    fun supportEdgeToEdgeIME(view: View) {
        ViewCompat.H(view) { _, insets ->
            insets
        }
    }

    /**
     * These keys are read back in onCreate after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val permissions = AppDelegate.getInstance().permissions
        val userDetails = AppDelegate.getInstance().userDetails

        val permissionsJson = Gson().n(permissions)
        val userDetailsJson = Gson().n(userDetails)

        outState.putString("user_permissions_data", permissionsJson)
        outState.putString("user_details_data", userDetailsJson)

        val customerLive = AppDelegate.getInstance().customerLiveData
        val customerValue = customerLive.d() as Customer?

        if (customerValue != null) {
            outState.putString("msp_customer", Gson().n(customerValue))
        }
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        // The listener is installed only for a non-null content view.
        view?.let {
            ViewCompat.H(it) { _, insets ->
                supportEdgeToEdgeIME(it)
                return@H insets
            }
        }
    }
}
