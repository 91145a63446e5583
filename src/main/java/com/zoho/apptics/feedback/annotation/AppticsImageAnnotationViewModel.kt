/*
 * Holds the state of an image-annotation screen as one ViewModel: parallel portrait and landscape
 * lists of paths, blur bitmaps, paints, the draw style and the geometry used to map paths onto a
 * source bitmap. Most geometry goes through one shared scratch rectangle, selectionBounds. One of
 * the compute*Bounds methods fills it, clampSelectionToBitmap trims it and cropToSelection cuts
 * that area out of sourceBitmap. Calls must therefore run in that order, and sourceBitmap must be
 * set before the clamp or crop step. A companion helper sets up BitmapFactory options so a large
 * image decodes scaled down.
 */
package com.zoho.apptics.feedback.annotation

import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.DisplayMetrics
import android.view.View

import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.util.ArrayList
import java.util.HashMap

import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.min
import kotlin.math.tan

class AppticsImageAnnotationViewModel : ViewModel(){
    var isMaskEnabled : Boolean = false
    var startX : Float = 0.0f
    var startY : Float = 0.0f
    var offsetX : Float = 0.0f // x offset between view and bitmap coordinates
    var offsetY : Float = 0.0f // y offset between view and bitmap coordinates
    var renderWidth : Int = 0
    var cachedBitmap :  Bitmap? = null
    @JvmField
    var resultBitmap :  Bitmap? = null
    var isPortraitMode = false
    var sourceBitmap : Bitmap? = null
    var lastTouchX : Float = 0.0f
    var lastTouchY : Float = 0.0f
    var styledAttributes: TypedArray? =null
    var gestureDetector: GestureDetectorCompat? = null
    var imageHeight : Int = 0
    var imageWidth : Int = 0
    /**
     * The orientation flag below picks whether refreshBlurAt reads the portrait or the landscape
     * lists.
     */
    var pendingIndex : Int = 0

    var renderWidthLandscape : Int = 0
    var renderHeight : Int = 0
    var selectedIndex = -1
    val scaleMatrix = Matrix()
    /**
     * Starts as a degenerate rectangle with every edge at -1.
     */
    val clipBounds = Rect(-1,-1,-1,-1)
    val portraitPaths = ArrayList<Path>()
    val landscapePaths = ArrayList<Path>()
    val smartMaskPortraitPaths = ArrayList<Path>()
    val smartMaskLandscapePaths = ArrayList<Path>()
    /**
     * Starts true; isSmartMaskEnabled reads it with a non-null assertion.
     */
    val smartMaskEnabled = MutableLiveData(true)

