/*
 * Runs one step of the login and push-notification registration flow, with the step fixed by mode
 * at construction. Mode 0 turns a login failure into error state on the view model. Modes 2 and 3
 * record whether notification registration failed. Modes 1, 4 and 5 return API or Rx sources for a
 * caller to subscribe to. Mode 1 feeds the IAM token into a mode 4 handler, which builds the
 * registration body and calls updateUnsRegistration with that token. Each branch casts value to
 * the type it expects, so a mismatched value throws ClassCastException.
 */
package com.calvodex.sdp.ondemand.login.viewmodel

import android.os.Build
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.dashboard.mypendingtasks.SwitchCallback
import com.calvodex.sdp.ondemand.login.model.NotificationInstanceResponse
import io.reactivex.internal.operators.single.SingleFlatMap
import java.net.MalformedURLException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException

/**
 * Any mode other than 0 to 5 falls through to the last branch, which stores the notification
 * installation id.
 */
class LoginResultHandler(
    private val viewModel: LoginViewModel,
    private val mode: Int
) : (Any?) -> Any {

    override fun invoke(value: Any?): Any {
        when (mode) {
            0 -> {
                val error = value as Throwable
                // SSLHandshakeException is a kind of SSLException, so every SSL failure skips
                // message handling and only raises the sslError flag.
                if (error !is SSLHandshakeException && error !is SSLException) {
                    // Network reachability problems get a fixed message, everything else is parsed
                    val (message, isFatal) =
                        if (error !is UnknownHostException && error !is MalformedURLException
                            && error !is UnknownServiceException
                        ) {
                            viewModel.getError(error)
                        } else {
                            // Unknown host, malformed URL and unknown service errors all mean the
                            // server address cannot be reached as given, so they share one
                            // non-fatal message instead of going through getError.
                            Pair(viewModel.getString(R.string.invalid_server_url), false)
                        }
                    // The same message goes to both the login status update and errorMessage, so
                    // observers of either one see the same text.
                    viewModel.updateError(viewModel.loginStatus, message, isFatal)
                    viewModel.errorMessage.postValue(message)
                } else {
                    viewModel.sslError.postValue(true)
                }
                return Unit
            }
            1 -> {
                val oauthTokenFromIAM = viewModel.oauthTokenFromIAM
                // The IAM token source is flat-mapped into a mode 4 handler, so the registration
                // update starts only once a token arrives, and it uses that token.
                return SingleFlatMap<String, Any>(oauthTokenFromIAM, SwitchCallback(LoginResultHandler(viewModel, 4), 15) as io.reactivex.functions.Function<String, io.reactivex.SingleSource<Any>>)
            }
            2 -> {
                viewModel.appDelegate.isUnsRegistrationFailed = false
                return Unit
            }
            3 -> {
                viewModel.appDelegate.isUnsRegistrationFailed = true
                return Unit
            }
            4 -> {
                val iamToken = value as String
                val appDelegate = viewModel.appDelegate
                // Gson writes the nested maps as JSON objects, so the body has the shape
                // operation.Details, holding the OS code, app id, FCM token, channel, instance id,
                // OS release and device model.
                val registrationBody = Gson().toJson(
                    mapOf(
                        "operation" to mapOf(
                            "Details" to
                                    mapOf(
                                        "OSCODE" to "AND",
                                        "APPID" to viewModel.getString(R.string.app_id),
                                        "NFID" to appDelegate.preferenceManager.getPrefFcmToken(),
                                        "NFCHANNEL" to "CNS",
                                        "INSID" to appDelegate.notificationInstanceId,
                                        "SINFO" to Build.VERSION.RELEASE,
                                        "DINFO" to Build.MODEL
                                    )
                        )
                    )
                )
                return viewModel.apiService.updateUnsRegistration(registrationBody, iamToken)
            }
            5 -> {
                // Here value is the token string passed with the request.
                return viewModel.apiService.getNotificationInstanceId(value as String)
            }
            else -> {
                val response = value as NotificationInstanceResponse
                val installationId = response.operation.details.iNSTALLATIONID
                // A blank id throws, which ends the surrounding stream with an error rather than
                // saving an empty id.
                if (installationId.isBlank()) {
                    throw IllegalArgumentException("Error in fetching Notification Installation Id.")
                }
                viewModel.appDelegate.preferenceManager.setPrefNotificationInstanceId(installationId ?: "")
                // The id that was just saved is also returned as the result.
                return installationId
            }
        }
    }
}
