/*
 * Keeps the state of an image-annotation editor and turns touch gestures into arrows, blur
 * strokes, freehand lines and rectangles drawn over a decoded image. initialize decodes the image
 * from a Uri or from the style array, then updateLayout centers it in the view, gets a second
 * bitmap from action.blurBitmap and records the image rectangle for the current orientation.
 * handleTouchEvent appends each gesture to p-prefixed lists in portrait or l-prefixed lists in
 * landscape and logs its style in ahm. After a rotation updateLayout maps the other orientation's
 * annotations into the ...cm lists, and onDraw paints both sets plus smart masks. br and cb must
 * be set by updateLayout before masks, crops or drawing can run.
 */
package com.zoho.apptics.feedback.annotation

import android.content.Context
import android.content.res.Configuration
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.feedback.R
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.pow
import kotlin.math.sqrt
import kotlin.math.tan

internal class IZAImageAnnotationViewModel(val action: IZAImageAnnotationAction) : ViewModel() {
    /**
     * Configuration orientation read on each updateLayout; compared with initialOrientation to
     * decide whether stroke widths are rescaled.
     */
    private var orientation = 0
    lateinit var detector: GestureDetectorCompat
    /**
     * Stays false while an arrow is being dragged, so onDraw shows the newest arrow at half alpha
     * and does not store its path; touch-up sets it back to true.
     */
    private var af = false
    /**
     * Touch-down point of the current gesture; during a blur drag the stroke is redrawn as one
     * straight segment from here.
     */
    private var cx = 0f
    private var cy = 0f
    /**
     * True in portrait; every method uses it to choose between the p-prefixed and l-prefixed
     * lists.
     */
    private var plm = false
    /**
     * Offset that centers br in the view, (measuredWidth - br.width) / 2; a 1080-wide view with a
     * 1000-wide bitmap gives 40.
     */
    private var ox = 0f
    private var oy = 0f
    /**
     * Bitmap size recorded on the first portrait layout and kept afterwards; lw and lh hold the
     * landscape counterpart.
     */
    private var ph = 0
    private var pw = 0
    private var oph = 0f
    private var opw = 0f
    private var olx = 0f
    private var oly = 0f
    /**
     * Style attributes handed in through setStyleArray; initialize reads colors, stroke widths and
     * an image source from it by index.
     */
    var ot: TypedArray? = null
        private set
    /**
     * Shared 1×1 bitmap pushed into pbbm or lbbm on blur touch-down, so the crop list stays
     * index-aligned with pccp or lccp until updateBlurBitmap replaces the entry.
     */
    private var placeholderBitmap: Bitmap? = null
    var br: Bitmap? = null
        private set
    /**
     * Bitmap returned by action.blurBitmap for br; blur crops, smart masks and isPathWithinBitmap
     * all read from it, so anything that uses these needs a prior updateLayout.
     */
    private var cb: Bitmap? = null
    private var lw = 0
    private var lh = 0
    /**
     * Portrait diagonal divided by landscape diagonal, used to scale stroke widths when the view
     * is shown in portrait after starting in landscape; pls is the inverse. Portrait 1000×1500
     * (diagonal about 1802.8) against landscape 1600×1000 (about 1886.8) gives ls about 0.955.
     */
    private var ls = 0f
    private var pls = 0f
    /**
     * Hit-test margin in pixels for removing smart masks, 16 density-independent pixels scaled by
     * updateTouchSlop.
     */
    private var shf = 0
    /**
     * Stays -1 until the first updateLayout and is then fixed to the orientation of that first
     * layout.
     */
    private var initialOrientation = -1
    /**
     * Reused by updateLayout for mapping between orientations and overwritten by both smart-mask
     * updates, so its value holds only until the next of those calls.
     */
    val m = Matrix()
    /**
     * Passed as the outPadding argument of both BitmapFactory.decodeFileDescriptor calls.
     */
    val sr = Rect(-1, -1, -1, -1)
    /**
     * Smart masks as found on the image; pp and lp are working copies that taps shrink, and
     * updateSmartMasks(true) rebuilds them from these.
     */
    val opp = arrayListOf<Path>()
    val olp = arrayListOf<Path>()
    val pp = arrayListOf<Path>()
    val lp = arrayListOf<Path>()
    /**
     * Smart-mask toggle behind safeDrawingEnabled; it starts true, so the !! on its value cannot
     * fail.
     */
    private val de = MutableLiveData(true)
    /**
     * Portrait image rectangle in view coordinates, filled on the first portrait layout; ir is the
     * landscape counterpart, and together they give the source and target of the rotation mapping.
     */
    val vr = RectF()
    val ir = RectF()
    /**
     * Blur crops for portrait blur strokes, index-aligned with pccp; lbbm is the landscape
     * counterpart for lccp.
     */
    val pbbm = ArrayList<Bitmap>(2)
    /**
     * Crops for blur strokes mapped from landscape, index-aligned with pccm; lbm pairs with lccm
     * the same way.
     */
    val pbm = ArrayList<Bitmap>()
    val lbbm = ArrayList<Bitmap>(2)
    val lbm = ArrayList<Bitmap>()
    /**
     * Annotations drawn in portrait: pfcp holds freehand paths, pccp blur strokes and pacp
     * finished arrow outlines; pscp and pacoor hold the two corner or end points of rectangles and
     * arrows.
     */
    val pfcp = ArrayList<Path>(2)
    val pccp = ArrayList<Path>(2)
    val pacp = ArrayList<Path>(2)
    val pscp = ArrayList<ArrayList<Point>>(2)
    val pacoor = ArrayList<ArrayList<Point>>(2)
    /**
     * Annotations drawn in landscape and mapped into portrait by updateLayout; they are rebuilt on
     * every portrait layout and undo does not touch them.
     */
    val pfcm = ArrayList<Path>()
    val pccm = ArrayList<Path>()
    /**
     * Smart masks shown in each orientation, built by the smart-mask updates from pp and lp.
     */
    val psmm = ArrayList<Path>()
    val lsmm = ArrayList<Path>()
    val pacm = ArrayList<Path>()
    val pscm = ArrayList<Path>()
    val lfcm = ArrayList<Path>()
    val lccm = ArrayList<Path>()
    val lacm = ArrayList<Path>()
    val lscm = ArrayList<Path>()
    private val lfcp = ArrayList<Path>(2)
    private val lccp = ArrayList<Path>(2)
    private val lacp = ArrayList<Path>(2)
    private val lscp = ArrayList<ArrayList<Point>>(2)
    private val lacoor = ArrayList<ArrayList<Point>>(2)
    /**
     * Scratch bounds shared by updatePath, computeBounds, updatePathWithOffset, isPathWithinBitmap
     * and cropSharedArea; each call overwrites it, so it must be read straight after the call that
     * filled it.
     */
    private val cr = RectF()
    /**
     * View-space bounds left by computeBounds or drawSmartMask; drawBlurBitmap places crops at its
     * top-left corner.
     */
    val ccr = RectF()
    /**
     * Angles in radians that createArrowPath adds to or subtracts from the shaft angle: arw and
     * arn2 set the slopes of lines through the end point, ars2 and art2 those through the start
     * point.
     */
    val arw = 0.5235987755982988
    val arn2 = 0.3490658503988659
    val art2 = 0.06981317007977318
    val ars2 = 0.13962634015954636
    /**
     * Gesture history: each key is the entry count at touch-down and each value the draw style, so
     * the newest gesture is always at key size - 1 as long as only that key is removed.
     */
    private val ahm = HashMap<Int, Int>()
    /**
     * Colors and fill styles come from the style array in initialize; stroke widths are set in
     * updateLayout.
     */
    val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val rectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val arrowPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 0 = arrow, 1 = blur, 2 = freehand, 3 = rectangle
    val drawStyle = MutableLiveData(2)
    /**
     * Position in psmm or lsmm mapped to the index of the mask's source path; written by the
     * smart-mask updates.
     */
    val psmmi = HashMap<Int, Int>()
    val lsmmi = HashMap<Int, Int>()

