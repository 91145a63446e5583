package com.calvodex.sdp.ondemand.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import java.lang.ref.WeakReference

/**
 * A span that aligns an image around a text's center.
 */
open class CenteredImageSpan protected constructor() : ImageSpan(null as Bitmap?) {

    /**
     * The drawable is cached weakly so it is fetched once per draw and measure, without holding it
     * alive.
     */
    private var drawableRef: WeakReference<Drawable>? = null

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // Get drawable and save canvas
        val drawable = drawableRef?.get() ?: drawable.also { drawableRef = WeakReference(it) }
        canvas.save()

        // Calculate x, y where draw the image
        val x = x
        // Centers the image on the text. With bottom 100, bounds.bottom 40, intrinsicHeight 40,
        // descent 10 and ascent -30, the shift is 100 - 40 + (40 - 10 - 30) / 2 = 60.
        val transY =
            (bottom - drawable.bounds.bottom + (drawable.intrinsicHeight - paint.fontMetricsInt.descent + paint.fontMetricsInt.ascent) / 2)

        // Save and restore keep this translation from affecting later drawing on the canvas.
        canvas.translate(x, transY.toFloat())

        // Draw the image and restore canvas
        drawable.draw(canvas)
        canvas.restore()
    }

    // Override the getSize so that the true width of the drawable is returned
    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fontMetricsInt: Paint.FontMetricsInt?
    ): Int {
        // Call getDrawable().getBounds so that the measurement uses the current drawable
        val drawable = drawableRef?.get() ?: drawable.also { drawableRef = WeakReference(it) }
        val drawableBounds = drawable.bounds

        // Copy the paint's font metrics and return the drawable width
        if (fontMetricsInt != null) {
            // The line's font metrics are copied unchanged, so the image never makes the line
            // taller.
            paint.fontMetricsInt.also { fontMetricsInt.ascent = it.ascent }
            paint.fontMetricsInt.also { fontMetricsInt.descent = it.descent }
            paint.fontMetricsInt.also { fontMetricsInt.top = it.top }
            paint.fontMetricsInt.also { fontMetricsInt.bottom = it.bottom }
        }
        // The width comes from bounds.right, which equals the width only when bounds.left is 0.
        return drawableBounds.right
    }
}
