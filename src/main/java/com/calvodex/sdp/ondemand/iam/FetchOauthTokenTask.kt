package com.calvodex.sdp.ondemand.iam

/**
 * The accounts SDK's account chooser reports to the login screen's sign-in callback under this
 * name.
 */
typealias FetchOauthTokenTask = PresentAccountChooserCallback