    val displayRect = RectF()
    val boundsRect = RectF()
    /**
     * The blur bitmap lists are written by index in refreshBlurAt, so an entry must already exist
     * at that index.
     */
    val portraitBlurBitmaps = ArrayList<Bitmap>(2)
    val portraitPolygonPaths = ArrayList<Bitmap>()
    val landscapeBlurBitmaps = ArrayList<Bitmap>(2)
    val landscapePolygonPaths = ArrayList<Bitmap>()
    val portraitStrokePaths = ArrayList<Path>(2)
    val portraitBlurPaths = ArrayList<Path>(2)
    val portraitEraserPaths = ArrayList<Path>(2)
    val landscapeStrokePaths = ArrayList<ArrayList<Point>>(2)
    val landscapeEraserPaths = ArrayList<ArrayList<Point>>(2)
    val portraitSelectedPaths = ArrayList<Path>()
    val landscapeSelectedPaths = ArrayList<Path>()
    val portraitMaskPaths = ArrayList<Path>()
    val landscapeMaskPaths = ArrayList<Path>()
    val portraitUndoPaths = ArrayList<Path>()
    val landscapeUndoPaths = ArrayList<Path>()
    val portraitRedoPaths = ArrayList<Path>()
    val landscapeRedoPaths = ArrayList<Path>()
    val portraitLinePaths = ArrayList<Path>()
    val landscapeLinePaths = ArrayList<Path>()
    val portraitBlurMasks = ArrayList<Path>(2)
    val landscapeBlurPaths = ArrayList<Path>(2)
    val landscapeBlurMasks = ArrayList<Path>(2)
    val portraitBlurBounds = ArrayList<ArrayList<Point>>(2)
    val landscapeBlurBounds = ArrayList<ArrayList<Point>>(2)
    /**
     * Shared scratch rectangle, overwritten by every compute*Bounds call and read by the clamp and
     * crop methods.
     */
    val selectionBounds = RectF()
    /**
     * Only computeInsetBounds fills this, holding the path's unshifted bounds next to the shifted
     * copy in selectionBounds.
     */
    val pathBounds = RectF()
    /**
     * Fixed tilt angles used by buildBlurPath to place the outline corners.
     */
    val thirtyDegreesRadians = 0.5235987755982988
    val twentyDegreesRadians = 0.3490658503988659
    val fourDegreesRadians = 0.06981317007977318
    val eightDegreesRadians = 0.13962634015954636
    val maskPathsByIndex = HashMap<Int, Int>()
    val selectionPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val blurPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Starts at 2; setDrawStyle accepts only 0 to 3, and refreshBlurAt crops only when it is 1.
     */
    val drawStyle = MutableLiveData(2)
    /**
     * Key is a position in portraitMaskPaths (landscapeMaskPaths for the other map), and the value
     * is the index in the smart-mask list the path came from.
     */
    val portraitIndexMap = HashMap<Int, Int>()
    val landscapeIndexMap = HashMap<Int, Int>()


    /**
     * Needs at least two points and uses only the first two; with coincident points dy/dx is 0/0,
     * which gives NaN.
     */
    fun buildBlurPath(path : ArrayList<Point>): Path {
        val mtPathPoint0 = path[0]
        val mtPathPoint1 = path[1]
        val dx = (mtPathPoint1.x -mtPathPoint0.x).toDouble()
        val dy = (mtPathPoint1.y -mtPathPoint0.y).toDouble()
        val rad = atan((dy /dx))
        val x0 = mtPathPoint0.x.toDouble()
        val y0 = mtPathPoint0.y.toDouble()
        val x1 = mtPathPoint1.x.toDouble()
        val y1 = mtPathPoint1.y.toDouble()

        // each corner is where a line from the start point meets a line from the end point,
        // both tilted from the start-to-end direction by fixed angles
        val tanPlusEight = tan(rad + eightDegreesRadians)
        val tanMinusThirty = tan(rad - thirtyDegreesRadians)
        val tanMinusEight = tan(rad - eightDegreesRadians)
        val tanPlusThirty = tan(thirtyDegreesRadians + rad)
        val tanPlusFour = tan(rad + fourDegreesRadians)
        val tanMinusTwenty = tan(rad - twentyDegreesRadians)
        val tanMinusFour = tan(rad - fourDegreesRadians)
        val tanPlusTwenty = tan(rad + twentyDegreesRadians)

        // Corner B meets a line from the start tilted -4° with a line from the end tilted +20°.
        // For a start of (0,0) and an end of (100,0) it lands near (83.9,-5.9).
        val nB =
            ((tanPlusTwenty * x1 + (-dy - x0 * tanMinusFour))
                    / (tanPlusTwenty - tanMinusFour)).toFloat()
        val nBB =
            ((dx * tanMinusFour * tanPlusTwenty + (y0 * tanPlusTwenty - y1 * tanMinusFour))
                    / (tanPlusTwenty - tanMinusFour)).toFloat()

        // Corner A uses -8° at the start and +30° at the end, landing near (80.4,-11.3) for the
        // same horizontal example.
        val nA =
            ((tanPlusThirty * x1 + (-dy - tanMinusEight * x0))
                    / (tanPlusThirty - tanMinusEight)).toFloat()
        val nAA =
            ((tanMinusEight * dx * tanPlusThirty + (y0 * tanPlusThirty - y1 * tanMinusEight))
                    / (tanPlusThirty - tanMinusEight)).toFloat()

        // Corners C and D mirror A and B across the start-to-end line, landing near (80.4,11.3)
        // and (83.9,5.9) in the example.
        val nC =
            ((tanMinusThirty * x1 + (-dy - tanPlusEight * x0))
                    / (tanMinusThirty - tanPlusEight)).toFloat()
        val nCC =
            ((tanPlusEight * dx * tanMinusThirty + (y0 * tanMinusThirty - y1 * tanPlusEight))
                    / (tanMinusThirty - tanPlusEight)).toFloat()

        val nD =
            ((tanMinusTwenty * x1 + (-dy - tanPlusFour * x0))
                    / (tanMinusTwenty - tanPlusFour)).toFloat()
        val nDD =
            ((tanPlusFour * dx * tanMinusTwenty + (y0 * tanMinusTwenty - y1 * tanPlusFour))
                    / (tanMinusTwenty - tanPlusFour)).toFloat()

        // The outline runs start, B, A, end, C, D, back to start. In the example this is a narrow
        // shaft from the start that flares into a pointed head at the end point.
        val mtPath = Path()
        mtPath.moveTo(mtPathPoint0.x, mtPathPoint0.y)
        mtPath.lineTo(nB, nBB)
        mtPath.lineTo(nA, nAA)
        mtPath.lineTo(mtPathPoint1.x, mtPathPoint1.y)
        mtPath.lineTo(nC, nCC)
        mtPath.lineTo(nD, nDD)
        mtPath.lineTo(mtPathPoint0.x, mtPathPoint0.y)
        mtPath.close()
        return mtPath

    }