    /**
     * Clears both orientations' annotations, their crops and the history; smart masks and the
     * recorded image rectangles are kept. af is set so no arrow counts as being dragged.
     */
    fun clearAnnotations() {
        pfcp.clear()
        pccp.clear()
        pscp.clear()
        pacp.clear()
        pbbm.clear()
        pacoor.clear()
        pfcm.clear()
        pccm.clear()
        pscm.clear()
        pacm.clear()
        pbm.clear()
        lfcp.clear()
        lccp.clear()
        lacp.clear()
        lscp.clear()
        lbbm.clear()
        lacoor.clear()
        lfcm.clear()
        lccm.clear()
        lscm.clear()
        lacm.clear()
        lbm.clear()
        ahm.clear()
        af = true
    }

    fun updateTouchSlop(context: Context) {
        // Integer scaling of 16 by densityDpi / 160; at 480 dpi this gives 48 pixels.
        shf = (16 * context.resources.displayMetrics.densityDpi) / DisplayMetrics.DENSITY_DEFAULT
    }

    /**
     * Turning masks on copies opp and olp back into pp and lp, so masks removed by taps return
     * before the list for the current orientation is rebuilt. Turning them off leaves every list
     * as it is; onDraw then skips the masks.
     */
    fun updateSmartMasks(enabled: Boolean, displayMetrics: DisplayMetrics) {
        de.value = enabled
        if (enabled) {
            pp.clear()
            lp.clear()
            pp.addAll(opp)
            lp.addAll(olp)
            if (plm) {
                updatePortraitSmartMasks(displayMetrics)
            } else {
                updateLandscapeSmartMasks(displayMetrics)
            }
        }
    }

