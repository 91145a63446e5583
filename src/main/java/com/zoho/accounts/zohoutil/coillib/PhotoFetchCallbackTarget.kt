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
    // a, c and d were the R8 names of Coil's Target.onSuccess, onStart and onError.
    override fun onSuccess(result: Drawable) {
        val bitmap = (result as BitmapDrawable).bitmap
        callback.onSuccess(bitmap)
    }

    /**
     * Errors reach the callback through PhotoFetchRequestListener, not through this target.
     */
    override fun onStart(drawable: Drawable?) {
        // do nothing
    }

    override fun onError(drawable: Drawable?) {
        // do nothing
    }
}
