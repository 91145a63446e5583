/*
 * Performs notification registration, with the step chosen by mode. Any mode other than 0 fetches
 * a fresh IAM token and flat-maps it into a mode 0 mapper, ignoring the token it was given. Mode 0
 * builds the device and app details as a JSON body and calls registerUns with the token it
 * receives. The body matches the one built by mode 4 of LoginResultHandler, but it is sent to a
 * different endpoint.
 */
package com.calvodex.sdp.ondemand.login.viewmodel

import android.os.Build
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.dashboard.mypendingtasks.SwitchCallback
import io.reactivex.internal.operators.single.SingleFlatMap

class OAuthTokenMapper(
    private val viewModel: LoginViewModel,
    private val appDelegate: AppDelegate,
    private val apiService: ApiService,
    private val mode: Int
) : (String) -> Any {

    override fun invoke(authToken: String): Any {
        when (mode) {
            0 -> {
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
                // authToken is used only here, as the credential for the registration call.
                return apiService.registerUns(registrationBody, authToken)
            }
            else -> {
                // Fetch a fresh IAM token, then register with it
                val oauthTokenFromIAM = viewModel.oauthTokenFromIAM
                // The resulting Single emits the registration response only after the IAM token
                // source succeeds. An error from the token source ends the Single without calling
                // registerUns.
                return SingleFlatMap<String, Any>(
                    oauthTokenFromIAM,
                    SwitchCallback(OAuthTokenMapper(viewModel, appDelegate, apiService, 0), 8) as io.reactivex.functions.Function<String, io.reactivex.SingleSource<Any>>
                )
            }
        }
    }
}