    /**
     * Builds a closed arrow outline from path[0] (tail) to path[1] (tip). Each side corner is
     * where a line through the start, at the shaft angle shifted by a small angle, meets a line
     * through the end shifted by a larger one. The outline runs start, left notch, left barb, end,
     * right barb, right notch, start. When both points coincide, as right after touch-down, the
     * slope is 0/0 and every corner is NaN.
     */
    fun createArrowPath(path: ArrayList<Point>): Path {
        val startX = path[0].x
        val startY = path[0].y
        val endX = path[1].x
        val endY = path[1].y
        val deltaX = (endX - startX).toDouble()
        val finalAngle = atan((endY - startY) / deltaX)
        val rPlusAngle = tan(finalAngle + ars2)
        val rMinusAngle = tan(finalAngle - arw)
        val lMinusAngle = tan(finalAngle - ars2)
        val lPlusAngle = tan(arw + finalAngle)
        val deltaY = (startY - endY).toDouble()

        // Intersection of the line through the start point with plusSlope and the line through the end point with minusSlope
        fun solveRx(plusSlope: Double, minusSlope: Double): Float {
            return ((minusSlope * endX + (deltaY - plusSlope * startX)) / (minusSlope - plusSlope)).toFloat()
        }

        // Y of the same intersection, from y = plusSlope * (x - startX) + startY with x
        // substituted.
        fun solveRy(plusSlope: Double, minusSlope: Double): Float {
            return ((plusSlope * deltaX * minusSlope + (startY * minusSlope - endY * plusSlope)) / (minusSlope - plusSlope)).toFloat()
        }

        val rCutAngle = tan(finalAngle + art2)
        val rMinusCutAngle = tan(finalAngle - arn2)
        val lCutPlusAngle = tan(finalAngle - art2)
        val lCutMinusAngle = tan(finalAngle + arn2)
        val arrowPath = Path()
        arrowPath.moveTo(startX, startY)
        arrowPath.lineTo(solveRx(lCutPlusAngle, lCutMinusAngle), solveRy(lCutPlusAngle, lCutMinusAngle))
        arrowPath.lineTo(solveRx(lMinusAngle, lPlusAngle), solveRy(lMinusAngle, lPlusAngle))
        arrowPath.lineTo(endX, endY)
        arrowPath.lineTo(solveRx(rPlusAngle, rMinusAngle), solveRy(rPlusAngle, rMinusAngle))
        arrowPath.lineTo(solveRx(rCutAngle, rMinusCutAngle), solveRy(rCutAngle, rMinusCutAngle))
        arrowPath.lineTo(startX, startY)
        arrowPath.close()
        return arrowPath
    }

    /**
     * A tap near a smart mask removes that mask and then drops the newest gesture from the current
     * orientation's lists. The tap is moved into image coordinates by subtracting ox and oy, and
     * the mask bounds are widened by shf on every side. With mask bounds starting at left 100, shf
     * 48 and ox 40, a tap at x 100 still hits, since 100 - 40 + 48 = 108 is at least 100. The loop
     * stops at the first hit, so at most one mask goes per tap.
     */
    fun undoLastAction(e: MotionEvent) {
        // psmmi and lsmmi map a position in psmm or lsmm to the index of the source path in pp or
        // lp. A mask built from the other orientation's list is recorded in the same map, so the
        // tapped path itself is removed from whichever of pp and lp holds it.
        // The last action is only undone when the tap removed a smart mask
        var maskRemoved = false
        if (plm) {
            for (ind in psmm.indices) {
                updatePath(psmm[ind])
                if (cr.left <= (e.x - ox + shf) &&
                    cr.right >= (e.x - ox - shf) &&
                    cr.top <= (e.y - oy + shf) &&
                    cr.bottom >= (e.y - oy - shf)
                ) {
                    val mask = psmm.removeAt(ind)
                    pp.remove(mask)
                    lp.remove(mask)
                    maskRemoved = true
                    break
                }
            }
        } else {
            for (ind in lsmm.indices) {
                updatePath(lsmm[ind])
                if (cr.left <= (e.x - ox + shf) &&
                    cr.right >= (e.x - ox - shf) &&
                    cr.top <= (e.y - oy + shf) &&
                    cr.bottom >= (e.y - oy - shf)
                ) {
                    val mask = lsmm.removeAt(ind)
                    lp.remove(mask)
                    pp.remove(mask)
                    maskRemoved = true
                    break
                }
            }
        }
        if (!maskRemoved) {
            return
        }

        // The newest history entry picks which list loses its last element. With an empty history
        // the lookup gives null, no branch runs and removing key -1 changes nothing.
        when (ahm[ahm.size - 1]) {
            3 -> {
                if (plm) {
                    // A rectangle is one entry, added on touch-down, so one entry is removed.
                    pscp.removeLast()
                } else {
                    lscp.removeLast()
                }
            }

            2 -> {
                if (plm) {
                    pfcp.removeLast()
                } else {
                    lfcp.removeLast()
                }
            }

            // Blur removes both the stroke and its crop, keeping pccp and pbbm (or lccp and lbbm)
            // aligned.
            1 -> {
                if (plm) {
                    pccp.removeLast()
                    pbbm.removeLast()
                } else {
                    lccp.removeLast()
                    lbbm.removeLast()
                }
            }

            // Arrow removes both its end points and its outline, keeping the two lists aligned.
            0 -> {
                if (plm) {
                    pacoor.removeLast()
                    pacp.removeLast()
                } else {
                    lacoor.removeLast()
                    lacp.removeLast()
                }
            }
        }
        ahm.remove(ahm.size - 1)
    }

    /**
     * The gesture detector sees every event first. Touch-down opens a new entry for the current
     * draw style and logs that style; moves update the newest entry; touch-up only sets af.
     * Coordinates are stored as view coordinates, without removing ox or oy.
     */
    fun handleTouchEvent(event: MotionEvent) {
        detector.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                cx = event.x
                cy = event.y
                when (drawStyle.value!!) {
                    0 -> {
                        af = false
                        // Both points start at the touch-down position, and ACTION_MOVE moves only
                        // the second; the outline itself is built in onDraw.
                        val pts = ArrayList<Point>(4)
                        pts.add(Point(cx, cy))
                        pts.add(Point(cx, cy))
                        if (plm) {
                            pacoor.add(pts)
                            pacp.add(Path())
                        } else {
                            lacoor.add(pts)
                            lacp.add(Path())
                        }
                    }

                    1 -> {
                        val path = Path()
                        path.moveTo(cx, cy)
                        if (plm) {
                            pccp.add(path)
                            // placeholderBitmap exists only after updateLayout has run, so a blur
                            // gesture before that throws here.
                            pbbm.add(placeholderBitmap!!)
                        } else {
                            lccp.add(path)
                            lbbm.add(placeholderBitmap!!)
                        }
                    }

                    2 -> {
                        val path = Path()
                        path.moveTo(cx, cy)
                        if (plm) {
                            pfcp.add(path)
                        } else {
                            lfcp.add(path)
                        }
                    }

                    3 -> {
                        val pts = ArrayList<Point>(4)
                        pts.add(Point(cx, cy))
                        pts.add(Point(cx, cy))
                        if (plm) {
                            pscp.add(pts)
                        } else {
                            lscp.add(pts)
                        }
                    }
                }
                // ahm.size is the next free key: after three gestures the keys are 0, 1 and 2, and
                // this one goes in at 3.
                ahm[ahm.size] = drawStyle.value!!
            }

