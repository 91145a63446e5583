package com.zoho.accounts.zohoutil.coillib

import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

/** A request listener implementation for handling image loading events (errors primarily).
 * This class wraps the photo fetch callback around Coil's [ImageRequest.Listener].
 *
 */
internal class PhotoFetchRequestListener(private val callback: ImageLoadingLibrary.PhotoFetchCallback) :
    ImageRequest.Listener{

    // onCancel, b and i stood for Coil's Listener.onCancel, onStart and onSuccess.
    override fun onCancel(request: ImageRequest) {
        // do nothing
    }

    /**
     * Only failures reach the callback; cancellation and other events are ignored.
     */
    override fun onError(request: ImageRequest, result: ErrorResult) {
        // PHOTO_FETCH_FAILED is a single shared constant; setting its trace overwrites whatever
        // trace a previous failure left on it.
        val errorCode = ImageErrorCodes.PHOTO_FETCH_FAILED
        errorCode.setTrace(result.throwable)
        callback.onError(errorCode)
    }

    override fun onStart(request: ImageRequest) {
        // do nothing
    }

    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
    //Do nothing.
    }

}
