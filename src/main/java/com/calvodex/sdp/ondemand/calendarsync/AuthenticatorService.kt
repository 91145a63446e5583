/*
 * Bound service that gives the system the binder of an Authenticator created in onCreate.
 */
package com.calvodex.sdp.ondemand.calendarsync

import android.app.Service
import android.content.Intent
import android.os.IBinder

class AuthenticatorService : Service() {

    /**
     * Set in onCreate, which runs before onBind reads it.
     */
    lateinit var mAuthenticator : Authenticator
    override fun onBind(intent: Intent?): IBinder {
        return mAuthenticator.iBinder
    }

    override fun onCreate() {
        mAuthenticator = Authenticator(this)
    }
}