    /**
     * Crops sourceBitmap to the current selectionBounds and returns null if the area is empty.
     * Edges are truncated to ints, and negative edges count as 0.
     */
    fun cropToSelection(): Bitmap? {
        var left = 0
        var top = 0
        var width = 0
        var height = 0

        // Example: a left of 10.4 and a right of 50.7 give left 10 and width 40; the vertical pair
        // is handled the same way below.
        var rectLeft = if (selectionBounds.right.toInt() > 0) selectionBounds.right.toInt() else 0
        val rectRight = if (selectionBounds.left.toInt() > 0) selectionBounds.left.toInt() else 0
        left = rectRight
        width = abs(rectLeft - rectRight)

        rectLeft = if (selectionBounds.bottom.toInt() > 0) selectionBounds.bottom.toInt() else 0
        val rectRight1 = if (selectionBounds.top.toInt() > 0) selectionBounds.top.toInt() else 0
        top = rectRight1
        height = kotlin.math.abs(rectLeft - rectRight1)

        // Trims width and height so the area does not run past the bitmap's right or bottom edge.
        if (left + width > sourceBitmap!!.width) {
            width = sourceBitmap!!.width - left
        }
        if (top + height > sourceBitmap!!.height) {
            height = sourceBitmap!!.height - top
        }
        if (width > 0 && height > 0) {
            // Grows the crop by one pixel on the left and top when those edges are above 0, and by
            // one pixel in size where the bitmap allows. The example above crops from x 9 with width 41.
            val cropX = if (left > 0) (left - 1) else 0
            val cropY = if (top > 0) (top - 1) else 0
            val cropBitmap = Bitmap.createBitmap(
                sourceBitmap!!,
                cropX,
                cropY,
                min(width + 1, sourceBitmap!!.width - cropX),
                min(height + 1, sourceBitmap!!.height - cropY)
            )
            return cropBitmap
        }
        return null
    }


    fun getResultBitmap(): Bitmap? {
        return resultBitmap
    }


