/*
 * Shows an image centred in the view and lets the user draw over it in four styles picked by
 * viewModel.drawStyle: arrows (0), straight blur lines backed by blurred snapshots (1), freehand
 * scribbles (2) and rectangles (3). It also paints smart-mask regions from a blurred copy of the
 * image. All shapes, paints and sizes live in an AppticsImageAnnotationViewModel scoped to the
 * host activity, with separate lists for shapes drawn in portrait and in landscape. A layout pass
 * decodes the image; setImageBitmapWithAdjustedDimensions then centres it, records the image
 * rectangle for the current orientation, and rebuilds copies of the other orientation's shapes
 * mapped into that rectangle. onTouchEvent appends to the current orientation's lists and logs
 * each stroke's style in maskPathsByIndex, and onDraw layers everything over the image; a
 * confirmed single tap on a smart mask removes that mask and undoes the stroke the tap itself
 * started.
 */
package com.zoho.apptics.feedback.annotation

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Display
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.ViewModelProvider
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.feedback.R
import java.io.FileDescriptor
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Must be inflated with an AppCompatActivity as its context, because init casts it; any other
 * context throws ClassCastException during construction. The view itself holds only the display
 * metrics, the image URI and the error callback. Rotating the activity therefore recreates the
 * view but keeps every shape in the view model.
 */
