package com.zoho.apptics.feedback.annotation

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.apptics.feedback.R

/**
 * The canvas of the feedback screenshot editor (IZAImageAnnotationActivity): shows the image at
 * [imageUri] and takes arrows, rectangles, freehand strokes and blur. The drawing state lives in
 * the activity-scoped [IZAImageAnnotationViewModel], so drawings survive rotation; this view
 * measures, forwards touches and draws it.
 */
class IZAImageAnnotation(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    internal val viewModel: IZAImageAnnotationViewModel

    /** The drawing operations (smart masks, clearing); they act on the same state as [viewModel]. */
    internal val drawingManager: IZAImageAnnotationViewModel
        get() = viewModel

    val displayMetrics = DisplayMetrics()

    // Image that is loaded on layout.
    var imageUri: Uri? = null

    // Called when no bitmap could be loaded from imageUri or when there is nothing to draw.
    var bitmapFromUriError: () -> Unit = {}

    /** The image with its annotations, cropped to the image area. */
    val bitmapOfZAImageAnnotation: Bitmap
        get() = viewModel.exportAnnotatedBitmap(displayMetrics) { draw(it) }

    init {
        // The host must be an AppCompatActivity, or this cast throws.
        val activity = context as AppCompatActivity
        viewModel = ViewModelProvider(activity, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                IZAImageAnnotationViewModel(Blur) as T
        })[IZAImageAnnotationViewModel::class.java]
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        viewModel.detector = GestureDetectorCompat(context, SmartMaskTapListener())
        viewModel.updateTouchSlop(context)
        viewModel.setStyleArray(
            context.theme.obtainStyledAttributes(attributeSet, R.styleable.AppticsImageAnnotation, 0, 0)
        )
    }

    /**
     * Loading is done here rather than in the constructor because decode scaling and centring need
     * the measured size.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        viewModel.initialize(this, imageUri, bitmapFromUriError)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        viewModel.onDraw(canvas, bitmapFromUriError)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        viewModel.handleTouchEvent(event)
        invalidate()
        // Returning true keeps this view receiving the MOVE and UP events of the gesture.
        return true
    }

    /** A single tap removes the smart mask under it (see IZAImageAnnotationViewModel.undoLastAction). */
    private inner class SmartMaskTapListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            viewModel.undoLastAction(e)
            invalidate()
            return true
        }
    }

    /** Blurs a copy of the image (radius 25) for the blur tool; the image itself is left as it is. */
    private object Blur : IZAImageAnnotationAction {
        override fun blurBitmap(context: Context, bitmap: Bitmap?): Bitmap? {
            if (bitmap == null) return null
            val outBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val rs = RenderScript.create(context)
            val blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            val input = Allocation.createFromBitmap(rs, bitmap)
            val output = Allocation.createFromBitmap(rs, outBitmap)
            blur.setRadius(25f)
            blur.setInput(input)
            blur.forEach(output)
            output.copyTo(outBitmap)
            rs.destroy()
            return outBitmap
        }
    }
}
