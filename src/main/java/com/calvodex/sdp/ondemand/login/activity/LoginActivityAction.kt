/*
 * Runs one of three LoginActivity actions as a single-argument callback, chosen by the kind given
 * at construction: 0 calls fetchOauthToken, 1 passes a string to handleInput, and any other value
 * shows a dialog asking the user to confirm the typed server URL. The dialog's two buttons hand
 * control back through LoginActivityDialogListener with codes 2 and 3.
 */
package com.calvodex.sdp.ondemand.login.activity

import com.calvodex.sdp.ondemand.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class LoginActivityAction(
    private val activity: LoginActivity,
    private val kind: Int,
) : Function1<Any?, Any> {

    override fun invoke(P: Any?): Any {
        val activity = this.activity
        when (kind) {
            0 -> {
                // The cast only checks the argument's type and throws ClassCastException for
                // anything else; the Boolean value itself is not used.
                P as Boolean
                activity.fetchOauthToken()
                return Unit
            }
            1 -> {
                P as String
                // The string argument is forwarded with a fixed second argument of 0.
                activity.handleInput(P, 0)
                return Unit
            }
            else -> {
                P as Boolean
                val builder = MaterialAlertDialogBuilder(activity, R.style.AppMaterialAlertDialogTheme)
                // Not cancelable, so the dialog can only be left through the proceed or cancel
                // button.
                builder.setCancelable(false)
                builder.setTitle(R.string.confirm_server_url)
                // The message template gets the input field's text with surrounding whitespace
                // trimmed; the !! throws if the layout has no EditText.
                builder.setMessage(String.format(
                    activity.getString(R.string.confirm_server_url_message),
                    activity.binding.inputLayout.editText!!.text.toString().trim(),
                ))
                builder.setPositiveButton(R.string.proceed, LoginActivityDialogListener(activity, 2))
                builder.setNegativeButton(R.string.cancel, LoginActivityDialogListener(activity, 3))
                builder.show()
                return Unit
            }
        }
    }
}
