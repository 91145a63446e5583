/*
 * Shows a CameraX preview with a barcode or QR scan frame and reports barcodes that fall inside
 * the active frame to the host through ScannerInteraction. onViewCreated reads the arguments and
 * any saved state, then asks for camera permission. onResume calls setupScanner. setupScanner
 * observes the camera provider and waits for one layout pass to compute the frame rectangles.
 * bindCameraUseCases binds a Preview and an ImageAnalysis whose frames reach the barcode
 * processor. The processor calls back into onBarcodesDetected, which filters by qrCodeMode and the
 * scan areas. Gallery images take a separate path: pickImageFromGallery, then a launcher, then
 * scanImageFile, and their results arrive in onBarcodesReady without any area filtering.
 */
package com.fensaza.scanner_library.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Size
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.mlkit.vision.barcode.common.Barcode
import com.fensaza.scanner_library.R
import com.fensaza.scanner_library.databinding.ScannerFragmentBinding
import com.fensaza.scanner_library.graphicview.BarcodeGraphic
import com.fensaza.scanner_library.graphicview.GraphicOverlay
import com.fensaza.scanner_library.mlvisionbarcode.BarcodeScannerProcessor
import com.fensaza.scanner_library.model.toScannedBarcode
import com.fensaza.scanner_library.utils.ScannerMode
import com.fensaza.scanner_library.viewmodel.CameraXViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The host must implement ScannerInteraction, which onAttach checks, and must supply an arguments
 * bundle, because onViewCreated calls requireArguments.
 */
class ScannerFragment : Fragment(R.layout.scanner_fragment), BarcodeScannerProcessor.BarcodeResultHandler {

    /**
     * Assigned in onViewCreated. Every method that touches a view relies on that having run first.
     */
    private lateinit var binding: ScannerFragmentBinding

    /**
     * A single-thread executor for frame analysis. It is created in onViewCreated when missing or
     * shut down, and shut down in onDestroy.
     */
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Holds the camera returned by binding the preview. It stays null until bindCameraUseCases
     * runs with a non-null provider. The torch and pinch zoom both go through it.
     */
    var camera: Camera? = null

    private var preview: Preview? = null

    private var imageAnalysis: ImageAnalysis? = null

    private var barcodeProcessor: BarcodeScannerProcessor? = null

    private var barcodeGraphic: BarcodeGraphic? = null

    private var qrGraphic: BarcodeGraphic? = null

    /**
     * Holds the barcode frame in overlay coordinates, set in the layout callback.
     * onBarcodesDetected dereferences it with !!, so detections must arrive after that callback.
     */
    private var barcodeScanArea: RectF? = null

    /**
     * Holds the QR frame in overlay coordinates. It is set and used the same way as
     * barcodeScanArea.
     */
    private var qrScanArea: RectF? = null

    /**
     * Kept apart from barcodeProcessor so that decoding a gallery image never replaces the live
     * camera processor.
     */
    private var imageFileProcessor: BarcodeScannerProcessor? = null

    var cameraProvider: ProcessCameraProvider? = null

    private var cameraSelector: CameraSelector? = null

    /**
     * Written to and restored from the saved state, and used once to build cameraSelector.
     */
    private var cameraFacing = CameraSelector.LENS_FACING_BACK

    /**
     * Selects both the overlay graphic shown and the format and area rule applied in
     * onBarcodesDetected.
     */
    private var qrCodeMode = false

    private var shadeOuterBoundary = false

    private var showFlash = false

    /**
     * Holds an int TorchState constant. In this class it is only assigned when restoring saved
     * state, and onResume reads it to turn the torch back on.
     */
    var torchState = TorchState.OFF

    private var enableZoom = false

    private var scanImageFile = false

    /**
     * Set in onAttach and cleared in onDetach, so every callback uses ?. and does nothing while
     * detached.
     */
    var interaction: ScannerInteraction? = null

    private val viewModel: CameraXViewModel by viewModels()

    /**
     * Registered in setupScanner and removed in onDestroy.
     */
    private val cameraStateObserver = CameraProviderObserver(this)

    /**
     * Filled in place by getHitRect in parent coordinates during layout, then passed to
     * BarcodeGraphic.
     */
    private val cameraPreviewRect = Rect()

    private val qrPreviewRect = Rect()