    /**
     * Throws if smartMaskEnabled has been set to null.
     */
    fun isSmartMaskEnabled(): Boolean {
        return smartMaskEnabled.getValue()!!
    }


    /**
     * Rebuilds landscapeMaskPaths from both smart-mask lists, keeping only paths whose bounds
     * begin inside sourceBitmap.
     */
    fun computeSmartMaskForLandscape(displayMetrics: DisplayMetrics) {
        landscapeMaskPaths.clear()
        // Ratio of render size to screen size; for example, 1080 over 2160 pixels gives 0.5.
        val sX: Float = renderWidthLandscape * 1.0f / displayMetrics.widthPixels
        val sY: Float = renderHeight * 1.0f / displayMetrics.heightPixels
        scaleMatrix.setScale(sX, sY)
        for (i in smartMaskLandscapePaths.indices) {
            computeBounds(smartMaskLandscapePaths[i])
            // bounds will be clamped to sourceBitmap
            if (clampSelectionToBitmap()) {
                // Records the source index against the position the path is about to take in the
                // mask list.
                landscapeIndexMap[landscapeMaskPaths.size] = i
                landscapeMaskPaths.add(smartMaskLandscapePaths[i])
            }
        }
        // Portrait-drawn paths use the screen dimensions swapped, so width divides by
        // heightPixels.
        scaleMatrix.setScale(
            renderWidthLandscape * 1.0f / displayMetrics.heightPixels,
            renderHeight * 1.0f / displayMetrics.widthPixels
        )
        for (i in smartMaskPortraitPaths.indices) {
            computeBounds(smartMaskPortraitPaths[i])
            // bounds will be clamped to sourceBitmap
            if (clampSelectionToBitmap()) {
                // In this loop the stored value indexes smartMaskPortraitPaths, not
                // smartMaskLandscapePaths.
                landscapeIndexMap[landscapeMaskPaths.size] = i
                landscapeMaskPaths.add(smartMaskPortraitPaths[i])
            }
        }
    }


    /**
     * Mirror of the landscape version: it rebuilds portraitMaskPaths with imageWidth and
     * imageHeight as the target size.
     */
    fun computeSmartMaskForPortrait(displayMetrics: DisplayMetrics) {
        portraitMaskPaths.clear()
        val sX: Float = imageWidth * 1.0f / displayMetrics.widthPixels
        val sY: Float = imageHeight * 1.0f / displayMetrics.heightPixels
        scaleMatrix.setScale(sX, sY)
        for (i in smartMaskPortraitPaths.indices) {
            computeBounds(smartMaskPortraitPaths[i])
            // bounds will be clamped to sourceBitmap
            if (clampSelectionToBitmap()) {
                portraitIndexMap[portraitMaskPaths.size] = i
                portraitMaskPaths.add(smartMaskPortraitPaths[i])
            }
        }
        // Landscape-drawn paths are scaled against the swapped screen dimensions.
        scaleMatrix.setScale(
            imageWidth * 1.0f / displayMetrics.heightPixels,
            imageHeight * 1.0f / displayMetrics.widthPixels
        )
        for (i in smartMaskLandscapePaths.indices) {
            computeBounds(smartMaskLandscapePaths[i])
            // bounds will be clamped to sourceBitmap
            if (clampSelectionToBitmap()) {
                portraitIndexMap[portraitMaskPaths.size] = i
                portraitMaskPaths.add(smartMaskLandscapePaths[i])
            }
        }
    }

