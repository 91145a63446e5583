package com.zoho.accounts.zohoutil.coillib

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import coil.target.Target
import com.zoho.accounts.zohoaccounts.ProfileCropCallback

/** Target that passes the loaded image to the profile crop callback as a bitmap. */

class ProfileCropTarget (private val callback: ProfileCropCallback) : Target {

    /**
     * Throws ClassCastException if the loaded drawable is not a BitmapDrawable, so the callback is
     * never reached for other drawable types.
     */
    override fun onSuccess(result: Drawable) {
        val bitmap = (result as BitmapDrawable).bitmap
        callback.onSuccess(bitmap)
    }

    /**
     * Nothing is shown while loading or on error; failures are reported through
     * ProfileCropRequestListener instead.
     */
    override fun onStart(drawable: Drawable?) {
        // do nothing
    }

    override fun onError(drawable: Drawable?) {
        // do nothing
    }
}
