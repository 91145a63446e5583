package com.zoho.accounts.zohoutil.coillib

import coil.request.ErrorResult
import coil.request.ImageRequest
import com.zoho.accounts.zohoaccounts.ProfileCropCallback

/** Request listener that reports image load failures to the profile crop callback. */
class ProfileCropRequestListener (private val callback: ProfileCropCallback): ImageRequest.Listener {

    override fun onCancel(request: ImageRequest){
        //Do nothing.
    }

    /**
     * Errors are reported here, since the paired target ignores them.
     */
    override fun onError(request: ImageRequest, result: ErrorResult) {
        // The enum constant is shared, so the trace set here stays on it until another failure
        // overwrites it.
        val errorCode = ImageErrorCodes.PHOTO_FETCH_FAILED
        errorCode.setTrace(result.throwable)
        callback.onError(
            errorCode
        )
    }

    fun onStart() {
     //Do nothing.
    }

    fun onSuccess(){
    //Do nothing.
    }
}
