package com.calvodex.sdp.ondemand.asset.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentOnAttachListener
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetAcknowledgmentFormViewModel
import com.calvodex.sdp.ondemand.databinding.LayoutAssetAcknowledgementBinding
import com.calvodex.sdp.ondemand.requests.worklog.view.IDateTimePickerInterface
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.calvodex.sdp.ondemand.utils.DownloadAttachmentService
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.SDPWebViewClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayInputStream
import java.net.URLConnection
import java.util.Date

/**
 * Dialog for viewing or filling an asset acknowledgement form, including date of receipt,
 * recipient name, signature and downloadable artifacts. The acknowledged flag decides whether
 * inputs are locked and whether signing is allowed.
 */
class AssetAcknowledgementFormDialog : BaseDialogFragment(), IDateTimePickerInterface {
    val viewModel: AssetAcknowledgmentFormViewModel by viewModels()
    var binding: LayoutAssetAcknowledgementBinding? = null
    internal lateinit var acknowledgmentId: String
    private var acknowledged: Boolean = false
    var onDismiss:(()->Unit) ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so it is already in place if child fragments are
        // restored during the super call. Each attach re-applies the bottom-sheet theme to the
        // dialog window, themed differently when the parent is an AssetDetailsForm.
        childFragmentManager.addFragmentOnAttachListener(FragmentOnAttachListener { _, _ ->
            (dialog as? Dialog)?.window?.let{ window ->
                if (activity!=null)
                    assetBottomSheetDialogTheme(activity!!,(parentFragment is AssetDetailsForm),window, requireContext())
            }
        })
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogToAppTheme)
        // The asset id is only validated here; the form works on the acknowledgment id.
        requireArguments().getString("asset_id") ?: throw IllegalArgumentException("Asset id cannot be null")
        // Both ids are required arguments, and a missing one fails fast at creation. Use
        // newInstance, which sets all three keys.
        acknowledgmentId = requireArguments().getString("asset_ack_id") ?: throw IllegalArgumentException("Asset acknowledgment id cannot be null")
        acknowledged = requireArguments().getBoolean("asset_acknowledged", false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutAssetAcknowledgementBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared here because the fragment can outlive its view; the observers are bound to
        // viewLifecycleOwner, so they stop before binding becomes null.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            viewWebView.webViewClient = InternalWebViewClient()
            SDPUtil.configureWebView(viewWebView)
            editWebView.webViewClient = InternalWebViewClient()
            SDPUtil.configureWebView(editWebView)
            dateInput.setOnClickListener {
                openDateTimePicker(this@AssetAcknowledgementFormDialog, tag = "RECEIVED_ON_TAG", title = getString(R.string.date_of_receipt))
            }
            // Date and name inputs are editable only while "yes" is chosen.
            radioGroup.setOnCheckedChangeListener { _, checkedId ->
                val isYes = (R.id.acknowledge_yes == checkedId)
                dateLayout.isEnabled = isYes
                nameLayout.isEnabled = isYes
            }
            cardView.setOnClickListener {
                permissionsLauncher.launch(SDPUtil.storageAccessPermissions(Build.VERSION.SDK_INT))
            }
            userScoldLabel.setOnClickListener {
                showToast(getString(R.string.do_the_needful))
            }
            artifactsLabel.setOnClickListener {
                downloadAcknowledgementFile(viewModel.detailsResponse.value?.data?.artifacts?.image?.url, getString(R.string.delivery_receipt))
            }
            otherFilesLabel.setOnClickListener {
                downloadAcknowledgementFile(viewModel.detailsResponse.value?.data?.artifacts?.other_files?.url, getString(R.string.other_files))
            }
        }

        viewModel.detailsState.observe(viewLifecycleOwner, ::handleAcknowledgmentDetailNetworkState)
        viewModel.submitState.observe(viewLifecycleOwner, ::handleSubmitAcknowledgmentNetworkState)
        viewModel.uploadState.observe(viewLifecycleOwner, ::handleUploadSignatureNetworkState)

        viewModel.detailsResponse.observe(viewLifecycleOwner) { response ->
           with(binding!!) {
               val details = response.data

               val formData = details?.form_data

               // Returns the first value of the first form field whose name matches, or null when
               // there is no form data, no match or no values.
               fun getFieldsValueFor(name: String?): String? =
                   formData?.firstOrNull { it?.name == name }?.values?.firstOrNull()

               if(!viewModel.receivedDate?.toString().isNullOrEmpty().not()) {
                   dateLayout.isEnabled = !acknowledged
               }

               // The received date is prefilled only for acknowledged records; otherwise it stays
               // empty until the user picks one.
               if(acknowledged) {
                   dateInput.setText(viewModel.receivedDate?.toFormattedDate(HYPHEN_DD_MMM_YYYY))
               }

               if(viewModel.recipientName.isNullOrEmpty().not())
                   recipientNameInput.setText(viewModel.recipientName)
               else recipientNameInput.setText(getFieldsValueFor(NAME))
               // An acknowledged record's recipient name is read-only.
               nameLayout.isEnabled = !acknowledged

               details?.signature?.public_url?.let { signatureUrl ->
                   Glide.with(requireContext().applicationContext).load(signatureUrl).into(imagePreview)
               }

               // A missing artifacts object shows the no-data view. Present artifacts instead hide
               // only the section whose file id is empty.
               details?.artifacts?.also { artifacts ->
                   if(artifacts.image?.id.isNullOrEmpty().not()) {
                       SDPUtil.attachScrollMovementMethod(artifactsLabel)
                       artifactsLabel.makeLinks(getString(R.string.download_delivery_receipt) to View.OnClickListener {
                           downloadAcknowledgementFile(artifacts.image?.url, getString(R.string.delivery_receipt))
                       })
                       artifacts.image?.id?.let {
                           deliveryReceiptsSubheading.text = "${getString(R.string.attachment)} (1)"
                       }
                   }
                   else deliverReceiptText.isVisible = false

                   if(artifacts.other_files?.id.isNullOrEmpty().not()) {
                       SDPUtil.attachScrollMovementMethod(otherFilesLabel)
                       otherFilesLabel.makeLinks(getString(R.string.download_files) to View.OnClickListener {
                           downloadAcknowledgementFile(artifacts.other_files?.url, getString(R.string.other_files))
                       })
                   }
                   else otherFiles.isVisible = false
               } ?: run {
                   noData.visibility = View.VISIBLE
               }

               details?.form_fields?.get(HTML_EDIT_FORM_REQUEST_KEY)?.html_configuration?.html
                   ?.let {
                       binding!!.editWebView.loadHtml(it)
                   } ?: LoggerUtil.logError("Html form field is null")

               details?.form_fields?.get(HTML_VIEW_FORM_REQUEST_KEY)?.html_configuration?.html
                   ?.let {
                       binding!!.viewWebView.loadHtml(it)
                   } ?: LoggerUtil.logError("Html form field is null")
           }
        }

        viewModel.signatureBitmap.observe(viewLifecycleOwner) { signatureBitmap ->
            binding!!.apply {
                imagePreview.setImageBitmap(signatureBitmap)
            }
        }

        viewModel.messageEvent.observe(viewLifecycleOwner) { state ->
            (activity as? BaseActivity)?.showProgressDialog(state.title, state.message)
        }

        // The view model outlives view recreation, so details are fetched only while no state has
        // been posted yet. This avoids refetching on rotation or when returning from the back
        // stack.
        if(viewModel.detailsState.value == null) {
            viewModel.fetchAcknowledgementDetails(acknowledgmentId, acknowledged = acknowledged)
        }
    }



    /**
     * Launchers must be registered as properties, before the fragment is created; registering
     * later in the lifecycle throws. A result counts only when it is RESULT_OK, carries
     * SIGNATURE_ACTION and holds a bitmap; anything else is dropped silently.
     */
    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultCallback { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            data?.let { intent ->
                if (intent.action?.equals(AppConstants.SIGNATURE_ACTION) == true && intent.extras != null) {
                    val signatureBitmap: Bitmap =
                        intent.extras?.getParcelableCompat(AppConstants.BITMAP_KEY_NAME)
                            ?: return@ActivityResultCallback
                    viewModel.getByteArrayFromImageBitMap(signatureBitmap)
                } else return@ActivityResultCallback
            }
        }
    })

    /**
     * Only opens the signature screen when every requested permission is granted; if any is
     * denied, nothing happens. When the asset is not acknowledged, an explanatory message is
     * posted instead of opening it.
     */
    val permissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), ActivityResultCallback { result ->
            if (result.all { it.value }) {
                if (acknowledged) {
                    val intent = Intent(requireContext(), ClearSignatureView::class.java).putExtra(
                        SIGNED_BY_KEY,
                        binding!!.recipientNameInput.text.toString()
                    ).putExtra(SIGNED_ON_KEY, viewModel.receivedDate)
                    activityResultLauncher.launch(intent)
                } else viewModel.messageEvent.postValue(
                    StateMessage(
                        title = getString(R.string.signature_error),
                        message = getString(R.string.mark_as_approved_sign)
                    )
                )
            }
        })

    /**
     * Running hides both forms; success leaves them hidden until a web view finishes loading its
     * page.
     */
    private fun handleAcknowledgmentDetailNetworkState(state: NetworkState) {
        binding!!.apply {
            when (state.status) {
                Status.RUNNING -> {
                    loading.root.isVisible = true
                    viewFormScrollView.isVisible = false
                    editFormScrollView.isVisible = false
                    emptyMessage.root.isVisible = false
                }

                Status.SUCCESS -> {
                    emptyMessage.root.isVisible = false
                    loading.root.isVisible = false
                }

                Status.EMPTY, Status.NO_NETWORK, Status.LOGOUT, Status.FAILED -> {
                    loading.root.isVisible = false
                    viewFormScrollView.isVisible = false
                    editFormScrollView.isVisible = false
                    emptyMessage.root.isVisible = true
                    emptyMessage.message.text = state.message
                    emptyMessage.icon.setImageResource(state.imageRes)
                }
            }
        }
    }

    /**
     * On success the dialog dismisses before the callback runs, so the callback sees the form
     * already closed. Only server failures surface an error message; other failures just hide the
     * progress dialog.
     */
    private fun handleSubmitAcknowledgmentNetworkState(state: NetworkState?) {
        when (state?.status) {
            Status.RUNNING -> (activity as? BaseActivity)?.showProgressDialog(getString(R.string.acknowledgement), getString(R.string.submitting_acknowledgement))
            Status.SUCCESS -> {
                (activity as? BaseActivity)?.hideProgressDialog()
                dismiss()
                onDismiss?.invoke()
            }
            Status.EMPTY, Status.NO_NETWORK, Status.LOGOUT -> (activity as? BaseActivity)?.hideProgressDialog()
            Status.FAILED -> {
                (activity as? BaseActivity)?.hideProgressDialog()
                (activity as? BaseActivity)?.showErrorMessage(state.message, true)
            }
            null -> {}
        }
    }

    private fun handleUploadSignatureNetworkState(networkState: NetworkState?) {
        binding!!.apply {
            when (networkState?.status) {
                Status.SUCCESS -> {
                    dismissAlertProgressDialog()
                }

                Status.EMPTY, Status.LOGOUT -> dismissAlertProgressDialog()

                Status.FAILED -> {
                    dismissAlertProgressDialog()
                    (activity as BaseActivity).showErrorMessage(networkState.message, true)
                }

                Status.RUNNING -> {
                    showAlertProgressDialog(
                        getString(R.string.uploading_signature),
                        getString(R.string.uploading)
                    )
                }

                // Here only a toast is shown and the progress dialog is left as is.
                Status.NO_NETWORK -> {
                    showToast(getString(R.string.no_internet_connection))
                }
                null -> {}
            }
        }
    }

    fun downloadAcknowledgementFile(fileId: String?, fileName: String) {
        val dirType = Environment.DIRECTORY_DOWNLOADS
        // The trailing slash is stripped from the domain so joining it with "/app/..." never
        // yields a double slash. A null id is interpolated as the text "null".
        val url = AppDelegate.getInstance().domainUrl.removeSuffix("/") + "/app/${AppDelegate.getInstance().currentPortalName}/api/v3/acknowledgements/${fileId}"
        requireActivity().startService(DownloadAttachmentService.createIntent(requireContext(), url, fileName, dirType))
    }

    /**
     * Only the received-on picker updates the date. The raw millis go to the view model and the
     * picker's formatted text goes to the field.
     */
    override fun onDateTimeSet(dateTime: String, timeMillis: Long, tagToBeUpdated: String) {
        if (tagToBeUpdated == "RECEIVED_ON_TAG") {
            viewModel.receivedDate = Date(timeMillis)
            binding!!.dateInput.setText(dateTime)
        }
    }

    override fun onDateTimeCleared(index: Int, timeMillis: Long, dateTime: String) {}

    /**
     * guessContentTypeFromStream reads the leading bytes to sniff the type; an unrecognised image
     * yields null, which becomes a null media type. Hyphens in the name become underscores, so
     * "ab-12" is sent as "ab_12_signature".
     */
    fun createSignaturePart(bs: ByteArray): MultipartBody.Part {
        return ByteArrayInputStream(bs).use { inputStream ->
            val mimeType = URLConnection.guessContentTypeFromStream(inputStream)
            val requestFile = bs.toRequestBody(mimeType.toMediaTypeOrNull())
            // There are no format arguments; the template alone builds the name.
            val fileName = String.format("${acknowledgmentId}_signature")
            MultipartBody.Part.createFormData("filename", fileName.replace("-", "_"), requestFile)
        }
    }

    /**
     * Both form web views start hidden while loading and are revealed only after a page finishes.
     * Details mode shows the read-only form and otherwise the editable one, so one HTML load
     * decides the visible form.
     */
    inner class InternalWebViewClient : SDPWebViewClient() {
        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            binding!!.apply {
                if (viewModel.isDetailsMode) {
                    editFormScrollView.isVisible = false
                    viewFormScrollView.isVisible = true
                } else  {
                    editFormScrollView.isVisible = true
                    viewFormScrollView.isVisible = false
                }
            }
        }
    }

    companion object {
        /**
         * The keys must match those read in onCreate.
         */
        fun newInstance(assetId: String, acknowledgmentId:String, acknowledged: Boolean) = AssetAcknowledgementFormDialog().apply {
            arguments = bundleOf(
                "asset_id" to assetId,
                "asset_ack_id" to acknowledgmentId,
                "asset_acknowledged" to acknowledged
            )
        }
    }
}