    /**
     * Puts the offset-shifted bounds of blur path it in selectionBounds. Only for the last path
     * and style 1 does it crop the source into the matching blur-bitmap slot.
     */
    fun refreshBlurAt(it: Int, size: Int) {
        val path = if (isPortraitMode) portraitBlurPaths[it] else landscapeBlurPaths[it]
        computeInsetBounds(path)
        if (it == size - 1) {
            when (drawStyle.value!!) {
                1 -> {
                    val bitmap = cropToSelection()
                    if (bitmap != null) {
                        // set replaces an existing slot and throws IndexOutOfBoundsException if
                        // the list is shorter than it+1.
                        if (isPortraitMode) portraitBlurBitmaps[it] = bitmap else landscapeBlurBitmaps[it] =
                            bitmap
                    }
                }
            }
        }
    }


    fun setDrawStyle(view : View){
        // The view's tag must hold an integer string; a null tag becomes the text "null" and toInt
        // throws NumberFormatException.
        val x =  (view as View).tag.toString().toInt()
        if(x == 0 || x == 1 || x == 2 || x == 3){
            drawStyle.value = x
        }
        else{
            throw RuntimeException("You are trying to set an invalid drawStyleValue : " + x)
        }

    }

    fun computeBounds(path: Path) {
        selectionBounds.setEmpty()
        path.computeBounds(selectionBounds, true)
    }

    /**
     * Shifts the path bounds by adding the offsets; for example, offsetX 20 moves a left edge of
     * 100 to 120.
     */
    fun computeOffsetBounds(path: Path) {
        selectionBounds.setEmpty()
        path.computeBounds(selectionBounds, true)
        selectionBounds.left += offsetX
        selectionBounds.right += offsetX
        selectionBounds.top += offsetY
        selectionBounds.bottom += offsetY
    }

    /**
     * Subtracts the offsets from selectionBounds (a left edge of 120 with offsetX 20 becomes 100),
     * while pathBounds keeps the unshifted bounds.
     */
    fun computeInsetBounds(path: Path) {
        selectionBounds.setEmpty()
        pathBounds.setEmpty()
        path.computeBounds(selectionBounds, true)
        path.computeBounds(pathBounds, true)
        selectionBounds.left -= offsetX
        selectionBounds.right -= offsetX
        selectionBounds.top -= offsetY
        selectionBounds.bottom -= offsetY
    }

    /**
     * Returns false when the bounds start past the bitmap's right or bottom edge. Otherwise it
     * pulls right and bottom in to the bitmap size, leaving negative left or top edges as they
     * are.
     */
    fun clampSelectionToBitmap(): Boolean {
        if (sourceBitmap!!.width < selectionBounds.left || sourceBitmap!!.height < selectionBounds.top) {
            return false
        }
        // left plus width() equals right, so this checks whether the right edge is past the
        // bitmap.
        if (sourceBitmap!!.width < selectionBounds.left + selectionBounds.width()) {
            selectionBounds.right = sourceBitmap!!.width.toFloat()
        }
        if (sourceBitmap!!.height < selectionBounds.top + selectionBounds.height()) {
            selectionBounds.bottom = sourceBitmap!!.height.toFloat()
        }
        return true
    }

    companion object {
        @JvmStatic
        fun applyDensityScaling(options: BitmapFactory.Options, widthDp: Int, heightDp: Int) {
            if (options.outWidth > widthDp || options.outHeight > heightDp) {
                options.inScaled = true
                val ys = options.outHeight.toDouble() / heightDp
                val xs = options.outWidth.toDouble() / widthDp
                if (ys > xs) {
                    if (heightDp < options.outHeight) {
                        options.inDensity = options.outHeight
                        options.inTargetDensity = heightDp
                    } else {
                        options.inDensity = options.outWidth
                        options.inTargetDensity = widthDp
                    }
                } else {
                    if (widthDp < options.outWidth) {
                        options.inDensity = options.outWidth
                        options.inTargetDensity = widthDp
                    } else {
                        options.inDensity = options.outHeight
                        options.inTargetDensity = heightDp
                    }
                }
            } else {
                options.inScaled = false
            }
            // Cleared so that the next decode with these options returns pixels rather than only
            // dimensions.
            options.inJustDecodeBounds = false
        }
    }
}
