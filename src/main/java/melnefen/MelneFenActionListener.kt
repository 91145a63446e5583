/*
 * Handles the clicks on the signature screen, with one listener per button and the action code
 * given at construction choosing what happens. Code 0 shows a stroke-width slider in a popup kept
 * on the activity, 1 goes back, 2 clears the drawing, and any other code exports the drawing. The
 * export renders the DrawingView into a bitmap and crops it to the drawn area. It then encodes the
 * crop as PNG or JPEG under 500 KB and returns the bytes as the activity result. Clearing and
 * exporting share the view's hasMoved flag: clearing resets it, so an export straight after a
 * clear shows a prompt instead.
 */
package melnefen

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.melnefen.MelneFenActivity
import com.calvodex.sdp.ondemand.utils.DrawingView
import com.calvodex.sdp.ondemand.utils.VerticalSliderView
import java.io.ByteArrayOutputStream

/**
 * action chooses the branch in onClick, and every code other than 0, 1 and 2 runs the export.
 */
class MelneFenActionListener(
    private val activity: MelneFenActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {

                // A popup still open from an earlier tap is dismissed first, so the same
                // PopupWindow can be shown again below the button.
                activity.popupWindow?.run {
                    if (isShowing) dismiss()
                }
                val ibStrokeWidth = activity.binding!!.ibStrokeWidth
                // A new content view is inflated on every tap, so the slider starts at the view's
                // current stroke width and gets a new listener each time.
                val popUpView = LayoutInflater.from(ibStrokeWidth.context)
                    .inflate(R.layout.stroke_width_popup, null, false)
                val strokeWidthSlider = popUpView.findViewById<VerticalSliderView>(R.id.slider_stroke_width)
                strokeWidthSlider.setValue(activity.binding!!.drawingView.strokeWidth.toFloat())
                strokeWidthSlider.addOnChangeListener(StrokeWidthListener(activity))
                val popupWindow = activity.popupWindow
                // The PopupWindow is created once and kept on the activity, and later taps only
                // swap its content view. It is as wide as the button plus 50 px and is created
                // non-focusable.
                if (popupWindow == null) {
                    val p = PopupWindow(
                        popUpView,
                        ibStrokeWidth.width + 50,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        false
                    )

                    activity.popupWindow = p.apply {
                        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        elevation = 8f // Set elevation for shadow effect
                        isOutsideTouchable = true // Dismiss when touching outside
                        setOnDismissListener(PopupDismissListener())
                    }

                } else {
                    popupWindow.contentView = popUpView
                }

                // The popup is anchored below the button, shifted 30 px to the left of the
                // button's left edge.
                activity.popupWindow?.showAsDropDown(ibStrokeWidth, -30, 0)
            }

            1 -> {
                activity.onBackPressedDispatcher.onBackPressed()
            }

            2 -> {
                activity.binding!!.drawingView.run {
                    // Resetting hasMoved makes a later export tap show the
                    // please-provide-signature message instead of returning an empty image.
                    hasMoved = false
                    // The paths and the canvas are cleared only once the view has its drawing
                    // canvas, and at that point both paths are treated as non-null.
                    if (drawCanvas != null) {
                        path!!.reset()
                        savedPath!!.reset()
                        drawCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                        invalidate()
                    }
                }
            }

            else -> {
                val drawingView: DrawingView = activity.binding!!.drawingView

                // Nothing is exported unless the user has drawn since the last clear.
                if (drawingView.hasMoved) {
                    // Ensure the main canvas layout is laid out correctly
                    drawingView.layout(
                        0,
                        0,
                        drawingView.measuredWidth,
                        drawingView.measuredHeight
                    )

                    // Create a Bitmap of the exact size of the drawing area
                    val bitmap = Bitmap.createBitmap(
                        drawingView.measuredWidth,
                        drawingView.measuredHeight,
                        Bitmap.Config.ARGB_8888
                    )

                    // Create a Canvas and draw the drawing area onto it
                    val canvas = Canvas(bitmap)
                    // The background is made transparent and drawn before the view's content, so
                    // pixels outside the strokes stay 0, and the crop below treats 0 as empty.
                    drawingView.setBackgroundColor(activity.getColor(R.color.transparent))
                    drawingView.background?.draw(canvas)
                    drawingView.draw(canvas)

                    // Finds the bounding box of non-zero pixels by scanning columns from the left,
                    // then columns from the right, then rows from the top and from the bottom
                    // within those columns.
                    val cropSignature = fun Bitmap.(): Bitmap? {

                        // Get bitmap pixel data
                        val height = height
                        val width = width
                        val pixels = IntArray(width * height)
                        getPixels(pixels, 0, width, 0, 0, width, height)

                        // Compute crop rectangle
                        var left = -1
                        var right = -1
                        var top = -1
                        var bottom = 0

                        // Find left bound
                        for (x in 0 until width) {
                            for (y in 0 until height) {
                                // Pixels are stored row by row, so (x, y) sits at index y * width
                                // + x.
                                if (pixels[y * width + x] != 0) {
                                    // The left bound is one column before the first drawn column,
                                    // which leaves a 1 px margin. For example, a first drawn
                                    // column of 10 gives left 9.
                                    left = x - 1
                                    break
                                }
                            }
                            if (left != -1) break
                        }

                        // Find right bound
                        for (x in (width - 1) downTo (left + 1)) {
                            // The right scan stops at left + 1, so right cannot pass the left
                            // bound.
                            for (y in 0 until height) {
                                if (pixels[y * width + x] != 0) {
                                    right = x
                                    break
                                }
                            }
                            if (right != -1) break
                        }

                        // Find top bound
                        for (y in 0 until height) {
                            // Scans from left to right inclusive, so the rightmost drawn column is
                            // checked when finding top and bottom.
                            for (x in left..right) {
                                if (pixels[y * width + x] != 0) {
                                    // Like left, top is one row above the first drawn row.
                                    top = y - 1
                                    break
                                }
                            }
                            if (top != -1) break
                        }

                        // Find bottom bound
                        for (y in (height - 1) downTo top) {
                            // bottom uses 0 rather than -1 as its not-found marker, which is why
                            // the loop tests bottom != 0.
                            for (x in left..right) {
                                if (pixels[y * width + x] != 0) {
                                    bottom = y
                                    break
                                }
                            }
                            if (bottom != 0) break
                        }

                        // Extend the right and bottom bounds by up to 2px, limited to the bitmap size
                        right = if (right == width || right + 1 == width) width else right + 2
                        // With width 100, a right of 40 becomes 42, while a right of 98 or 99
                        // becomes 100. bottom is clamped to the height in the same way.
                        bottom = if (bottom == height || bottom + 1 == height) height else bottom + 2

                        // Create and return the cropped bitmap
                        return Bitmap.createBitmap(this, left, top, right - left, bottom - top)
                    }
                    // For a 100 x 80 bitmap with strokes in columns 10..40 and rows 20..50, the
                    // crop starts at (9, 19) and is 33 x 33 pixels.
                    val croppedBitmap = bitmap.cropSignature()
                    croppedBitmap?.let {
                        // Convert bitmap to ByteArray
                        val byteArrayOutputStream = ByteArrayOutputStream()

                        var data: ByteArray? = null
                        try {
                            /**
                             * Image size is kept within 500 KB
                             */
                            it.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream)
                            // PNG is tried first, and its quality argument of 0 is ignored because
                            // the format is lossless. Sizes are whole KB by integer division, so
                            // 512,999 bytes counts as 500 KB and passes.
                            val maxFileSize = 500
                            var actualSize = byteArrayOutputStream.size() / 1024
                            if (actualSize > maxFileSize) {
                                // Over the limit, the stream is emptied and the bitmap is
                                // re-encoded as JPEG at quality 100. If that still exceeds 500 KB,
                                // data becomes null.
                                byteArrayOutputStream.reset()
                                it.compress(
                                    Bitmap.CompressFormat.JPEG,
                                    100,
                                    byteArrayOutputStream
                                )
                                actualSize = byteArrayOutputStream.size() / 1024
                                data = if (actualSize > maxFileSize) {
                                    null
                                } else byteArrayOutputStream.toByteArray()
                            } else data = byteArrayOutputStream.toByteArray()
                        } catch (ex: java.lang.Exception) {
                            // An exception thrown during encoding also leaves data null.
                            data = null
                        } finally {
                            byteArrayOutputStream.close()
                        }

                        val intent = Intent()
                        // The result is RESULT_OK in every case. The caller therefore gets a null
                        // SIGNATURE_AS_BYTE_ARRAY extra when neither encoding fits the limit or
                        // encoding fails.
                        intent.putExtra("SIGNATURE_AS_BYTE_ARRAY", data)

                        activity.setResult(Activity.RESULT_OK, intent)
                        activity.finish()
                    }
                } else {
                    activity.showMessage(activity.getString(R.string.please_provide_signature), 0)
                }
            }
        }
    }
}
