/*
 * Shows the image from the launching intent's URI in an annotation view, lets the user draw
 * rectangles, arrows, blur and scribbles on it, and can cover detected text and faces with masks.
 * onCreate binds the views, hands the URI to the annotation view and watches its view model's draw
 * style to tint the tool icons, while the click handlers change that style through the view model.
 * The smart mask handler runs ML Kit text recognition and then face detection one after the other,
 * gathering rectangles into the two bounds lists before copying them into the view model's path
 * lists. Saving writes the annotated bitmap as a PNG in the cache directory on the IO dispatcher.
 * Then, on the main thread, it either opens the feedback screen with the file or returns it as
 * this activity's result.
 */
package com.zoho.apptics.feedback.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.calvodex.sdp.ondemand.utils.CompatUtils
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.core.device.DeviceOrientations
import com.zoho.apptics.feedback.annotation.IZAImageAnnotation

import java.io.File
import java.io.FileOutputStream

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class IZAImageAnnotationActivity : AppCompatActivity() {
    /**
     * Resolves the accent icon color when isDrawer is true and the secondary text color otherwise.
     * The smart mask icon uses it to show whether the view model reports drawing enabled. With
     * resolveRefs set to true, out.data holds the final color int rather than a reference.
     */
    private fun resolveThemeColor(isDrawer: Boolean): Int {
        val out = TypedValue()
        if (isDrawer)
            theme.resolveAttribute(
                R.attr.izaIconColorAccent,
                out,
                true
            )
        else
            theme.resolveAttribute(
                R.attr.izaTextColorSecondary,
                out,
                true
            )
        return out.data
    }
    lateinit var linearLayout: LinearLayout
    lateinit var toolbar : Toolbar
    lateinit var scribblingView: IZAImageAnnotation
    lateinit var smartMask: ImageView
    lateinit var radioLayout: LinearLayout
    /**
     * Mask rectangles from the latest detection run, in bitmap pixel coordinates.
     * onSmartMaskClicked empties both lists before each run, and the ML Kit callbacks fill them
     * before they are copied into the view model.
     */
    private val landscapeBounds = arrayListOf<Path>()
    private val portraitBounds = arrayListOf<Path>()

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        val applicationID = AppticsModule.registeredModules
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * Wraps the base context so this activity's resources are resolved through
     * LocaleContextWrapper instead of the plain system context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    /**
     * Tints the save icon with the theme's menu icon color; SRC_ATOP keeps the icon's own alpha
     * shape and replaces only its color.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.zaf_image_annotation_menu, menu)
        val out = TypedValue()
        theme.resolveAttribute(R.attr.izaMenuIconColor, out, true)
        menu.findItem(R.id.save)?.icon?.colorFilter = PorterDuffColorFilter(out.data, PorterDuff.Mode.SRC_ATOP)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save) {
            // Tries a Material progress dialog first. If building it throws, it falls back to a
            // plain AlertDialog with the zaf_progressdialog layout, so both branches assign
            // progressBarDialog before show().
            var progressBarDialog: AlertDialog
            try {
                val progressBarDialogBuilder = MaterialAlertDialogBuilder(this)
                val progressLayout = this.layoutInflater.inflate(R.layout.progress_dialog_material, null)
                val progressBar = progressLayout.findViewById<CircularProgressIndicator>(R.id.progressBar)
                val out= TypedValue()
                theme.resolveAttribute(R.attr.izaBackgroundColor, out, true)
                progressBar.setTrackColor(out.data )
                progressBarDialogBuilder.apply {
                    setView(progressLayout)
                    // Not cancelable, so the user cannot dismiss the spinner while the file is
                    // being written and the screen is about to change.
                    setCancelable(false)
                    progressBarDialog = create()
                }
            }catch (e:Exception){
                DebugLogger.logError("AppticsFeedback:\n ${e.stackTraceToString()}")
                val progressBarDialogBuilder = AlertDialog.Builder(this)
                val progressLayout = this.layoutInflater.inflate(R.layout.zaf_progressdialog, null)
                val progressBar = progressLayout.findViewById<ProgressBar>(R.id.progressBar)

                val out= TypedValue()
                theme.resolveAttribute(R.attr.izaBackgroundColor, out, true)

                progressBar.indeterminateTintList = ColorStateList.valueOf(out.data)
                progressBarDialogBuilder.apply {
                    setView(progressLayout)
                    setCancelable(false)
                    progressBarDialog = create()
                }
            }
            progressBarDialog.show()
            // The bitmap is compressed off the main thread. The fileName extra is required, and a
            // missing one throws at the !! inside this coroutine.
            lifecycleScope.launch(Dispatchers.IO) {
                val fileName = intent.getStringExtra("fileName")!!
                val file = File(cacheDir, fileName)
                // FileOutputStream truncates an existing file, so saving again under the same name
                // overwrites the earlier cached image.
                val fOut = FileOutputStream(file)
                try {
                    // PNG is lossless, so the quality argument of 100 does not change the output.
                    scribblingView.bitmapOfZAImageAnnotation.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                    fOut.flush()
                } catch (e: Exception) {
                    DebugLogger.logError("AppticsFeedback:\n ${e.stackTraceToString()}")
                    withContext(Dispatchers.Main) {
                        if (progressBarDialog.isShowing) {
                            progressBarDialog.dismiss()
                        }
                    }
                    return@launch
                } finally {
                    fOut.close()
                }
                // Activity start, setResult and dialog dismissal must run on the main thread, so
                // control switches back after the write.
                withContext(Dispatchers.Main) {
                    val intent1 = Intent(this@IZAImageAnnotationActivity, IZAFeedbackActivity::class.java)
                    // toUri on a File produces a file-scheme URI pointing into this app's cache
                    // directory.
                    intent1.data = file.toUri()
                    intent1.putExtra(
                        "attachmentPosition",
                        intent.getIntExtra("attachmentPosition", -1)
                    )
                    intent1.putExtra("fileSize", file.length())
                    // An attachmentPosition of -1, which is also the default when the extra is
                    // missing, means a new attachment. The capture metadata is forwarded and the
                    // feedback screen is started. Any other position means an existing attachment
                    // is being edited, so the URI and size go back to the caller as the result.
                    if (intent.getIntExtra("attachmentPosition", -1) == -1) {
                        intent1.putExtra("orientation", intent.getStringExtra("orientation"))
                        intent1.putExtra("type", intent.getStringExtra("type"))
                        intent1.putExtra("source", intent.getStringExtra("source"))
                        intent1.putExtra(
                            "previousScreenName",
                            intent.getStringExtra("previousScreenName")
                        )
                        intent1.putExtra("fileName", fileName)
                        startActivity(intent1)
                    } else {
                        setResult(Activity.RESULT_OK, intent1)
                    }
                    if (progressBarDialog.isShowing) {
                        progressBarDialog.dismiss()
                    }
                    // Leaves the screen after either branch. onBackPressed sets RESULT_OK with no
                    // data, so the edit branch finishes directly to keep the setResult above.
                    if (intent.getIntExtra("attachmentPosition", -1) == -1) onBackPressed() else finish()
                }
            }
            return true
        }
        else if(item.itemId==android.R.id.home){
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // A themeResId of 0 means no custom theme is registered. setTheme has to run before
        // super.onCreate and setContentView so the views inflate with it.
        if (AppticsModule.themeResId != 0) {
            setTheme(AppticsModule.themeResId)
        }
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays while the
        // image is being edited.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.zaf_activity_image_annotation_material)
        linearLayout = findViewById(R.id.linearLayout)
        scribblingView = findViewById(R.id.scribblingView)
        smartMask = findViewById(R.id.smartMask)
        val rectangle = findViewById<ImageView>(R.id.rectangle)
        val arrow = findViewById<ImageView>(R.id.arrow)
        val blur = findViewById<ImageView>(R.id.blur)
        val scribble = findViewById<ImageView>(R.id.scribble)
        val clear = findViewById<ImageView>(R.id.clear)
        radioLayout = findViewById(R.id.radioLayout)
        toolbar = findViewById(R.id.toolbar)
        val tooltitie = findViewById<TextView>(R.id.toolbar_title)
        val toolbarBack = findViewById<ImageView>(R.id.toolbar_back_action)
        toolbarBack.setOnClickListener{
            onBackPressed()
        }
        // Light status bar appearance is turned off, so the status bar icons are drawn light.
        WindowCompat.getInsetsController(window,linearLayout).apply {
            isAppearanceLightStatusBars= false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            CompatUtils.disableNavBarContrast(window)
        }

        // Edge-to-edge layout pads the content with the side and bottom system bar insets and
        // leaves the top to the toolbar. Returning CONSUMED keeps these insets from reaching child
        // views.
        ViewCompat.setOnApplyWindowInsetsListener(linearLayout) { v: View, insets: WindowInsetsCompat ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
            WindowInsetsCompat.CONSUMED
        }

        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { v: View, insets: WindowInsetsCompat ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The cast assumes the toolbar sits in a FrameLayout; any other parent's layout params
            // would throw here. Its margins push it below the status bar and clear of side insets.
            val mlp = v.layoutParams as FrameLayout.LayoutParams
            mlp.setMargins(systemBars.left, systemBars.top, systemBars.right, 0)
            v.setLayoutParams(mlp)
            WindowInsetsCompat.CONSUMED
        }

        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        // supportActionBar is non-null once setSupportActionBar has been called with the toolbar.
        actionBar!!.setDisplayShowHomeEnabled(true)


        // Without an image URI there is nothing to annotate, so the activity finishes.
        val data = intent.data
        if (data != null) {
            scribblingView.imageUri=data
            // If the annotation view cannot load a bitmap from the URI, this callback closes the
            // activity.
            scribblingView.bitmapFromUriError= {this.finish()}
            // Each child of radioLayout must carry an integer tag matching a draw style value,
            // because toInt throws on any other tag. For example, when the style becomes 2, the
            // child tagged "2" gets the accent tint and every other child gets the secondary tint.
            scribblingView.viewModel.drawStyle.observe(this) {
                for (i in radioLayout.children) {
                    i as ImageView
                    val out = TypedValue()
                    if (i.tag.toString().toInt() == it) {
                        i.context.theme.resolveAttribute(
                            R.attr.izaIconColorAccent,
                            out,
                            true
                        )
                        i.setColorFilter(out.data, PorterDuff.Mode.SRC_ATOP)
                    } else {
                        i.context.theme.resolveAttribute(
                            R.attr.izaTextColorSecondary,
                            out,
                            true
                        )
                        i.setColorFilter(out.data, PorterDuff.Mode.SRC_ATOP)
                    }
                }
            }
        }
        else{
            this.finish()
        }
        // The smart mask button appears only when at least one ML Kit client class can be loaded.
        // Masks start switched off, and the icon tint reflects the view model's state.
        if(isTextRecognitionAvailable()||isFaceDetectionAvailable()) {
            smartMask.visibility = View.VISIBLE
            scribblingView.drawingManager.updateSmartMasks(false, scribblingView.displayMetrics)
            smartMask.setColorFilter( if (scribblingView.viewModel.isDrawingEnabled()) resolveThemeColor(true) else resolveThemeColor(false), PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Tool handlers take the clicked View, the public signature that android:onClick handlers
     * need, and the view model reads the style from that view's tag.
     */
    fun onRectangleClicked(view: View) {
        scribblingView.viewModel.setDrawStyleFromTag(view)
    }

    fun onArrowClicked(view: View) {
        scribblingView.viewModel.setDrawStyleFromTag(view)
    }

    /**
     * Toggles masking. When the view model reports drawing enabled, masks are switched off with
     * updateSmartMasks(false). Otherwise both detectors run and masking ends with
     * updateSmartMasks(true). The work runs on the main dispatcher because it touches views and
     * dialogs.
     */
    fun onSmartMaskClicked(view: View) {
        lifecycleScope.launch(Dispatchers.Main) {
            if (scribblingView.viewModel.isDrawingEnabled()) {
                scribblingView.drawingManager.updateSmartMasks(false, scribblingView.displayMetrics)
            }
            else {
                var progressBarDialog: AlertDialog
                try {
                    val progressBarDialogBuilder = MaterialAlertDialogBuilder(this@IZAImageAnnotationActivity)
                    val progressLayout = layoutInflater.inflate(R.layout.progress_dialog_material, null)
                    val progressBar = progressLayout.findViewById<CircularProgressIndicator>(R.id.progressBar)
                    val out= TypedValue()
                    theme.resolveAttribute(R.attr.izaBackgroundColor, out, true)
                    progressBar.setTrackColor(out.data )
                    progressBarDialogBuilder.apply {
                        setView(progressLayout)
                        setCancelable(false)
                        progressBarDialog = create()
                    }
                }catch (e:Exception){
                    DebugLogger.logError("AppticsFeedback:\n ${e.stackTraceToString()}")
                    val progressBarDialogBuilder = AlertDialog.Builder(this@IZAImageAnnotationActivity)
                    val progressLayout = layoutInflater.inflate(R.layout.zaf_progressdialog, null)
                    val progressBar = progressLayout.findViewById<ProgressBar>(R.id.progressBar)
                    val out= TypedValue()
                    theme.resolveAttribute(R.attr.izaBackgroundColor, out, true)
                    progressBar.indeterminateTintList = ColorStateList.valueOf(out.data)
                    progressBarDialogBuilder.apply {
                        setView(progressLayout)
                        setCancelable(false)
                        progressBarDialog = create()
                    }
                }
                progressBarDialog.show()
                // Both lists are emptied so a repeated run replaces the earlier masks instead of
                // adding duplicates.
                landscapeBounds.clear()
                portraitBounds.clear()
                if(isTextRecognitionAvailable()) {
                    withContext(Dispatchers.Main) {
                        // Suspends until the recognizer's completion listener resumes it, so the
                        // face pass below and the copy into the view model only run after text
                        // boxes are collected. If the image bitmap is null, the continuation is
                        // resumed at once with no boxes.
                        suspendCancellableCoroutine { continuation ->
                            val bitmap = scribblingView.viewModel.image
                            if (bitmap != null) {
                                // Rotation 0 treats the bitmap as upright, so the returned boxes
                                // line up with the bitmap's own pixel coordinates.
                                val image = InputImage.fromBitmap(bitmap, 0)
                                val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
                                recognizer.process(image)
                                    .addOnCompleteListener { task ->
                                        if (task.isSuccessful) {
                                            val visionText = task.result
                                            if (visionText != null) {
                                                val boundingBoxes = mutableListOf<Path>()
                                                for (textBlock in visionText.textBlocks) {
                                                    val boundingBox =
                                                        Path().apply {
                                                            addRect(
                                                                textBlock.boundingBox!!.left.toFloat(),
                                                                textBlock.boundingBox!!.top.toFloat(),
                                                                textBlock.boundingBox!!.right.toFloat(),
                                                                textBlock.boundingBox!!.bottom.toFloat(),
                                                                Path.Direction.CCW
                                                            )
                                                        }
                                                    boundingBoxes.add(boundingBox)
                                                }
                                                // Orientation is read when the callback fires, so
                                                // every box from one run goes into a single list.
                                                // For example, in portrait, 3 text blocks give
                                                // portraitBounds three paths and leave
                                                // landscapeBounds empty.
                                                if(AppticsModule.getDeviceOrientation()==DeviceOrientations.PORTRAIT)
                                                    portraitBounds.addAll(boundingBoxes)
                                                else
                                                    landscapeBounds.addAll(boundingBoxes)
                                            }
                                        }
                                        // The recognizer is closed and the coroutine resumed
                                        // whether or not the task succeeded. A failed recognition
                                        // adds no boxes but does not leave the handler suspended.
                                        recognizer.close()
                                        continuation.resume(Unit)
                                    }
                            } else {
                                continuation.resume(Unit)
                            }
                        }
                    }
                }
                // Face detection runs only after the text pass has resumed and uses the same
                // suspend-until-complete pattern with the detector's default options. Its boxes
                // are appended to the same orientation list as the text boxes.
                if(isFaceDetectionAvailable()) {
                    withContext(Dispatchers.Main) {
                        suspendCancellableCoroutine { continuation ->
                            val bitmap = scribblingView.viewModel.image
                            if (bitmap != null) {
                                val image = InputImage.fromBitmap(bitmap, 0)
                                val detector = FaceDetection.getClient()
                                detector.process(image).addOnCompleteListener { task ->
                                    if (task.isSuccessful) {
                                    val faces = task.result
                                    if (faces != null) {
                                        val boundingBoxes = mutableListOf<Path>()
                                        for (face in faces) {
                                            val bounds =
                                                Path().apply {
                                                    addRect(
                                                        face.boundingBox.left.toFloat(),
                                                        face.boundingBox.top.toFloat(),
                                                        face.boundingBox.right.toFloat(),
                                                        face.boundingBox.bottom.toFloat(),
                                                        Path.Direction.CCW
                                                    )
                                                }
                                            boundingBoxes.add(bounds)
                                        }
                                        if(AppticsModule.getDeviceOrientation()==DeviceOrientations.PORTRAIT)
                                            portraitBounds.addAll(boundingBoxes)
                                        else
                                            landscapeBounds.addAll(boundingBoxes)
                                    }}
                                    // The detector is closed and the coroutine resumed on success
                                    // and failure alike, so the copy into the view model below
                                    // always runs.
                                    detector.close()
                                    continuation.resume(Unit)
                                }
                            } else {
                                continuation.resume(Unit)
                            }
                        }
                    }
                }
                // The saved and live path lists get the same Path objects, and clearing first
                // drops masks from any earlier run. For example, 3 text blocks and 1 face found in
                // portrait leave 4 paths in both savedPortraitPaths and portraitPaths, and both
                // landscape lists empty.
                scribblingView.viewModel.let {
                    it.savedLandscapePaths.clear()
                    it.savedPortraitPaths.clear()
                    it.savedPortraitPaths.addAll(portraitBounds)
                    it.savedLandscapePaths.addAll(landscapeBounds)
                    it.portraitPaths.clear()
                    it.landscapePaths.clear()
                    it.portraitPaths.addAll(portraitBounds)
                    it.landscapePaths.addAll(landscapeBounds)
                }
                scribblingView.drawingManager.updateSmartMasks(true, scribblingView.displayMetrics)
                if(progressBarDialog.isShowing)
                    progressBarDialog.dismiss()
            }
            // Runs after either branch, so the icon tint always matches the view model's state
            // once the toggle is done.
            smartMask.setColorFilter( if (scribblingView.viewModel.isDrawingEnabled()) resolveThemeColor(true) else resolveThemeColor(false), PorterDuff.Mode.SRC_ATOP)
            // Forces a redraw so newly added or removed masks show at once.
            scribblingView.invalidate()
        }
    }

    fun onScribbleClicked(view: View) {
        scribblingView.viewModel.setDrawStyleFromTag(view)
    }

    fun onBlurClicked(view: View) {
        scribblingView.viewModel.setDrawStyleFromTag(view)
    }

    /**
     * Clears the drawn annotations through the drawing manager and then redraws the view.
     */
    fun onClearClicked(view: View) {
        scribblingView.drawingManager.clearAll()
        scribblingView.invalidate()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }
    companion object {
        const val DEFAULT_MODE = 0

        /**
         * Checks at run time whether the ML Kit text recognition classes are on the classpath. A
         * missing class throws ClassNotFoundException, which is logged and gives false. It is
         * checked again on every call, from onCreate and from each smart mask run.
         */
        fun isTextRecognitionAvailable(): Boolean {
            return try{
                Class.forName("com.google.mlkit.vision.text.TextRecognition")
                Class.forName("com.google.mlkit.vision.text.TextRecognizer")
                true
            }catch (e:Exception){
                DebugLogger.logError("AppticsFeedback:\n ${e.stackTraceToString()}")
                false
            }
        }

        /**
         * Same run-time check for the ML Kit face detection classes; a missing class gives false
         * after the error is logged.
         */
        fun isFaceDetectionAvailable(): Boolean {
            return try {
                Class.forName("com.google.mlkit.vision.face.FaceDetection")
                Class.forName("com.google.mlkit.vision.face.FaceDetector")
                true
            }catch (e:Exception){
                DebugLogger.logError("AppticsFeedback:\n ${e.stackTraceToString()}")
                false
            }
        }
    }
    }