class AppticsImageAnnotation(context: Context, attributeSet: AttributeSet) :
    View(context, attributeSet) {

    /**
     * Obtained from the activity's ViewModelProvider, so every instance of this view in the same
     * activity shares one view model and one set of drawing lists.
     */
    val viewModel: AppticsImageAnnotationViewModel
    /**
     * Filled once in init with the default display's metrics. widthPixels and heightPixels size
     * the export canvas in getBitmapOfZAImageAnnotation, and the whole object is handed to the
     * smart-mask computations.
     */
    private val displayMetrics = DisplayMetrics()

    // Image that is loaded on layout.
    var imageUri: Uri? = null

    // Called when no bitmap could be loaded from imageUri or when there is nothing to draw.
    // Default is a no-op.
    var bitmapFromUriError: () -> Unit = {}

    /*
    * The view model keeps the drawing state across configuration changes such as rotation.
    * */
    init {
        val activity = context as AppCompatActivity
        viewModel = ViewModelProvider(activity)[AppticsImageAnnotationViewModel::class.java]
        val windowManager: WindowManager = (context as Activity).windowManager
        val defaultDisplay: Display = windowManager.defaultDisplay
        defaultDisplay.getMetrics(displayMetrics)
        val smartMaskSingleTapCompat = SmartMaskGestureListener()
        // Kept in the view model and fed every touch before the drawing logic, so a confirmed
        // single tap can undo the stroke its own ACTION_DOWN began. The tolerance set next uses
        // integer arithmetic: at densityDpi 480 it is 16 * 480 / 160 = 48 px, and at 420 it is
        // 6720 / 160 = 42 px.
        viewModel.gestureDetector = GestureDetectorCompat(context, smartMaskSingleTapCompat)
        // Tap tolerance of 16dp, in pixels.
        viewModel.pendingIndex =
            (16 * context.resources.displayMetrics.densityDpi) / DisplayMetrics.DENSITY_DEFAULT
        // Only the first onLayout after construction reads these attributes. That layout recycles
        // the array and sets this to null, so later layouts skip the attribute block; a recreated
        // view assigns a fresh array here.
        viewModel.styledAttributes =
            context.theme.obtainStyledAttributes(attributeSet, R.styleable.AppticsImageAnnotation, 0, 0)
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size holding a Gaussian blur of the receiver, and
     * leaves the receiver untouched. A RenderScript context is created and destroyed on every
     * call, so the cost is paid each time and no native objects outlive the call.
     * ScriptIntrinsicBlur takes radii above 0 and up to 25 and works on U8_4 allocations, so the
     * receiver should be ARGB_8888.
     */
    private fun Bitmap.blurredBitmap(context: Context, radius: Float): Bitmap {
        val outBitmap = Bitmap.createBitmap(
            width, height, Bitmap.Config.ARGB_8888
        )
        val rs = RenderScript.create(context)
        val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        val tmpIn = Allocation.createFromBitmap(rs, this)
        val tmpOut = Allocation.createFromBitmap(rs, outBitmap)
        theIntrinsic.setRadius(radius)
        theIntrinsic.setInput(tmpIn)
        theIntrinsic.forEach(tmpOut)
        // The blur writes only into the output allocation; this copy moves its pixels into
        // outBitmap, which is what the caller receives.
        tmpOut.copyTo(outBitmap)
        // Frees the native allocations, the script and the context; the returned bitmap does not
        // depend on any of them.
        tmpIn.destroy()
        tmpOut.destroy()
        theIntrinsic.destroy()
        rs.destroy()
        return outBitmap
    }

    /**
     * Needs resultBitmap already decoded, since every !! below throws otherwise. It also needs at
     * least two widths: strokeWidth[0] sets strokePaint (rectangles) and strokeWidth[1] sets
     * selectionPaint (scribbles). Each call recomputes the offsets and the blurred source, and
     * records the current orientation's image rectangle the first time that orientation is seen.
     * It then rebuilds every list mapped from the other orientation, refreshes the smart masks and
     * sets both paint widths.
     */
    private fun setImageBitmapWithAdjustedDimensions(vararg strokeWidth: Float) {
        // A single 1x1 placeholder shared by all blur lines. onTouchEvent appends this same bitmap
        // to a blur bitmap list for each new blur line, so it must exist before the first touch.
        if (viewModel.cachedBitmap == null) {
            viewModel.cachedBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
        // The value is the configuration's orientation constant, not a width. selectedIndex keeps
        // the first orientation seen (-1 means none yet), and the paint widths at the end are
        // scaled only when the current orientation differs from it.
        val currentRenderWidth = resources.configuration.orientation
        viewModel.renderWidth = currentRenderWidth
        if (viewModel.selectedIndex == -1) {
            viewModel.selectedIndex = currentRenderWidth
        }
        // Any orientation other than portrait, including ORIENTATION_UNDEFINED, takes the
        // landscape branch below.
        viewModel.isPortraitMode = currentRenderWidth == Configuration.ORIENTATION_PORTRAIT
        // Centres the image. For a 1080 x 1920 view and a 1000 x 1500 bitmap, offsetX = 40 and
        // offsetY = 210. A bitmap larger than the view gives negative offsets, which onDraw uses
        // unchanged.
        viewModel.offsetX = (measuredWidth - viewModel.resultBitmap!!.width) / 2.0f
        viewModel.offsetY = (measuredHeight - viewModel.resultBitmap!!.height) / 2.0f

        val mBitmapClone = viewModel.resultBitmap!!
        val cacheBitmap = Bitmap.createScaledBitmap(
            mBitmapClone,
            mBitmapClone.width,
            mBitmapClone.height,
            true
        )
        // sourceBitmap is a blurred copy with the image's size; onDraw copies rectangles of it
        // over the smart masks.
        val outBitmap = cacheBitmap.blurredBitmap(context, 25F)
        viewModel.sourceBitmap = outBitmap

        // Rescale the paths drawn in the other orientation to the current image bounds.
        val currentOrientation_ = viewModel.isPortraitMode
        // boundsRect is the image rectangle in landscape and displayRect the one in portrait. Each
        // is set once, on the first layout in its orientation, so an empty rectangle means that
        // orientation has not been laid out yet.
        val boundsRectBefore_ = viewModel.boundsRect
        val displayRect_ = viewModel.displayRect
        val transformationMatrix_ = viewModel.scaleMatrix
        // Blurred snapshots cropped for each orientation.
        val scalePaths1_ = viewModel.landscapePolygonPaths
        val scalePaths2_ = viewModel.portraitPolygonPaths

        if (currentOrientation_) {
            // Store the portrait canvas dimensions on first entry into portrait mode.
            // These are later used to compute the scale factor when the user returns to landscape.
            if (displayRect_.isEmpty()) {
                // Because displayRect_ is filled only while empty, later portrait layouts keep
                // this first rectangle and size even if the view size changes.
                viewModel.imageWidth = mBitmapClone.width
                viewModel.imageHeight = mBitmapClone.height

                viewModel.displayRect.apply {
                    left = viewModel.offsetX
                    top = viewModel.offsetY
                    right = left + viewModel.imageWidth
                    bottom = top + viewModel.imageHeight
                }
            }
            // A non-zero renderWidthLandscape means landscape was laid out earlier. lastTouchY
            // becomes the portrait image diagonal (imageWidth, imageHeight) divided by the
            // landscape one. Example: portrait 600 x 800 has diagonal 1000 and landscape 900 x
            // 1200 has diagonal 1500, giving about 0.667, so widths chosen in landscape shrink by
            // that factor here.
            if (viewModel.renderWidthLandscape != 0) {
                val landscapeDiagonal_ = sqrt(
                    (viewModel.imageWidth.toDouble().pow(2) + viewModel.imageHeight.toDouble().pow(2))
                )
                val portraitDiagonal_ = sqrt(
                    (viewModel.renderWidthLandscape.toDouble().pow(2) + viewModel.renderHeight.toDouble().pow(2))
                )
                viewModel.lastTouchY = (landscapeDiagonal_ / portraitDiagonal_).toFloat()
            }

            // Maps the landscape image rectangle onto the portrait one. CENTER keeps the aspect
            // ratio and centres the result, so shapes keep their proportions and their position
            // relative to the image.
            if (!boundsRectBefore_.isEmpty) {
                val matrixSetSuccessfully = transformationMatrix_.setRectToRect(
                    boundsRectBefore_,
                    displayRect_,
                    Matrix.ScaleToFit.CENTER
                )
                if (matrixSetSuccessfully) {

                    // Every mapped list is rebuilt from the landscape originals on each portrait
                    // layout, so repeated layouts never stack duplicates. The lists the shapes
                    // were drawn into are only read.
                    viewModel.portraitSelectedPaths.clear()
                    viewModel.portraitUndoPaths.clear()
                    viewModel.landscapeUndoPaths.clear()
                    viewModel.landscapeSelectedPaths.clear()
                    scalePaths2_.clear()

                    // portraitBlurMasks holds scribbles drawn in landscape (style 2 in
                    // onTouchEvent). Their mapped copies in portraitSelectedPaths are drawn with
                    // the scribble paint in portrait.
                    for (portraitPath_ in viewModel.portraitBlurMasks) {
                        val transformedPath_ = Path()
                        portraitPath_.transform(transformationMatrix_, transformedPath_)
                        viewModel.portraitSelectedPaths.add(transformedPath_)
                    }

                    // portraitBlurBounds holds rectangles drawn in landscape, each stored as two
                    // corner points. A Point list cannot be transformed by a Matrix, so each one
                    // becomes a closed four-corner path that is mapped in place and stroked with
                    // the rectangle paint in portrait.
                    for (landscapeRect_ in viewModel.portraitBlurBounds) {
                        // Build a path from the rectangle's two corner points.
                        val boundsArrayList_ = landscapeRect_ as java.util.ArrayList<Point>
                        val boundsPath_ = Path()
                        // Corners (10, 20) and (110, 70) give the outline (10, 20), (10, 70),
                        // (110, 70), (110, 20), closed; this works whichever corner was dragged
                        // first.
                        boundsPath_.moveTo(boundsArrayList_[0].x, boundsArrayList_[0].y)
                        boundsPath_.lineTo(boundsArrayList_[0].x, boundsArrayList_[1].y)
                        boundsPath_.lineTo(boundsArrayList_[1].x, boundsArrayList_[1].y)
                        boundsPath_.lineTo(boundsArrayList_[1].x, boundsArrayList_[0].y)
                        boundsPath_.close()
                        boundsPath_.transform(transformationMatrix_)
                        viewModel.landscapeUndoPaths.add(boundsPath_)
                    }

                    // Rescale arrow paths.
                    for (freeStrokePath_ in viewModel.landscapeBlurMasks) {
                        // landscapeBlurMasks holds the arrows drawn in landscape, each an empty
                        // placeholder until onDraw stores its built path. The copies go to
                        // portraitUndoPaths.
                        val transformedStroke_ = Path()
                        freeStrokePath_.transform(transformationMatrix_, transformedStroke_)
                        viewModel.portraitUndoPaths.add(transformedStroke_)
                    }

                    // Rescale blur paths and crop their blurred snapshots.
                    for (boundsPath_ in viewModel.landscapeBlurPaths) {
                        // landscapeBlurPaths holds the blur lines drawn in landscape.
                        val transformedBounds_ = Path()
                        boundsPath_.transform(transformationMatrix_, transformedBounds_)
                        viewModel.landscapeSelectedPaths.add(transformedBounds_)

                        // Sets the bounds of the path just added, which cropToSelection then uses.
                        // A snapshot is stored only when the crop returns non-null; otherwise the
                        // path is taken off again, so paths and snapshots stay index-aligned.
                        viewModel.computeInsetBounds(viewModel.landscapeSelectedPaths[viewModel.landscapeSelectedPaths.size - 1])

                        val croppedSnapshot_ = viewModel.cropToSelection()

                        if (croppedSnapshot_ != null) {
                            // Each snapshot goes to the list for the current orientation. onDraw
                            // reads portraitPolygonPaths with the same index as
                            // landscapeSelectedPaths in portrait, and landscapePolygonPaths with
                            // landscapeRedoPaths in landscape.
                            if (viewModel.isPortraitMode) {
                                scalePaths2_.add(croppedSnapshot_)
                            } else {
                                scalePaths1_.add(croppedSnapshot_)
                            }
                        } else {
                            viewModel.landscapeSelectedPaths.removeAt(viewModel.landscapeSelectedPaths.size - 1)
                        }
                    }
                } else {
                    // The matrix could not map one rectangle onto the other.
                    throw RuntimeException()
                }
            }
            // Smart masks are recomputed on every portrait layout, whether or not landscape was
            // ever seen.
            viewModel.computeSmartMaskForPortrait(displayMetrics)
        } else {
            // Store the landscape canvas dimensions on first entry into landscape mode.
            if (boundsRectBefore_.isEmpty) {
                // Mirrors the portrait branch: the landscape image size and rectangle are recorded
                // only on the first landscape layout.
                viewModel.renderWidthLandscape = mBitmapClone.width
                viewModel.renderHeight = mBitmapClone.height

                viewModel.boundsRect.apply {
                    left = viewModel.offsetX
                    top = viewModel.offsetY
                    right = left + viewModel.renderWidthLandscape
                    bottom = top + viewModel.renderHeight
                }
            }
            // A non-zero imageWidth means portrait was laid out earlier. lastTouchX is the
            // landscape diagonal over the portrait one, the inverse of lastTouchY. With the sizes
            // from the portrait example it is 1500 / 1000 = 1.5, so widths chosen in portrait grow
            // by half here.
            if (viewModel.imageWidth != 0) {
                val landscapeDiagonal_ = sqrt(
                    (viewModel.renderWidthLandscape.toDouble().pow(2) + viewModel.renderHeight.toDouble().pow(2))
                )
                val portraitDiagonal_ = sqrt(
                    (viewModel.imageWidth.toDouble().pow(2) + viewModel.imageHeight.toDouble().pow(2))
                )
                viewModel.lastTouchX = (landscapeDiagonal_ / portraitDiagonal_).toFloat()
            }

            // Maps the portrait rectangle onto the landscape one, the reverse of the portrait
            // branch. The landscape-side copies are rebuilt from the portrait originals on every
            // landscape layout.
            if (!displayRect_.isEmpty) {
                val matrixSetSuccessfully = transformationMatrix_.setRectToRect(
                    displayRect_,
                    boundsRectBefore_,
                    Matrix.ScaleToFit.CENTER
                )
                if (matrixSetSuccessfully) {

                    viewModel.portraitRedoPaths.clear()
                    viewModel.portraitLinePaths.clear()
                    viewModel.landscapeLinePaths.clear()
                    viewModel.landscapeRedoPaths.clear()
                    scalePaths1_.clear()

                    // Rescale the portrait scribble paths.
                    for (portraitPath_ in viewModel.portraitStrokePaths) {
                        // portraitStrokePaths holds scribbles drawn in portrait; their copies in
                        // portraitRedoPaths are drawn with the scribble paint in landscape.
                        val transformedPath_ = Path()
                        portraitPath_.transform(transformationMatrix_, transformedPath_)
                        viewModel.portraitRedoPaths.add(transformedPath_)
                    }

                    // Rescale portrait rectangles to landscape coordinates.
                    for (landscapeRect_ in viewModel.landscapeStrokePaths) {
                        // Build a path from the rectangle's two corner points.
                        val boundsArrayList_ = landscapeRect_ as java.util.ArrayList<Point>
                        // landscapeStrokePaths holds rectangles drawn in portrait. The closed
                        // outlines built here go to landscapeLinePaths for the rectangle paint.
                        val boundsPath_ = Path()
                        boundsPath_.moveTo(boundsArrayList_[0].x, boundsArrayList_[0].y)
                        boundsPath_.lineTo(boundsArrayList_[0].x, boundsArrayList_[1].y)
                        boundsPath_.lineTo(boundsArrayList_[1].x, boundsArrayList_[1].y)
                        boundsPath_.lineTo(boundsArrayList_[1].x, boundsArrayList_[0].y)
                        boundsPath_.close()
                        boundsPath_.transform(transformationMatrix_)

                        viewModel.landscapeLinePaths.add(boundsPath_)
                    }

                    // portraitEraserPaths holds arrows drawn in portrait; their copies in
                    // portraitLinePaths are always drawn opaque in landscape.
                    for (freeStrokePath_ in viewModel.portraitEraserPaths) {
                        val transformedStroke_ = Path()
                        freeStrokePath_.transform(transformationMatrix_, transformedStroke_)
                        viewModel.portraitLinePaths.add(transformedStroke_)
                    }

                    // portraitBlurPaths holds blur lines drawn in portrait. As in the portrait
                    // branch, a path stays in landscapeRedoPaths only when cropToSelection returns
                    // a snapshot, which keeps it index-aligned with landscapePolygonPaths.
                    for (boundsPath_ in viewModel.portraitBlurPaths) {
                        val transformedBounds_ = Path()
                        boundsPath_.transform(transformationMatrix_, transformedBounds_)
                        viewModel.landscapeRedoPaths.add(transformedBounds_)
                        viewModel.computeInsetBounds(viewModel.landscapeRedoPaths[viewModel.landscapeRedoPaths.size - 1])
                        val croppedSnapshot_ = viewModel.cropToSelection()
                        if (croppedSnapshot_ != null) {

                            if (viewModel.isPortraitMode) {
                                scalePaths2_.add(croppedSnapshot_)
                            } else {
                                scalePaths1_.add(croppedSnapshot_)
                            }
                        } else {
                            viewModel.landscapeRedoPaths.removeAt(viewModel.landscapeRedoPaths.size - 1)
                        }
                    }
                } else {
                    // The matrix could not map one rectangle onto the other.
                    throw RuntimeException()
                }
            }
            // Recomputed on every landscape layout, like the portrait call.
            viewModel.computeSmartMaskForLandscape(displayMetrics)
        }
        // Widths are used as given in the first orientation seen and scaled by the diagonal ratio
        // in the other. Example: after starting in landscape with a scribble width of 20 and
        // lastTouchY of 0.667, the portrait width is about 13.3. Both paints serve native and
        // mapped shapes alike.
        if (viewModel.renderWidth == viewModel.selectedIndex) {
            viewModel.selectionPaint.strokeWidth = strokeWidth[1]
        } else {
            viewModel.selectionPaint.strokeWidth =
                if (viewModel.isPortraitMode) strokeWidth[1] * viewModel.lastTouchY
                else strokeWidth[1] * viewModel.lastTouchX
        }

        if (viewModel.renderWidth == viewModel.selectedIndex) {
            viewModel.strokePaint.strokeWidth = strokeWidth[0]
        } else {
            viewModel.strokePaint.strokeWidth =
                if (viewModel.isPortraitMode) strokeWidth[0] * viewModel.lastTouchY
                else strokeWidth[0] * viewModel.lastTouchX
        }
    }

    /**
     * Updates smartMaskEnabled, which onDraw checks through isSmartMaskEnabled. Enabling refills
     * both smart-mask lists from portraitPaths and landscapePaths, replacing whatever earlier taps
     * left in them, and recomputes the masks for the current orientation. Disabling leaves the
     * lists untouched. No invalidate is issued, so the change shows at the next draw.
     */
    fun setSmartMaskEnabled(enabled: Boolean) {
        viewModel.smartMaskEnabled.setValue(enabled)
        if (enabled) {
            viewModel.smartMaskPortraitPaths.clear()
            viewModel.smartMaskLandscapePaths.clear()
            viewModel.smartMaskPortraitPaths.addAll(viewModel.portraitPaths)
            viewModel.smartMaskLandscapePaths.addAll(viewModel.landscapePaths)
            if (viewModel.isPortraitMode) {
                viewModel.computeSmartMaskForPortrait(displayMetrics)
            } else {
                viewModel.computeSmartMaskForLandscape(displayMetrics)
            }
        }
    }
    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, reads only the image size into
     * options; applyDensityScaling is then given those options and the measured view size before
     * the second pass decodes the pixels into resultBitmap. The Rect argument is BitmapFactory's
     * outPadding parameter. A decode that returns null sets resultBitmap to null. An exception is
     * logged and swallowed, leaving resultBitmap as it was if it occurs before the assignment.
     */
    fun loadBitmapFromUri(uri: Uri) {
        try {
            val parcelFileDescriptor: ParcelFileDescriptor =
                context.contentResolver.openFileDescriptor(uri, "r")!!
            val fileDescriptor: FileDescriptor = parcelFileDescriptor.fileDescriptor
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFileDescriptor(
                fileDescriptor,
                viewModel.clipBounds,
                options
            )
            val clipBounds = viewModel.clipBounds
            AppticsImageAnnotationViewModel.applyDensityScaling(
                options,
                measuredWidth,
                measuredHeight
            )
            viewModel.resultBitmap = BitmapFactory.decodeFileDescriptor(
                fileDescriptor,
                clipBounds,
                options
            )
            parcelFileDescriptor.close()
        } catch (exc: Exception) {
            DebugLogger.logError("AppticsFeedback:\n ${exc.stackTraceToString()}")
        }
    }
    /**
     * Renders the annotated image at the image's own size. The image is scaled to the display's
     * pixel size and copied into a mutable ARGB_8888 bitmap, since a Canvas can only draw on a
     * mutable bitmap. This view draws itself over that copy, and the result is cropped at the
     * image offset with the image's width and height. Requires resultBitmap. The crop must fit
     * inside the display-sized bitmap, or Bitmap.createBitmap throws IllegalArgumentException.
     */
    fun getBitmapOfZAImageAnnotation(): Bitmap {
        val scaledBitmap_ = Bitmap.createScaledBitmap(
            viewModel.resultBitmap!!,
            displayMetrics.widthPixels,
            displayMetrics.heightPixels,
            true
        )
        val bitmap_ = scaledBitmap_.copy(Bitmap.Config.ARGB_8888, true)
        val canvas_ = Canvas(bitmap_)
        // draw runs onDraw, which paints resultBitmap at offsetX and offsetY over the scaled copy.
        // The crop below therefore picks out the image and its annotations rather than the scaled
        // background.
        this.draw(canvas_)
        // Offsets are truncated and clamped at zero. An offsetX of 40.5 crops from x = 40, and a
        // negative offset from a bitmap wider than the view crops from 0.
        val left_ = if (viewModel.offsetX.toInt() > 0) viewModel.offsetX.toInt() else 0
        val top_ = if (viewModel.offsetY.toInt() > 0) viewModel.offsetY.toInt() else 0
        return Bitmap.createBitmap(bitmap_, left_, top_, viewModel.resultBitmap!!.width, viewModel.resultBitmap!!.height)
    }
    /**
     * Runs on every layout pass. With imageUri set, the image is decoded and prepared each time,
     * using default widths of 10 for rectangles and 20 for scribbles. The styled-attribute block
     * then runs only on the first pass. It applies the paint colours and, if present, an image
     * given as a resource or URI, which replaces any image decoded from imageUri.
     */
    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (imageUri != null) {
            loadBitmapFromUri(imageUri!!)
            // Preparation is skipped when decoding produced nothing, because
            // setImageBitmapWithAdjustedDimensions dereferences resultBitmap.
            if (viewModel.resultBitmap == null) {
                bitmapFromUriError()
            } else {
                setImageBitmapWithAdjustedDimensions(10f, 20f)
            }
        }
        val ta = viewModel.styledAttributes
        ta?.let { typedArray ->
            try {
                // Attribute indexes as used here: 5 scribble colour, 3 rectangle colour, 2 arrow
                // colour (filled), 0 image resource, 1 image URI string, 4 rectangle width and 6
                // scribble width. Each fallback colour is a resource ID resolved through
                // ContextCompat.
                viewModel.selectionPaint.color =
                    typedArray.getColor(5, ContextCompat.getColor(context, 2131099691))
                viewModel.selectionPaint.style = Paint.Style.STROKE

                viewModel.strokePaint.color =
                    typedArray.getColor(3, ContextCompat.getColor(context, 2131099690))
                viewModel.strokePaint.style = Paint.Style.STROKE

                viewModel.blurPaint.color =
                    typedArray.getColor(2, ContextCompat.getColor(context, 2131099689))
                viewModel.blurPaint.style = Paint.Style.FILL

                // An image resource takes precedence over an image URI, so only one of them is
                // loaded.
                if (typedArray.hasValue(0)) {
                    val mBitmapResourceID =
                        typedArray.getResourceId(0, 0)
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    // Same two-pass decode as loadBitmapFromUri: bounds first, then pixels with
                    // the options applyDensityScaling has been given.
                    BitmapFactory.decodeResource(context.resources, mBitmapResourceID, options)
                    val resources = context.resources
                    AppticsImageAnnotationViewModel.applyDensityScaling(
                        options,
                        measuredWidth,
                        measuredHeight
                    )
                    viewModel.resultBitmap = BitmapFactory.decodeResource(
                        resources,
                        mBitmapResourceID,
                        options
                    )

                    setImageBitmapWithAdjustedDimensions(
                        typedArray.getFloat(4, 10f),
                        typedArray.getFloat(6, 20f)
                    )
                } else if (typedArray.hasValue(1)) {
                    // This path has no null check before preparation. If the URI yields no bitmap,
                    // the !! inside setImageBitmapWithAdjustedDimensions throws and the catch
                    // below logs it.
                    val mBitmapURI = Uri.parse(typedArray.getString(1))
                    loadBitmapFromUri(mBitmapURI)
                    setImageBitmapWithAdjustedDimensions(
                        typedArray.getFloat(4, 10f),
                        typedArray.getFloat(6, 20f)
                    )
                }
            } catch (exc: Exception) {
                println("Error while inflating bitmap from TypedArray")
                DebugLogger.logError("AppticsFeedback:\n ${exc.stackTraceToString()}")
            }
        }

        // Sits outside the attribute block, so the array is released even when reading it threw.
        try {
            // A TypedArray throws when it is recycled a second time. Later layouts reach this line
            // again, so the reference is cleared after recycling.
            viewModel.styledAttributes?.recycle()
            viewModel.styledAttributes = null
        } catch (exc: Exception) {
            DebugLogger.logError("AppticsFeedback:\n ${exc.stackTraceToString()}")
        }
    }

    /******************************************************
     *                  onDraw Method                     *
     *****************************************************/
    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn, and the error callback fires, until both the image and its blurred
        // copy exist, that is until setImageBitmapWithAdjustedDimensions has run at least once.
        if (canvas == null || viewModel.resultBitmap == null || viewModel.sourceBitmap == null) {
            bitmapFromUriError()
            return
        }

        // Layers are painted in order, each over the previous: the image at its centring offset,
        // smart masks, blur snapshots, rectangles, scribbles, then arrows.
        canvas.drawBitmap(viewModel.resultBitmap!!, viewModel.offsetX, viewModel.offsetY, null)

        val currentOrientation = viewModel.isPortraitMode
        // selectionBounds and pathBounds are shared scratch rectangles in the view model. This
        // method reads them after calling view-model helpers, and sets pathBounds itself only in
        // the mask loops.
        val localSelectionRect = viewModel.selectionBounds
        val scribblePaint = viewModel.selectionPaint
        val rectanglePaint = viewModel.strokePaint
        val tempLocalRect = viewModel.pathBounds
        val blurPaint = viewModel.blurPaint

        when (currentOrientation) {
            true-> {
                // Each mask's bounds are rounded outward to whole pixels, so (10.2, 5.7, 50.1,
                // 60.0) becomes (10, 5, 51, 60). That region of the blurred sourceBitmap is then
                // stretched into selectionBounds as computeOffsetBounds leaves it.
                if (viewModel.isSmartMaskEnabled() ) {
                    val portraitMasks_ = viewModel.portraitMaskPaths
                    for (i in portraitMasks_.indices) {
                        viewModel.computeOffsetBounds(portraitMasks_[i])
                        tempLocalRect.setEmpty()
                        portraitMasks_[i].computeBounds(tempLocalRect, true)
                        val maskRoundedRect_ = Rect()
                        tempLocalRect.roundOut(maskRoundedRect_)
                        canvas.drawBitmap(
                            viewModel.sourceBitmap!!,
                            maskRoundedRect_,
                            localSelectionRect,
                            null
                        )
                    }
                }
                // portraitBlurPaths holds the blur lines drawn in portrait. pathBounds is not set
                // in this loop, so the position is whatever refreshBlurAt leaves there, clamped to
                // the image's top-left corner: with a bounds left of 20 and an offsetX of 40, the
                // snapshot is drawn at x = 40. portraitBlurBitmaps needs an entry per path;
                // onTouchEvent and the tap undo add and remove them in pairs.
                val landscapeBlurPaths_ = viewModel.portraitBlurPaths
                for (i in landscapeBlurPaths_.indices) {
                    viewModel.refreshBlurAt(i, landscapeBlurPaths_.size)
                    val drawLeft_ = if (tempLocalRect.left >= viewModel.offsetX) tempLocalRect.left else viewModel.offsetX
                    val drawTop_ = if (tempLocalRect.top >= viewModel.offsetY) tempLocalRect.top else viewModel.offsetY
                    canvas.drawBitmap(viewModel.portraitBlurBitmaps[i], drawLeft_, drawTop_, null)
                }

                // Draw the blurred snapshots of the blur paths rescaled from landscape.
                val portraitPolygons_ = viewModel.landscapeSelectedPaths
                // Relies on portraitPolygonPaths having an entry for each mapped path. Layout
                // ensures this by dropping paths whose crop failed.
                for (i in portraitPolygons_.indices) {
                    viewModel.computeInsetBounds(portraitPolygons_[i])
                    val drawLeft_ = if (tempLocalRect.left >= viewModel.offsetX) tempLocalRect.left else viewModel.offsetX
                    val drawTop_ = if (tempLocalRect.top >= viewModel.offsetY) tempLocalRect.top else viewModel.offsetY
                    canvas.drawBitmap(viewModel.portraitPolygonPaths[i], drawLeft_, drawTop_, null)
                }

                // Draw the rectangles drawn in portrait (raw touch coords).
                val portraitBounds_ = viewModel.landscapeStrokePaths
                // Corners come straight from the touch points, so each rectangle is redrawn live
                // while its second corner moves.
                for (i in portraitBounds_.indices) {
                    val boundsArrayList_ = portraitBounds_[i] as java.util.ArrayList<Point>
                    canvas.drawRect(
                        boundsArrayList_[0].x,
                        boundsArrayList_[0].y,
                        boundsArrayList_[1].x,
                        boundsArrayList_[1].y,
                        rectanglePaint
                    )
                }

                // Rectangles mapped from landscape, stroked with the same paint.
                val landscapeStrokePaths_ = viewModel.landscapeUndoPaths
                for (i in landscapeStrokePaths_.indices) {
                    canvas.drawPath(landscapeStrokePaths_[i], rectanglePaint)
                }

                // Scribbles drawn in portrait; portraitSelectedPaths below holds those mapped from
                // landscape.
                val portraitStrokes_ = viewModel.portraitStrokePaths
                for (i in portraitStrokes_.indices) {
                    canvas.drawPath(portraitStrokes_[i], scribblePaint)
                }

                val landscapeRectangles_ = viewModel.portraitSelectedPaths
                for (i in landscapeRectangles_.indices) {
                    canvas.drawPath(landscapeRectangles_[i], scribblePaint)
                }

                // Draw arrow paths; the last one is half transparent until the touch is released.
                val eraserPaths_ = viewModel.portraitEraserPaths
                // portraitEraserPaths and landscapeEraserPaths are index-aligned: the first holds
                // each arrow's drawn path, the second its start and end points. Only the last
                // arrow is rebuilt from its points every frame, and earlier arrows show whatever
                // path was stored for them. isMaskEnabled is false from an arrow's ACTION_DOWN
                // until the next ACTION_UP.
                for (i in eraserPaths_.indices) {
                    if (i < eraserPaths_.size - 1) {
                        val fullEraserPath_ = eraserPaths_[i]
                        blurPaint.alpha = 255
                        canvas.drawPath(fullEraserPath_, blurPaint)
                    } else {
                        // buildBlurPath receives this arrow's two-point list, whose end point
                        // ACTION_MOVE keeps moving.
                        val fullEraserPath_ = viewModel.buildBlurPath(viewModel.landscapeEraserPaths[i])
                        if (viewModel.isMaskEnabled) {
                            // Touch released: draw the arrow opaque and keep its final path.
                            blurPaint.alpha = 255
                            canvas.drawPath(fullEraserPath_, blurPaint)
                            eraserPaths_[i] = fullEraserPath_
                        } else {
                            // Still dragging: preview the arrow at half opacity.
                            blurPaint.alpha = 128
                            canvas.drawPath(fullEraserPath_, blurPaint)
                        }
                    }
                }

                // Arrow paths rescaled from landscape are always fully opaque.
                val drawnPaths_ = viewModel.portraitUndoPaths
                for (i in drawnPaths_.indices) {
                    val checkedDrawPath = drawnPaths_[i]
                    // Alpha is set before each draw because blurPaint keeps whatever alpha the
                    // arrow loop left, which may be 128.
                    blurPaint.alpha = 255
                    canvas.drawPath(checkedDrawPath, blurPaint)
                }
            }

            // Mirror of the portrait branch. It draws landscapeMaskPaths, landscapeBlurPaths with
            // landscapeBlurBitmaps, landscapeRedoPaths with landscapePolygonPaths, and
            // portraitBlurBounds as live rectangles. Then come landscapeLinePaths as mapped
            // rectangles, portraitBlurMasks and portraitRedoPaths as scribbles, landscapeBlurMasks
            // with landscapeBlurBounds as arrows, and portraitLinePaths as mapped arrows.
            false -> {
                if (viewModel.isSmartMaskEnabled() ) {
                    val fatalKillPaths_ = viewModel.landscapeMaskPaths
                    for (i in fatalKillPaths_.indices) {
                        viewModel.computeOffsetBounds(fatalKillPaths_[i])
                        tempLocalRect.setEmpty()
                        fatalKillPaths_[i].computeBounds(tempLocalRect, true)
                        val maskRoundedRect_ = Rect()
                        tempLocalRect.roundOut(maskRoundedRect_)
                        canvas.drawBitmap(
                            viewModel.sourceBitmap!!,
                            maskRoundedRect_,
                            localSelectionRect,
                            null
                        )
                    }
                }
                val landscapeBlurPaths_ = viewModel.landscapeBlurPaths
                // The position again comes from pathBounds after refreshBlurAt, clamped to the
                // image offset. landscapeBlurBitmaps is kept in step with landscapeBlurPaths by
                // onTouchEvent and the tap undo.
                for (i in landscapeBlurPaths_.indices) {
                    viewModel.refreshBlurAt(i, landscapeBlurPaths_.size)
                    val drawLeft_ = if (tempLocalRect.left >= viewModel.offsetX) tempLocalRect.left else viewModel.offsetX
                    val drawTop_ = if (tempLocalRect.top >= viewModel.offsetY) tempLocalRect.top else viewModel.offsetY
                    canvas.drawBitmap(viewModel.landscapeBlurBitmaps[i], drawLeft_, drawTop_, null)
                }

                // Draw the blurred snapshots of the blur paths rescaled from portrait.
                val landscapePolygons_ = viewModel.landscapeRedoPaths
                // landscapePolygonPaths[i] belongs to landscapeRedoPaths[i]. Paths whose crop
                // failed were dropped during layout, so the indexes match.
                for (i in landscapePolygons_.indices) {
                    viewModel.computeInsetBounds(landscapePolygons_[i])
                    val drawLeft_ = if (tempLocalRect.left >= viewModel.offsetX) tempLocalRect.left else viewModel.offsetX
                    val drawTop_ = if (tempLocalRect.top >= viewModel.offsetY) tempLocalRect.top else viewModel.offsetY
                    canvas.drawBitmap(viewModel.landscapePolygonPaths[i], drawLeft_, drawTop_, null)
                }

                // Draw the rectangles drawn in landscape (raw touch coords).
                val landscapeBounds_ = viewModel.portraitBlurBounds
                for (i in landscapeBounds_.indices) {
                    val boundsArrayList_ = landscapeBounds_[i] as java.util.ArrayList<Point>
                    canvas.drawRect(
                        boundsArrayList_[0].x,
                        boundsArrayList_[0].y,
                        boundsArrayList_[1].x,
                        boundsArrayList_[1].y,
                        rectanglePaint
                    )
                }

                // Rectangles drawn in portrait and mapped into landscape.
                val fullEraserPath_ = viewModel.landscapeLinePaths
                for (i in fullEraserPath_.indices) {
                    canvas.drawPath(fullEraserPath_[i], rectanglePaint)
                }

                val blurEditedPaths_ = viewModel.portraitBlurMasks
                // Scribbles drawn in landscape, followed by those mapped from portrait.
                for (i in blurEditedPaths_.indices) {
                    canvas.drawPath(blurEditedPaths_[i], scribblePaint)
                }

                val normalPaths_ = viewModel.portraitRedoPaths
                for (i in normalPaths_.indices) {
                    canvas.drawPath(normalPaths_[i], scribblePaint)
                }

                // Draw arrow paths; the last one is half transparent until the touch is released.
                val eraserPaths_ = viewModel.landscapeBlurMasks
                // landscapeBlurMasks and landscapeBlurBounds are index-aligned as in portrait.
                // onTouchEvent adds an empty path with each point pair, so this loop's index is
                // valid for both lists.
                for (i in eraserPaths_.indices) {
                    if (i < eraserPaths_.size - 1) {
                        val fullEraserPath_ = eraserPaths_[i]
                        blurPaint.alpha = 255
                        canvas.drawPath(fullEraserPath_, blurPaint)
                    } else {
                        val fullEraserPath_ = viewModel.buildBlurPath(viewModel.landscapeBlurBounds[i])
                        if (viewModel.isMaskEnabled) {
                            // Touch released: draw the arrow opaque and keep its final path.
                            blurPaint.alpha = 255
                            canvas.drawPath(fullEraserPath_, blurPaint)
                            eraserPaths_[i] = fullEraserPath_
                        } else {
                            // Still dragging: preview the arrow at half opacity.
                            blurPaint.alpha = 128
                            canvas.drawPath(fullEraserPath_, blurPaint)
                        }
                    }
                }

                // Arrows drawn in portrait and mapped into landscape, always opaque.
                val linePaths_ = viewModel.portraitLinePaths
                for (i in linePaths_.indices) {
                    val fullEraserPath_ = linePaths_[i]
                    blurPaint.alpha = 255
                    canvas.drawPath(fullEraserPath_, blurPaint)
                }
            }
        }
        super.onDraw(canvas)
    }
    /**
     * Sets the arrow colour and fill style on the shared blurPaint; onDraw changes only its alpha.
     * A call made before the first layout is overwritten there by the styled-attribute colour. No
     * invalidate is issued.
     */
    fun setArrowPaintProperties(color: Int) {
        viewModel.blurPaint.apply {
            this.color = color
            style = Paint.Style.FILL
        }
    }

    /**
     * Scribble colour, with the same first-layout overwrite as the arrow setter. The width is set
     * separately, by setImageBitmapWithAdjustedDimensions.
     */
    fun setScribblePaintProperties(color: Int) {
        viewModel.selectionPaint.apply {
            this.color = color
            style = Paint.Style.STROKE
        }
    }

    /**
     * Rectangle colour; it is likewise overwritten by the styled attributes on the first layout if
     * set earlier.
     */
    fun setRectanglePaintProperties(color: Int) {
        viewModel.strokePaint.apply {
            this.color = color
            style = Paint.Style.STROKE
        }
    }


    /******************************************************
     *                  Touch Handler                     *
     *****************************************************/
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The gesture detector sees the event first, but its single-tap callback is delayed. By
        // the time it runs, the tap's ACTION_DOWN and ACTION_UP below have already created a
        // stroke, which the callback may undo.
        viewModel.gestureDetector?.onTouchEvent(event)
        val action = event.action
        val landscapeBlurPaths_ = viewModel.landscapeEraserPaths
        val portraitBounds_ = viewModel.portraitBlurPaths
        val eraserPath_ = viewModel.portraitStrokePaths
        val blurBounds_ = viewModel.landscapeStrokePaths

        when(action) {


            // drawStyle must hold a value, or !! throws. Each style appends a new shape to a list
            // chosen by isPortraitMode rather than by its name; a rectangle drawn in portrait, for
            // example, goes to landscapeStrokePaths.
            MotionEvent.ACTION_DOWN -> {
                viewModel.startX = event.x
                viewModel.startY = event.y
                when (viewModel.drawStyle.value!!) {

                    // A blur line is a path plus the shared placeholder bitmap, appended together
                    // so each blur path list and its bitmap list keep equal lengths.
                    1 -> {
                        val scribblePath_ = Path()
                        scribblePath_.moveTo(viewModel.startX, viewModel.startY)
                        if (viewModel.isPortraitMode) {
                            portraitBounds_.add(scribblePath_)
                            viewModel.portraitBlurBitmaps.add(viewModel.cachedBitmap!!)
                        } else {
                            viewModel.landscapeBlurPaths.add(scribblePath_)
                            viewModel.landscapeBlurBitmaps.add(viewModel.cachedBitmap!!)
                        }
                    }


                    // An arrow resets isMaskEnabled so onDraw previews it at half opacity. It
                    // stores two separate Point objects because ACTION_MOVE moves only the second,
                    // and a single shared instance would move both ends.
                    0 -> {
                        viewModel.isMaskEnabled = false
                        val boundsArrayList_ = arrayListOf<Point>()
                        boundsArrayList_.add(Point(viewModel.startX, viewModel.startY))
                        boundsArrayList_.add(Point(viewModel.startX, viewModel.startY))
                        if (viewModel.isPortraitMode) {
                            landscapeBlurPaths_.add(boundsArrayList_)
                            val eraserPath_ = Path()
                            viewModel.portraitEraserPaths.add(eraserPath_)
                        } else {
                            viewModel.landscapeBlurBounds.add(boundsArrayList_)
                            // Add an empty placeholder path for this bounds entry.
                            // Keeps landscapeBlurMasks and landscapeBlurBounds one-to-one.
                            viewModel.landscapeBlurMasks.add(Path())
                        }
                    }

                    // A scribble is a path started at the touch point and extended by each
                    // ACTION_MOVE.
                    2 -> {
                        val blurPath_ = Path()
                        blurPath_.moveTo(viewModel.startX, viewModel.startY)
                        if (viewModel.isPortraitMode) {
                            eraserPath_.add(blurPath_)
                        } else {
                            viewModel.portraitBlurMasks.add(blurPath_)
                        }
                    }

                    // A rectangle gets two separate corner Points starting at the touch point, for
                    // the same reason as arrows.
                    3 -> {
                        val bounds = arrayListOf<Point>()
                        bounds.add(Point(viewModel.startX, viewModel.startY))
                        bounds.add(Point(viewModel.startX, viewModel.startY))
                        if (viewModel.isPortraitMode) {
                            blurBounds_.add(bounds)
                        } else {
                            viewModel.portraitBlurBounds.add(bounds)
                        }
                    }
                }
                // Records this stroke's style under the next key, so the keys stay 0 to size - 1:
                // a blur line followed by a rectangle gives {0: 1, 1: 3}. ACTION_MOVE and the tap
                // undo read the last key, so changing drawStyle mid-stroke does not affect the
                // stroke in progress.
                viewModel.maskPathsByIndex[viewModel.maskPathsByIndex.size] = viewModel.drawStyle.value!!
            }

            MotionEvent.ACTION_MOVE -> {
                // If no stroke was ever started, the lookup of key -1 returns null and no branch
                // runs.
                val currentDrawStyle = viewModel.maskPathsByIndex[viewModel.maskPathsByIndex.size - 1]

                when (currentDrawStyle) {
                    3 -> {
                        // Move the second corner of the rectangle being drawn.
                        if (viewModel.isPortraitMode) {
                            val activeBoundsPath_ = blurBounds_.last() as java.util.ArrayList<Point>
                            activeBoundsPath_[1].x = event.x
                            activeBoundsPath_[1].y = event.y
                        } else {
                            val portraitBounds = viewModel.portraitBlurBounds.last() as java.util.ArrayList<Point>
                            portraitBounds[1].x = event.x
                            portraitBounds[1].y = event.y
                        }
                    }

                    2 -> {
                        if (viewModel.isPortraitMode) {
                            eraserPath_.last().lineTo(event.x, event.y)
                        } else {
                            viewModel.portraitBlurMasks.last().lineTo(event.x, event.y)
                        }
                    }

                    // Each move replaces the path with one straight segment from the start point
                    // to the finger, so blur lines are always straight.
                    1 -> {
                        if (viewModel.isPortraitMode) {
                            val newBlur = Path()
                            newBlur.reset()
                            newBlur.moveTo(viewModel.startX, viewModel.startY)
                            newBlur.lineTo(event.x, event.y)
                            portraitBounds_.last().set(newBlur)
                        } else {
                            val newBlur = Path()
                            newBlur.reset()
                            newBlur.moveTo(viewModel.startX, viewModel.startY)
                            newBlur.lineTo(event.x, event.y)
                            viewModel.landscapeBlurPaths.last().set(newBlur)
                        }
                    }

                    0 -> {
                        // Move the end point of the arrow being drawn.
                        if (viewModel.isPortraitMode) {
                            val boundsArrayList_ = landscapeBlurPaths_.last()
                            boundsArrayList_[1].x = event.x
                            boundsArrayList_[1].y = event.y
                        } else {
                            val landscapeArrowBounds = viewModel.landscapeBlurBounds.last()

                            landscapeArrowBounds[1].x = event.x
                            landscapeArrowBounds[1].y = event.y
                        }
                    }
                }
            }

            // Releasing any stroke sets isMaskEnabled. onDraw takes this as the signal to draw the
            // last arrow opaque and store its path.
            MotionEvent.ACTION_UP -> {
                viewModel.isMaskEnabled = true
            }
        }
        // Every event triggers a redraw. Returning true keeps the rest of the gesture coming to
        // this view.
        invalidate()
        return true
    }

    /**
     * Handles confirmed single taps only. These arrive after the double-tap timeout, once
     * onTouchEvent has already processed the tap's ACTION_DOWN and ACTION_UP.
     */
    private inner class SmartMaskGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            val currentOrientation_ = viewModel.isPortraitMode
            val landscapeMasks_ = viewModel.smartMaskLandscapePaths
            val portraitMasks_ = viewModel.smartMaskPortraitPaths
            val localRect_ = viewModel.selectionBounds
            var maskRemoved = false

            when (currentOrientation_) {
                true -> {
                    val portraitMaskPaths_ = viewModel.portraitMaskPaths
                    for (i in portraitMaskPaths_.indices) {
                        // computeBounds fills selectionBounds for this mask. The tap is moved into
                        // image coordinates by subtracting the offset and must fall within the
                        // bounds grown by pendingIndex on every side. Example: with bounds from
                        // 100 to 200, an offsetX of 40 and a tolerance of 48, a tap at x = 280
                        // maps to 240; 100 <= 288 and 200 >= 192, so it hits horizontally.
                        viewModel.computeBounds(portraitMaskPaths_[i])
                        if (localRect_.left <= (event.x - viewModel.offsetX) + viewModel.pendingIndex
                            && localRect_.right >= (event.x - viewModel.offsetX) - viewModel.pendingIndex
                            && localRect_.top <= (event.y - viewModel.offsetY) + viewModel.pendingIndex
                            && localRect_.bottom >= (event.y - viewModel.offsetY) - viewModel.pendingIndex
                        ) {
                            // The loop stops after one removal because the list it indexes has
                            // just shrunk. At most one mask is removed per tap.
                            // The tapped path itself is removed from whichever smart-mask list
                            // holds it.
                            val mask = portraitMaskPaths_.removeAt(i)
                            portraitMasks_.remove(mask)
                            landscapeMasks_.remove(mask)
                            maskRemoved = true
                            break
                        }
                    }
                }

                false -> {
                    val landscapeMaskPaths_ = viewModel.landscapeMaskPaths
                    for (i in landscapeMaskPaths_.indices) {
                        viewModel.computeBounds(landscapeMaskPaths_[i])
                        if (localRect_.left <= (event.x - viewModel.offsetX) + viewModel.pendingIndex
                            && localRect_.right >= (event.x - viewModel.offsetX) - viewModel.pendingIndex
                            && localRect_.top <= (event.y - viewModel.offsetY) + viewModel.pendingIndex
                            && localRect_.bottom >= (event.y - viewModel.offsetY) - viewModel.pendingIndex
                        ) {
                            // As in portrait, only the first mask hit is removed, from the
                            // orientation list and from both smart-mask lists.
                            val mask = landscapeMaskPaths_.removeAt(i)
                            landscapeMasks_.remove(mask)
                            portraitMasks_.remove(mask)
                            maskRemoved = true
                            break
                        }
                    }
                }
            }
            // No smart mask was hit: keep the drawing as it is.
            if (!maskRemoved) {
                invalidate()
                return true
            }
            // The tap also started a new drawing in onTouchEvent; remove it again.
            when (viewModel.maskPathsByIndex[viewModel.maskPathsByIndex.size - 1]) {
                // Each branch takes back exactly what ACTION_DOWN appended for that style and
                // orientation, removing the last entry of the same lists.
                3 -> {
                    if (viewModel.isPortraitMode) {
                        // This removal takes off the rectangle this tap just added.
                        viewModel.landscapeStrokePaths.removeAt(viewModel.landscapeStrokePaths.size - 1)
                    } else {
                        viewModel.portraitBlurBounds.removeAt(viewModel.portraitBlurBounds.size - 1)
                    }
                }

                2 -> {
                    if (viewModel.isPortraitMode) {
                        viewModel.portraitStrokePaths.removeAt(viewModel.portraitStrokePaths.size - 1)
                    } else {
                        viewModel.portraitBlurMasks.removeAt(viewModel.portraitBlurMasks.size - 1)
                    }
                }

                1 -> {
                    if (viewModel.isPortraitMode) {
                        // The path and its placeholder bitmap are removed together, keeping the
                        // blur lists equal in length.
                        viewModel.portraitBlurPaths.removeAt(viewModel.portraitBlurPaths.size - 1)
                        viewModel.portraitBlurBitmaps.removeAt(viewModel.portraitBlurBitmaps.size - 1)
                    } else {
                        viewModel.landscapeBlurPaths.removeAt(viewModel.landscapeBlurPaths.size - 1)
                        viewModel.landscapeBlurBitmaps.removeAt(viewModel.landscapeBlurBitmaps.size - 1)
                    }
                }

                0 -> {

                    if (viewModel.isPortraitMode) {
                        // The point list and its placeholder path are removed together, so the
                        // arrow lists stay index-aligned.
                        viewModel.landscapeEraserPaths.removeAt(viewModel.landscapeEraserPaths.size - 1)
                        viewModel.portraitEraserPaths.removeAt(viewModel.portraitEraserPaths.size - 1)
                    } else {
                        viewModel.landscapeBlurBounds.removeAt(viewModel.landscapeBlurBounds.size - 1)
                        viewModel.landscapeBlurMasks.removeAt(viewModel.landscapeBlurMasks.size - 1)
                    }
                }
            }
            // Removing the last key keeps the keys contiguous, so the next ACTION_DOWN's key, the
            // map size, cannot collide with an existing one.
            viewModel.maskPathsByIndex.remove(viewModel.maskPathsByIndex.size - 1)

            invalidate()
            return true
        }
    }
}
