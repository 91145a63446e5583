/*
 * Declares a token callback for the IAM kit that holds the login activity.
 */
package com.calvodex.sdp.ondemand.login.activity

import com.calvodex.sdp.ondemand.iam.IAMKit

class FetchOauthTokenCallback(private val activity: LoginActivity) : IAMKit.IAMTokenCallback
