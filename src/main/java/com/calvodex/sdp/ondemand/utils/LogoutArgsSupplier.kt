package com.calvodex.sdp.ondemand.utils

import androidx.lifecycle.ViewModelProvider
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.login.viewmodel.LoginViewModel

/**
 * Supplies the login view model, the logout message and the force-logout flag for the
 * bound [LogoutDialogFragment]; [mode] selects which value is returned.
 */
class LogoutArgsSupplier(
    private val fragment: LogoutDialogFragment,
    private val mode: Int,
) : () -> Any?
{
    /**
     * Each mode returns a different type, so callers must cast to match the mode they were built
     * with.
     */
    override fun invoke(): Any? = when (mode) {
        MODE_LOGIN_VIEW_MODEL -> ViewModelProvider(fragment)[LoginViewModel::class.java]
        // A missing argument bundle or key falls back to the default confirmation text.
        MODE_LOGOUT_MESSAGE -> fragment.arguments?.getString("logout_message")
            ?: fragment.getString(R.string.logout_confirmation)
        // force-logout flag
        else -> fragment.arguments?.getBoolean("is_force_logout") ?: false
    }

    companion object {
        private const val MODE_LOGIN_VIEW_MODEL = 0
        private const val MODE_LOGOUT_MESSAGE = 1
    }
}
