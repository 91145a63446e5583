package com.zoho.accounts.zohoutil.coillib

import android.content.Context
import android.graphics.Bitmap
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest

/**
 * The base image loading library built on top of the Coil library.
 * This class acts as an internal wrapper and is not intended for direct developer use.
 *
 */
public object ImageLoadingLibrary {

    /**
     * Sets up the Coil image loader and loads the given request.
     *
     * Builds an [ImageLoader] that ignores cache headers, sets it as Coil's global
     * image loader and enqueues the request built from [customRequestBuilder].
     *
     * @param context The application or activity context, used for building the image loader.
     * @param customRequestBuilder An [ImageRequest.Builder] describing the image to load.
     *
     */
    public fun configureImageLoader(context: Context, customRequestBuilder: ImageRequest.Builder) {
        // Cache headers are ignored, so cached images are reused even when the server marks them
        // as expired or not cacheable.
        val imageLoader = ImageLoader.Builder(context)
            .respectCacheHeaders(false)
            .build()

        // Replaces Coil's global loader on every call, so later requests elsewhere also use this
        // loader.
        Coil.setImageLoader(imageLoader)

        val request = customRequestBuilder.build()
        imageLoader.enqueue(request)
    }
    /**
     * Callback used by the photo fetch target and request listener; onError receives
     * PHOTO_FETCH_FAILED with its trace set.
     */
    public interface PhotoFetchCallback {
        public fun onSuccess(bitmap: Bitmap?)
        public fun onError(errorCodes: ImageErrorCodes)
    }
}
