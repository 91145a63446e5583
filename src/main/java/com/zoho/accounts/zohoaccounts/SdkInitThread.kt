package com.zoho.accounts.zohoaccounts

/**
 * Loads the native library and initializes storage and crypto in the background.
 */
class SdkInitThread(val sdk: IAMOAuth2SDKImpl) : Thread(){
    override fun run() {
        try {
            // Storage and crypto are initialized only after the native library loads.
            System.loadLibrary("native-iam-lib")
            DBHelper.getInstance(sdk.context)
            sdk.completeInit()
            // Only UnsatisfiedLinkError is caught, so any other exception ends this thread
            // uncaught.
            CryptoUtil.initialize(sdk.context)
        } catch (e: UnsatisfiedLinkError) {
            // Native library could not be loaded; initialization is skipped.
        }
    }
}
