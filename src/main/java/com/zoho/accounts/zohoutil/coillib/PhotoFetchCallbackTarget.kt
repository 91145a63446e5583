package com.zoho.accounts.zohoutil.coillib

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import coil.target.Target

/** A target (callback) implementation for handling photo fetching results. */
internal class PhotoFetchCallbackTarget (private val callback: ImageLoadingLibrary.PhotoFetchCallback) : Target {

    /**
     * Throws ClassCastException if the result is not a BitmapDrawable; onSuccess is only called
     * with a bitmap from one.
     */
    override fun a(result: Drawable) {
        val bitmap = (result as BitmapDrawable).bitmap
        callback.onSuccess(bitmap)
    }

    /**
     * Errors reach the callback through PhotoFetchRequestListener, not through this target.
     */
    override fun c(drawable: Drawable?) {
        // do nothing
    }

    override fun d(drawable: Drawable?) {
        // do nothing
    }
}
