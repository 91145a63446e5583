package com.calvodex.sdp.ondemand.iam

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK

import io.reactivex.SingleEmitter

/**
 * Bridges IAM logout to an RxJava Single; onLogoutFailed emits the failure and onLogoutSuccess emits "success".
 */
class LogoutUserListener(val emitter: SingleEmitter<String>) : IAMOAuth2SDK.OnLogoutListener{
    override fun onLogoutFailed() {
        if(!emitter.isDisposed){
            emitter.onError(Exception("Error in performing IAM logout."))
        }
    }

    override fun onLogoutSuccess() {
        if(!emitter.isDisposed){
            emitter.onSuccess("success")
        }
    }

}
