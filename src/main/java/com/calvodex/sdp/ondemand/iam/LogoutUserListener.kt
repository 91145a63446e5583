package com.calvodex.sdp.ondemand.iam

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK

import io.reactivex.SingleEmitter

/**
 * Bridges IAM logout to an RxJava Single; a emits the failure and b emits "success".
 */
class LogoutUserListener(val emitter: SingleEmitter<String>) : IAMOAuth2SDK.OnLogoutListener{
    override fun a() {
        if(!emitter.isDisposed){
            emitter.onError(Exception("Error in performing IAM logout."))
        }
    }

    override fun b() {
        if(!emitter.isDisposed){
            emitter.onSuccess("success")
        }
    }

}