    /**
     * Takes one of three paths. Below API 33 without storage permission it either shows a
     * rationale dialog or requests the permission. Otherwise it opens the system photo picker.
     */
    fun pickImageFromGallery() {
        /**
         *  On SDK version 33 and above, the gallery will be opened by default so no permission required.
         *  On SDK version below 33, we need READ_EXTERNAL_STORAGE permission.
         */

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // This is true when the user has already refused once without choosing never to be
            // asked again. In that case the app explains the need and offers the settings screen
            // instead of asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(getString(R.string.scanner_storage_access_denied_title))
                    .setMessage(getString(R.string.scanner_storage_access_denied_msg))
                    .setNegativeButton(getString(R.string.scanner_deny)) { dialog,_ -> dialog.dismiss()}
                    .setPositiveButton(getString(R.string.scanner_ok)) { dialog, _ ->
                        dialog.dismiss()
                        // Opens this app's details page in system settings, where the user can
                        // grant storage access by hand.
                        permissionSettingsLauncher.launch(
                            Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", requireContext().packageName, null)
                            )
                        )
                    }.show()
            } else {
                // The result returns through the callback registered with code 3.
                storagePermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
            }

        } else {
            // from image gallery
            val intent = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            // The photo picker needs no storage permission. It returns a Uri, or null if the user
            // cancels.
            pickImageLauncher.launch(intent)
        }
    }

    /**
     * Requires both camera permission and the graphic built in the layout callback. Clearing the
     * overlay first leaves the barcode frame as its only graphic.
     */
    private fun startBarcodeScanning() {
        if (this.hasCameraPermission() && barcodeGraphic != null) {
            binding.graphicOverlay.clear()
            binding.graphicOverlay.add(barcodeGraphic!!)
            qrCodeMode = false

            interaction?.onModeChanged(ScannerMode.BARCODE_SCANNER)
        } else {
            interaction?.onError(Exception("Either camera permission denied or barcode graphic overlay not initiated"))
        }
    }

    /**
     * Mirrors startBarcodeScanning for the QR frame. If this is called before the first layout
     * pass, it reports an error instead of switching.
     */
    private fun startQrCodeScanning() {
        if (this.hasCameraPermission() && qrGraphic != null) {
            binding.graphicOverlay.clear()
            binding.graphicOverlay.add(qrGraphic!!)
            qrCodeMode = true

            interaction?.onModeChanged(ScannerMode.QR_CODE_SCANNER)
        } else {
            interaction?.onError(Exception("Either camera permission denied or qrcode graphic overlay not initiated"))
        }
    }

    // The callbacks are passed as references: ScannerActionCallback takes the untyped result of every launcher.
    val permissionSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ScannerActionCallback(this, 1)::onActivityResult)

    /**
     * Each launcher is registered as a property initializer, so registration happens while the
     * fragment is being constructed, as the Activity Result API requires. Each callback object
     * gets its own integer code, from 0 to 4.
     */
    val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(), ScannerActionCallback(this, 2)::onActivityResult)

    val storagePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(), ScannerActionCallback(this, 3)::onActivityResult)

    val legacyGalleryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ScannerActionCallback(this, 4)::onActivityResult)

    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia(), ScannerActionCallback(this, 0)::onActivityResult)

    /**
     * Runs for each analysed camera frame. Each box is translated into overlay coordinates and
     * must pass the mode's format rule and area rule. Barcodes with a null rawValue are skipped.
     */
    override fun onBarcodesDetected(barcodes: List<Barcode>, graphicOverlay: GraphicOverlay) {
        for (barcode in barcodes) {
            // This graphic is never added to the overlay. It exists only for its translateRect
            // mapping.
            val overlayGraphic = BarcodeGraphic(graphicOverlay, barcode.boundingBox).also {
                it.barcode = barcode
            }

            barcode.rawValue?.apply {
                // QR mode accepts QR and Data Matrix. Barcode mode accepts every format except QR,
                // so Data Matrix also passes there.
                if ((if (qrCodeMode) (barcode.format == Barcode.FORMAT_QR_CODE || barcode.format == Barcode.FORMAT_DATA_MATRIX) else barcode.format != Barcode.FORMAT_QR_CODE)) {
                    val scannerBoundary = overlayGraphic.translateRect(barcode.boundingBox)
                    // In QR mode the whole box must lie inside the frame. In barcode mode any
                    // overlap is enough. For example, a box spanning x 100–300 against a frame
                    // spanning 120–400 is dropped in QR mode but reported in barcode mode. Note
                    // that RectF.intersect shrinks scannerBoundary in place, which is harmless
                    // because the value is discarded.
                    if (if (qrCodeMode) qrScanArea!!.contains(scannerBoundary) else scannerBoundary.intersect(barcodeScanArea!!))
                        interaction?.onBarcodeScanned(barcode.toScannedBarcode())
                }
            }
        }
    }

    /**
     * Handles results from a gallery image. The toast count includes barcodes with a null
     * rawValue, but only barcodes with a value are reported.
     */
    override fun onBarcodesReady(barcodes: List<Barcode>) {
        if(barcodes.isEmpty()){
            Toast.makeText(requireContext(), getString(R.string.no_qr_found), Toast.LENGTH_LONG).show()
        }else{
            Toast.makeText(requireContext(), getString(R.string.qr_found, barcodes.size), Toast.LENGTH_LONG).show()
        }
        for (barcode in barcodes) {
            barcode.rawValue?.apply {
                interaction?.onBarcodeScanned(barcode.toScannedBarcode())
            }
        }
    }

    /**
     * Called when the fragment is attached to the definite context
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            interaction = when {
                // A parent fragment takes priority over the activity as the interaction target.
                // Otherwise the context cast throws.
                parentFragment is ScannerInteraction -> parentFragment as ScannerInteraction
                else -> context as ScannerInteraction
            }
        } catch (castException: ClassCastException) {
            // Rethrown with a message that names both candidate hosts.
            throw ClassCastException("$context or $parentFragment must implement ScannerInteraction.")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the portrait lock that onResume applies.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        // Removes the observer that setupScanner added.
        viewModel.cameraProviderLiveData?.removeObserver(cameraStateObserver)
        barcodeProcessor?.stop()
        if (::cameraExecutor.isInitialized) cameraExecutor.shutdown()
    }

    override fun onDetach() {
        super.onDetach()
        interaction = null
    }

    override fun onPause() {
        super.onPause()
        // Both processors stop here. On resume, bindCameraUseCases creates a new camera processor.
        // A new file processor is created on the next scanImageFile call.
        barcodeProcessor?.stop()
        imageFileProcessor?.stop()
    }

    override fun onResume() {
        super.onResume()
        // Portrait is locked on every resume and released only in onDestroy.
        requireActivity().requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Runs on every resume, so returning from the settings screen with permission now granted
        // starts the camera.
        setupScanner(hasCameraPermission())
        // The torch is re-enabled if either the current camera reports it on or the restored state
        // had it on.
        if(camera?.cameraInfo?.torchState?.value == TorchState.ON || torchState == TorchState.ON)
            camera?.cameraControl?.enableTorch(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("CameraFacing", cameraFacing)
        outState.putBoolean("isQrCode", qrCodeMode)
        // These keys must match those read back in onViewCreated.
        outState.putInt("isTorchEnabled", torchState)
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
        binding = ScannerFragmentBinding.bind(root)

        requireArguments().let {
            shadeOuterBoundary = it.getBoolean("shadeOuterBoundaryOfQR", false)
            // The current mode is the default here. Because the key is removed below, a recreated
            // view keeps the mode the user last chose.
            qrCodeMode = it.getBoolean("qrCodeAsDefault", qrCodeMode)
            showFlash = it.getBoolean("showFlash",false)
            scanImageFile = it.getBoolean("scanImageFile",false)
            enableZoom = it.getBoolean("enableZoom",false)

            val appName = it.getString("applicationName", getString(R.string.default_appname))

            binding.layoutPermissionDenied.tvPermissionDeniedSubtitle.text = getString(R.string.camera_permission_denied_subtitle, appName)

            val permissionDeniedMessage = it.getString("permissionDeniedMsg", getString(R.string.permission_denied_default_message))

            binding.layoutPermissionDenied.tvPermissionDeniedMessage.text = permissionDeniedMessage

            it.remove("qrCodeAsDefault") // consumed once so later views keep the current mode
        }

        requireActivity().window.statusBarColor = resources.getColor(R.color.black, requireContext().theme)

        // A replacement executor is needed because onDestroy shuts the old one down, and a
        // shut-down executor cannot accept the analyzer.
        if (!::cameraExecutor.isInitialized || cameraExecutor.isShutdown) {
            cameraExecutor = Executors.newSingleThreadExecutor()
        }

        // Applied after the arguments, so a restored mode overrides qrCodeAsDefault.
        savedInstanceState?.apply {
            cameraFacing = getInt("CameraFacing", CameraSelector.LENS_FACING_BACK)
            qrCodeMode = getBoolean("isQrCode", false)
            torchState = getInt("isTorchEnabled", TorchState.OFF)
        }

        // Built only once, from cameraFacing after that value has been restored.
        if (cameraSelector == null) {
            cameraSelector = CameraSelector.Builder().requireLensFacing(cameraFacing).build()
        }


        // prepare listeners
        binding.run {
            btnFlash.setOnClickListener(ScannerClickListener(this@ScannerFragment, 1))
            btnScanFromGallery.setOnClickListener(ScannerClickListener(this@ScannerFragment, 2))
            layoutPermissionDenied.tvGrantPermission.setOnClickListener(ScannerClickListener(this@ScannerFragment, 0))
        }

        when (hasCameraPermission()) {
            // The outcome arrives through the callback registered with code 2.
            false -> cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            else -> Unit
        }
    }

    /**
     * Does nothing while cameraProvider is null. It rebinds the preview first and then the
     * analysis, both to this fragment's lifecycle and to the same selector.
     */
    fun bindCameraUseCases() {
        // Unbind all the previous use cases before rebinding them.
        cameraProvider?.apply {
            unbindAll()
            preview?.apply { unbind(this) }

            preview = Preview.Builder().apply {
                // 1080×1080 is only a target. CameraX picks the closest supported resolution.
                setTargetResolution(Size(1080,1080))
            }.build().also { it.setSurfaceProvider(binding.previewView.surfaceProvider) }

            camera = preview?.let { bindToLifecycle(this@ScannerFragment, cameraSelector!!, it) }

            if(showFlash){
                binding.btnFlash.visibility = View.VISIBLE
                // Tied to viewLifecycleOwner, so the flash icon stops updating once the view is
                // destroyed.
                camera?.cameraInfo?.torchState?.observe(viewLifecycleOwner) {
                    if(it != TorchState.OFF){
                        binding.btnFlash.setImageDrawable(requireContext().getDrawable(R.drawable.flash))
                    }else{
                        binding.btnFlash.setImageDrawable(requireContext().getDrawable(R.drawable.flash_off))
                    }
                }
            }

            if(scanImageFile){
                binding.btnScanFromGallery.visibility = View.VISIBLE
            }
        }

        cameraProvider?.also { cameraProvider ->
            imageAnalysis?.apply { cameraProvider.unbind(this) }

            barcodeProcessor?.stop()
            // If the processor cannot be created, the error is reported and the method returns
            // before the analysis use case is built or bound. The preview stays live without
            // scanning.
            barcodeProcessor = try {
                BarcodeScannerProcessor(requireContext(), this)
            } catch (e: Exception) {
                interaction?.onError(Exception(e.message))
                return
            }

            imageAnalysis = ImageAnalysis.Builder().apply {
                // this may not be equal to scanner view size.
                setTargetResolution(Size(1080,1080))
            }.build()

            // The analyzer runs on cameraExecutor's single thread, so frames are handled one at a
            // time.
            imageAnalysis?.setAnalyzer(cameraExecutor, ScannerActionCallback(this, 5))

            // Adds the analysis use case next to the preview that is already bound.
            cameraProvider.bindToLifecycle(this, cameraSelector!!, imageAnalysis)
        }
    }

    /**
     * Called when the camera permission result is known: shows the scanner or the permission-denied panel.
     */
    fun updateScannerState(permissionStatus: Boolean) {
        setupScanner(permissionStatus)
    }

    /**
     * Switches the scan frame to linear barcodes (the host's scanner-mode button).
     */
    fun handleBarcodeModeClick() {
        startBarcodeScanning()
    }

    /**
     * Switches the scan frame to QR codes (the host's scanner-mode button).
     */
    fun handleQrCodeModeClick() {
        startQrCodeScanning()
    }

    /**
     * Each analysed camera frame goes to the barcode processor, which closes it; with no processor the frame
     * is closed here so the camera can deliver the next one.
     */
    fun processImageProxy(imageProxy: ImageProxy) {
        // Reads the field once, so a reassignment by bindCameraUseCases during this call cannot
        // produce a null dereference.
        val processor = barcodeProcessor
        if (processor == null) {
            // CameraX holds back further frames until each ImageProxy is closed.
            imageProxy.close()
        } else {
            processor.processImageProxy(imageProxy, binding.graphicOverlay)
        }
    }

    /**
     * With permission, it hides the denied panel, observes the provider, defers frame setup to the
     * next layout, and binds the camera. Without permission, it shows only the denied panel.
     */
    private fun setupScanner(permissionStatus: Boolean) {
        when (permissionStatus) {
            true -> {
                binding.layoutPermissionDenied.root.visibility = View.GONE

                viewModel.cameraProvider.observe(viewLifecycleOwner, cameraStateObserver)

                binding.previewView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Hit rects are valid only after layout, which is why the graphics and
                        // scan areas are built here and not in onViewCreated.
                        binding.graphicOverlay.reset()
                        binding.barcodeScannerView.getHitRect(cameraPreviewRect)
                        binding.qrCodeScannerView.getHitRect(qrPreviewRect)

                        barcodeGraphic = BarcodeGraphic(binding.graphicOverlay, cameraPreviewRect)
                        qrGraphic = BarcodeGraphic(binding.graphicOverlay, qrPreviewRect).also {
                            it.shadeToOuterBoundary = shadeOuterBoundary
                        }

                        // The frames go through the same translateRect that onBarcodesDetected
                        // applies to detected boxes, so both are compared in one coordinate space.
                        barcodeScanArea = barcodeGraphic?.translateRect(cameraPreviewRect)
                        qrScanArea = qrGraphic?.translateRect(qrPreviewRect)

                        // This re-applies the mode chosen from the arguments or saved state now
                        // that the graphics exist.
                        if(qrCodeMode)
                            startQrCodeScanning()
                        else
                            startBarcodeScanning()

                        if(enableZoom){
                            val detector = ScaleGestureDetector(requireContext(),scaleGestureListener)
                            binding.previewView.setOnTouchListener(ScaleTouchListener(detector))
                        }

                        // Removing the listener makes setup run only for the first layout pass
                        // after registration.
                        binding.qrCodeScannerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })

                // This runs right away, before the layout callback. It binds only if the provider
                // has already been delivered.
                bindCameraUseCases()
            }

            false -> {
                binding.layoutPermissionDenied.root.visibility = View.VISIBLE
            }
        }
    }

    fun hasCameraPermission() = ContextCompat.checkSelfPermission(
        requireContext(), Manifest.permission.CAMERA
    ) == PackageManager.PERMISSION_GRANTED

    /**
     * Runs on the main-thread lifecycleScope, with decoding moved to IO. A null bitmap produces no
     * result and no error. Any exception is reported through onError.
     */
    fun scanImageFile(uri: Uri) {
        lifecycleScope.launch {
            try {
                imageFileProcessor?.stop()
                val image = convertToBitmap(uri)

                imageFileProcessor = BarcodeScannerProcessor(requireContext(), this@ScannerFragment)
                image?.let {
                    imageFileProcessor?.processBitmap(image)
                }
            } catch (e: Exception) {
                interaction?.onError(Exception(e.message))
            }
        }
    }

    /**
     * Returns null when the resolver gives no descriptor or the data cannot be decoded as a
     * bitmap. The descriptor is closed in every case.
     */
    private suspend fun convertToBitmap(uri: Uri): Bitmap? = withContext(Dispatchers.IO) {
        val parcelFileDescriptor =
            requireActivity().applicationContext.contentResolver.openFileDescriptor(uri, "r")
        parcelFileDescriptor?.use { descriptor ->
            descriptor.fileDescriptor?.let {
                // The descriptor is closed by use, whether or not decoding succeeds.
                BitmapFactory.decodeFileDescriptor(it)
            }
        }
    }

    private val scaleGestureListener = object :
        ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            camera?.apply {
                // The new ratio is the current ratio times the gesture factor. For example, a
                // ratio of 2.0 and a scaleFactor of 1.1 requests 2.2.
                val zoomRatio = cameraInfo.zoomState.value?.zoomRatio ?: 0F
                cameraControl.setZoomRatio(zoomRatio * detector.scaleFactor)
            }
            // Returning true marks the event as handled, so the next scaleFactor is measured from
            // this event and not from the start of the gesture.
            return true
        }
    }

}
