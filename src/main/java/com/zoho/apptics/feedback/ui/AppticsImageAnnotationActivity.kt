/*
 * Runs an image annotation screen. It loads the image whose URI arrives in the launching intent
 * into an AppticsImageAnnotation view, lets the user pick a drawing tool, clear the drawing or
 * toggle a smart mask, and saves the result as a PNG. The activity and the view share the view's
 * viewModel, whose drawStyle LiveData sets the tint of each tool button. Turning on the smart mask
 * runs ML Kit text recognition and face detection on the current bitmap. It turns their bounding
 * boxes into Paths, split by device orientation, and hands them to the view model. Saving writes
 * the bitmap to the cache directory on an IO coroutine, then either opens AppticsFeedbackActivity
 * or returns the file as the result, depending on the attachmentPosition extra.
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
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.net.toUri
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.feedback.R
import com.zoho.apptics.core.R as AppticsR
import com.zoho.apptics.feedback.annotation.AppticsImageAnnotation
import com.zoho.apptics.core.device.DeviceOrientations
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

internal class AppticsImageAnnotationActivity : AppCompatActivity() {

    lateinit var toolbar: Toolbar

    /**
     * Wraps the incoming context with LocaleContextWrapper before the activity attaches it, so
     * resources and strings resolve through the wrapped context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    lateinit var scribblingView: AppticsImageAnnotation
    lateinit var smartMask: ImageView
    lateinit var radioLayout: LinearLayout

    /**
     * Bounding rectangles found by smart mask detection, kept per device orientation. Both lists
     * are cleared and refilled each time the smart mask is turned on, then passed to the view
     * model together.
     */
    private val landscapePaths = ArrayList<Path>()
    private val portraitPaths = ArrayList<Path>()

    /**
     * Read through scribblingView on every access, so nothing may touch it before scribblingView
     * is assigned in onCreate.
     */
    private val viewModel get() = scribblingView.viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // A theme id equal to defaultFlag (0) means no override, so the default theme stays.
        // setTheme has to run before super.onCreate and setContentView for the inflated views to
        // pick it up.
        val themeId = AppticsModule.themeResId
        if (themeId != defaultFlag) {
            setTheme(themeId)
        }
        super.onCreate(savedInstanceState)
        // FLAG_SECURE stops the window content from appearing in screenshots or on non-secure
        // displays while the image is being edited.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.zohoapptics_activity_image_annotation)
        val containerLayout: LinearLayout = findViewById(R.id.linearLayout)
        scribblingView = findViewById(R.id.scribblingView)
        smartMask = findViewById(R.id.smartMask)
        val maskRectangle: ImageView = findViewById(R.id.rectangle)
        val maskArrow: ImageView = findViewById(R.id.arrow)
        val maskBlur: ImageView = findViewById(R.id.blur)
        val maskScribble: ImageView = findViewById(R.id.scribble)
        val clearImage: ImageView = findViewById(R.id.clear)
        radioLayout = findViewById(R.id.radioLayout)
        toolbar = findViewById(R.id.toolbar)
        val textView: TextView = findViewById(R.id.toolbar_title)
        val backButton: ImageView = findViewById(R.id.toolbar_back_action)
        backButton.setOnClickListener {
            onBackPressed()
        }

        setSupportActionBar(toolbar)
        supportActionBar!!.v()
        // Without image data the activity finishes at once. With data, the view loads the bitmap
        // from the URI and finishes the activity through bitmapFromUriError if that load fails.
        val uri = intent.data
        if (uri != null) {
            scribblingView.imageUri = uri
            scribblingView.bitmapFromUriError = {
                finish()
            }

            // Re-tints every tool button whenever drawStyle changes. For example, if drawStyle
            // becomes 2, the child whose tag is "2" gets the selected colour and all others get
            // the normal colour. A null value leaves every button in the normal colour.
            viewModel.drawStyle.observe(
                this,
                Observer { it: Int? ->
                    for (view in radioLayout.children) {
                        val maskView = view as ImageView
                        val outValue = TypedValue()
                        // Every child of radioLayout must be an ImageView whose tag is an integer
                        // string, otherwise the cast or toInt throws here.
                        val viewId = maskView.tag.toString().toInt()
                        if (it == null || viewId != it) {
                            maskView.context.theme.resolveAttribute(AppticsR.attr.zohoapptics_drawStyle, outValue, true)
                            maskView.setColorFilter(outValue.data, PorterDuff.Mode.SRC_ATOP)
                        } else {
                            val outValue = TypedValue()
                            maskView.context.theme.resolveAttribute(AppticsR.attr.zohoapptics_drawStyle_selected, outValue, true)
                            maskView.setColorFilter(outValue.data, PorterDuff.Mode.SRC_ATOP)
                        }
                    }
                }
            )
        } else {
            finish()
        }

        // The smart mask button appears only when at least one ML Kit client is on the classpath.
        // It starts switched off, and its tint follows the view model's current state.
        if (isTextRecognitionAvailable() || isFaceDetectionAvailable()) {
            smartMask.visibility = View.VISIBLE
            scribblingView.setSmartMaskEnabled(false)
            val color = if (viewModel.isSmartMaskEnabled()) {
                resolveThemeColor(true)
            } else {
                resolveThemeColor(false)
            }
            smartMask.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * All four tool handlers pass the tapped view to setDrawStyle. The resulting drawStyle change
     * drives the tint loop set up in onCreate.
     */
    fun onRectangleClicked(view: View) {
        viewModel.setDrawStyle(view)
    }

    fun onScribbleClicked(view: View) {
        viewModel.setDrawStyle(view)
    }

    fun onBlurClicked(view: View) {
        viewModel.setDrawStyle(view)
    }

    fun onArrowClicked(view: View) {
        viewModel.setDrawStyle(view)
    }

    /**
     * Delegates to the view; the path lists held by this activity are left as they are.
     */
    fun onClearClicked(view: View) {
        scribblingView.clear()
    }

    /**
     * Every back navigation reports RESULT_OK with no data, including the toolbar back button and
     * the save path for a new attachment.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    /**
     * Runs on the main thread so the dialog, detection callbacks and view updates all stay on the
     * UI thread. The detection calls suspend instead of blocking it.
     */
    fun onSmartMaskClicked(view: View) {
        lifecycleScope.launch(Dispatchers.Main) {
            // Works as a toggle. If the mask is already on, it is simply switched off. Otherwise
            // detection runs first and the mask is turned on only after both detectors have
            // finished.
            if (viewModel.isSmartMaskEnabled()) {
                scribblingView.setSmartMaskEnabled(false)
            } else {
                // create an alert builder
                val alertDialog = try {
                    // Tries the Material progress dialog first. If inflating or building it
                    // throws, the catch builds a plain AppCompat dialog whose ProgressBar is
                    // tinted from the same theme attribute.
                    val view = layoutInflater.inflate(R.layout.zohoapptics_custom_progress_dialog, null)
                    val progressIndicator: CircularProgressIndicator = view.findViewById(R.id.progress)
                    val outValue = TypedValue()
                    theme.resolveAttribute(AppticsR.attr.zohoapptics_circular_progress_indicator_color, outValue, true)
                    progressIndicator.trackColor = outValue.data
                    MaterialAlertDialogBuilder(this@AppticsImageAnnotationActivity).apply {
                        // set the custom layout
                        setView(view)
                        // Not cancelable, so the user cannot dismiss the spinner while detection
                        // is still running.
                        setCancelable(false)
                    }.create()
                } catch (e: Exception) {
                    DebugLogger.log("AppticsFeedback:\n " + e.stackTraceToString())
                    val view = layoutInflater.inflate(R.layout.zohoapptics_alert_dialodg_layout, null)
                    val progressIndicator: ProgressBar = view.findViewById(R.id.progress)
                    val outValue = TypedValue()
                    theme.resolveAttribute(AppticsR.attr.zohoapptics_circular_progress_indicator_color, outValue, true)
                    progressIndicator.indeterminateTintList = ColorStateList.valueOf(outValue.data)
                    AlertDialog.Builder(this@AppticsImageAnnotationActivity).apply {
                        setView(view)
                        setCancelable(false)
                    }.create()
                }
                alertDialog.show()
                // Old results are dropped before detection, so turning the mask on repeatedly does
                // not stack duplicate rectangles.
                landscapePaths.clear()
                portraitPaths.clear()
                // Text runs before faces, and each call returns only after its ML Kit task
                // completes. That way both lists are fully filled before updatePaths reads them.
                if (isTextRecognitionAvailable()) detectTextBounds()
                if (isFaceDetectionAvailable()) detectFaceBounds()
                viewModel.updatePaths(portraitPaths, landscapePaths)
                scribblingView.setSmartMaskEnabled(true)
                if (alertDialog.isShowing) {
                    alertDialog.dismiss()
                }
            }
            // Runs after either branch, so the button tint and a redraw always match the new mask
            // state.
            val color = if (viewModel.isSmartMaskEnabled()) {
                resolveThemeColor(true)
            } else {
                resolveThemeColor(false)
            }
            smartMask.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            scribblingView.invalidate()
        }
    }

    /**
     * Wraps ML Kit's callback-based face detection in a suspending call. The coroutine resumes
     * exactly once: either from the completion listener or at once when there is no bitmap.
     */
    private suspend fun detectFaceBounds() = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine<Unit> {
            val bitmap = viewModel.getResultBitmap()
            if (bitmap != null) {
                // Rotation 0 analyses the bitmap as it is, so the rectangle coordinates are in the
                // bitmap's own pixel space.
                val image = InputImage.fromBitmap(bitmap, 0)
                val detector = FaceDetection.getClient()
                detector.process(image).addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val faces = task.result as List<Face>?
                        if (faces != null) {
                            val facePaths = ArrayList<Path>()
                            for (face in faces) {
                                val path = Path()
                                // Each face becomes one rectangle path. For example, a box with
                                // left 10, top 20, right 110 and bottom 140 yields a rectangle
                                // from (10, 20) to (110, 140).
                                path.addRect(face.boundingBox.left.toFloat(), face.boundingBox.top.toFloat(), face.boundingBox.right.toFloat(), face.boundingBox.bottom.toFloat(), Path.Direction.CCW)
                                facePaths.add(path)
                            }
                            // Orientation is read when the task completes, and all faces from this
                            // run go into the single matching list.
                            if (AppticsModule.getDeviceOrientation() == DeviceOrientations.PORTRAIT) portraitPaths.addAll(facePaths)
                            else landscapePaths.addAll(facePaths)
                        }
                    }
                    // The detector is closed and the coroutine resumed whether or not the task
                    // succeeded. A failed detection therefore still lets onSmartMaskClicked carry
                    // on with whatever paths were collected.
                    detector.close()
                    it.resume(Unit)
                }
            } else {
                // With no bitmap there is nothing to analyse, so the caller continues with no face
                // paths added.
                it.resume(Unit)
            }
        }
    }

    /**
     * Same suspend-and-resume pattern as detectFaceBounds, but it adds one rectangle per
     * recognised text block, not per line or word.
     */
    private suspend fun detectTextBounds() = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine<Unit> {
            val bitmap = viewModel.getResultBitmap()
            if (bitmap != null) {
                val image = InputImage.fromBitmap(bitmap, 0)
                val recognizer = TextRecognition.getClient()
                recognizer.process(image).addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val text = task.result as Text?
                        if (text != null) {
                            val textPaths = ArrayList<Path>()
                            for (block in text.textBlocks) {
                                val path = Path()
                                path.addRect(block.boundingBox!!.left.toFloat(), block.boundingBox!!.top.toFloat(), block.boundingBox!!.right.toFloat(), block.boundingBox!!.bottom.toFloat(), Path.Direction.CCW)
                                textPaths.add(path)
                            }

                            // Like the face results, all blocks from this run go into the list for
                            // the orientation current at completion time.
                            if (AppticsModule.getDeviceOrientation() == DeviceOrientations.PORTRAIT) portraitPaths.addAll(textPaths)
                            else landscapePaths.addAll(textPaths)
                        }
                    }
                    recognizer.close()
                    it.resume(Unit)
                }
            } else {
                it.resume(Unit)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.zohoapptics_menu_image_annotation, menu)
        // Tints the save icon with the theme's toolbar icon colour; nothing is tinted if the item
        // or its icon is absent.
        val outValue = TypedValue()
        this.theme.resolveAttribute(AppticsR.attr.zohoapptics_toolbarIconColor, outValue, true)
        val item = menu.findItem(R.id.action_save_zoho_image_annotation_file)
        item?.let { menuItem ->
            menuItem.icon?.let { drawable ->
                drawable.colorFilter = PorterDuffColorFilter(outValue.data, PorterDuff.Mode.SRC_ATOP)
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection

        return when (item.itemId) {
            // Shows a blocking progress dialog, built the same way as in onSmartMaskClicked, then
            // renders and writes the annotated image off the main thread.
            R.id.action_save_zoho_image_annotation_file -> {
                val alertDialog = try {
                    val view = layoutInflater.inflate(R.layout.zohoapptics_custom_progress_dialog, null)
                    val progressIndicator: CircularProgressIndicator = view.findViewById(R.id.progress)
                    val outValue = TypedValue()
                    theme.resolveAttribute(AppticsR.attr.zohoapptics_circular_progress_indicator_color, outValue, true)
                    progressIndicator.trackColor = outValue.data
                    MaterialAlertDialogBuilder(this).apply {
                        setView(view)
                        setCancelable(false)
                    }.create()
                } catch (e: Exception) {
                    DebugLogger.log("AppticsFeedback:\n " + e.stackTraceToString())
                    val view = layoutInflater.inflate(R.layout.zohoapptics_alert_dialodg_layout, null)
                    val progressIndicator: ProgressBar = view.findViewById(R.id.progress)
                    val outValue = TypedValue()
                    theme.resolveAttribute(AppticsR.attr.zohoapptics_circular_progress_indicator_color, outValue, true)
                    progressIndicator.indeterminateTintList = ColorStateList.valueOf(outValue.data)
                    AlertDialog.Builder(this@AppticsImageAnnotationActivity).apply {
                        setView(view)
                        setCancelable(false)
                    }.create()
                }
                alertDialog.show()
                // Bitmap rendering, compression and file writing run on the IO dispatcher. Dialog
                // and navigation work switches back to Main.
                lifecycleScope.launch(Dispatchers.IO) {
                    // The fileName extra must be present. The PNG is written under that name in
                    // the cache directory, replacing any existing file.
                    val fileName = intent.getStringExtra("fileName")!!
                    val cachePath = File(cacheDir, fileName)
                    val stream = cachePath.outputStream()
                    try {
                        val bitmap = scribblingView.getBitmapOfZAImageAnnotation()
                        // PNG is lossless, so the quality value of 100 does not change the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                        stream.flush()
                    } catch (e: Exception) {
                        DebugLogger.log("AppticsFeedback:\n " + e.stackTraceToString())
                        withContext(Dispatchers.Main) {
                            if (alertDialog.isShowing) alertDialog.dismiss()
                        }
                        return@launch
                    } finally {
                        // The stream is closed on both the success and the failure path.
                        stream.close()
                    }
                    withContext(Dispatchers.Main) {
                        // Builds the intent carrying the saved file's URI, its byte length and the
                        // original attachmentPosition.
                        val intent = Intent(this@AppticsImageAnnotationActivity, AppticsFeedbackActivity::class.java)
                        intent.data = cachePath.toUri()
                        intent.putExtra("attachmentPosition", getIntent().getIntExtra("attachmentPosition", -1))
                        intent.putExtra("fileSize", cachePath.length())
                        // An attachmentPosition of -1 (also the default when the extra is missing)
                        // means a new attachment. The metadata extras are copied and the feedback
                        // screen is started. Otherwise the intent becomes this activity's result
                        // for the caller.
                        if (getIntent().getIntExtra("attachmentPosition", -1) == -1) {
                            intent.putExtra("orientation", getIntent().getStringExtra("orientation"))
                            intent.putExtra("type", getIntent().getStringExtra("type"))
                            intent.putExtra("source", getIntent().getStringExtra("source"))
                            intent.putExtra("previousScreenName", getIntent().getStringExtra("previousScreenName"))
                            intent.putExtra("fileName", fileName)
                            startActivity(intent)
                        } else {
                            setResult(Activity.RESULT_OK, intent)
                        }
                        if (alertDialog.isShowing) alertDialog.dismiss()
                        // The new-attachment path goes through onBackPressed, which sets RESULT_OK
                        // with no data. The other path calls finish so that the result set just
                        // above is kept.
                        if (getIntent().getIntExtra("attachmentPosition", -1) == -1) onBackPressed() else finish()
                    }
                }
                true
            }
            // Toolbar home follows the same route as the back button, so it also reports
            // RESULT_OK.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {

        /**
         * Value of themeResId that means no custom theme was configured.
         */
        private const val defaultFlag = 0

        /**
         * Probes for the ML Kit text classes at runtime, so the smart mask works only when that
         * dependency is packaged. A missing class is logged and reported as unavailable.
         */
        private fun isTextRecognitionAvailable() = try {
            Class.forName("com.google.mlkit.vision.text.TextRecognition")
            Class.forName("com.google.mlkit.vision.text.TextRecognizer")
            true
        } catch (e: Exception) {
            DebugLogger.log("AppticsFeedback:\n " + e.stackTraceToString())
            false
        }

        /**
         * Same runtime probe for the ML Kit face detection classes.
         */
        private fun isFaceDetectionAvailable() = try {
            Class.forName("com.google.mlkit.vision.face.FaceDetection")
            Class.forName("com.google.mlkit.vision.face.FaceDetector")
            true
        } catch (e: Exception) {
            DebugLogger.log("AppticsFeedback:\n " + e.stackTraceToString())
            false
        }
    }

    /**
     * Returns the selected draw-style colour when the mask is on and the normal one when it is
     * off, read from the current theme's attributes.
     */
    private fun resolveThemeColor(isSmartMaskEnable: Boolean): Int {
        val typedValue = TypedValue()
        if (isSmartMaskEnable) theme.resolveAttribute(AppticsR.attr.zohoapptics_drawStyle_selected, typedValue, true)
        else theme.resolveAttribute(AppticsR.attr.zohoapptics_drawStyle, typedValue, true)
        return typedValue.data
    }
}
