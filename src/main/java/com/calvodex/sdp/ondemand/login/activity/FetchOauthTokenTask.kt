package com.calvodex.sdp.ondemand.login.activity

/**
 * One sign-in request of a LoginActivity: PresentAccountChooserCallback finishes the login on
 * [activity] with what the accounts SDK reports.
 */
class FetchOauthTokenTask(val activity: LoginActivity)
