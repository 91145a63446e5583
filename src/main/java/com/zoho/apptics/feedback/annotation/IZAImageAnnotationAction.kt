package com.zoho.apptics.feedback.annotation

import android.content.Context
import android.graphics.Bitmap

/**
 * What the drawing state of the screenshot editor asks of its host: the blurred copy of the image
 * that the blur tool paints from.
 */
internal interface IZAImageAnnotationAction {
    fun blurBitmap(context: Context, bitmap: Bitmap?): Bitmap?
}