            MotionEvent.ACTION_UP -> {
                af = true
            }

            MotionEvent.ACTION_MOVE -> {
                // The style is taken from the history rather than drawStyle, so changing the style
                // mid-gesture does not redirect the move to another list. With an empty history
                // nothing happens.
                when (ahm[ahm.size - 1]) {
                    3 -> {
                        if (plm) {
                            val pts = pscp.last()
                            pts[1].x = event.x
                            pts[1].y = event.y
                        } else {
                            val pts = lscp.last()
                            pts[1].x = event.x
                            pts[1].y = event.y
                        }
                    }

                    2 -> {
                        if (plm) {
                            val np = pfcp.last()
                            np.lineTo(event.x, event.y)
                        } else {
                            val np = lfcp.last()
                            np.lineTo(event.x, event.y)
                        }
                    }

                    // A blur stroke is replaced on every move by a straight segment from the
                    // touch-down point, so its bounds are the box between that point and the
                    // finger.
                    1 -> {
                        if (plm) {
                            val np = pccp.last()
                            val path = Path()
                            path.reset()
                            path.moveTo(cx, cy)
                            path.lineTo(event.x, event.y)
                            np.set(path)
                        } else {
                            val np = lccp.last()
                            val path = Path()
                            path.reset()
                            path.moveTo(cx, cy)
                            path.lineTo(event.x, event.y)
                            np.set(path)
                        }
                    }

                    0 -> {
                        if (plm) {
                            val pt = pacoor.last()
                            pt[1].x = event.x
                            pt[1].y = event.y
                        } else {
                            val pt = lacoor.last()
                            pt[1].x = event.x
                            pt[1].y = event.y
                        }
                    }
                }
            }
        }
    }

    /**
     * Exact bounds of the path, written into cr.
     */
    private fun updatePath(pth: Path) {
        cr.setEmpty()
        pth.computeBounds(cr, true)
    }

    // Crops the blurred bitmap under cr, widened by one pixel
    fun cropSharedArea(): Bitmap? {
        // Negative edges are clamped to 0 before the width is taken. Bounds from left 10.7 to
        // right 60.2 give left 10 and width 50; with cb 55 wide, width is cut to 45, and the crop
        // then starts at x 9 and is 46 wide. A width or height of zero or less returns null.
        var width = abs(
            (if (cr.right.toInt() > 0) cr.right.toInt() else 0) - (if (cr.left.toInt() > 0) cr.left.toInt() else 0),
        )
        var height = abs(
            (if (cr.bottom.toInt() > 0) cr.bottom.toInt() else 0) - (if (cr.top.toInt() > 0) cr.top.toInt() else 0),
        )
        val left = if (cr.left.toInt() > 0) cr.left.toInt() else 0
        val top = if (cr.top.toInt() > 0) cr.top.toInt() else 0
        if (left + width > cb!!.width) {
            width = cb!!.width - left
        }
        if (top + height > cb!!.height) {
            height = cb!!.height - top
        }
        if (width > 0 && height > 0) {
            return Bitmap.createBitmap(
                cb!!,
                if (left > 0) left - 1 else 0,
                if (top > 0) top - 1 else 0,
                // The extra pixel is dropped where the crop already reaches the image edge from 0.
                minOf(width + 1, cb!!.width),
                minOf(height + 1, cb!!.height),
            )
        }
        return null
    }

    // Refreshes the blurred crop of the blur stroke that is currently being drawn
    fun updateBlurBitmap(index: Int, count: Int) {
        // computeBounds runs for every index, so cr and ccr describe this stroke for the caller's
        // clip and placement. Only the newest stroke, and only while the blur style is selected,
        // gets a fresh crop; older strokes keep the crop they had.
        val path = (if (plm) pccp else lccp)[index]
        computeBounds(path)
        if (index == count - 1 && drawStyle.value!! == 1) {
            val bitmap = cropSharedArea()
            if (bitmap != null) {
                if (plm) {
                    pbbm[index] = bitmap
                } else {
                    lbbm[index] = bitmap
                }
            }
        }
    }

    /**
     * Scales br to the full display size and lets the callback draw onto it, then cuts out a
     * br-sized area at (ox, oy). With a 1080×2340 display, a 1000×1500 image and offsets 40 and
     * 300, the result covers x 40 to 1040 and y 300 to 1800. The area must lie within the display
     * size, or createBitmap throws.
     */
    fun exportAnnotatedBitmap(displayMetrics: DisplayMetrics, onDrawCallBack: (Canvas) -> Unit): Bitmap {
        val exportBitmap = Bitmap.createScaledBitmap(br!!, displayMetrics.widthPixels, displayMetrics.heightPixels, true).copy(Bitmap.Config.ARGB_8888, true)
        val exportCanvas = Canvas(exportBitmap)
        onDrawCallBack(exportCanvas)
        return Bitmap.createBitmap(exportBitmap, if (ox.toInt() > 0) ox.toInt() else 0, if (oy.toInt() > 0) oy.toInt() else 0, br!!.width, br!!.height)
    }

    /**
     * Two passes over one descriptor: the first reads only the image size, scaleDecodeOptions
     * turns that into a scale, and the second decodes. Any exception, including a null descriptor,
     * is logged and leaves br as it was.
     */
    private fun loadBitmapFromUri(uri: Uri, annotationView: IZAImageAnnotation) {
        try {
            val img = annotationView.context.contentResolver.openFileDescriptor(uri, "r")!!
            val fstr = img.fileDescriptor
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFileDescriptor(fstr, sr, options)
            scaleDecodeOptions(options, annotationView.measuredWidth, annotationView.measuredHeight)
            br = BitmapFactory.decodeFileDescriptor(fstr, sr, options)
            img.close()
        } catch (e: Exception) {
            DebugLogger.logError("AppticsFeedback:\n ${e.stackTraceToString()}", null)
        }
    }

    /**
     * Collects the masks from pp, then from lp, whose bounds start inside cb; isPathWithinBitmap
     * may trim cr, but each path is added as it is. m ends up holding the image-to-display scale
     * with the display axes swapped for the second list: pw 1000 over a 1080-wide display gives
     * about 0.926.
     */
    fun updatePortraitSmartMasks(displayMetrics: DisplayMetrics) {
        psmm.clear()
        m.setScale(pw / displayMetrics.widthPixels.toFloat(), ph / displayMetrics.heightPixels.toFloat())
        for (i in pp.indices) {
            updatePath(pp[i])
            if (isPathWithinBitmap()) {
                val pathsInfo = Pair(psmm.size, i)
                psmmi[pathsInfo.first] = pathsInfo.second
                psmm.add(pp[i])
            }
        }
        m.setScale(pw / displayMetrics.heightPixels.toFloat(), ph / displayMetrics.widthPixels.toFloat())
        for (i in lp.indices) {
            updatePath(lp[i])
            if (isPathWithinBitmap()) {
                val pathsInfo = Pair(psmm.size, i)
                psmmi[pathsInfo.first] = pathsInfo.second
                psmm.add(lp[i])
            }
        }
    }

    /**
     * Mirror of updatePortraitSmartMasks: masks from lp first, then pp, are collected into lsmm,
     * with their positions recorded in lsmmi.
     */
    fun updateLandscapeSmartMasks(displayMetrics: DisplayMetrics) {
        lsmm.clear()
        m.setScale(lw / displayMetrics.widthPixels.toFloat(), lh / displayMetrics.heightPixels.toFloat())
        for (i in lp.indices) {
            updatePath(lp[i])
            if (isPathWithinBitmap()) {
                val pathsInfo = Pair(lsmm.size, i)
                lsmmi[pathsInfo.first] = pathsInfo.second
                lsmm.add(lp[i])
            }
        }
        m.setScale(lw / displayMetrics.heightPixels.toFloat(), lh / displayMetrics.widthPixels.toFloat())
        for (i in pp.indices) {
            updatePath(pp[i])
            if (isPathWithinBitmap()) {
                val pathInfo = Pair(lsmm.size, i)
                lsmmi[pathInfo.first] = pathInfo.second
                lsmm.add(pp[i])
            }
        }
    }

    /**
     * False when cr begins past cb's right or bottom edge. Otherwise cr's right and bottom are cut
     * back to cb's size and the path counts as inside; bounds with negative left or top also pass.
     */
    private fun isPathWithinBitmap(): Boolean {
        return if (cb!!.width < cr.left || cb!!.height < cr.top) {
            false
        } else {
            if (cb!!.width < cr.width() + cr.left) {
                cr.right = cb!!.width.toFloat()
            }
            if (cb!!.height < cr.height() + cr.top) {
                cr.bottom = cb!!.height.toFloat()
            }
            true
        }
    }

    /**
     * A Uri is loaded first; a failed decode calls bitmapFromUriError and skips layout. The style
     * array is read afterwards and can replace br: index 0 (a resource id) is preferred over index
     * 1 (a Uri string). Indices 2, 3 and 5 are the arrow, rectangle and stroke colors, and indices
     * 4 and 6 are the rectangle and stroke widths, 10 and 20 by default.
     */
    fun initialize(
        imageAnnotationView: IZAImageAnnotation,
        uri: Uri?,
        bitmapFromUriError: () -> Unit,
    ) {
        if (uri != null) {
            loadBitmapFromUri(uri, imageAnnotationView)
            if (br == null) {
                bitmapFromUriError.invoke()
            } else {
                updateLayout(floatArrayOf(10f, 20f), imageAnnotationView)
            }
        }
        ot?.let {
            try {
                strokePaint.apply {
                    this.color = it.getColor(5, imageAnnotationView.context.getColor(R.color.colorDefaultStroke))
                    this.style = Paint.Style.STROKE
                }
                rectPaint.apply {
                    this.color = it.getColor(3, imageAnnotationView.context.getColor(R.color.colorDefaultRectangle))
                    this.style = Paint.Style.STROKE
                }
                arrowPaint.apply {
                    this.color = it.getColor(2, imageAnnotationView.context.getColor(R.color.colorDefaultArrow))
                    this.style = Paint.Style.FILL
                }
                if (it.hasValue(0)) {
                    val resourceId = it.getResourceId(0, 0)
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeResource(imageAnnotationView.context.resources, resourceId, options)
                    val resources = imageAnnotationView.context.resources
                    scaleDecodeOptions(options, imageAnnotationView.measuredWidth, imageAnnotationView.measuredHeight)
                    br = BitmapFactory.decodeResource(resources, resourceId, options)
                    updateLayout(floatArrayOf(it.getFloat(4, 10f), it.getFloat(6, 20f)), imageAnnotationView)
                } else if (it.hasValue(1)) {
                    val url = Uri.parse(it.getString(1))
                    loadBitmapFromUri(url, imageAnnotationView)
                    updateLayout(floatArrayOf(it.getFloat(4, 10f), it.getFloat(6, 20f)), imageAnnotationView)
                }
            } catch (e: Exception) {
                println("Error while inflating bitmap from TypedArray")
                DebugLogger.logError("AppticsFeedback:\n ${e.stackTraceToString()}", null)
            }
        }
    }

    /**
     * Current value of the smart-mask toggle; onDraw checks it before drawing masks.
     */
    val safeDrawingEnabled: Boolean
        get() = de.value!!

    /** Whether smart masks are shown (the editor's smart-mask toggle). */
    fun isDrawingEnabled(): Boolean = safeDrawingEnabled

    /** The image being annotated, as decoded for the view. */
    val image: Bitmap?
        get() = br

    /** The smart masks as found on the image (portrait and landscape); taps remove masks from copies of these. */
    val savedPortraitPaths: ArrayList<Path>
        get() = opp
    val savedLandscapePaths: ArrayList<Path>
        get() = olp

    /** The smart masks currently kept (portrait and landscape). */
    val portraitPaths: ArrayList<Path>
        get() = pp
    val landscapePaths: ArrayList<Path>
        get() = lp

    /** Removes every annotation (see [clearAnnotations]). */
    fun clearAll() = clearAnnotations()

    /**
     * Layers are drawn in a fixed order: image, smart masks, blur crops, rectangles, freehand
     * lines and arrows on top. A missing canvas, br or cb calls bitmapFromUriError and draws
     * nothing. An index mismatch between paired lists is logged, and the rest of the frame is
     * skipped.
     */
    fun onDraw(canvas: Canvas?, bitmapFromUriError: () -> Unit) {
        if (canvas == null || br == null || cb == null) {
            bitmapFromUriError.invoke()
            return
        }
        canvas.drawBitmap(br!!, ox, oy, null)
        fun drawRectangle(pts: ArrayList<Point>) {
            canvas.drawRect(pts[0].x, pts[0].y, pts[1].x, pts[1].y, rectPaint)
        }

        // The path's own bounds are used as the source area in cb, and the same bounds moved by ox
        // and oy become the destination, so the mask shows cb's pixels at that spot on the image.
        fun drawSmartMask(path: Path) {
            updatePathWithOffset(path)
            ccr.setEmpty()
            path.computeBounds(ccr, true)
            val source = Rect()
            ccr.roundOut(source)
            canvas.drawBitmap(cb!!, source, cr, null)
        }

        // The crop goes at ccr's top-left, but never left of ox or above oy.
        fun drawBlurBitmap(bitmap: Bitmap) {
            val left = if (ccr.left >= ox) ccr.left else ox
            val top = if (ccr.top >= oy) ccr.top else oy
            canvas.drawBitmap(bitmap, left, top, null)
        }

        try {
            if (plm) {
                if (safeDrawingEnabled) {
                    for (index in 0 until psmm.size) {
                        drawSmartMask(psmm[index])
                    }
                }
                // Each stroke is clipped to cr as computeBounds left it; the landscape branch
                // draws its crops without a clip.
                for (i in 0 until pccp.size) {
                    updateBlurBitmap(i, pccp.size)
                    canvas.save()
                    canvas.clipRect(cr)
                    drawBlurBitmap(pbbm[i])
                    canvas.restore()
                }
                for (i in 0 until pccm.size) {
                    computeBounds(pccm[i])
                    canvas.save()
                    canvas.clipRect(cr)
                    drawBlurBitmap(pbm[i])
                    canvas.restore()
                }
                for (i in 0 until pscp.size) {
                    drawRectangle(pscp[i])
                }
                for (i in 0 until pscm.size) {
                    canvas.drawPath(pscm[i], rectPaint)
                }
                for (i in 0 until pfcp.size) {
                    canvas.drawPath(pfcp[i], strokePaint)
                }
                for (i in 0 until pfcm.size) {
                    canvas.drawPath(pfcm[i], strokePaint)
                }
                // Arrows before the last one are drawn from their stored outline. The last one is
                // rebuilt from its two points on every frame: it is drawn half transparent while
                // af is false, and stored in pacp once af is true.
                val sizePC = pacp.size
                for (i in 0 until sizePC) {
                    if (i < sizePC - 1) {
                        arrowPaint.alpha = 0xFF
                        canvas.drawPath(pacp[i], arrowPaint)
                    } else {
                        val pts =
                            pacoor[i]
                        val mp = createArrowPath(pts)
                        if (af) {
                            arrowPaint.alpha = 0xFF
                            canvas.drawPath(mp, arrowPaint)
                            pacp[i] = mp
                        } else {
                            arrowPaint.alpha = 0x80
                            canvas.drawPath(mp, arrowPaint)
                        }
                    }
                }
                val sizeC = pacm.size
                for (i in 0 until sizeC) {
                    arrowPaint.alpha = 0xFF
                    canvas.drawPath(pacm[i], arrowPaint)
                }
            } else {
                if (safeDrawingEnabled) {
                    for (i in 0 until lsmm.size) {
                        drawSmartMask(lsmm[i])
                    }
                }
                for (i in 0 until lccp.size) {
                    updateBlurBitmap(i, lccp.size)
                    drawBlurBitmap(lbbm[i])
                }
                for (i in 0 until lccm.size) {
                    computeBounds(lccm[i])
                    drawBlurBitmap(lbm[i])
                }
                for (i in 0 until lscp.size) {
                    drawRectangle(lscp[i])
                }
                for (i in 0 until lscm.size) {
                    canvas.drawPath(lscm[i], rectPaint)
                }
                for (i in 0 until lfcp.size) {
                    canvas.drawPath(lfcp[i], strokePaint)
                }
                for (i in 0 until lfcm.size) {
                    canvas.drawPath(lfcm[i], strokePaint)
                }
                val sizeBC = lacp.size
                for (i in 0 until sizeBC) {
                    if (i < sizeBC - 1) {
                        arrowPaint.alpha = 0xFF
                        canvas.drawPath(lacp[i], arrowPaint)
                    } else {
                        val pts =
                            lacoor[i]
                        val mp = createArrowPath(pts)
                        if (af) {
                            arrowPaint.alpha = 0xFF
                            canvas.drawPath(mp, arrowPaint)
                            lacp[i] = mp
                        } else {
                            arrowPaint.alpha = 0x80
                            canvas.drawPath(mp, arrowPaint)
                        }
                    }
                }
                val sizeC = lacm.size
                for (i in 0 until sizeC) {
                    arrowPaint.alpha = 0xFF
                    canvas.drawPath(lacm[i], arrowPaint)
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            DebugLogger.logError("AppticsFeedback:", e)
        }
    }

    /**
     * The view's tag must be a digit from 0 to 3 (see drawStyle); any other number throws
     * RuntimeException, and a non-numeric tag makes toInt throw NumberFormatException.
     */
    fun setDrawStyleFromTag(view: View) {
        val newStyle = view.tag.toString().toInt()
        if (newStyle == 3 ||
            newStyle == 2 ||
            newStyle == 1 ||
            newStyle == 0
        ) {
            drawStyle.value = newStyle
        } else {
            throw RuntimeException(
                "You are trying to set an invalid drawStyleValue : $newStyle",
            )
        }
    }

    /**
     * values holds the rectangle and stroke widths, in that order. On the first layout in each
     * orientation the image rectangle and size are recorded. Once both orientations have been
     * seen, the other orientation's annotations are mapped through m, which fits one image
     * rectangle into the other with ScaleToFit.CENTER. cb and the offsets are recomputed on every
     * call.
     */
    private fun updateLayout(values: FloatArray, annotationView: IZAImageAnnotation) {
        if (placeholderBitmap == null) {
            placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
        orientation = annotationView.resources.configuration.orientation
        if (initialOrientation == -1) {
            initialOrientation = orientation
        }
        plm = orientation == Configuration.ORIENTATION_PORTRAIT

        ox = ((annotationView.measuredWidth - br!!.width)).toFloat() / 2
        oy = (annotationView.measuredHeight - br!!.height).toFloat() / 2
        cb = action.blurBitmap(annotationView.context, br)

        if (plm) {
            if (vr.isEmpty) {
                pw = br!!.width
                ph = br!!.height
                opw = ox
                oph = oy
                vr.left = ox
                vr.top = oy
                vr.right = ox + pw
                vr.bottom = oy + ph
            }
            // lw is non-zero only after a landscape layout, so the ratio is computed only when
            // both sizes exist.
            if (lw != 0) {
                ls = (
                    sqrt(
                        pw.toDouble().pow(2) + ph.toDouble()
                            .pow(2),
                    ) / sqrt(
                        lw.toDouble().pow(2) + lh.toDouble().pow(2),
                    )
                    ).toFloat()
            }
            if (!ir.isEmpty) {
                if (!(m.setRectToRect(ir, vr, Matrix.ScaleToFit.CENTER))) {
                    throw RuntimeException()
                }
                pfcm.clear()
                pacm.clear()
                pscm.clear()
                pccm.clear()
                pbm.clear()
                val sizeLFCP = lfcp.size
                for (i in 0 until sizeLFCP) {
                    val p = Path()
                    lfcp[i].transform(m, p)
                    pfcm.add(p)
                }
                // Rectangles are stored as two corners, so each one becomes a closed four-corner
                // path before it is mapped.
                val sizeLS = lscp.size
                for (i in 0 until sizeLS) {
                    val np = Path()
                    val node = lscp[i]
                    np.moveTo(node[0].x, node[0].y)
                    np.lineTo(node[0].x, node[1].y)
                    np.lineTo(
                        node[1].x,
                        node[1].y,
                    )
                    np.lineTo(node[1].x, node[0].y)
                    np.close()
                    np.transform(m)
                    pscm.add(np)
                }
                val sizeLAC = lacp.size
                for (i in 0 until sizeLAC) {
                    val p = Path()
                    lacp[i].transform(m, p)
                    pacm.add(p)
                }
                // Each mapped blur stroke gets a fresh crop from cb. plm is true inside this
                // block, so crops always go to pbm.
                val sizeLC = lccp.size
                for (i in 0 until sizeLC) {
                    val p = Path()
                    lccp[i].transform(m, p)
                    pccm.add(p)
                    computeBounds(p)
                    val pp = cropSharedArea()
                    if (pp != null) {
                        if (plm) {
                            pbm.add(pp)
                        } else {
                            lbm.add(pp)
                        }
                    } else {
                        // No crop, so the path goes too; pccm and pbm stay index-aligned.
                        pccm.removeAt(pccm.size - 1)
                    }
                }
            }

            updatePortraitSmartMasks(annotationView.displayMetrics)
        }

        if (!plm) {
            if (ir.isEmpty) {
                lw = br!!.width
                lh = br!!.height
                olx = ox
                oly = oy
                ir.left = ox
                ir.top = oy
                ir.right = ox + lw
                ir.bottom = oy + lh
            }
            // pw is non-zero only after a portrait layout.
            if (pw != 0) {
                pls = (
                    sqrt(
                        lw.toDouble().pow(2) + lh.toDouble()
                            .pow(2),
                    ) / sqrt(
                        pw.toDouble().pow(2) + ph.toDouble().pow(2),
                    )
                    ).toFloat()
            }
            if (!vr.isEmpty) {
                if (!(m.setRectToRect(vr, ir, Matrix.ScaleToFit.CENTER))) {
                    throw RuntimeException()
                }
                lfcm.clear()
                lacm.clear()
                lscm.clear()
                lccm.clear()
                lbm.clear()
                val sizePOFCP = pfcp.size
                for (i in 0 until sizePOFCP) {
                    val p = Path()

                    pfcp[i].transform(m, p)

                    lfcm.add(p)
                }
                val sizePS = pscp.size
                for (i in 0 until sizePS) {
                    val np = Path()
                    val node = pscp[i]

                    np.moveTo(node[0].x, node[0].y)
                    np.lineTo(node[0].x, node[1].y)
                    np.lineTo(
                        node[1].x,
                        node[1].y,
                    )
                    np.lineTo(node[1].x, node[0].y)
                    np.close()

                    np.transform(m)

                    lscm.add(np)
                }
                val sizePAC = pacp.size
                for (i in 0 until sizePAC) {
                    val p = Path()
                    pacp[i].transform(m, p)
                    lacm.add(p)
                }
                val sizePC = pccp.size
                for (i in 0 until sizePC) {
                    val p = Path()
                    pccp[i].transform(m, p)
                    lccm.add(p)
                    computeBounds(p)

                    val pp = cropSharedArea()
                    if (pp != null) {
                        if (plm) {
                            pbm.add(pp)
                        } else {
                            lbm.add(pp)
                        }
                    } else {
                        lccm.removeAt(lccm.size - 1)
                    }
                }
            }

            updateLandscapeSmartMasks(annotationView.displayMetrics)
        }

        // The same orientation as the first layout keeps the given widths; the other one scales
        // them by the diagonal ratio, so a width of 20 with ls 0.955 becomes 19.1.
        strokePaint.apply {
            this.strokeWidth = if (orientation == initialOrientation) {
                values[1]
            } else {
                if (plm) values[1] * ls else values[1] * pls
            }
        }

        rectPaint.apply {
            this.strokeWidth = if (orientation == initialOrientation) {
                values[0]
            } else {
                if (plm) values[0] * ls else values[0] * pls
            }
        }
    }

    // Bounds of the path moved by the image offset into view coordinates
    fun updatePathWithOffset(path: Path) {
        cr.setEmpty()
        path.computeBounds(cr, true)
        cr.left = cr.left + ox
        cr.right += ox
        cr.top = cr.top + oy
        cr.bottom += oy
    }

    // ccr keeps the view bounds; cr is moved back into image coordinates
    private fun computeBounds(path: Path) {
        cr.setEmpty()
        ccr.setEmpty()
        path.computeBounds(cr, true)
        path.computeBounds(ccr, true)
        if (cr.left > ox && cr.right > ox) {
            cr.left = cr.left - ox
            cr.right = cr.right - ox
        }
        if (cr.top > oy && cr.bottom > oy) {
            cr.top = cr.top - oy
            cr.bottom = cr.bottom - oy
        }
    }

    /**
     * Must be called before initialize for the style array to be read.
     */
    fun setStyleArray(ta: TypedArray?) {
        ot = ta
    }

    companion object {
        @JvmStatic
        fun scaleDecodeOptions(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int) {
            val outWidth = options.outWidth
            if (outWidth <= reqWidth && options.outHeight <= reqHeight) {
                options.inScaled = false
            } else {
                options.inScaled = true
                val outHeight = options.outHeight
                if (outHeight.toDouble() / reqHeight > outWidth.toDouble() / reqWidth) {
                    if (reqHeight >= outHeight) {
                        options.inDensity = outWidth
                        options.inTargetDensity = reqWidth
                    } else {
                        options.inDensity = outHeight
                        options.inTargetDensity = reqHeight
                    }
                } else if (reqWidth >= outWidth) {
                    options.inDensity = outHeight
                    options.inTargetDensity = reqHeight
                } else {
                    options.inDensity = outWidth
                    options.inTargetDensity = reqWidth
                }
            }
            options.inJustDecodeBounds = false
        }
    }
}
