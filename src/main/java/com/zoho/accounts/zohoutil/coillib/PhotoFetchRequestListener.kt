package com.zoho.accounts.zohoutil.coillib

import coil.request.ErrorResult
import coil.request.ImageRequest

/** A request listener implementation for handling image loading events (errors primarily).
 * This class wraps the photo fetch callback around Coil's [ImageRequest.Listener].
 *
 */
internal class PhotoFetchRequestListener(private val callback: ImageLoadingLibrary.PhotoFetchCallback) :
    ImageRequest.Listener{

    override fun onCancel() {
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

    override fun b() {
        // do nothing
    }

    override fun i(){
    //Do nothing.
    }

}
